/*
 * Handles the server's reply to the account-number existence check started by
 * EditVendorBankDetails.checkAccountNumber. On a 200 reply it reads the IsValid, IsAuthorisedUser
 * and IsExist flags and stores the result in the activity's accountNumberExists field, which
 * validateInputs reads before it submits. A network failure or a non-200 code shows a dialog that
 * cannot be cancelled, whose buttons either retry the check for the same number or end the
 * activity and those below it in the task. In every case the activity's shared progressDialog is
 * dismissed and set to null.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.prilano_fastagrecharge.R;

import request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class AccountNumberCheckCallback implements Callback<JsonObject> {

    /**
     * The activity whose fields this callback reads and updates; the retry and close listeners
     * reach it through this field.
     */
    final EditVendorBankDetails activity;
    /**
     * The number sent in this request. A retry resends this value rather than the field's current
     * text, so edits made since then are not used.
     */
    final String accountNumber;

    AccountNumberCheckCallback(EditVendorBankDetails activity, String accountNumber){
        this.activity = activity;
        this.accountNumber = accountNumber;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // This is dismissed and nulled before the dialog appears, because the activity's text
        // watcher starts a new check only while progressDialog is null.
        if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        final Dialog dialog =  new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView msg = dialog.findViewById(R.id.dialog_info);
        TextView header = dialog.findViewById(R.id.header);
        header.setText(activity.getString(R.string.error));
        msg.setText(activity.getString(R.string.error_msg));
        Button okBtn = dialog.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(new RetryAccountCheckDialogListener(this, dialog));
        Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(new CloseAccountCheckDialogListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // The body is read before the status check but is used only in the 200 branch.
        JsonObject retData = response.body();
        if (response.code() == 200) {
            try {
                JSONObject jObject = new RequestBuilder().parseResponse(retData);
                // If IsValid is false, only the server's message is shown. If IsAuthorisedUser is
                // false, the session is reset through Config.initAppSession and the activity
                // closes with finishAffinity.
                if(jObject.getBoolean("IsValid")){
                    if(jObject.getBoolean("IsAuthorisedUser")){
                        if(jObject.getBoolean("IsExist")){
                            activity.accountNumberExists = true;
                            activity.accountNumberInput.setError("Account Number already exist, please try another.");
                        }else{
                            activity.accountNumberExists = false;
                        }
                    }else{
                        Config.initAppSession(activity);
                        Toast.makeText(activity, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                        activity.finishAffinity();
                    }
                }else{
                    Toast.makeText(activity, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            final Dialog dialog =  new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView msg = dialog.findViewById(R.id.dialog_info);
            TextView header = dialog.findViewById(R.id.header);
            // The header shows the reason phrase and the code, e.g. "Internal Server Error - 500".
            header.setText(response.message() + " - " + response.code());
            msg.setText(activity.getString(R.string.error_msg));

            Button okBtn = dialog.findViewById(R.id.dialog_ok);
            okBtn.setOnClickListener(new RetryAccountCheckListener(this, dialog));

            Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(new CloseAccountCheckListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        // This runs last, after any retry dialog is shown. Setting it to null lets the next edit
        // of the number start a fresh check.
        if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
