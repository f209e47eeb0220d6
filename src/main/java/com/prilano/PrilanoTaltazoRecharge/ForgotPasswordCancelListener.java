/*
 * Handles the exit button of the error dialog shown for a non-200 forgot-password reply.
 * finishAffinity closes the login screen and the activities below it in its task.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.view.View;

class ForgotPasswordCancelListener implements View.OnClickListener {
    private final ForgotPasswordCallback callback;

    ForgotPasswordCancelListener(ForgotPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.submitListener.clickListener.activity.finishAffinity();
    }
}
