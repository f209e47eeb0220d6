/*
 * Handles the exit button of the registration error dialog shown after a network failure. It
 * closes the login screen and the activities below it in its task.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.view.View;

class RegisterDialogCancelListener implements View.OnClickListener {
    private final RegisterCallback callback;

    RegisterDialogCancelListener(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.activity.finishAffinity();
    }
}
