/*
 * Drives a form that adds a payment to an existing request. The user picks a payment mode, then an
 * account identifier loaded from the server for that mode, types amount, UTR number and remark,
 * and attaches an image as proof. Picking a mode at a position other than 0, 3 or 4 calls
 * fetchPaymentIdentifiers, which refills identifierNames and identifierIds in step and rebuilds
 * the account spinner; leaving the UTR field asks the server whether that number already exists.
 * The image comes from the camera or the gallery through onActivityResult into paymentProofBase64.
 * Submit runs validateForm, which calls submitPaymentRequest only when every check passes; all
 * three network calls share the progressDialog field and, on failure, offer a retry or closing the
 * task.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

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
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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

import request.RequestBuilder;

import util.FileUtil;

/**
 * Form for adding a payment to the TaltaZo request named by the "Id" intent extra. It collects
 * payment type, account identifier, amount, UTR number, remark and an image proof, and sends them
 * in one JSON request.
 */
public class AddPaymentOnTaltazoRequest extends Activity {

    ImageButton btnImage;
    MaterialEditText amountEditText, utrNoEditText, remarkEditText;
    Spinner paymentTypeSpinner;
    TextView paymentErrorTextView;
    Button selectFileButton;
    TextView showFileTextView;
    LinearLayout accountDetailsLayout;
    Spinner accountDetailsSpinner;
    TextView accountDetailsErrorTextView;
    MaterialEditText otherAccountDetailEditText;
    Button submitButton;
    /**
     * Set to a fixed display name once a proof image has been encoded; validateForm treats null as
     * no proof chosen, and a saved submission sets it back to null.
     */
    String paymentProofName = null;
    /**
     * Base64 text of the JPEG proof, encoded without line breaks, sent under the FileName key of
     * the submit body; each new capture or gallery pick overwrites it.
     */
    String paymentProofBase64 = null;
    /**
     * Spinner labels, index-aligned with identifierIds; after a successful fetch index 0 holds the
     * "Select" placeholder, so spinner position and list index are the same number.
     */
    ArrayList<String> identifierNames = new ArrayList<>();
    /**
     * Server ids kept as strings at the same index as their label; the account spinner parses the
     * chosen one with Integer.parseInt, so a non-numeric id would throw NumberFormatException.
     */
    ArrayList<String> identifierIds = new ArrayList<>();
    /**
     * Holds the progress dialog of whichever network call started last; each call replaces it and
     * its callbacks dismiss what the field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * File resolved from the picked gallery Uri; loadProofFromFile reads it, so it must be set
     * before that call.
     */
    private File photoFile;
    /**
     * Server id of the chosen account identifier, or 0 when there is none: the placeholder is
     * selected, nothing is selected, or the mode hides the account row. Sent with the submit
     * request and checked by validateForm.
     */
    int selectedIdentifierId = 0;

