/*
 * Retry button for the non-200 error dialog: it resends the reject request through the original
 * SubmitRemarkListener, which reads the remark field again, then closes the error dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.View;

class RetrySubmitListener implements View.OnClickListener {

    final SubmitRemarkCallback callback;
    final Dialog dialog;

    RetrySubmitListener(SubmitRemarkCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.listener.submitRemark();
        dialog.dismiss();
    }
}
