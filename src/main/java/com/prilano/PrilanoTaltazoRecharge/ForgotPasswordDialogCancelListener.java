/*
 * Handles the exit button of the error dialog shown when the forgot-password request fails to
 * reach the server. It closes the login screen and the activities below it in its task.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.view.View;

class ForgotPasswordDialogCancelListener implements View.OnClickListener {
    private final ForgotPasswordCallback callback;

    ForgotPasswordDialogCancelListener(ForgotPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.submitListener.clickListener.activity.finishAffinity();
    }
}
