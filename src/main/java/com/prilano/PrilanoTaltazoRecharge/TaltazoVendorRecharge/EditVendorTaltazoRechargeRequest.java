/*
 * Lets a vendor edit a saved TaltaZo recharge request and send it back to the server. onCreate
 * binds the views and calls fetchPartnerList; that call's success path builds the partner lists
 * and calls bindPartnerSpinner, which then calls fetchRechargeRequest to fill the form, so the
 * request is only loaded once partnerNames exists. Submit runs validateAndSubmit and then
 * saveRechargeRequest. A proof photo can come from the camera or the gallery, after a permission
 * check, and ends up Base64-encoded in encodedProofImage. The three network calls share
 * progressDialog, and each offers a retry dialog on failure.
 */
package com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import androidx.core.content.ContextCompat;

import api.ApiService;

import compress.CompressListener;
import compress.ImageCompressor;

import request.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

/**
 * Screen for editing an existing vendor TaltaZo recharge request, identified by the "Id" intent
 * extra. The partner list loads first, then the saved request fills the form, and Submit sends the
 * edited values with an optional new proof image.
 */
public class EditVendorTaltazoRechargeRequest extends Activity {

    /**
     * Partner display names for the spinner; index 0 is the "Select Bank" placeholder and the rest
     * follow the server's order.
     */
    ArrayList<String> partnerNames = null;
    /**
     * Partner ids kept in step with partnerNames, so a spinner position maps straight to an id
     * here; index 0 holds "0" for the placeholder.
     */
    ArrayList<String> partnerIds = null;
    ImageButton backButton;
    Spinner paymentTypeSpinner;
    Button selectFileButton;
    TextView fileNameView;
    MaterialEditText amountField;
    /**
     * Base64 (NO_WRAP) JPEG of a newly chosen proof image. It stays null until the user picks a
     * camera or gallery image, and saveRechargeRequest sends it as-is under "FileName".
     */
    String encodedProofImage = null;
    MaterialEditText remarkField, requestIdField;
    TextView paymentTypeError, channelPartnerError, imageError;
    /**
     * Shared by all three network calls; each call replaces it with a new dialog, and its
     * callbacks dismiss whichever one is current.
     */
    ProgressDialog progressDialog;
    /**
     * Partner id sent on save: first set from the loaded request, then replaced whenever the user
     * picks a non-placeholder spinner entry.
     */
    int selectedPartnerId = 0;
    Button submitButton;
    private File selectedFile;
    String proofFileName;

