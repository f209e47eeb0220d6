/*
 * Handles the retry button of the registration error dialog shown for a non-200 reply.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Dialog;
import android.view.View;

class RegisterRetryListener implements View.OnClickListener {
    private final RegisterCallback callback;
    private final Dialog dialog;

    RegisterRetryListener(RegisterCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Sends again the exact identifiers stored when the failed request was made. Only the
        // mobile number is read afresh from the field inside sendRegistration. This error dialog
        // is dismissed once the call is queued.
        callback.activity.sendRegistration(callback.deviceId,
                callback.subscriberId,
                callback.serialNumber,
                callback.macAddress,
                callback.networkOperator,
                callback.simSerial,
                callback.extraId1,
                callback.extraId2,
                callback.extraId3,
                callback.deviceModel,
                callback.deviceBrand,
                callback.deviceType,
                callback.osVersion,
                callback.deviceName,
                callback.appVersion);
        dialog.dismiss();
    }
}
