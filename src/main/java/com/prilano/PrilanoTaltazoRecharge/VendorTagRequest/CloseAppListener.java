/*
 * Closes every activity in the task when the cancel button of the network-failure dialog built by
 * SubmitRemarkCallback.onFailure is clicked.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.view.View;

class CloseAppListener implements View.OnClickListener {

    final SubmitRemarkCallback callback;

    CloseAppListener(SubmitRemarkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.listener.openRejectDialogListener.activity.finishAffinity();
    }
}
