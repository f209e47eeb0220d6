package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.View;

/**
 * Retry button of the dialog shown when the remark update fails in transport. It reloads the list
 * and does not resend the remark.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ErrorRetryClickListener implements View.OnClickListener {
    final TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback;
    final Dialog dialog;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ErrorRetryClickListener(
            TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback,
            Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog is not cancelable, so it stays open until this button or Exit is pressed.
        callback.submitListener.openListener.adapter.notification.loadRequests();
        dialog.dismiss();
    }
}
