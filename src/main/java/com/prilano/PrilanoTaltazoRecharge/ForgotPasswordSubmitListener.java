/*
 * Validates the number typed in the forgot-password dialog and posts the request. The reply is
 * handed to ForgotPasswordCallback, which keeps a reference back to this listener for retries.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;

import api.ApiClient;
import api.ApiService;
import request.RequestBuilder;
import retrofit2.Call;

class ForgotPasswordSubmitListener implements View.OnClickListener {
    final ForgotPasswordClickListener clickListener;
    final MaterialEditText mobileInput;
    final Dialog dialog;

    ForgotPasswordSubmitListener(ForgotPasswordClickListener clickListener, MaterialEditText mobileInput, Dialog dialog) {
        this.clickListener = clickListener;
        this.mobileInput = mobileInput;
        this.dialog = dialog;
    }

    /**
     * Replaces the activity's shared progressDialog with a new spinner that ForgotPasswordCallback
     * later closes. It then posts the number read from the field at call time, so a retry sends
     * whatever the field holds then. The reply arrives asynchronously.
     */
    final void sendOtp() {
        clickListener.activity.progressDialog = ProgressDialog.show(clickListener.activity, "", "Please wait...", true);

        JsonObject data = new RequestBuilder().buildForgotPasswordRequest(mobileInput.getText().toString());
        ApiService custom_service = ApiClient.getClient().create(ApiService.class);

        Call<JsonObject> call = custom_service.post(ConfigForAPIURL.sendForgotPasswordUrl, data);
        call.enqueue(new ForgotPasswordCallback(this));
    }

    @Override
    public void onClick(View view) {
        boolean cancel = false;
        // matches requires the whole text to fit: ten digits starting with 6 to 9. For example,
        // 9876543210 passes, while 5876543210 or 98765 sets the error and sends nothing.
        if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {
            cancel = true;
            mobileInput.setError("Invalid mobile number");
        }
        if (!cancel) {
            sendOtp();
        }
    }
}
