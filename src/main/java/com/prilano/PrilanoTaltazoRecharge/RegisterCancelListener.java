/*
 * Handles the exit button of the registration error dialog for a non-200 reply. finishAffinity
 * closes the login screen and the activities below it in its task.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.view.View;

class RegisterCancelListener implements View.OnClickListener {
    private final RegisterCallback callback;

    RegisterCancelListener(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.activity.finishAffinity();
    }
}
