/*
 * Handles the retry button of the error dialog for a non-200 forgot-password reply. It calls
 * sendOtp again, which rereads the mobile field and reopens the spinner, and then dismisses the
 * error dialog.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Dialog;
import android.view.View;

class ForgotPasswordRetryListener implements View.OnClickListener {
    private final ForgotPasswordCallback callback;
    private final Dialog dialog;

    ForgotPasswordRetryListener(ForgotPasswordCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        callback.submitListener.sendOtp();
        dialog.dismiss();
    }
}
