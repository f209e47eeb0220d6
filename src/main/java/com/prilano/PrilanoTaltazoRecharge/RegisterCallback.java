/*
 * Handles the reply to the device-registration post from LoginActivity.sendRegistration. It keeps
 * every identifier that call sent so the retry listeners can resend the same values. A 200 reply
 * with IsValid true stores the server's Device_ID in Config.prefs, and onCreate checks that value
 * before collecting identifiers again; IsValid false shows the server message. A network failure
 * or a non-200 code opens a blocking dialog offering retry or closing the task. None of its paths
 * touches the shared progress dialog.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prilano.prilano_fastagrecharge.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterCallback implements Callback<JsonObject> {
    /**
     * The activity is used for dialogs and toasts, and the fields below match sendRegistration's
     * arguments one for one. They are read by the retry listeners, and the activity is also read
     * by the cancel listeners.
     */
    final LoginActivity activity;
    final String deviceId;
    final String subscriberId;
    final String serialNumber;
    final String macAddress;
    final String networkOperator;
    final String simSerial;
    final String extraId1;
    final String extraId2;
    final String extraId3;
    final String deviceModel;
    final String deviceBrand;
    final int deviceType;
    final String osVersion;
    final String deviceName;
    final String appVersion;

    RegisterCallback(LoginActivity activity,
                     String deviceId,
                     String subscriberId,
                     String serialNumber,
                     String macAddress,
                     String networkOperator,
                     String simSerial,
                     String extraId1,
                     String extraId2,
                     String extraId3,
                     String deviceModel,
                     String deviceBrand,
                     int deviceType,
                     String osVersion,
                     String deviceName,
                     String appVersion) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.subscriberId = subscriberId;
        this.serialNumber = serialNumber;
        this.macAddress = macAddress;
        this.networkOperator = networkOperator;
        this.simSerial = simSerial;
        this.extraId1 = extraId1;
        this.extraId2 = extraId2;
        this.extraId3 = extraId3;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.deviceName = deviceName;
        this.appVersion = appVersion;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // No spinner is open for this request, so the error dialog is shown directly. The user
        // check starts from the same text change, so its error dialog can appear alongside this
        // one.
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
        TextView dialogHeader = dialog.findViewById(R.id.header);
        dialogHeader.setText(activity.getString(R.string.error));
        dialogInfo.setText(activity.getString(R.string.error_msg));
        Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
        dialogOkBtn.setOnClickListener(new RegisterRetryDialogListener(this, dialog));
        Button dialogNoBtn = dialog.findViewById(R.id.dialog_cancel);
        dialogNoBtn.setOnClickListener(new RegisterDialogCancelListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                   Response<JsonObject> response) {
        JsonObject responseData = response.body();
        if (response.code() == 200) {
            try {
                JSONObject jsonObject = new RequestBuilder().parseResponse(responseData);
                if (jsonObject.getBoolean("IsValid")) {
                    // This is the value onCreate compares with 0. A stored nonzero ID stops
                    // identifiers being collected on later launches.
                    Config.prefs.setDeviceId(jsonObject.getInt("Device_ID"));
                } else {
                    Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // A malformed reply is only logged, and the stored device ID stays as it was.
                e.printStackTrace();
            }
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
            TextView dialogHeader = dialog.findViewById(R.id.header);
            // The header shows the status text and code, for example "Internal Server Error -
            // 500".
            dialogHeader.setText(response.message() + " - " + response.code());
            dialogInfo.setText(activity.getString(R.string.error_msg));
            Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
            dialogOkBtn.setOnClickListener(new RegisterRetryListener(this, dialog));
            Button dialogNoBtn = dialog.findViewById(R.id.dialog_cancel);
            dialogNoBtn.setOnClickListener(new RegisterCancelListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
