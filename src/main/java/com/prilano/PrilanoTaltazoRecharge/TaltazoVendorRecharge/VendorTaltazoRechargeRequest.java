/*
 * Runs a form screen where a vendor requests a recharge against a chosen channel partner and
 * attaches a payment proof image. onCreate binds the views and loads the partner list from the
 * server into a spinner whose first entry is a placeholder. The proof image comes from the camera
 * or the gallery after permission checks and is kept as Base64 JPEG text in paymentProofBase64.
 * The submit button runs validateForm, which calls submitRecharge to post the form only when every
 * field passes and the device is online. Flags in each server reply decide whether the screen
 * closes, offers a retry or ends the session.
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
import android.provider.Settings;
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

import api.ApiClient;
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

import androidx.core.content.PermissionChecker;

import app.prefs.AppPreferences;

import util.FileUtil;

/**
 * The fields below carry state between the asynchronous steps: the image callbacks fill
 * paymentProofBase64, the partner spinner listener fills selectedPartnerId, and submitRecharge
 * reads both when it builds the request.
 */
public class VendorTaltazoRechargeRequest extends Activity {
    ImageButton imageButton;
    MaterialEditText amountInput, requestIdInput, remarkInput;
    Spinner paymentTypeSpinner, channelPartnerSpinner;
    TextView channelPartnerError, paymentErrorText, showFileText, imageError;
    Button selectFileButton, submitButton;
    /**
     * Holds the Id parsed from partnerIds for the last partner picked at a position above 0; it
     * stays 0 until such a pick is made.
     */
    int selectedPartnerId = 0;
    /**
     * paymentProofBase64 stays null until an image has been encoded, and validateForm blocks
     * submission while it is null. fileName is set only on the gallery path and is cleared after a
     * successful save.
     */
    String paymentProofBase64 = null, fileName;
    /**
     * Shared by fetchTaltazoPartners and submitRecharge; each call replaces the reference, so the
     * callbacks dismiss whichever dialog was shown last.
     */
    ProgressDialog progressDialog;
    /**
     * partnerNames and partnerIds are parallel lists: index i in one matches index i in the other,
     * and index 0 holds the placeholder pair "Select Bank" and "0". Both stay null until the first
     * valid partner reply arrives.
     */
    ArrayList<String> partnerNames = null;
    ArrayList<String> partnerIds = null;

