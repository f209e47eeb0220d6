/*
 * Retry button of the HTTP-error dialog: it resends the stored encrypted request through
 * fetchStatus, which shows a new progress dialog, and then dismisses this error dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.TagStatus;

import android.app.Dialog;
import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final VehicleStatusCallback callback;
    final Dialog dialog;

    RetryClickListener(VehicleStatusCallback vehicleStatusCallback, Dialog dialog) {
        this.callback = vehicleStatusCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.callback.activity.fetchStatus(this.callback.encryptedRequest);
        this.dialog.dismiss();
    }
}
