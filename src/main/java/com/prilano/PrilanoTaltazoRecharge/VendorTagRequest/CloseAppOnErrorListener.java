/*
 * Closes every activity in the task when the cancel button of the non-200 error dialog built in
 * SubmitRemarkCallback.onResponse is clicked.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.view.View;

class CloseAppOnErrorListener implements View.OnClickListener {

    final SubmitRemarkCallback callback;

    CloseAppOnErrorListener(SubmitRemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.listener.openRejectDialogListener.activity.finishAffinity();
    }
}
