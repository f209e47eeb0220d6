/*
 * Exit button of the dialog shown after a network failure or an unreadable reply: finishAffinity
 * closes this activity and the ones below it in its task.
 */
package com.prilano.PrilanoTaltazoRecharge.TagStatus;

import android.view.View;

class ExitFailureClickListener implements View.OnClickListener {
    final VehicleStatusCallback callback;

    ExitFailureClickListener(VehicleStatusCallback vehicleStatusCallback) {
        this.callback = vehicleStatusCallback;
    }

    @Override
    public void onClick(View view) {
        this.callback.activity.finishAffinity();
    }
}
