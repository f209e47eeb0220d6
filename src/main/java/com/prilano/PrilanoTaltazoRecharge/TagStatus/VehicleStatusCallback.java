/*
 * Handles the Retrofit result of a fetchStatus request, and each path first dismisses the
 * activity's progress dialog. A 200 reply is decrypted and parsed as JSON to fill in the status
 * card or the no-record card. A non-200 code opens a blocking dialog headed with the HTTP message
 * and code. A network failure or a JSON error opens the generic error dialog. Both dialogs offer
 * retry, which resends the stored encrypted request, and exit, which closes the task's activities.
 */
package com.prilano.PrilanoTaltazoRecharge.TagStatus;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import model.EncryptedResponse;

import com.prilano.prilano_fastagrecharge.R;

import crypto.CryptoUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class VehicleStatusCallback implements Callback<EncryptedResponse> {
    /**
     * The activity whose progress dialog and views this callback updates.
     */
    final CheckTagVehicleStatus activity;
    /**
     * Kept so both retry listeners can resend the identical encrypted request.
     */
    final String encryptedRequest;

    VehicleStatusCallback(CheckTagVehicleStatus checkTagVehicleStatus, String str) {
        this.activity = checkTagVehicleStatus;
        this.encryptedRequest = str;
    }

    @Override
    public void onFailure(Call<EncryptedResponse> apiCall, Throwable th) {
        // Relies on fetchStatus having set progressDialog before it enqueued the call.
        this.activity.progressDialog.dismiss();
        final Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView textView2 = (TextView) dialog.findViewById(R.id.header);
        textView2.setText(this.activity.getString(R.string.error));
        textView.setText(this.activity.getString(R.string.error_msg));
        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new RetryFailureClickListener(this, dialog));
        ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new ExitFailureClickListener(this));
        // With outside taps and the back key both ignored, the user must choose retry or exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<EncryptedResponse> apiCall, Response<EncryptedResponse> apiResponse) {
        this.activity.progressDialog.dismiss();
        // Retrofit gives a null body for unsuccessful responses; it is only read inside the 200
        // branch.
        EncryptedResponse body = apiResponse.body();
        if (apiResponse.code() == 200) {
            // The payload is encrypted with the same key as the request
            String decrypted = CryptoUtil.decrypt(body.getResponse(), "YOUR_ENCRYPTION_KEY");
            try {
                // getInt and getString throw JSONException for missing keys, which leads to the
                // failure dialog as well.
                JSONObject jSONObject = new JSONObject(decrypted);
                // Status 0 fills the status card and 1 shows the no-record card. Other values
                // leave the screen unchanged. A JSON error shows the failure dialog, as onFailure.
                if (jSONObject.getInt("status") == 0) {
                    this.activity.statusCard.setVisibility(View.VISIBLE);
                    this.activity.errorCard.setVisibility(View.GONE);
                    // The number from the reply is shown upper-cased with the default locale.
                    this.activity.vehicleNumberView.setText(jSONObject.getString("vehicleNumber").toUpperCase());
                    this.activity.bankIssuerView.setText(jSONObject.getString("bankname"));
                    this.activity.tagStatusView.setText(jSONObject.getString("message"));
                } else if (jSONObject.getInt("status") == 1) {
                    this.activity.statusCard.setVisibility(View.GONE);
                    this.activity.errorCard.setVisibility(View.VISIBLE);
                    // Built from the input field's current text, which can differ from the number
                    // sent if it was edited while the request ran.
                    this.activity.dataNotAvailableView.setText("No record found for vehicle number " + this.activity.vehicleNumberInput.getText().toString().toUpperCase());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The JSONException is passed as the Throwable, but onFailure does not read it and
                // shows the generic error text.
                onFailure(apiCall, e);
            }
        } else {
            final Dialog dialog = new Dialog(this.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView textView2 = (TextView) dialog.findViewById(R.id.header);
            // The header shows the HTTP reason and code, e.g. "Not Found - 404".
            textView2.setText(apiResponse.message() + " - " + apiResponse.code());
            textView.setText(this.activity.getString(R.string.error_msg));
            ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new RetryClickListener(this, dialog));
            ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new ExitClickListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
