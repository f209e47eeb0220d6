/*
 * Retry button for the network-failure dialog: it calls submitRemark again on the original
 * SubmitRemarkListener, which rereads the remark field, then dismisses the failure dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.View;

class RetrySubmitOnErrorListener implements View.OnClickListener {

    final SubmitRemarkCallback callback;
    final Dialog dialog;

    RetrySubmitOnErrorListener(SubmitRemarkCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.listener.submitRemark();
        dialog.dismiss();
    }
}
