/*
 * Handles the server reply to a tag-status request started by
 * TaltazoVendorFragment.checkTagStatus. Each path first hides the fragment's progress dialog. A
 * 200 reply is then decrypted and shown as a result dialog or a no-data dialog. Transport
 * failures, JSON errors and other status codes show a non-cancelable retry/exit dialog. The
 * callback keeps the fragment, the encrypted request and the plain vehicle number, so the retry
 * listeners can repeat the identical call.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prilano.prilano_fastagrecharge.R;

import crypto.CryptoUtil;
import app.tag.TagStatusResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class TagStatusCallback implements Callback<TagStatusResponse> {
    final TaltazoVendorFragment fragment;
    final String request;
    final String vehicleNumber;

    /**
     * The parameter order (fragment, vehicleNumber, request) differs from the field order.
     * checkTagStatus passes its arguments in this order.
     */
    TagStatusCallback(TaltazoVendorFragment fragment, String vehicleNumber, String request) {
        this.fragment = fragment;
        this.request = request;
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Reached on a transport error and also from onResponse when the decrypted JSON cannot be
     * read. The dialog cannot be cancelled, so the user must choose retry or exit.
     */
    @Override
    public void onFailure(Call<TagStatusResponse> call, Throwable t) {
        // The isShowing check matters because onResponse may already have dismissed the progress
        // dialog before it falls into onFailure.
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        final Dialog dialog = new Dialog(fragment.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView title = (TextView) dialog.findViewById(R.id.header);
        title.setText(fragment.activity.getString(R.string.error));
        content.setText(fragment.activity.getString(R.string.error_msg));

        Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
        dialog_btn_ok.setOnClickListener(new FailureRetryListener(this, dialog));

        Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialog_btn_cancel.setOnClickListener(new FailureExitListener(this));

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    public void onResponse(Call<TagStatusResponse> call, Response<TagStatusResponse> response) {
        if (fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // Retrofit leaves body() null for non-2xx replies, so the body is only used inside the 200
        // branch.
        TagStatusResponse jsonObject = response.body();
        // Only a 200 reply is decrypted. Any other code gets a retry/exit dialog titled with
        // response.message() and the status code.
        if (response.code() == 200) {
            String encryptedText = jsonObject.getData();
            String key = "YOUR_ENCRYPTION_KEY";
            // Uses the same key string that checkVehicleNumber used to encrypt the request.
            String decryptedText = CryptoUtil.decrypt(encryptedText, key);
            try {
                JSONObject decryptedObject = new JSONObject(decryptedText);
                final Dialog dialog;
                // Status 0 clears the input field before reading "message", "vehicleNumber" and
                // "bankname". If any key is missing, getString throws and the field is already
                // empty when the failure dialog appears.
                if (decryptedObject.getInt("status") == 0) { // Successful
                    fragment.vehicleNumberField.setText("");
                    dialog = new Dialog(fragment.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_tag_status_data);
                    TextView tagStatus = (TextView) dialog.findViewById(R.id.tag_status);
                    TextView vehicleNo = (TextView) dialog.findViewById(R.id.vehicle_no);
                    TextView bankIssuerName = (TextView) dialog.findViewById(R.id.bank_issuer_name);
                    tagStatus.setText(decryptedObject.getString("message"));
                    vehicleNo.setText(decryptedObject.getString("vehicleNumber"));
                    bankIssuerName.setText(decryptedObject.getString("bankname"));
                    Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    Dialog dialog2 = dialog;
                    dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    // Only outside touches are blocked here. setCancelable is left untouched, so
                    // the back key can still close this result dialog, unlike the error dialogs.
                    dialog.setCanceledOnTouchOutside(false);
                } else if (decryptedObject.getInt("status") == 1) { // No data Found
                    fragment.vehicleNumberField.setText("");
                    dialog = new Dialog(fragment.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_no_data);
                    TextView noData = (TextView) dialog.findViewById(R.id.message);
                    // Uses the vehicle number given to the constructor, uppercased, so
                    // "ka01ab1234" is shown as "KA01AB1234".
                    noData.setText("No record found for vehicle number " + vehicleNumber.toUpperCase());
                    Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    Dialog dialog2 = dialog;
                    dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog2.dismiss();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    // Any status other than 0 or 1 ends here with no dialog and with the field
                    // left unchanged. The progress dialog is already gone at this point.
                    return;
                }
                dialog.show();
            } catch (JSONException je) {
                je.printStackTrace();
                // A JSON error is routed into the transport-failure dialog, so the user gets the
                // same retry/exit choice.
                onFailure(call, je);
            }
        } else {
            final Dialog dialog = new Dialog(fragment.activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView title = (TextView) dialog.findViewById(R.id.header);
            title.setText(response.message() + " - " + response.code());
            content.setText(fragment.activity.getString(R.string.error_msg));

            Button dialog_btn_ok = (Button) dialog.findViewById(R.id.dialog_ok);
            // Retry resends the stored encrypted text and does not read the input field again.
            dialog_btn_ok.setOnClickListener(new ResultRetryListener(this, dialog));

            Button dialog_btn_cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            dialog_btn_cancel.setOnClickListener(new ResultExitListener(this));

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
