/*
 * Handles the reply to the reject request sent by SubmitRemarkListener. Both callbacks first close
 * the progress dialog and stop the swipe spinner on the details activity, which they reach through
 * the listener chain. A failed call or a non-200 code shows a modal error dialog: retry resubmits
 * and cancel closes every activity in the task. A 200 reply is parsed, and its IsValid,
 * IsAuthorisedUser and IsSaved flags choose between a toast, closing the reject dialog with a
 * reload, or ending the session.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.prilano_fastagrecharge.R;

import request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SubmitRemarkCallback implements Callback<JsonObject> {

    /**
     * Link back to the sender: through it the callback reaches the reject dialog and, via
     * openRejectDialogListener, the activity.
     */
    final SubmitRemarkListener listener;

    SubmitRemarkCallback(SubmitRemarkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Dismissed only if it is still showing; submitRemark opened it before enqueuing the call.
        if (listener.openRejectDialogListener.activity.progressDialog.isShowing()) {
            listener.openRejectDialogListener.activity.progressDialog.dismiss();
        }
        listener.openRejectDialogListener.activity.swipeRefreshLayout.setRefreshing(false);
        final Dialog dialog = new Dialog(listener.openRejectDialogListener.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        final TextView dialogMessage = dialog.findViewById(R.id.dialog_info);
        final TextView dialogHeader = dialog.findViewById(R.id.header);
        dialogHeader.setText(listener.openRejectDialogListener.activity.getString(R.string.error));
        dialogMessage.setText(listener.openRejectDialogListener.activity.getString(R.string.error_msg));

        Button okButton = dialog.findViewById(R.id.dialog_ok);
        // The retry listener keeps this callback so it can reach the original SubmitRemarkListener
        // and its remark field.
        okButton.setOnClickListener(new RetrySubmitOnErrorListener(this, dialog));

        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new CloseAppListener(this));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (listener.openRejectDialogListener.activity.progressDialog.isShowing()) {
            listener.openRejectDialogListener.activity.progressDialog.dismiss();
        }
        listener.openRejectDialogListener.activity.swipeRefreshLayout.setRefreshing(false);
        // Read before the status check but used only on the 200 branch.
        JsonObject responseJsonObject = response.body();
        if (response.code() == 200) {
            JSONObject JsonObject = null;
            try {
                // parseResponse turns the Gson body into an org.json object. A missing key below
                // throws JSONException, which is caught and printed, and then no toast or dialog
                // change follows.
                JsonObject = new RequestBuilder().parseResponse(responseJsonObject);
                Boolean isValid = JsonObject.getBoolean("IsValid");
                if (isValid) {
                    Boolean isAuthorised = JsonObject.getBoolean("IsAuthorisedUser");
                    if (isAuthorised) {
                        Boolean isRejected = JsonObject.getBoolean("IsSaved");
                        // IsSaved true means the rejection was stored: the code shows the server
                        // message, closes the reject dialog and reloads the details through the
                        // activity's onRefresh. When it is false, only the message is shown and
                        // the dialog stays open for another try.
                        if (isRejected) {
                            Toast.makeText(listener.openRejectDialogListener.activity, JsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            listener.dialog.dismiss();
                            listener.openRejectDialogListener.activity.onRefresh();
                        } else {
                            Toast.makeText(listener.openRejectDialogListener.activity, JsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For an unauthorised user, Config.initAppSession resets the session, the
                        // server message shows for the long duration, and every activity in the
                        // task is finished.
                        Config.initAppSession(listener.openRejectDialogListener.activity);
                        Toast.makeText(listener.openRejectDialogListener.activity, JsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        listener.openRejectDialogListener.activity.finishAffinity();
                    }
                } else {
                    Toast.makeText(listener.openRejectDialogListener.activity, JsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Non-200 reply: the same dialog as onFailure, but the header shows the HTTP status
            // text and code, for example "Not Found - 404", and the buttons use the non-200 retry
            // and close listeners.
            final Dialog dialog = new Dialog(listener.openRejectDialogListener.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);

            final TextView dialogMessage = dialog.findViewById(R.id.dialog_info);
            final TextView dialogHeader = dialog.findViewById(R.id.header);
            dialogHeader.setText(response.message() + " - " + response.code());
            dialogMessage.setText(listener.openRejectDialogListener.activity.getString(R.string.error_msg));

            Button okButton = dialog.findViewById(R.id.dialog_ok);
            okButton.setOnClickListener(new RetrySubmitListener(this, dialog));

            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
            cancelButton.setOnClickListener(new CloseAppOnErrorListener(this));

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