    /**
     * Asks for storage and camera permissions together through Dexter. When all are granted, the
     * flag picks the camera or the gallery. A permanent denial leads to the settings dialog, and
     * if a rationale is due the request simply continues with a toast.
     */
    private void requestMediaPermissions(final boolean launchCamera) {
        Dexter.withActivity(EditVendorTaltazoRechargeRequest.this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Both checks run in turn, so a report where some permissions are granted
                        // and one is permanently denied only shows the settings dialog.
                        if (report.areAllPermissionsGranted()) {
                            if (launchCamera) {
                                launchCamera();
                            } else {
                                pickFromGallery();
                            }
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
                    }

                })
                .withErrorListener(this::onPermissionError)
                .onSameThread()
                .check();
    }

    /**
     * The tapped index is passed with the items array, so onPhotoSourceSelected can decide by the
     * item text rather than by position.
     */
    private void showPhotoSourceDialog() {

        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> onPhotoSourceSelected(items, dialog, item));
        builder.show();
    }

    /**
     * fetchRechargeRequest must run only after this adapter is set, because it looks up the saved
     * partner name in partnerNames to choose the spinner position.
     */
    private void bindPartnerSpinner() {
        ArrayAdapter<String> partnerSpinnerArrayAdapter = new ArrayAdapter<>(EditVendorTaltazoRechargeRequest.this, R.layout.custom_spinner, partnerNames);
        channelPartnerSpinner.setAdapter(partnerSpinnerArrayAdapter);
        fetchRechargeRequest();
    }

    Spinner channelPartnerSpinner;

    private void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // below line is the title for our alert dialog.
       builder.setTitle("Need Permissions");

        // below line is our message for our dialog box.
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");

        // positive button opens the app's settings screen.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> onGotoSettingsClicked(dialog, which));

        // below line is the negative button and its click listener.
        // inside on click listener we are simply dismissing our dialog box.
        builder.setNegativeButton("Cancel", (dialog, which) -> onDialogCancelClicked(dialog, which));

        // below line will show our alert dialog box on below line.
        builder.show();

    }

    /**
     * Request code 2 sends the picked image's Uri to the gallery branch of onActivityResult.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Loads the partner list using the stored login id and last-login time. On success with a
     * valid, authorised reply, it rebuilds both lists and chains on to bindPartnerSpinner and
     * fetchRechargeRequest.
     */
    private void fetchPartnerList() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String vendorId = appPreferences.getLoginId();
        String clientLastLoginTime = appPreferences.getLastLoginTime();
        JsonObject jsoObj = new RequestBuilder().buildCategoriesRequest(vendorId, clientLastLoginTime);

        Call<JsonObject> apiCall = api.ApiClient.getClient()
                .create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, jsoObj);
        // enqueue runs the call off the main thread, and the callbacks come back later, so the
        // progress dialog has to be dismissed inside each callback.
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView txt = dialog.findViewById(R.id.dialog_info);
                TextView textView = dialog.findViewById(R.id.header);
                textView.setText(getString(R.string.error));
                txt.setText(getString(R.string.error_msg));
                Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts a new partner request with a fresh progress dialog; the
                        // cancel button instead closes every activity in the task.
                        fetchPartnerList();
                        dialog.dismiss();

                    }
                });
                Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                // The dialog cannot be dismissed by tapping outside or pressing back, so the user
                // has to choose between retry and exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.code() == 200) {
                    try {
                        JSONObject jsoObj = new RequestBuilder().parseResponse(jsonObject);
                        if (jsoObj.getBoolean("IsValid")) {
                            if (jsoObj.getBoolean("IsAuthorisedUser")) {
                                // New lists are built on each success, so a retry never adds
                                // duplicate entries. For example, a reply listing two partners
                                // gives three entries, with the placeholder at 0.
                                partnerNames = new ArrayList<>();
                                partnerIds = new ArrayList<>();
                                partnerNames.add("Select Bank");
                                partnerIds.add("0");
                                // The partner array comes as a JSON string inside the reply and is
                                // parsed a second time here.
                                JSONArray jsonArray = new JSONArray(jsoObj.getString("TaltazoPartnerName"));
                                for (int index = 0; index < jsonArray.length(); index++) {
                                    JSONObject jo = jsonArray.getJSONObject(index);
                                    partnerNames.add(jo.getString("Name"));
                                    partnerIds.add(jo.getString("Id"));
                                }
                                bindPartnerSpinner();
                            } else {
                                // An unauthorised user has their session reset and the whole task
                                // closed, matching how the other two calls handle the same flag.
                                Config.initAppSession(EditVendorTaltazoRechargeRequest.this);
                                Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"),
                                        Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, so the spinner stays unbound and
                        // fetchRechargeRequest is not called.
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView txt = dialog.findViewById(R.id.dialog_info);
                    TextView textView = dialog.findViewById(R.id.header);
                    // Unlike the network-failure dialog, this header shows the HTTP status, for
                    // example "Not Found - 404".
                    textView.setText("" + response.message() + " - " + response.code());
                    txt.setText(getString(R.string.error_msg));
                    Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchPartnerList();
                            dialog.dismiss();
                        }
                    });
                    Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

            }
        });
    }

    /**
     * Fetches the request named by the "Id" intent extra and copies its fields into the form. The
     * progress dialog is dismissed only at the end of onResponse, after whichever branch has run.
     */
    private void fetchRechargeRequest() {
        progressDialog = ProgressDialog.show(this, "", "Please wait..", true);
        AppPreferences appPreferences = new AppPreferences(EditVendorTaltazoRechargeRequest.this);
        String clientId = appPreferences.getLoginId();
        String clientLastLoginTime = appPreferences.getLastLoginTime();
        String rechargeRequestId = getIntent().getStringExtra("Id");
        JsonObject jsoObj = new RequestBuilder().buildRequestDetails(clientId, clientLastLoginTime, rechargeRequestId);

        Call<JsonObject> apiCall = api.ApiClient
                .getClient().create(ApiService.class)
                .post(ConfigForAPIURL.checkPendingRechargeByIdUrl, jsoObj);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView txt = dialog.findViewById(R.id.dialog_info);
                TextView textView = dialog.findViewById(R.id.header);
                textView.setText(getString(R.string.error));
                txt.setText(getString(R.string.error_msg));
                Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry only reloads the request details; the partner list already bound
                        // to the spinner is kept.
                        fetchRechargeRequest();
                        dialog.dismiss();

                    }
                });
                Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject jsoObj = new RequestBuilder().parseResponse(jsonObject);
                        if (jsoObj.getBoolean("IsValid")) {
                            if (jsoObj.getBoolean("IsAuthorisedUser")) {
                                // Like the partner array, "Result" is a JSON string holding an
                                // object, so it is parsed again here.
                                JSONObject rechargeInfo = new JSONObject(jsoObj.getString("Result"));
                                remarkField.setText(rechargeInfo.getString("Remark"));
                                // The partner is matched by display name, so the spinner position
                                // depends on the name stored with the request matching one of the
                                // names in partnerNames.
                                int partnerIndex = partnerNames.indexOf(rechargeInfo.getString("TaltazoChannelPartnerName"));
                                channelPartnerSpinner.setSelection(partnerIndex);
                                // The stored payment type number is used directly as a spinner
                                // position, the same value saveRechargeRequest reads back with
                                // getSelectedItemPosition.
                                paymentTypeSpinner.setSelection(rechargeInfo.getInt("PaymentType"));
                                // Keeps only the whole-number part of the amount, for example
                                // "1500.00" becomes "1500", so it can pass the digits-only check
                                // in validateAndSubmit.
                                String[] rechargeAmount = rechargeInfo.getString("RechargeAmount").split("\\.");
                                amountField.setText(rechargeAmount[0]);
                                requestIdField.setText(rechargeInfo.getString("RechargeRequestId"));
                                // Only shows that a proof already exists; encodedProofImage stays
                                // null unless a new image is chosen.
                                fileNameView.setText("PaymentProof.jpg");
                                // Read straight from the reply, so a save sends the stored partner
                                // id even if the user never touches the spinner.
                                selectedPartnerId = rechargeInfo.getInt("TaltazoChannelPartnerId");
                            } else {
                                Config.initAppSession(EditVendorTaltazoRechargeRequest.this);
                                Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"),
                                        Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, "Unable to load request details.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView txt = dialog.findViewById(R.id.dialog_info);
                    TextView textView = dialog.findViewById(R.id.header);
                    textView.setText("" + response.message() + " - " + response.code());
                    txt.setText(getString(R.string.error_msg));
                    Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchRechargeRequest();
                            dialog.dismiss();
                        }
                    });
                    Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the edited form to the server. The "Id" intent extra identifies the record being
     * changed, and the current encodedProofImage is attached under "FileName". Because every value
     * is read from the views at call time, a retry sends whatever the form holds at that moment.
     */
    private void saveRechargeRequest() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String clientId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        String loginId = appPreferences.getLoginId();
        String rechargeAmount = amountField.getText().toString();
        // Who made the request: the same fixed config value the new-request screen sends.
        String requestedOn = ConfigForAPIURL.requestByIdUrl;
        // The spinner position is sent as the payment type, so position 0 (rejected by
        // validateAndSubmit) never reaches this point from Submit.
        String paymentType = String.valueOf(paymentTypeSpinner.getSelectedItemPosition());
        String remark = remarkField.getText().toString();
        String rechargeRequestId = requestIdField.getText().toString();
        int channelPartner = selectedPartnerId;
        String vendorTaltazoID = getIntent().getStringExtra("Id");
        JsonObject jsoObj = new RequestBuilder().buildRechargeRequest(clientId, lastLoginTime, loginId, Integer.parseInt(paymentType),
                rechargeAmount, rechargeRequestId,
                remark, requestedOn,
                channelPartner, vendorTaltazoID);
        // When no new image was chosen, Gson stores this property as JSON null.
        jsoObj.addProperty("FileName", encodedProofImage);
        Call<JsonObject> apiCall = api.ApiClient
                .getClient().create(ApiService.class)
                .post(ConfigForAPIURL.taltazoAgentRechargeUrl, jsoObj);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView txt = dialog.findViewById(R.id.dialog_info);
                TextView textView = dialog.findViewById(R.id.header);
                textView.setText(getString(R.string.error));
                txt.setText(getString(R.string.error_msg));
                Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveRechargeRequest();
                        dialog.dismiss();
                    }
                });
                Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject jsoObj = new RequestBuilder().parseResponse(jsonObject);

                        // The checks are nested: an invalid reply, a failed user check or an
                        // unsaved result only shows the server message and keeps the screen open.
                        // Only IsSaved closes the screen.
                        if (jsoObj.getBoolean("IsValid")) {
                            if (jsoObj.getBoolean("IsAuthorisedOwner")) {
                                if (jsoObj.getBoolean("IsAuthorisedUser")) {
                                    if (jsoObj.getBoolean("IsSaved")) {
                                        proofFileName = null;
                                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else
                                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // A failed owner check resets the session and closes the whole
                                // task, while a failed user check at this point only shows a
                                // toast.
                                Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"), Toast.LENGTH_LONG).show();
                                Config.initAppSession(EditVendorTaltazoRechargeRequest.this);
                                finishAffinity();
                            }
                        } else
                            Toast.makeText(EditVendorTaltazoRechargeRequest.this, jsoObj.getString("Message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView txt = dialog.findViewById(R.id.dialog_info);
                    TextView textView = dialog.findViewById(R.id.header);
                    textView.setText("" + response.message() + " - " + response.code());
                    txt.setText(getString(R.string.error_msg));
                    Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveRechargeRequest();
                            dialog.dismiss();
                        }
                    });
                    Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first error, so all messages appear at once.
     * Focus moves to the last failing field in order: amount, then partner, then payment type,
     * then remark. Only a fully valid form reaches the network check and saveRechargeRequest.
     */
    private void validateAndSubmit() {
        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(remarkField.getText().toString())) {
            remarkField.setError("Please provide Remark.");
            focusView = remarkField;
            cancel = true;
        }
        // Position 0 is treated as "nothing chosen"; any later position hides an error left over
        // from an earlier attempt.
        if (paymentTypeSpinner.getSelectedItemPosition() == 0) {
            paymentTypeError.setVisibility(View.VISIBLE);
            paymentTypeError.setText("Select payment option.");
            paymentTypeError.setTextSize(12);
            focusView = paymentTypeError;
            cancel = true;

        } else if (paymentTypeSpinner.getSelectedItemPosition() > 0) {
            paymentTypeError.setVisibility(View.GONE);
        }
        // Position 0 is the "Select Bank" placeholder added in fetchPartnerList.
        if (channelPartnerSpinner.getSelectedItemPosition() == 0) {
            channelPartnerError.setVisibility(View.VISIBLE);
            channelPartnerError.setText("Select Channel Partner.");
            channelPartnerError.setTextSize(12);
            focusView = channelPartnerError;
            cancel = true;
        } else if (channelPartnerSpinner.getSelectedItemPosition() > 0) {
            channelPartnerError.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(amountField.getText().toString())) {
            amountField.setError("Please provide recharge amount.");
            focusView = amountField;
            cancel = true;
        } else if (!amountField.getText().toString().matches("^[0-9]{3,6}")
                || Integer.parseInt(amountField.getText().toString()) < 100) {
            amountField.setError("Invalid Recharge Amount.");
            focusView = amountField;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            if (Config.isNetworkAvailable(this)) {
                saveRechargeRequest();
            } else {
                final Dialog dialog = new Dialog(EditVendorTaltazoRechargeRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView txt = dialog.findViewById(R.id.dialog_info);
                TextView textView = dialog.findViewById(R.id.header);
                textView.setText("Internet Error!");
                txt.setText("No internet connection available. Please make sure your device is connected to internet.");
                Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        recreate();
                    }
                });
                Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }


    }

    /**
     * Request code 1 makes onActivityResult read the small bitmap that the camera returns in the
     * "data" extra.
     */
    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1);
    }

    private byte[] compressToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 90, used for both the camera thumbnail and the decoded gallery image
        // before Base64 encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A Dexter error is handled like a permanent denial: the settings dialog plus a toast.
     */
    private void onPermissionError(DexterError dexterError) {
        showPermissionDeniedDialog();
        Toast.makeText(EditVendorTaltazoRechargeRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
    }

    /**
     * For the camera, a missing camera permission requests permissions; for the gallery, both
     * checks must return non-zero. Otherwise the camera or
     * gallery opens directly. For the gallery path, requiresCamera stays false, so a grant opens
     * the gallery.
     */
    private void onPhotoSourceSelected(CharSequence[] items, DialogInterface dialog, int item) {
        boolean requiresCamera = false;
        if (items[item].equals("Take Photo")) {
            // A check result of 0 is PackageManager.PERMISSION_GRANTED.
            int CAMERA = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
            // the camera permission must be granted to launch the camera directly
            if (CAMERA != 0) {
                requiresCamera = true;
            } else {
                launchCamera();
                return;
            }
        } else if (items[item].equals("Choose from Gallery")) {
            // The gallery opens directly when either storage permission is granted; only when both
            // are missing does the code fall through to the permission request.
            int WESTORAGE = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int status = ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (WESTORAGE != 0 && status != 0) {
            } else {
                pickFromGallery();
                return;
            }
        } else if (items[item].equals("Cancel")) {
            dialog.dismiss();
            return;
        } else {
            return;
        }
        // Reached only when a permission is missing; a grant then opens the source the user
        // picked.
        requestMediaPermissions(requiresCamera);
    }

    private void onGotoSettingsClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        openAppSettings();
    }

    private static void onDialogCancelClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Opens this app's own details page in system settings, addressed by a "package:" Uri built
     * from the package name.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent image) {
        super.onActivityResult(requestCode, resultCode, image);
        // Code 1 comes from launchCamera and is encoded right away; code 2 comes from
        // pickFromGallery and goes through the asynchronous compressor, so encodedProofImage is
        // only set once compression succeeds.
        if (requestCode == 1) {
            // Cancelling the camera, or a result with no extras, leaves any earlier image and
            // label unchanged.
            if (resultCode == RESULT_OK && image != null && image.getExtras() != null) {
                Bitmap cameraImage = (Bitmap) image.getExtras().get("data");
                if (cameraImage != null) {
                    byte[] imageBytesForPhoto = compressToJpegBytes(cameraImage);
                    encodedProofImage = Base64.encodeToString(imageBytesForPhoto, Base64.NO_WRAP);
                    fileNameView.setText("PaymentProof.JPEG");
                    fileNameView.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (image != null) {
                    try {
                        // Turns the picked content Uri into a File the compressor can load; if
                        // that fails, the screen shows a toast and keeps the previous image.
                        selectedFile = util.FileUtil.fromUri(this, image.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, "Unable to attach image.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    compressSelectedFile();

                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchPartnerList starts its call before the remaining views are looked up, but its
        // callbacks run only after onCreate returns, so fields such as fileNameView are set by the
        // time the form is filled.
        setContentView(R.layout.vendor_new_taltazo_recharge_request);
        backButton = findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        amountField = findViewById(R.id.amount);
        requestIdField = findViewById(R.id.rechargeRequestId);
        remarkField = findViewById(R.id.remark);
        paymentTypeSpinner = findViewById(R.id.paymentType);
        channelPartnerSpinner = findViewById(R.id.channelPartner);
        channelPartnerError = findViewById(R.id.channelPartnerError);
        imageError = findViewById(R.id.imageError);
        fetchPartnerList();
        channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the placeholder leaves selectedPartnerId as it was. For example, with
                // partners A and B, picking position 2 sets the id from partnerIds.get(2), which
                // is B's id.
                if (position > 0) {
                    selectedPartnerId = Integer.parseInt(partnerIds.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        paymentTypeError = findViewById(R.id.paymentError);
        selectFileButton = findViewById(R.id.selectFile);
        fileNameView = findViewById(R.id.showFile);
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });

        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears any image error before the source dialog opens.
                imageError.setVisibility(View.GONE);
                showPhotoSourceDialog();

            }
        });
    }

    // Loads the 'native-lib' library when the class is loaded.
    static {
        // If the library cannot be found, loading this class fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Codes 123 and 124 share the same handling: a grant reopens the photo source dialog, and
        // a denial shows a toast naming storage or camera. Only the first result in the array is
        // checked.
        switch (requestCode) {
            case 123: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoSourceDialog();
                } else {
                    Toast.makeText(getApplication(), "Storage Permission Not Granted", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 124: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhotoSourceDialog();
                } else {
                    Toast.makeText(getApplication(), "Camera Permission Not Granted", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    /**
     * Compresses the file stored in selectedFile, so onActivityResult must set that field first.
     * Results arrive through the listener, and only onSuccess updates encodedProofImage and the
     * label.
     */
    public void compressSelectedFile() {
        ImageCompressor.load(EditVendorTaltazoRechargeRequest.this, selectedFile)
                .putGear(3).launch(new CompressListener() {
                    @Override
                    public void onStart() {
                        Log.i("TAG", "start");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "error", e);
                        Toast.makeText(EditVendorTaltazoRechargeRequest.this, "Unable to attach image.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File compressedImageFile) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The compressed file is decoded and then re-encoded as JPEG quality 90
                        // before Base64, so the uploaded bytes are always JPEG, whatever the
                        // compressor wrote.
                        Bitmap myBitmap = BitmapFactory.decodeFile(compressedImageFile.getPath(), options);
                        byte[] imageBytesForPhoto = compressToJpegBytes(myBitmap);
                        // NO_WRAP leaves out line breaks, so the Base64 text goes into the JSON
                        // request as a single string.
                        encodedProofImage = Base64.encodeToString(imageBytesForPhoto, Base64.NO_WRAP);
                        fileNameView.setText("PaymentProof.JPEG");
                        proofFileName = "PaymentProof.JPEG";
                        fileNameView.setTextColor(getResources().getColor(R.color.black));
                    }
                });
    }

}
