/*
 * Handles the server's answer to a cancellation request sent by SubmitCancelListener.submitCancel.
 * Both outcomes first dismiss the progress dialog held in the fragment's shared progressDialog
 * field. A transport failure or a non-200 status opens a modal error dialog: its OK button resends
 * the same request through submitCancel, and its other button finishes every activity of the task.
 * A 200 reply is parsed and checked in the order IsValid, IsAuthorisedUser, IsSaved. Only a saved
 * result closes the remark dialog and reloads the list from its first page.
 */
package app.taltazo.recharge;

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

class CancelRequestCallback implements Callback<JsonObject> {
    /**
     * Link back to the submit listener. Through it the callback reaches the remark dialog, the
     * row's adapter and the hosting fragment.
     */
    final SubmitCancelListener submitListener;

    CancelRequestCallback(SubmitCancelListener submitCancelListener) {
        this.submitListener = submitCancelListener;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Dismissed before the error dialog appears so the two do not stack. The field holds
        // whichever progress dialog submitCancel opened most recently.
        if (submitListener.cancelListener.adapter.fragment.progressDialog.isShowing())
            submitListener.cancelListener.adapter.fragment.progressDialog.dismiss();
        final Dialog dialog = new Dialog(submitListener.cancelListener.adapter.fragment.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        header.setText(submitListener.cancelListener.adapter.fragment.activity.getString(R.string.error));
        text.setText(submitListener.cancelListener.adapter.fragment.activity.getString(R.string.error_msg));
        // A retry goes through submitCancel, which opens a fresh progress dialog and re-reads the
        // remark still shown in the open remark dialog.
        okButton.setOnClickListener(new RetryCancelOnErrorListener(this, dialog));
        cancelButton.setOnClickListener(new ExitAppOnErrorListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (submitListener.cancelListener.adapter.fragment.progressDialog.isShowing())
            submitListener.cancelListener.adapter.fragment.progressDialog.dismiss();
        JsonObject resObject = response.body();
        if (response.code() == 200) {
            try {
                JSONObject result = new RequestBuilder().parseResponse(resObject);
                // Each getBoolean throws JSONException when its key is absent, which leads to the
                // catch below. When IsSaved is false no branch runs: no toast appears and the
                // remark dialog stays open.
                if (result.getBoolean("IsValid")) {
                    if(result.getBoolean("IsAuthorisedUser")){
                    if (result.getBoolean("IsSaved")) {
                        Toast.makeText(submitListener.cancelListener.adapter.fragment.activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                        submitListener.dialog.dismiss();

                        // onRefresh empties the list and fetches page zero again, so the row shows
                        // its new status.
                        submitListener.cancelListener.adapter.fragment.onRefresh();
                    }
                }else{
                        // For an unauthorised user the session is reset, the server message is
                        // shown, and every activity of the task is finished.
                        Config.initAppSession(submitListener.cancelListener.adapter.fragment.activity);
                        Toast.makeText(submitListener.cancelListener.adapter.fragment.activity, result.getString("Message"), Toast.LENGTH_LONG).show();
                        submitListener.cancelListener.adapter.fragment.activity.finishAffinity();
                    }
                }else{
                    // When IsValid is false only the server message is shown, and the remark
                    // dialog stays open for another attempt.
                    Toast.makeText(submitListener.cancelListener.adapter.fragment.activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A missing field leaves the remark dialog open and shows an error message.
                e.printStackTrace();
                Toast.makeText(submitListener.cancelListener.adapter.fragment.activity, submitListener.cancelListener.adapter.fragment.activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            final Dialog dialog = new Dialog(submitListener.cancelListener.adapter.fragment.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView header = (TextView) dialog.findViewById(R.id.header);
            Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
            Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
            // The header shows the HTTP reason phrase and code, e.g. "Internal Server Error -
            // 500".
            header.setText(response.message() + " - " + response.code());
            text.setText(submitListener.cancelListener.adapter.fragment.activity.getString(R.string.error_msg));
            // Same retry and exit choices as the failure path, through a separate pair of listener
            // classes.
            okButton.setOnClickListener(new RetryCancelListener(this, dialog));
            cancelButton.setOnClickListener(new ExitAppListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