    static {
        // Runs once when the class is loaded; if the library cannot be found, loading fails with
        // UnsatisfiedLinkError before any instance is created.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_payment_on_taltazo_request);

        btnImage = (ImageButton) findViewById(R.id.btnImage);
        // The image button acts as a close control; it finishes only this activity, unlike the
        // Cancel buttons in the error dialogs.
        btnImage.setOnClickListener(this::onCloseClicked);

        amountEditText = (MaterialEditText) findViewById(R.id.amount);
        utrNoEditText = findViewById(R.id.utrNo);
        // Losing focus triggers the UTR checks in onUtrFocusChanged, so the server lookup happens
        // as the user moves on rather than at submit.
        utrNoEditText.setOnFocusChangeListener((view, b) -> onUtrFocusChanged(view, b));
        remarkEditText = findViewById(R.id.remark);
        paymentTypeSpinner = findViewById(R.id.paymentType);
        paymentErrorTextView = findViewById(R.id.paymentError);
        selectFileButton = findViewById(R.id.selectFile);
        showFileTextView = findViewById(R.id.showFile);
        // This listener reads accountDetailsLayout and otherAccountDetailEditText, which are
        // looked up further down in onCreate; the lambda body runs only when a selection is
        // dispatched, not when it is registered.
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                paymentErrorTextView.setVisibility(View.GONE);
                // Position 0 means no mode chosen, and positions 3 and 4 are modes for which the
                // account row is hidden. For example, position 2 shows the row and fetches
                // identifiers for mode 2, while position 4 hides it.
                if (position > 0 && position != 3 && position != 4) {
                    accountDetailsLayout.setVisibility(View.VISIBLE);
                    //populate Identifiers
                    fetchPaymentIdentifiers();
                } else {
                    accountDetailsLayout.setVisibility(View.GONE);
                    otherAccountDetailEditText.setVisibility(View.GONE);
                    // Clearing the id stops validateForm and the submit body from carrying an
                    // identifier chosen under an earlier mode.
                    selectedIdentifierId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        accountDetailsLayout = (LinearLayout) findViewById(R.id.accountDetailsLL);
        accountDetailsSpinner = (Spinner) findViewById(R.id.accountDetails);
        accountDetailsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                accountDetailsErrorTextView.setVisibility(View.GONE);
                if (position > 0) {
                    // Spinner position indexes identifierIds directly because both lists start
                    // with the placeholder; choosing position 2 reads identifierIds.get(2), the
                    // second entry sent by the server.
                    selectedIdentifierId = Integer.parseInt(identifierIds.get(position));
                    // Only the identifier equal to Config.RequestCodes.otherPaymentIdentifierId
                    // needs free text; any other choice hides the field and empties it, so old
                    // text is not submitted.
                    if (selectedIdentifierId == Config.RequestCodes.otherPaymentIdentifierId) {
                        otherAccountDetailEditText.setVisibility(View.VISIBLE);
                    } else {
                        otherAccountDetailEditText.setVisibility(View.GONE);
                        otherAccountDetailEditText.setText("");
                    }
                } else {
                    // Going back to the placeholder resets the id to 0, which validateForm reports
                    // as a missing identifier for modes that need one.
                    selectedIdentifierId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Treated like the placeholder, so a cleared adapter never leaves an old id
                // selected.
                selectedIdentifierId = 0;
            }
        });

