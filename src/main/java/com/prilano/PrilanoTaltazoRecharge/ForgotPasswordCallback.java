/*
 * Handles the server reply to a forgot-password request started by
 * ForgotPasswordSubmitListener.sendOtp. It reaches the login screen through the submit listener's
 * clickListener.activity chain. It shares that activity's progressDialog field, which sendOtp
 * opened just before posting. A 200 reply is parsed and its message shown as a toast, and the
 * forgot-password dialog closes only when the server reports the message as sent. A network
 * failure or a non-200 code opens a blocking error dialog whose buttons either retry through
 * sendOtp or close the task.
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

class ForgotPasswordCallback implements Callback<JsonObject> {
    /**
     * Gives access to the typed mobile number, the forgot-password dialog and, through
     * clickListener.activity, the screen. The retry listeners reach back through it to call
     * sendOtp again.
     */
    final ForgotPasswordSubmitListener submitListener;

    ForgotPasswordCallback(ForgotPasswordSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

        // On a network failure the spinner opened by sendOtp is closed before the error dialog
        // appears.
        LoginActivity activity = submitListener.clickListener.activity;
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
        TextView dialogHeader = dialog.findViewById(R.id.header);
        dialogHeader.setText(activity.getString(R.string.error));
        dialogInfo.setText(activity.getString(R.string.error_msg));
        Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
        dialogOkBtn.setOnClickListener(new ForgotPasswordRetryDialogListener(this, dialog));
        Button dialogNoBtn = dialog.findViewById(R.id.dialog_cancel);
        dialogNoBtn.setOnClickListener(new ForgotPasswordDialogCancelListener(this));
        // Neither an outside touch nor the back key closes this dialog, so the user must choose
        // retry or exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> call,
                   Response<JsonObject> response) {
        LoginActivity activity = submitListener.clickListener.activity;
        // The body is read before the status check and is used only in the 200 branch.
        JsonObject responseData = response.body();
        if (response.code() == 200) {
            try {
                JSONObject jsonObject = new RequestBuilder().parseResponse(responseData);
                // With IsValid true but IsSend false, the forgot-password dialog stays open so the
                // number can be corrected and submitted again. IsValid false only shows the server
                // message briefly.
                if (jsonObject.getBoolean("IsValid")) {
                    if (jsonObject.getBoolean("IsSend"))
                        submitListener.dialog.dismiss();
                    Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing key or malformed payload is only logged and no message appears, but
                // the spinner is still closed below.
                e.printStackTrace();
            }
        } else {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
            TextView dialogHeader = dialog.findViewById(R.id.header);
            dialogHeader.setText(response.message() + " - " + response.code());
            dialogInfo.setText(activity.getString(R.string.error_msg));
            Button dialogOkBtn = dialog.findViewById(R.id.dialog_ok);
            dialogOkBtn.setOnClickListener(new ForgotPasswordRetryListener(this, dialog));
            Button dialogNoBtn = dialog.findViewById(R.id.dialog_cancel);
            dialogNoBtn.setOnClickListener(new ForgotPasswordCancelListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        // This runs after either branch, including after a caught JSONException, so the spinner
        // does not outlive the reply.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
