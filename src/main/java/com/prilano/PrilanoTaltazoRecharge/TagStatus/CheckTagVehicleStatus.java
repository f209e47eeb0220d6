/*
 * Screen where the user enters a vehicle registration number and sees the status of its tag. The
 * button handler validates the number, wraps it in JSON, encrypts it with CryptoUtil and, when a
 * network is available, passes it to fetchStatus; offline it shows a blocking dialog whose OK
 * restarts the screen. fetchStatus shows a non-cancelable progress dialog and posts the encrypted
 * text through Retrofit. The VehicleStatusCallback it creates dismisses that dialog and writes the
 * result into this activity's package-visible view fields.
 */
package com.prilano.PrilanoTaltazoRecharge.TagStatus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import model.ApiService;

import crypto.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckTagVehicleStatus extends AppCompatActivity {
    /**
     * These fields are package-private, and VehicleStatusCallback reads and sets them directly.
     */
    MaterialEditText vehicleNumberInput;
    TextView vehicleNumberView, tagStatusView, bankIssuerView, dataNotAvailableView;
    ImageButton backButton;
    CardView statusCard, errorCard;
    /**
     * Replaced on each fetchStatus call before the request is enqueued, so the callback always
     * dismisses the latest progress dialog.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_vehicle_tag_status);
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusCard = (CardView) findViewById(R.id.card);
        errorCard = (CardView) findViewById(R.id.card_new);
        vehicleNumberView = (TextView) findViewById(R.id.vehicle_no);
        tagStatusView = (TextView) findViewById(R.id.tag_status);
        bankIssuerView = (TextView) findViewById(R.id.bank_issuer_name);
        dataNotAvailableView = (TextView) findViewById(R.id.data_not_available);
        vehicleNumberInput = (MaterialEditText) findViewById(R.id.vehicle_number);

        Button button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input gets one error, and text failing the pattern gets another: two
                // letters, one or two digits, up to three letters, four digits; e.g. "MH12AB1234"
                // passes, "MH12AB123" fails.
                if (TextUtils.isEmpty(vehicleNumberInput.getText().toString().trim()))
                    vehicleNumberInput.setError("Please Enter Vehicle Number");
                else if (!TextUtils.isEmpty(vehicleNumberInput.getText().toString().trim()) && !vehicleNumberInput.getText().toString().trim().matches("^[A-Za-z]{2}[0-9]{1,2}[A-Za-z]{0,3}[0-9]{4}$"))
                    vehicleNumberInput.setError("Please Enter Valid Vehicle Number");
                else {
                    // The request is a JSON object with a single vehicleNumber field holding the
                    // trimmed text.
                    JSONObject inputData = new JSONObject();
                    try {
                        inputData.put("vehicleNumber", vehicleNumberInput.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON text is encrypted before sending; the callback decrypts the reply
                    // with the same key string.
                    String encrypted_request = CryptoUtil.encrypt(inputData.toString(), "YOUR_ENCRYPTION_KEY");

                    // Connectivity is checked first, so no progress dialog or request is started
                    // while offline.
                    if (Config.isNetworkAvailable(CheckTagVehicleStatus.this))
                        fetchStatus(encrypted_request);
                    else {
                        final Dialog dialog = new Dialog(CheckTagVehicleStatus.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView t = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        t.setText("No internet connection available. Please make sure your device is connected to internet.");
                        Button b = (Button) dialog.findViewById(R.id.dialog_ok);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Restart the screen so the user can try again once online
                                Intent i = new Intent(CheckTagVehicleStatus.this, CheckTagVehicleStatus.class);
                                // A fresh instance replaces this one, so the typed number is lost;
                                // the fade animation covers the swap.
                                startActivity(i);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button b1 = (Button) dialog.findViewById(R.id.dialog_cancel);
                        // With cancel hidden and both cancel flags off, OK is the only way out of
                        // this dialog.
                        b1.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Called from the submit button and from both retry listeners; each call creates a new
     * progress dialog and stores it in the field.
     */
    final void fetchStatus(String encrypted_request) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        JsonObject body = new JsonObject();
        // The body sent is {"request": "<encrypted text>"}.
        body.addProperty("request", encrypted_request);

        // The callback keeps the same encrypted text, so a retry resends it without reading the
        // input field again.
        ApiClient
                .getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.vehicleStatusUrl, body)
                .enqueue(new VehicleStatusCallback(this, encrypted_request));
    }
}
