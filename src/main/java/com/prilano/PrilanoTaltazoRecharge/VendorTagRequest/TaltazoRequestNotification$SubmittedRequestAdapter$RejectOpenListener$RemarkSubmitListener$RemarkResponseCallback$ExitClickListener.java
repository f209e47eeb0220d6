package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.view.View;

/**
 * Exit button of the dialog shown when the remark update gets a non-200 status.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ExitClickListener implements View.OnClickListener {
    final TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ExitClickListener(
            TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // Closes this activity and every activity below it that shares its task affinity.
        callback.submitListener.openListener.adapter.notification.context.finishAffinity();
    }
}
