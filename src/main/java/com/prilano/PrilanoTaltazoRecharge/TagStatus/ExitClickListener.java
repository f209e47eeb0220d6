/*
 * Exit button of the HTTP-error dialog: finishAffinity closes this activity and the ones below it
 * in its task.
 */
package com.prilano.PrilanoTaltazoRecharge.TagStatus;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final VehicleStatusCallback callback;

    ExitClickListener(VehicleStatusCallback vehicleStatusCallback) {
        this.callback = vehicleStatusCallback;
    }

    @Override
    public void onClick(View view) {
        this.callback.activity.finishAffinity();
    }
}
