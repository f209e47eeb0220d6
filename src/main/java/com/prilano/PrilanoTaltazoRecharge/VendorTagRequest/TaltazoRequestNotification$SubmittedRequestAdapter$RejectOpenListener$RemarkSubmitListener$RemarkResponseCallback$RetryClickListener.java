package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.View;

/**
 * Retry button of the dialog shown when the remark update gets a non-200 status. It reloads the
 * request list and does not resend the remark.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$RetryClickListener implements View.OnClickListener {
    final TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback;
    final Dialog dialog;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$RetryClickListener(
            TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback,
            Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Reload first, then close the dialog. The dialog is not cancelable, so this button or
        // Exit is the only way out.
        callback.submitListener.openListener.adapter.notification.loadRequests();
        dialog.dismiss();
    }
}