    static {
        // Loads the native library once, when the class is initialised, so it is loaded before any
        // instance of this activity runs.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_new_taltazo_recharge_request);

        // The header image button acts as back: it only finishes this activity.
        imageButton = findViewById(R.id.btnImage);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        amountInput = findViewById(R.id.amount);
        requestIdInput = findViewById(R.id.rechargeRequestId);
        remarkInput = findViewById(R.id.remark);
        paymentTypeSpinner = findViewById(R.id.paymentType);
        channelPartnerSpinner = findViewById(R.id.channelPartner);
        channelPartnerError = findViewById(R.id.channelPartnerError);
        imageError = findViewById(R.id.imageError);

        // When offline, the dialog offers only OK. OK always calls fetchTaltazoPartners, and its
        // failure callback handles a device that is still offline.
        if (Config.isNetworkAvailable(VendorTaltazoRechargeRequest.this)) {
            fetchTaltazoPartners();
        } else {
            final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView txt2 = (TextView) dialog.findViewById(R.id.header);
            txt2.setText("Internet Error!");
            txt.setText("No internet connection available. Please make sure your device is connected to internet.");

            Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    fetchTaltazoPartners();
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            cancel.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        // The listener only fires after populatePartnerSpinner has attached an adapter, and by
        // then partnerIds is filled, so every position has a matching id.
        channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and leaves selectedPartnerId unchanged;
                // validateForm rejects position 0 separately. Example: ids ["0","7"] and position
                // 1 gives selectedPartnerId = 7.
                if (i > 0) {
                    selectedPartnerId = Integer.parseInt(partnerIds.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        paymentErrorText = findViewById(R.id.paymentError);
        selectFileButton = findViewById(R.id.selectFile);
        showFileText = findViewById(R.id.showFile);

        submitButton = findViewById(R.id.submit);
        // Submission always goes through validateForm first; submitRecharge is never wired to the
        // button directly.
        submitButton.setOnClickListener(this::onSubmitClicked);
        selectFileButton.setOnClickListener(this::onSelectFileClicked);
    }

    private void onSubmitClicked(View v) {
        validateForm();
    }

    private void onSelectFileClicked(View view) {
        // Hides any earlier "Select Payment Proof Image." error before a new pick starts.
        imageError.setVisibility(View.GONE);
        showImageSourceDialog();
    }

    private void showImageSourceDialog() {
        // onImageSourceSelected matches the chosen item by its text, so a label renamed here must
        // also be renamed there.
        final CharSequence[] options = {
                "Take Photo",
                "Choose from Gallery",
                "Cancel"
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, (dialog, item) -> onImageSourceSelected(options, dialog, item));
        builder.show();
    }

    private void onImageSourceSelected(CharSequence[] options, DialogInterface dialog, int item) {
        // Becomes true only on the camera path, so that after permissions are granted
        // checkPermissionsAndOpen knows to open the camera rather than the gallery.
        boolean isCameraPermissionRequired = false;

        if (options[item].equals("Take Photo")) {
            int cameraPermissionResult = PermissionChecker.checkSelfPermission(getApplication(), android.Manifest.permission.CAMERA);

            // The camera permission must be granted to open the camera directly
            if (cameraPermissionResult == PackageManager.PERMISSION_GRANTED) {
                openCamera();
                return;
            }

            isCameraPermissionRequired = true;
        } else if (options[item].equals("Choose from Gallery")) {
            int writesExternalStorageResult = PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorageResult = PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);

            // Either storage permission is enough to open the gallery straight away; only when
            // both are missing does the flow reach checkPermissionsAndOpen.
            if (writesExternalStorageResult == PackageManager.PERMISSION_GRANTED ||
                    readExternalStorageResult == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
                return;
            }
        } else {
            // "Cancel" and any unknown label return here, so no permission request is made for
            // them.
            if (options[item].equals("Cancel")) {
                dialog.dismiss();
            }
            return;
        }

        // Reached only when the chosen source lacks its permission. Example: picking "Take Photo"
        // without CAMERA reaches here with true, and the camera opens once all three permissions
        // are granted.
        checkPermissionsAndOpen(isCameraPermissionRequired);
    }

    private void checkPermissionsAndOpen(boolean isCameraPermissionRequired) {
        // Requests the storage and camera permissions together whichever source was chosen, and
        // opens either source only when all three are granted.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the token lets the system prompt still appear; the toast is
                        // shown alongside it.
                        token.continuePermissionRequest();
                        Toast.makeText(VendorTaltazoRechargeRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // When all permissions are granted, the flag from onImageSourceSelected
                        // picks camera or gallery, and the early return keeps both from opening.
                        if (report.areAllPermissionsGranted()) {
                            if (isCameraPermissionRequired) {
                                openCamera();
                                return;
                            }

                            openGalleryPicker();
                        }

                        // A denial that is not permanent opens nothing and shows no dialog, so the
                        // user must tap "Select File" again to be asked once more.
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionSettingsDialog();
                        }
                    }
                })
                .withErrorListener(this::onPermissionError)
                .onSameThread()
                .check();
    }

    private void showPermissionSettingsDialog() {
        // Offers a way out after a permanent denial, since the system prompt is no longer shown in
        // that state.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", this::onGotoSettingsClicked);
        builder.setNegativeButton("Cancel", VendorTaltazoRechargeRequest::onCancelClicked);
        builder.show();
    }

    private void onPermissionError(DexterError error) {
        // Any Dexter error is handled like a permanent denial: the settings dialog appears
        // together with a toast.
        showPermissionSettingsDialog();
        Toast.makeText(VendorTaltazoRechargeRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
    }

    private void onGotoSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void openAppSettings() {
        // Opens this app's system details page, where the user can grant the denied permissions by
        // hand; the package URI selects this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void openGalleryPicker() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the gallery code that onActivityResult checks.
        startActivityForResult(pickPhoto, 2);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 is the camera code. No EXTRA_OUTPUT is set, so the camera returns a small
        // bitmap in the "data" extra, which onActivityResult reads.
        startActivityForResult(intent, 1);
    }

    private void fetchTaltazoPartners() {
        // The indeterminate progress dialog stays up until a callback dismisses it, whether the
        // call succeeds or fails.
        progressDialog = ProgressDialog.show(VendorTaltazoRechargeRequest.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(VendorTaltazoRechargeRequest.this);

        // The request carries the stored login id and last login time from AppPreferences, read
        // afresh on each call.
        JsonObject mRequest = new RequestBuilder()
                .buildCategoriesRequest(
                        appPreferences.getLoginId(),
                        appPreferences.getLastLoginTime());
        ApiService service = ApiClient.getClient().create(ApiService.class);
        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so they can change views directly.
        service.post(ConfigForAPIURL.bankNameUrl, mRequest)
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // The isShowing check keeps the dismiss from running twice if the dialog
                        // has already gone.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView txt2 = (TextView) dialog.findViewById(R.id.header);
                        txt2.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error));
                        txt.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error_msg));

                        Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry calls fetchTaltazoPartners again, which shows a new
                                // progress dialog and sends a fresh request.
                                fetchTaltazoPartners();
                                dialog.dismiss();
                            }
                        });

                        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finishAffinity closes this activity together with the activities
                                // below it in the same task.
                                VendorTaltazoRechargeRequest.this.finishAffinity();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit leaves body() null for non-2xx replies; it is used only inside
                        // the 200 branch.
                        JsonObject mResponse = response.body();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Only exactly 200 counts as success; any other code, even another 2xx,
                        // shows the error dialog.
                        if (response.code() == 200) {
                            // parseResponse turns the Gson body into an org.json JSONObject for
                            // the flag checks below; a missing flag throws JSONException.
                            JSONObject jsonObject = new RequestBuilder().parseResponse(mResponse);
                            try {
                                if (jsonObject.getBoolean("IsValid")) {
                                    if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                        // New lists are made on every success, so a retry replaces
                                        // the entries instead of adding duplicates.
                                        partnerNames = new ArrayList<>();
                                        partnerIds = new ArrayList<>();
                                        partnerNames.add("Select Bank");
                                        partnerIds.add("0");
                                        // TaltazoPartnerName holds a JSON array as a string, so it
                                        // is parsed again. Each element must have Name and Id, or
                                        // getString throws and the spinner is left unpopulated.
                                        JSONArray transactions = new JSONArray(jsonObject.getString("TaltazoPartnerName"));

                                        for (int i = 0; i < transactions.length(); i++) {
                                            JSONObject p = transactions.getJSONObject(i);
                                            partnerNames.add(p.getString("Name"));
                                            partnerIds.add(p.getString("Id"));
                                        }
                                        // Example: a reply array with one entry whose Name is "A"
                                        // and Id is "7" gives names ["Select Bank","A"] and ids
                                        // ["0","7"].
                                        populatePartnerSpinner();
                                    } else {
                                        // An unauthorised user triggers Config.initAppSession, a
                                        // long toast with the server message, and closure of the
                                        // task's activities.
                                        Config.initAppSession(VendorTaltazoRechargeRequest.this);
                                        Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        VendorTaltazoRechargeRequest.this.finishAffinity();
                                    }
                                } else {
                                    // When IsValid is false the screen stays open and the spinner
                                    // keeps its old adapter, which on the first load means none at
                                    // all.
                                    Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A missing key or malformed array only logs the stack trace; the
                                // user sees no message.
                                e.printStackTrace();
                            }
                        } else {
                            final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView txt2 = (TextView) dialog.findViewById(R.id.header);
                            // The header shows the HTTP status text and code, for example
                            // "Internal Server Error - 500".
                            txt2.setText(response.message() + " - " + response.code());
                            txt.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error_msg));

                            Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchTaltazoPartners();
                                    dialog.dismiss();
                                }
                            });

                            Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    VendorTaltazoRechargeRequest.this.finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }
                });
    }

    private void populatePartnerSpinner() {
        // The adapter wraps partnerNames itself, so the spinner position i matches
        // partnerIds.get(i).
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.custom_spinner,
                partnerNames);
        channelPartnerSpinner.setAdapter(dataAdapter);
    }

    private void submitRecharge() {
        // Shown before the request is built; onResponse dismisses it only after the reply has been
        // handled.
        progressDialog = ProgressDialog.show(VendorTaltazoRechargeRequest.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(VendorTaltazoRechargeRequest.this);

        // The payment type is sent as the spinner position, not its label. validateForm rejects
        // position 0, so a position of 0 never reaches this call.
        JsonObject mRequest = new RequestBuilder()
                .buildRechargeRequest(
                        appPreferences.getLoginId(),
                        appPreferences.getLastLoginTime(),
                        appPreferences.getLoginId(),
                        paymentTypeSpinner.getSelectedItemPosition(),
                        amountInput.getText().toString(),
                        requestIdInput.getText().toString(),
                        remarkInput.getText().toString(),
                        ConfigForAPIURL.requestByIdUrl,
                        selectedPartnerId,
                        null);

        // The Base64 JPEG from the image callbacks travels in a property named FileName;
        // validateForm has made sure it is not null.
        mRequest.addProperty("FileName", paymentProofBase64);
        ApiService service = ApiClient.getClient().create(ApiService.class);

        service.post(ConfigForAPIURL.taltazoAgentRechargeUrl, mRequest)
                .enqueue(new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView txt2 = (TextView) dialog.findViewById(R.id.header);
                        txt2.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error));
                        txt.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error_msg));

                        Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry rebuilds the request from the current view contents, so
                                // edits made after the failure are included.
                                submitRecharge();
                                dialog.dismiss();
                            }
                        });

                        Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VendorTaltazoRechargeRequest.this.finishAffinity();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject mResponse = response.body();
                        // Only exactly 200 is treated as success; any other code shows the error
                        // dialog with Retry and Cancel.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new RequestBuilder().parseResponse(mResponse);

                                if (jsonObject.getBoolean("IsValid")) {
                                    // The flags are checked in a fixed order: IsValid, then
                                    // IsAuthorisedOwner, then IsAuthorisedUser, then IsSaved, and
                                    // the first false one decides the outcome.
                                    if (jsonObject.getBoolean("IsAuthorisedOwner")) {
                                        if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                            if (jsonObject.getBoolean("IsSaved")) {
                                                // Only a saved request closes the screen; every
                                                // other non-session outcome keeps the form open with
                                                // the server message so the user can correct it and
                                                // resend.
                                                fileName = null;
                                                Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                VendorTaltazoRechargeRequest.this.finish();
                                            } else {
                                                Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Only a false IsAuthorisedOwner ends the session and
                                        // closes the task's activities; a false IsAuthorisedUser
                                        // here shows a toast and nothing more.
                                        Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        Config.initAppSession(VendorTaltazoRechargeRequest.this);
                                        VendorTaltazoRechargeRequest.this.finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(VendorTaltazoRechargeRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A missing flag or message only logs the stack trace; the
                                // progress dialog is still dismissed below.
                                e.printStackTrace();
                            }

                        } else {
                            final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView txt2 = (TextView) dialog.findViewById(R.id.header);
                            txt2.setText(response.message() + " - " + response.code());
                            txt.setText(VendorTaltazoRechargeRequest.this.getString(R.string.error_msg));

                            Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitRecharge();
                                    dialog.dismiss();
                                }
                            });

                            Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    VendorTaltazoRechargeRequest.this.finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // The dismiss sits after both branches, so it also runs after a caught
                        // JSONException and after the error dialog has been shown.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                });
    }

    private void validateForm() {
        // Every check runs even after one fails, so all error markers show at once. focusView ends
        // up as the last failing check in this order: remark, payment type, partner, image,
        // request id, amount.
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(remarkInput.getText().toString())) {
            remarkInput.setError("Please provide Remark.");
            focusView = remarkInput;
            cancel = true;
        }

        // Position 0 of the payment type spinner is treated as "nothing chosen".
        if (paymentTypeSpinner.getSelectedItemPosition() == 0) {
            paymentErrorText.setVisibility(View.VISIBLE);
            paymentErrorText.setText("Select payment option.");
            paymentErrorText.setTextSize(12);
            focusView = paymentErrorText;
            cancel = true;
        } else if (paymentTypeSpinner.getSelectedItemPosition() > 0) {
            paymentErrorText.setVisibility(View.GONE);
        }

        // Position 0 is the "Select Bank" placeholder added by fetchTaltazoPartners.
        if (channelPartnerSpinner.getSelectedItemPosition() == 0) {
            channelPartnerError.setVisibility(View.VISIBLE);
            channelPartnerError.setText("Select Channel Partner.");
            channelPartnerError.setTextSize(12);
            focusView = channelPartnerError;
            cancel = true;
        } else if (channelPartnerSpinner.getSelectedItemPosition() > 0) {
            channelPartnerError.setVisibility(View.GONE);
        }

        // Only the image callbacks set paymentProofBase64, so this passes only after a camera or
        // gallery image has been encoded.
        if (paymentProofBase64 == null) {
            imageError.setVisibility(View.VISIBLE);
            imageError.setText("Select Payment Proof Image.");
            imageError.setTextSize(12);
            focusView = imageError;
            cancel = true;
        } else {
            imageError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(requestIdInput.getText().toString())) {
            requestIdInput.setError("Please provide recharge request Id.");
            focusView = requestIdInput;
            cancel = true;
        } else {
            // String.matches needs the whole text to match, so the id must be 14 to 20 letters or
            // digits. Example: a 13-character id fails, and so does a 15-character id containing
            // "-".
            if (!requestIdInput.getText().toString().matches("^[a-zA-Z0-9]{14,20}")) {
                requestIdInput.setError("Please enter valid Recharge Request Id.");
                focusView = requestIdInput;
                cancel = true;
            }
        }

        if (TextUtils.isEmpty(amountInput.getText().toString())) {
            amountInput.setError("Please provide recharge amount.");
            focusView = amountInput;
            cancel = true;
        } else {
            // The text must be 3 to 6 digits and the value at least 100. Example: "099" passes the
            // pattern but parses to 99 and is rejected, and "1000000" has 7 digits and is
            // rejected. At most 6 digits keeps parseInt within range.
            if (!amountInput.getText().toString().matches("^[0-9]{3,6}") || Integer.parseInt(amountInput.getText().toString()) < 100) {
                amountInput.setError("Invalid Recharge Amount.");
                focusView = amountInput;
                cancel = true;
            }
        }

        if (cancel) {
            // Moves focus to the last failing field; for example, when both remark and amount
            // fail, the amount field gets focus.
            focusView.requestFocus();
        } else {
            // Connectivity is checked again at submit time, separately from the check in onCreate.
            if (Config.isNetworkAvailable(VendorTaltazoRechargeRequest.this)) {
                submitRecharge();
            } else {
                final Dialog dialog = new Dialog(VendorTaltazoRechargeRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView txt = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView txt2 = (TextView) dialog.findViewById(R.id.header);
                txt2.setText("Internet Error!");
                txt.setText("No internet connection available. Please make sure your device is connected to internet.");

                Button ok = (Button) dialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // recreate runs onCreate again, which repeats the connectivity check and
                        // reloads the partner list.
                        VendorTaltazoRechargeRequest.this.recreate();
                    }
                });

                Button cancel1 = (Button) dialog.findViewById(R.id.dialog_cancel);
                cancel1.setVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result needs RESULT_OK and a non-null extras bundle; a cancelled capture
        // changes nothing, and any earlier image stays selected.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Object obj = data.getExtras().get("data");
            Bitmap image = (Bitmap) obj;
            if (image != null) {
                byte[] imageData = bitmapToJpegBytes(image);
                // NO_WRAP gives one line of Base64 with no line breaks, ready to place in a JSON
                // string.
                paymentProofBase64 = Base64.encodeToString(imageData, Base64.NO_WRAP);
                showFileText.setText("PaymentProof.JPEG");
                showFileText.setTextColor(getResources().getColor(R.color.black));
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            try {
                // FileUtil.fromUri turns the picked URI into a File. An IOException leaves
                // paymentProofBase64 as it was and shows a toast.
                selectedFile = FileUtil.fromUri(VendorTaltazoRechargeRequest.this, data.getData());
                compressAndUploadImage();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(VendorTaltazoRechargeRequest.this, "Unable to read the selected image.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set in onActivityResult just before compressAndUploadImage runs, and read only by that
     * method.
     */
    private File selectedFile;
    /**
     * Nothing is sent here: the compressed image is encoded and waits in paymentProofBase64 until
     * submitRecharge reads it.
     */
    public void compressAndUploadImage() {
        ImageCompressor.load(VendorTaltazoRechargeRequest.this, selectedFile)
                .putGear(3)
                .launch(new CompressListener() {
                    @Override
                    public void onStart() {
                        Log.i("TAG", "start");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the earlier image, if any, stays selected, because
                        // paymentProofBase64 is not touched.
                        Log.e("TAG", "image compression failed", e);
                        Toast.makeText(VendorTaltazoRechargeRequest.this, "Unable to process the selected image.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes the compressed file with default options, then re-encodes it as
                        // JPEG through the same helper the camera path uses.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(),options);

                        byte[] imageData = bitmapToJpegBytes(bitmap);
                        paymentProofBase64 = Base64.encodeToString(imageData, Base64.NO_WRAP);
                        showFileText.setText("PaymentProof.JPEG");
                        // Only this gallery path sets fileName; the camera path sets only the
                        // visible label.
                        fileName = "PaymentProof.JPEG";
                        showFileText.setTextColor(getResources().getColor(R.color.black));
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read; a value of 0 equals
        // PackageManager.PERMISSION_GRANTED. Either request code reopens the image source dialog
        // when granted.
        if (requestCode == 123) {
            if (grantResults[0] == 0) {
                showImageSourceDialog();
            } else {
                Toast.makeText(
                        VendorTaltazoRechargeRequest.this.getApplication(),
                        "Storage Permission Not Granted",
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else if (requestCode == 124) {
            if (grantResults[0] != 0) {
                Toast.makeText(
                        VendorTaltazoRechargeRequest.this.getApplication(),
                        "Camera Permission Not Granted",
                        Toast.LENGTH_LONG).
                        show();
                return;
            }
            showImageSourceDialog();
        }
    }

    /**
     * Both the camera and gallery paths turn their bitmap into bytes here: JPEG at quality 90,
     * with the whole result held in memory.
     */
    private byte[] bitmapToJpegBytes(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(
                Bitmap.CompressFormat.JPEG, 90,
                byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }
}