        accountDetailsErrorTextView = (TextView) findViewById(R.id.accountDetailsError);
        otherAccountDetailEditText = (MaterialEditText) findViewById(R.id.otherAccountDetail);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit never sends directly; validateForm decides whether submitPaymentRequest
                // runs.
                validateForm();
            }
        });

        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePickerDialog();
            }
        });
    }


    /**
     * Offers camera, gallery or cancel; onPhotoOptionSelected matches on these exact labels, so
     * any change here must be made there too.
     */
    private void showImagePickerDialog() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> onPhotoOptionSelected(items, dialog, item));
        builder.show();
    }

    /**
     * Tries the quick path first: if the needed permission is already granted, the source opens at
     * once. Otherwise the chosen source is remembered in camera and the combined permission
     * request runs. Cancel, or any label that matches none of the three, returns without
     * requesting anything.
     */
    private void onPhotoOptionSelected(CharSequence[] items, DialogInterface dialog, int item) {
        boolean camera;
        if (items[item].equals("Take Photo")) {
            int cameraPermissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.CAMERA);
            // If camera permission is already granted, the camera opens straight away. Otherwise
            // the full Dexter request for all three permissions runs.
            if (cameraPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                openCamera();
                return;
            }
            camera = true;
        } else if (items[item].equals("Choose from Gallery")) {
            int storagePermissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // Either storage permission is enough to open the gallery; the full request runs only
            // when both are missing.
            if (storagePermissionCheck == PackageManager.PERMISSION_GRANTED || readPermissionCheck == PackageManager.PERMISSION_GRANTED) {
                openGalleryPicker();
                return;
            }
            camera = false;
        } else {
            if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
            return;
        }
        checkAndRequestPermissions(camera);
    }


    /**
     * Asks for all three permissions together whichever source was chosen, and opens that source
     * only when every one is granted. If some are refused but none permanently, nothing visible
     * happens and the user must pick the option again.
     */
    private void checkAndRequestPermissions(final boolean camera) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                // A report with every permission granted opens the camera or gallery, as chosen in
                // onPhotoOptionSelected.
                if (report.areAllPermissionsGranted()) {
                    if (camera) {
                        openCamera();
                    } else {
                        openGalleryPicker();
                    }

                }
                // Checked on its own, not as an else, so a permanent denial always leads to the
                // settings dialog, since the system prompt will not appear again.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the token lets the request go on to the system prompt; until it is
                // continued or cancelled, Dexter holds the request pending.
                token.continuePermissionRequest();
                Toast.makeText(AddPaymentOnTaltazoRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
            }
        })
                .withErrorListener(e -> onPermissionError(e))
                .onSameThread()
                .check();
    }

    /**
     * Any Dexter error is handled like a permanent denial: the settings dialog plus a short toast.
     */
    private void onPermissionError(DexterError e) {
        showPermissionDeniedDialog();
        Toast.makeText(AddPaymentOnTaltazoRequest.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
    }


    private void openCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 must stay equal to the camera branch in onActivityResult.
        startActivityForResult(cameraIntent, 1);
    }

    private void openGalleryPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 must stay equal to the gallery branch in onActivityResult, which receives
        // the picked image as a content Uri.
        startActivityForResult(intent, 2);
    }


    /**
     * Shown when the system prompt can no longer help; the positive button closes the dialog and
     * opens this app's details page, where permissions can be granted by hand.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> onGotoSettingsClicked(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onDialogCancelClicked(dialog, which));
        builder.show();
    }

    private static void onDialogCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onGotoSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package-scheme Uri built from this app's package name makes the settings screen open
        // on this app rather than on a list of apps.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Loads the account identifiers for the mode at the payment spinner's current position. An
     * indeterminate progress dialog covers the screen until a callback dismisses it. On success
     * both lists are replaced, not appended to, so switching modes never mixes identifiers from
     * two modes.
     */
    private void fetchPaymentIdentifiers() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(this);
        String mLoginId = appPreferences.getLoginId();
        String mLoginTime = appPreferences.getLastLoginTime();
        // The spinner position itself is sent as the mode id, so the order of the payment spinner
        // items must match the server's mode ids; position 2 is sent as 2.
        int paymentTypeId = paymentTypeSpinner.getSelectedItemPosition();

        final JsonObject requestBody = new RequestBuilder().paymentIdentifierRequest(mLoginId, mLoginTime, paymentTypeId);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = service.post(ConfigForAPIURL.paymentIdentifierByPaymentModeUrl, requestBody);
        // Runs asynchronously; Retrofit on Android delivers both callbacks on the main thread,
        // which is why they can touch views directly.
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failure with no HTTP response shows a modal dialog that ignores outside
                // touches and Back: OK retries, Cancel closes this activity and the ones below it
                // in the task.
                final Dialog errorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.dialog_demo);

                TextView infoTv = errorDialog.findViewById(R.id.dialog_info);
                TextView headerTv = errorDialog.findViewById(R.id.header);
                headerTv.setText(getString(R.string.error));
                infoTv.setText(getString(R.string.error_msg));

                Button okBtn = errorDialog.findViewById(R.id.dialog_ok);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry is a fresh call that reads the spinner position again and
                        // opens a new progress dialog.
                        fetchPaymentIdentifiers();
                        errorDialog.dismiss();
                    }
                });


                Button cancelBtn = errorDialog.findViewById(R.id.dialog_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setCancelable(false);
                errorDialog.show();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit leaves the body null for non-2xx responses; it is only parsed inside
                // the 200 branch.
                JsonObject userData = response.body();
                // Any value of response.code() other than 200 leads to the retry dialog, whose header
                // shows response.message() together with that value.
                if (response.code() == 200) {
                    try {
                        // IsValid and IsAuthorisedUser must be present; org.json throws
                        // JSONException for a missing key, which is only logged here and leaves
                        // the account spinner as it was.
                        JSONObject responseObject = new RequestBuilder().parseResponse(userData);
                        if (responseObject.getBoolean("IsValid")) {
                            // An unauthorised user has the app session reset through
                            // Config.initAppSession, sees the server message, and the whole task
                            // is closed.
                            if (responseObject.getBoolean("IsAuthorisedUser")) {
                                // New lists rather than clear(), so the old adapter keeps its own
                                // list and the new adapter sees only this mode's entries.
                                identifierNames = new ArrayList<>();
                                identifierIds = new ArrayList<>();
                                // The PaymentIdentifier value is read as text and parsed into an
                                // array. For example [{"IdentifierName":"A","Id":"7"}] yields
                                // names [Select, A] and ids [0, 7].
                                JSONArray identifierJsonArray = new JSONArray(responseObject.getString("PaymentIdentifier"));
                                // The placeholder at index 0 keeps list indexes equal to spinner
                                // positions, and its id of 0 matches the no-selection value of
                                // selectedIdentifierId.
                                identifierNames.add("Select");
                                identifierIds.add("0");
                                for (int j = 0; j < identifierJsonArray.length(); j++) {
                                    JSONObject demoObj = identifierJsonArray.getJSONObject(j);
                                    identifierNames.add(demoObj.getString("IdentifierName"));
                                    identifierIds.add(demoObj.getString("Id"));
                                }
                                // The spinner is rebuilt only on this path; every failure branch
                                // leaves the previous entries in place.
                                populateAccountSpinner();
                            } else {
                                Config.initAppSession(AddPaymentOnTaltazoRequest.this);
                                Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            // IsValid false only shows the server message; the account row stays
                            // visible with whatever it held before.
                            Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog apiErrorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                    apiErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    apiErrorDialog.setContentView(R.layout.dialog_demo);

                    TextView infoTv = apiErrorDialog.findViewById(R.id.dialog_info);
                    TextView headerTv = apiErrorDialog.findViewById(R.id.header);

                    headerTv.setText(response.message() + " - " + response.code());
                    infoTv.setText(getString(R.string.error_msg));

                    Button okBtn = apiErrorDialog.findViewById(R.id.dialog_ok);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchPaymentIdentifiers();
                            apiErrorDialog.dismiss();
                        }
                    });

                    Button cancelBtn = apiErrorDialog.findViewById(R.id.dialog_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    apiErrorDialog.setCanceledOnTouchOutside(false);
                    apiErrorDialog.setCancelable(false);
                    apiErrorDialog.show();
                }
                // Dismissed after every branch, including a JSONException that was only logged, so
                // the progress dialog never outlives the response.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void populateAccountSpinner() {
        // The adapter is backed by the identifierNames list held at this moment; later fetches
        // assign new lists, so this adapter changes only when replaced.
        ArrayAdapter<String> statesSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, identifierNames);
        accountDetailsSpinner.setAdapter(statesSpinnerAdapter);
    }


    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Works only on focus loss: a blank UTR gets a red inline error right away, and any other text
     * is sent to the server for a duplicate check, once for each time the field loses focus.
     */
    private void onUtrFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(utrNoEditText.getText().toString().trim())) {
                utrNoEditText.setError(getString(R.string.provide_utr_number));
                utrNoEditText.setErrorColor(Color.parseColor("#CC0000"));
            } else {
                checkUtrNumber();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from openCamera and code 2 from openGalleryPicker; any other code, a result
        // other than RESULT_OK or a null intent is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT on the capture intent, the camera returns only a small preview
            // bitmap in the "data" extra, so this proof is a low-resolution image. A cancelled
            // capture, missing extras or a null bitmap leave any previously chosen proof in place.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                // The thumbnail is re-encoded as JPEG at quality 90 and kept as a single Base64
                // line, the same form the gallery path produces.
                byte[] jpegBytes = bitmapToJpegBytes(bitmap);
                paymentProofBase64 = android.util.Base64.encodeToString(jpegBytes, android.util.Base64.NO_WRAP);
                // Name and label are fixed strings, so validateForm learns only that some proof
                // exists, not which image it is.
                showFileTextView.setText("PaymentProof.JPEG");
                paymentProofName = "PaymentProof.JPEG";
                showFileTextView.setTextColor(getResources().getColor(R.color.black));
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK && data != null) {

            try {
                // Resolves the picked Uri to a File for the compressor; on IOException only a
                // stack trace is logged and any earlier proof stays attached.
                photoFile = FileUtil.fromUri(this, data.getData());
                loadProofFromFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compresses photoFile asynchronously with the compress library at gear 3, then decodes the
     * output, re-encodes it as JPEG at quality 90 and stores it as Base64, just as the camera path
     * does. On error the user is told, and any earlier proof is kept.
     */
    public void loadProofFromFile() {
        compress.ImageCompressor.load(this, photoFile)
                .putGear(3)
                .launch(new compress.CompressListener() {

                    @Override
                    public void onStart() {
                        Log.i("TAG", "start");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TAG", "compress error", e);
                        Toast.makeText(AddPaymentOnTaltazoRequest.this, "Could not attach payment proof. Please try again.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Default options decode the compressed file at full size; the bitmap is
                        // then encoded again by bitmapToJpegBytes.
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), bmOptions);

                        byte[] jpegBytes = bitmapToJpegBytes(bitmap);
                        paymentProofBase64 = android.util.Base64.encodeToString(jpegBytes, android.util.Base64.NO_WRAP);
                        showFileTextView.setText("PaymentProof.JPEG");
                        paymentProofName = "PaymentProof.JPEG";
                        showFileTextView.setTextColor(getResources().getColor(R.color.black));
                    }
                });
    }

    /**
     * Encodes at quality 90 into memory, so the whole image is held as one byte array; Base64 then
     * adds about a third, turning 30,000 bytes into 40,000 characters.
     */
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * For codes 123 and 124 a granted first result reopens the picker dialog so the user can
     * choose again; a refusal shows a long toast, and other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePickerDialog();
                } else {
                    Toast.makeText(AddPaymentOnTaltazoRequest.this.getApplication(), "Storage Permission Not Granted", Toast.LENGTH_LONG).show();
                }
                break;
            case 124:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePickerDialog();
                } else {
                    Toast.makeText(AddPaymentOnTaltazoRequest.this.getApplication(), "Camera Permission Not Granted", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Sends every form value in one JSON body once validateForm has passed. All fields are read
     * when the call starts, so a retry from the error dialog resends whatever the form holds at
     * that moment.
     */
    private void submitPaymentRequest() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", false);

        AppPreferences appPreferences = new AppPreferences(this);
        String mLoginId = appPreferences.getLoginId();
        String mLoginTime = appPreferences.getLastLoginTime();
        // Names the request this payment belongs to; getStringExtra returns null when the
        // launching intent has no "Id" extra.
        String requestId = getIntent().getStringExtra("Id");
        // As in fetchPaymentIdentifiers, the payment spinner position is sent as the mode id.
        int paymentMethodId = paymentTypeSpinner.getSelectedItemPosition();
        String amount = amountEditText.getText().toString().trim();
        String remark = remarkEditText.getText().toString().trim();
        // Passed to the request builder as a value; the call itself goes to
        // tagRequestPaymentByVendorUrl.
        String requestByIdUrl = ConfigForAPIURL.requestByIdUrl;
        String utrNo = utrNoEditText.getText().toString().trim();
        String otherAccountDetail = otherAccountDetailEditText.getText().toString().trim();

        // The ".jpg" argument is given to the builder alongside the form values, while the shown
        // proof name reads "PaymentProof.JPEG".
        final JsonObject requestBody = new RequestBuilder().addPaymentRequest(mLoginId, mLoginTime, requestId, paymentMethodId, amount, remark, requestByIdUrl, utrNo, selectedIdentifierId, otherAccountDetail, ".jpg");
        // Gson's addProperty replaces any value already under FileName, so this key carries the
        // Base64 image content, not a file name.
        requestBody.addProperty("FileName", paymentProofBase64);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = service.post(ConfigForAPIURL.tagRequestPaymentByVendorUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog errorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.dialog_demo);

                TextView infoTv = errorDialog.findViewById(R.id.dialog_info);
                TextView headerTv = errorDialog.findViewById(R.id.header);
                headerTv.setText(getString(R.string.error));
                infoTv.setText(getString(R.string.error_msg));

                Button okBtn = errorDialog.findViewById(R.id.dialog_ok);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying calls submitPaymentRequest again, which reads the form anew and
                        // opens a new progress dialog.
                        submitPaymentRequest();
                        errorDialog.dismiss();
                    }
                });

                Button cancelBtn = errorDialog.findViewById(R.id.dialog_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setCancelable(false);
                errorDialog.show();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject userData = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject responseObject = new RequestBuilder().parseResponse(userData);
                        if (responseObject.getBoolean("IsValid")) {
                            if (responseObject.getBoolean("IsAuthorisedUser")) {
                                // IsSaved true clears the proof marker and closes this screen;
                                // false keeps the form filled in for another attempt and only
                                // shows the server message.
                                if (responseObject.getBoolean("IsSaved")) {
                                    paymentProofName = null;
                                    Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // The session is reset and the whole task closed, the same
                                // handling as an unauthorised user during the identifier fetch.
                                Config.initAppSession(AddPaymentOnTaltazoRequest.this);
                                finishAffinity();
                                Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog apiErrorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                    apiErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    apiErrorDialog.setContentView(R.layout.dialog_demo);

                    TextView infoTv = apiErrorDialog.findViewById(R.id.dialog_info);
                    TextView headerTv = apiErrorDialog.findViewById(R.id.header);

                    headerTv.setText(response.message() + " - " + response.code());
                    infoTv.setText(getString(R.string.error_msg));

                    Button okBtn = apiErrorDialog.findViewById(R.id.dialog_ok);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitPaymentRequest();
                            apiErrorDialog.dismiss();
                        }
                    });

                    Button cancelBtn = apiErrorDialog.findViewById(R.id.dialog_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    apiErrorDialog.setCanceledOnTouchOutside(false);
                    apiErrorDialog.setCancelable(false);
                    apiErrorDialog.show();
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server whether the typed UTR number already exists. A duplicate puts the server's
     * message on the field as an inline error; a number not found leaves the field as it is.
     * validateForm clears this error and does not consult the result.
     */
    private void checkUtrNumber() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", false);

        AppPreferences appPreferences = new AppPreferences(this);
        String mLoginId = appPreferences.getLoginId();
        String mLoginTime = appPreferences.getLastLoginTime();
        // Sent exactly as typed, without the trim used by the blank check in onUtrFocusChanged and
        // by the submit request.
        String utrNumber = utrNoEditText.getText().toString();

        final JsonObject requestBody = new RequestBuilder().checkUtrNoRequest(mLoginId, mLoginTime, utrNumber);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = service.post(ConfigForAPIURL.checkUtrNumberExistUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog errorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.dialog_demo);

                TextView infoTv = errorDialog.findViewById(R.id.dialog_info);
                TextView headerTv = errorDialog.findViewById(R.id.header);
                headerTv.setText(getString(R.string.error));
                infoTv.setText(getString(R.string.error_msg));

                Button okBtn = errorDialog.findViewById(R.id.dialog_ok);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkUtrNumber();
                        errorDialog.dismiss();
                    }
                });

                Button cancelBtn = errorDialog.findViewById(R.id.dialog_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.setCancelable(false);
                errorDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject userData = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject responseObject = new RequestBuilder().parseResponse(userData);
                        if (responseObject.getBoolean("IsValid")) {
                            if (responseObject.getBoolean("IsAuthorisedUser")) {
                                // IsExistUTRNo must be present whenever the user is authorised;
                                // otherwise getBoolean throws and the case is only logged.
                                if (responseObject.getBoolean("IsExistUTRNo")) {
                                    utrNoEditText.setError(responseObject.getString("Message"));
                                }
                            } else {
                                Config.initAppSession(AddPaymentOnTaltazoRequest.this);
                                Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddPaymentOnTaltazoRequest.this, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog apiErrorDialog = new Dialog(AddPaymentOnTaltazoRequest.this);
                    apiErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    apiErrorDialog.setContentView(R.layout.dialog_demo);

                    TextView infoTv = apiErrorDialog.findViewById(R.id.dialog_info);
                    TextView headerTv = apiErrorDialog.findViewById(R.id.header);

                    headerTv.setText(response.message() + " - " + response.code());
                    infoTv.setText(getString(R.string.error_msg));

                    Button okBtn = apiErrorDialog.findViewById(R.id.dialog_ok);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkUtrNumber();
                            apiErrorDialog.dismiss();
                        }
                    });

                    Button cancelBtn = apiErrorDialog.findViewById(R.id.dialog_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    apiErrorDialog.setCanceledOnTouchOutside(false);
                    apiErrorDialog.setCancelable(false);
                    apiErrorDialog.show();

                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs every check even after one fails, so all errors appear together. focusView ends on the
     * last failing check in this order: remark, proof, UTR, other identifier, account identifier,
     * payment mode, amount. With remark and amount both empty, the amount field gets focus.
     */
    private void validateForm() {
        // Only these three inline errors are reset here; the account error text is hidden by the
        // account spinner's listener, and the payment error by the branch further down.
        amountEditText.setError(null);
        utrNoEditText.setError(null);
        otherAccountDetailEditText.setError(null);
        boolean cancel = false;
        View focusView = null;

        // Check if the user entered remark.
        if (TextUtils.isEmpty(remarkEditText.getText().toString())) {
            // Unlike the amount and UTR checks, a remark of spaces alone passes here, since this
            // text is not trimmed before the empty check.
            remarkEditText.setError("Please provide Remark.");
            focusView = remarkEditText;
            cancel = true;
        }

        // Check if the user selected payment proof.
        if (paymentProofName == null) {
            // The proof has no inline error slot, so a toast reports it; showFileTextView only
            // receives focus if no later check fails.
            Toast.makeText(this, "Please select payment proof.", Toast.LENGTH_SHORT).show();
            focusView = showFileTextView;
            cancel = true;
        }

        // Check if the user entered UTR Number.
        if (TextUtils.isEmpty(utrNoEditText.getText().toString())) {
            utrNoEditText.setError("Please provide UTR Number.");
            focusView = utrNoEditText;
            cancel = true;
        }

        //Other account detail validation
        if (selectedIdentifierId == Config.RequestCodes.otherPaymentIdentifierId && TextUtils.isEmpty(otherAccountDetailEditText.getText().toString().trim())) {
            otherAccountDetailEditText.setError("Please provide other Payment Identifier.");
            focusView = otherAccountDetailEditText;
            cancel = true;
        }

        //Account details validation
        if (paymentTypeSpinner.getSelectedItemPosition() != 3 && paymentTypeSpinner.getSelectedItemPosition() != 4 && selectedIdentifierId == 0) {
            // An identifier is needed for every mode except positions 3 and 4, including position
            // 0; with no mode chosen, both this error and the payment-mode error appear.
            accountDetailsErrorTextView.setVisibility(View.VISIBLE);
            accountDetailsErrorTextView.setText("Please select Payment Identifier.");
            focusView = accountDetailsLayout;
            cancel = true;
        }

        // Check if the user selected payment type.
        if (paymentTypeSpinner.getSelectedItemPosition() == 0) {
            // Position 0 is the unselected mode; the error text is shrunk to 12sp here and hidden
            // again by the else branch once any mode is chosen.
            paymentErrorTextView.setVisibility(View.VISIBLE);
            paymentErrorTextView.setText("Please provide mode of payment.");
            paymentErrorTextView.setTextSize(12);
            focusView = paymentErrorTextView;
            cancel = true;
        } else if (paymentTypeSpinner.getSelectedItemPosition() > 0)
            paymentErrorTextView.setVisibility(View.GONE);

        // Check if the user entered tag amount.
        if (TextUtils.isEmpty(amountEditText.getText().toString())) {
            amountEditText.setError("Please provide Tag Amount.");
            focusView = amountEditText;
            cancel = true;
        } else if (!amountEditText.getText().toString().matches("^[0-9]{3,6}") || Integer.parseInt(amountEditText.getText().toString()) < 100) {
            amountEditText.setError("Invalid Tag Amount.");
            focusView = amountEditText;
            cancel = true;
        }

        // focusView is set whenever cancel is, so it is not null inside this branch.
        if (cancel) {
            // There was an error; focus the last field found with an error.
            focusView.requestFocus();
        } else {
            // Reached only when every check passed; submitPaymentRequest then reads the same
            // fields again when it builds the body.
            submitPaymentRequest();
        }
    }
}
