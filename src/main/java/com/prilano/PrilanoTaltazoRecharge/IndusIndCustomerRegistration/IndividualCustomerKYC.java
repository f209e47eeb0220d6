/*
 * Collects a KYC submission for an individual customer: a mobile number, ID and address proof
 * types and numbers, and three images. Each edit that leaves a ten-digit number starting with 6 to
 * 9 runs FetchCustomerIdTask, which posts the number encrypted and stores the returned CustomerID
 * in the static customerId. The three select buttons each raise one picking flag and open a
 * chooser, and onActivityResult uses those flags to decide which Base64 image field receives the
 * gallery file or camera bitmap. validateAndSubmit checks every input and then starts
 * SubmitKycTask. That task encrypts the JSON request with a key from Config.getAppSignatureHash
 * and posts it, with a trust manager built from a bundled certificate keystore when the connection
 * is HTTPS. It then decrypts the reply and closes the screen when the status code is "000".
 */
package com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionUtils;

import app.prefs.AppPreferences;
import app.prefs.FilePathResolver;

/**
 * Most state lives in plain fields shared by the UI callbacks and the two inner tasks. The three
 * Base64 image strings are written on the UI thread in onActivityResult and read later in
 * SubmitKycTask.doInBackground, on the worker thread.
 */
public class IndividualCustomerKYC extends Activity {

    /**
     * Position 0 of each spinner counts as no selection. Any later position is sent to the server
     * as its index in string form, so reordering the spinner entries changes the codes that are
     * submitted.
     */
    Spinner idProofSpinner,addressProofSpinner;
    /**
     * These error labels start hidden after each validation pass. They are shown only by
     * validateAndSubmit and hidden again by a spinner selection or a select-button click.
     */
    TextView idProofError,idProofFileError;
    TextView addressProofError,addressProofFileError;
    TextView customerPhotoError;
    /**
     * After a gallery pick these views show the chosen file's name, and after a camera capture
     * they show a fixed label.
     */
    TextView idProofFileNameView,addressProofFileNameView,customerPhotoFileNameView;
    Button selectIdProofButton,selectAddressProofButton,selectCustomerPhotoButton,submitButton;
    MaterialEditText mobileNumberInput,idProofNumberInput,addressProofNumberInput;
    /**
     * The Path field holds the path resolved from the picked URI, the FilePath field holds the
     * copy that is encoded, and the Image field holds the Base64 content. An empty Image string is
     * what validateAndSubmit treats as nothing uploaded. The same pattern applies to the next two
     * lines.
     */
    String idProofPath = null,idProofFilePath = null,idProofImage = "";
    String addressProofPath = null,addressProofFilePath = null,addressProofImage = "";
    String profileImagePath = null,profileFilePath = null,profileImage = "";
    /**
     * Each select button sets its own flag and clears the other two. onActivityResult checks the
     * flags in the order ID proof, address proof, customer photo, and the first one that is true
     * decides which image field a result fills.
     */
    boolean pickingIdProof = false,pickingAddressProof = false,pickingCustomerPhoto = false;
    /**
     * Because this is static, the value outlives this activity and is shared by every instance of
     * it. FetchCustomerIdTask fills it, every edit of the mobile number clears it, and
     * validateAndSubmit does not start SubmitKycTask while it is empty.
     */
    private static  String customerId = "";
    /**
     * Only FetchCustomerIdTask uses this field: it is assigned in that task's onPreExecute and
     * dismissed and nulled in its onPostExecute. If a second lookup starts before the first one
     * finishes, the field keeps only the latest dialog.
     */
    ProgressDialog progressDialog = null;

    /**
     * Runs every check without stopping early, so all failing fields show their errors together.
     * focusView ends up as the last failing field in check order: ID spinner, then address
     * spinner, then mobile number. The image checks set cancel but never focusView. SubmitKycTask
     * starts only when no check failed.
     */
    private void validateAndSubmit() {
        // Messages from an earlier attempt are cleared first, so a field that now passes does not
        // keep a stale error.
        mobileNumberInput.setError(null);
        idProofNumberInput.setError(null);
        addressProofNumberInput.setError(null);
        idProofError.setVisibility(View.GONE);
        idProofFileError.setVisibility(View.GONE);
        addressProofFileError.setVisibility(View.GONE);
        addressProofFileError.setVisibility(View.GONE);
        customerPhotoError.setVisibility(View.GONE);
        View focusView = null;
        boolean cancel = false;
        // Example: if the first real ID type sits at position 1, it passes this check and is later
        // sent as IDProofType "1".
        if (idProofSpinner.getSelectedItemPosition() == 0) {
            cancel = true;
            focusView = idProofSpinner;
            idProofError.setVisibility(View.VISIBLE);
            idProofError.setText("Please Select Id Proof.");
            idProofError.setTextSize(12);
        }else if(idProofSpinner.getSelectedItemPosition() > 0){
            idProofError.setVisibility(View.GONE);
        }

        if (addressProofSpinner.getSelectedItemPosition() == 0){
            cancel = true;
            focusView = addressProofSpinner;
            addressProofError.setVisibility(View.VISIBLE);
            addressProofError.setText("Please Select Address Proof.");
            addressProofError.setTextSize(12);
        }else if(addressProofSpinner.getSelectedItemPosition() > 0){
            addressProofError.setVisibility(View.GONE);
        }

        // Only one of these three mobile errors can show at a time. The customerId test is reached
        // only once the number is present and well formed.
        if (TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            mobileNumberInput.setError("Please Provide Your Mobile Number.");
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            cancel = true;
            focusView = mobileNumberInput;
        }
        else if(!mobileNumberInput.getText().toString().matches("^[6-9][0-9]{9}")){
            mobileNumberInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            cancel = true;
            focusView = mobileNumberInput;
        }
        else if(customerId.isEmpty()){
            mobileNumberInput.setError("Customer Details Not Found For This Mobile Number.");
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            cancel = true;
            focusView = mobileNumberInput;
        }

        // An empty string here means no image was chosen, or that reading the chosen file failed
        // and cleared the field.
        if(idProofImage.isEmpty()){
            cancel = true;
            idProofFileError.setVisibility(View.VISIBLE);
            idProofFileError.setText("Please Upload Id Proof.");
            idProofFileError.setTextSize(12);
        }else{
            idProofFileError.setVisibility(View.GONE);
        }

        if(addressProofImage.isEmpty()){
            cancel = true;
            addressProofFileError.setVisibility(View.VISIBLE);
            addressProofFileError.setText("Please Upload Address Proof.");
            addressProofFileError.setTextSize(12);
        }else{
            addressProofFileError.setVisibility(View.GONE);
        }

        if(profileImage.isEmpty()){
            cancel = true;
            customerPhotoError.setVisibility(View.VISIBLE);
            customerPhotoError.setText("Please Upload Profile Image");
            customerPhotoError.setTextSize(12);
        }else{
            customerPhotoError.setVisibility(View.GONE);
        }

        if (cancel) {
            // Missing uploads leave no field to focus
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {

            // The task reads the form values and customerId in onPreExecute, which runs during
            // execute() on this UI thread. So the values submitted are the ones that passed these
            // checks.
            SubmitKycTask loginTask = new SubmitKycTask();
            loginTask.execute();

        }

    }

    /**
     * This dialog sets no flag itself: which proof receives the result depends on the flags set by
     * the button click just before. Options are matched by their label text, so a label changed in
     * items needs the same change in the equals tests. Take Photo goes through launchCamera
     * (request code 1), and Choose from Gallery starts an image pick with request code 11.
     */
    private void showAddressProofDialog(){
        final CharSequence[] items = { "Take Photo", "Choose from Gallery", getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Address Proof");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    launchCamera();
                }
                else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,11);

                }
                else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
                // Runs after every option, including Cancel, so the address proof file error stays
                // hidden once the chooser has been used.
                addressProofFileError.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    /**
     * Has the same options and the same request codes as showAddressProofDialog, differing only in
     * its title and in the error label it hides. The customer photo target comes from
     * pickingCustomerPhoto.
     */
    private void showCustomerPhotoDialog(){
        final CharSequence[] items = { "Take Photo", "Choose from Gallery", getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Customer Photo");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                   launchCamera();
                }
                else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,11);

                }
                else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
                customerPhotoError.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    /**
     * Has the same options and request codes as the other two choosers; the result goes to the ID
     * proof because pickingIdProof was set by the button click.
     */
    private void showIdProofDialog(){
        final CharSequence[] items = { "Take Photo", "Choose from Gallery", getString(R.string.cancel) };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Id Proof");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Take Photo")) {
                    launchCamera();
                }
                else if (items[item].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,11);

                }
                else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
                idProofFileError.setVisibility(View.GONE);
            }
        });
        builder.show();
    }

    /**
     * A result other than 0 is treated as not granted, because PackageManager.PERMISSION_GRANTED
     * is 0. When a request is made, the camera is not started by this call, so the user chooses
     * Take Photo again after granting permission.
     */
    private void launchCamera(){
        if(PermissionUtils.checkPermission(getApplication(), Manifest.permission.CAMERA) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA
            }, 124);
        }else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app can handle the capture intent, and in that
            // case nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Reads the whole file into one array sized by its length and keeps it as Base64. DEFAULT
     * wraps lines every 76 characters, so a 3000-byte file becomes 4000 Base64 characters plus
     * line breaks. On IOException, addressProofImage is cleared instead of kept.
     */
    private void encodeAddressProofImage(String filePath){

        File file = new File(filePath);
        // The buffer is sized from the file length. An empty file gives a zero-length array, which
        // encodes to an empty string and so still counts as not uploaded. A missing file makes the
        // FileInputStream constructor throw FileNotFoundException, which the catch below handles.
        byte[] b = new byte[(int) file.length()];

        try {

            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            fileInputStream.close();

            addressProofImage =  Base64.encodeToString(b, Base64.DEFAULT);


        } catch (IOException e) {
            e.printStackTrace();
            addressProofImage = "";
        }

    }

    /**
     * Same steps as encodeAddressProofImage, storing into profileImage. An IOException clears
     * profileImage, and an empty file leaves it empty, so validateAndSubmit then reports the photo
     * as missing.
     */
    private void encodeProfileImage(String filePath){

        File file = new File(filePath);
        byte[] b = new byte[(int) file.length()];

        try {

            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(b);
            fileInputStream.close();

            profileImage =  Base64.encodeToString(b, Base64.DEFAULT);


        } catch (IOException e) {
            e.printStackTrace();
            profileImage = "";
        }

    }

    /**
     * Same steps as encodeAddressProofImage, storing into idProofImage; on IOException
     * idProofImage is cleared instead of kept.
     */
    private void encodeIdProofImage(String filePath){

                File file = new File(filePath);
                // As in the other encoders, a zero-length file produces an empty Base64 string,
                // which validateAndSubmit treats as not uploaded.
                byte[] b = new byte[(int) file.length()];

                try {

                    FileInputStream fileInputStream = new FileInputStream(file);
                    fileInputStream.read(b);
                    fileInputStream.close();

                    idProofImage =  Base64.encodeToString(b, Base64.DEFAULT);


                } catch (IOException e) {
                    e.printStackTrace();
                    idProofImage = "";
                }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled pick or capture leaves every image field and
        // picking flag as it was, so the next result still goes to the same target.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 11 comes from the Choose from Gallery option in all three choosers, and
            // code 1 comes from launchCamera.
            if (requestCode == 11) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    if(pickingIdProof) {
                        // FilePathResolver turns the content URI into a file path. A null or empty
                        // path shows a toast and leaves idProofImage as it was, and pickingIdProof
                        // stays set.
                        idProofPath = FilePathResolver.getPath(getApplication(), uri);
                        Log.i(ContentValues.TAG, "Selected File Path:" + idProofPath);
                        if (idProofPath != null && !idProofPath.equals("")) {
                            idProofFilePath = idProofPath;
                            // Math.max keeps the start at 0 when the path has no dot. Example:
                            // "/sdcard/DCIM/a.jpg" gives ".jpg", while a path without a dot yields
                            // the whole path.
                            String ext = idProofFilePath.substring(Math.max(idProofFilePath.lastIndexOf("."), 0), idProofPath.length());
                            // Shows the text after the last slash: "/sdcard/DCIM/a.jpg" shows
                            // "a.jpg". With no slash, lastIndexOf gives -1, so the substring
                            // starts at 0 and the whole path is shown.
                            idProofFileNameView.setText(idProofPath.substring(idProofPath.lastIndexOf("/") + 1, idProofPath.length()));
                            idProofFileNameView.setTextColor(getResources().getColor(R.color.black));
                            // The file is read and encoded on the UI thread before this method
                            // returns.
                            encodeIdProofImage(idProofFilePath);
                            // The flag is cleared only after a usable path was found. A failed
                            // pick therefore still targets the ID proof the next time a result
                            // arrives.
                            pickingIdProof = false;
                        } else {
                            Toast.makeText(getApplication(), R.string.cannot_upload_to_server, Toast.LENGTH_SHORT).show();
                        }

                    }else if(pickingAddressProof){
                        // Same steps as the ID proof branch, filling addressProofImage and the
                        // address proof name view.
                        addressProofPath = FilePathResolver.getPath(getApplication(), uri);
                        Log.i(ContentValues.TAG, "Selected File Path:" + addressProofPath);
                        if (addressProofPath != null && !addressProofPath.equals("")) {
                            addressProofFilePath = addressProofPath;
                            String ext = addressProofFilePath.substring(Math.max(addressProofFilePath.lastIndexOf("."), 0), addressProofPath.length());
                            addressProofFileNameView.setText(addressProofPath.substring(addressProofPath.lastIndexOf("/") + 1, addressProofPath.length()));
                            addressProofFileNameView.setTextColor(getResources().getColor(R.color.black));
                            encodeAddressProofImage(addressProofFilePath);
                            pickingAddressProof = false;
                        } else {
                            Toast.makeText(getApplication(), R.string.cannot_upload_to_server, Toast.LENGTH_SHORT).show();
                        }
                    }else if(pickingCustomerPhoto){
                        // Resolves and encodes the picked file into profileImage the same way the
                        // two proof branches do.
                        profileImagePath = FilePathResolver.getPath(getApplication(), uri);
                        Log.i(ContentValues.TAG, "Selected File Path:" + profileImagePath);
                        if (profileImagePath != null && !profileImagePath.equals("")) {
                            profileFilePath = profileImagePath;
                            String ext = profileFilePath.substring(Math.max(profileFilePath.lastIndexOf("."), 0), profileImagePath.length());
                            customerPhotoFileNameView.setText(profileImagePath.substring(profileImagePath.lastIndexOf("/") + 1, profileImagePath.length()));
                            customerPhotoFileNameView.setTextColor(getResources().getColor(R.color.black));
                            encodeProfileImage(profileFilePath);
                        } else {
                            Toast.makeText(getApplication(), R.string.cannot_upload_to_server, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else if (requestCode == 1) {
                // With ACTION_IMAGE_CAPTURE and no output URI, the camera app returns a small
                // thumbnail Bitmap under the "data" extra, and that thumbnail is what gets stored
                // here.
                if(pickingIdProof){
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    idProofFileNameView.setText("Id Proof.JPEG");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 40 out of 100 before Base64,
                    // which keeps the string that goes into the request body small.
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    byte[] byteArray = stream.toByteArray();
                    idProofImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    pickingIdProof = false;
                }else if(pickingAddressProof){
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    addressProofFileNameView.setText("Address Proof.JPEG");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    byte[] byteArray = stream.toByteArray();
                    addressProofImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    pickingAddressProof = false;
                }
                else if(pickingCustomerPhoto){
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    customerPhotoFileNameView.setText("Profile Image.JPEG");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                    byte[] byteArray = stream.toByteArray();
                    profileImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    pickingCustomerPhoto = false;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MultiDex is installed before super.onCreate so that classes in secondary dex files can
        // be loaded for the rest of the setup.
        androidx.multidex.MultiDex.install(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.individual_customer_kyc);

        mobileNumberInput = (MaterialEditText) findViewById(R.id.mobile_number);
        idProofNumberInput = (MaterialEditText) findViewById(R.id.idProofNumber);
        addressProofNumberInput = (MaterialEditText) findViewById(R.id.addressProofNumber);

        idProofSpinner = (Spinner)findViewById(R.id.id_proof_spinner);
        addressProofSpinner = (Spinner)findViewById(R.id.address_proof_spinner);

        idProofError = (TextView)findViewById(R.id.idProofError);
        idProofFileError = (TextView)findViewById(R.id.idProofFileError);
        addressProofError = (TextView)findViewById(R.id.addressProofError);
        addressProofFileError = (TextView)findViewById(R.id.addressProofFileError);
        customerPhotoError = (TextView)findViewById(R.id.customerPhotoError);

        selectIdProofButton = (Button)findViewById(R.id.selectIdProof);
        selectAddressProofButton = (Button)findViewById(R.id.selectAddressProof);
        selectCustomerPhotoButton = (Button)findViewById(R.id.selectCustomerPhoto);
        submitButton = (Button)findViewById(R.id.submit_button);

        idProofFileNameView = (TextView)findViewById(R.id.showIdProof);
        addressProofFileNameView = (TextView)findViewById(R.id.showAddressProof);
        customerPhotoFileNameView = (TextView)findViewById(R.id.showCustomerPhoto);

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // customerId is cleared on every edit, so an ID found for an earlier number never
                // pairs with the new text. It is filled again only when a lookup returns for text
                // that is still unchanged.
                customerId = "";

                // Each edit that leaves a valid number starts its own lookup. Example: typing the
                // tenth digit starts one, and replacing any single digit afterwards starts
                // another.
                if (mobileNumberInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                    FetchCustomerIdTask fetchCustomerIdTask = new FetchCustomerIdTask();
                    fetchCustomerIdTask.execute();
                }
            }
        });

        // A real selection hides the error at once. Returning to position 0 leaves the error
        // hidden until the next validation.
        idProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i > 0){
                    idProofError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        addressProofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i > 0){
                    addressProofError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The flag is set before the chooser opens, because onActivityResult reads only these
        // flags to decide where the picked image goes.
        selectIdProofButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                idProofFileError.setVisibility(View.GONE);
                pickingIdProof = true;
                pickingAddressProof = pickingCustomerPhoto = false;
                showIdProofDialog();
            }
        });

        selectAddressProofButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressProofFileError.setVisibility(View.GONE);
                pickingAddressProof = true;
                pickingIdProof = pickingCustomerPhoto = false;
                showAddressProofDialog();
            }
        });

        selectCustomerPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customerPhotoError.setVisibility(View.GONE);
                pickingCustomerPhoto = true;
                pickingIdProof = pickingAddressProof = false;
                showCustomerPhotoDialog();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateAndSubmit();
            }
        });
    }

    /**
     * doInBackground returns the raw response body, or an empty string when any caught exception
     * occurs. onPostExecute then decrypts the body and shows the server's Status text.
     */
    private class SubmitKycTask extends AsyncTask<Void, Void, String> {
        URL url;
        String submitCustomerId,idProofType,idProofNumber,addressProofType,addressProofNumber;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Form values are taken here on the UI thread, when validateAndSubmit starts the task.
            submitCustomerId = customerId;
            idProofType = Integer.toString(idProofSpinner.getSelectedItemPosition());
            idProofNumber = idProofNumberInput.getText().toString();
            addressProofType = Integer.toString(addressProofSpinner.getSelectedItemPosition());
            addressProofNumber = addressProofNumberInput.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responseData = "";
            HttpURLConnection localHttpsURLConnection = null;
            try {

                // The endpoint is the shared server base path joined with the KYC upload path,
                // both from ConfigForAPIURL.
                url = new URL(ConfigForAPIURL.serverPathUrl+ ConfigForAPIURL.individualCustomerKycUploadUrl);
                localHttpsURLConnection = (HttpURLConnection) url.openConnection();

                //trust over ssl
                if (localHttpsURLConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection pinnedConnection = (HttpsURLConnection) localHttpsURLConnection;
                    // Create a KeyStore containing our trusted CAs
                    KeyStore keyStore = Config.loadCertificateKeyStore(IndividualCustomerKYC.this, R.raw.ts_cert);
                    // Create a TrustManager that trusts the CAs in our KeyStore.
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);
                    // Create an SSLContext that uses our TrustManager.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    // The pinned socket factory goes on the connection used for the request below
                    pinnedConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    // String.equals compares exactly, so the name used in the URL must match
                    // ConfigForAPIURL.domainName character for character, including case, or the
                    // handshake is rejected.
                    pinnedConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (hostname.equals(ConfigForAPIURL.domainName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                }

                // AppPreferences supplies the LoginId that goes in the outer request object next
                // to RequestData.
                AppPreferences preferences = new AppPreferences(IndividualCustomerKYC.this);
                JSONObject jsonObject =  new JSONObject();
                // Before encryption the payload has the form {"LoginId":…, "RequestData":{customer
                // and proof fields}}. The encrypted string is then wrapped again as
                // {"RequestData":"…"} for sending.
                JSONObject requestParameter=new JSONObject();
                jsonObject.put("Customerid",submitCustomerId);
                jsonObject.put("IDProofType",idProofType);
                jsonObject.put("IDProofNumber",idProofNumber);
                jsonObject.put("AddressProofType",addressProofType);
                jsonObject.put("AddressProofNumber",addressProofNumber);
                // All three images get a JPEG data-URI prefix, including gallery files in other
                // formats.
                jsonObject.put("IDProofImage","data:image/jpeg;base64,"+idProofImage);
                jsonObject.put("AddressproofImage","data:image/jpeg;base64,"+addressProofImage);
                jsonObject.put("ProfileImage","data:image/jpeg;base64,"+profileImage);
                requestParameter.put("LoginId",preferences.getLoginId());
                requestParameter.put("RequestData",jsonObject);
                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();
                // The same app signature hash is used to encrypt here and to decrypt the reply in
                // onPostExecute, and FetchCustomerIdTask uses it in the same way.
                String aesPassword = config.getAppSignatureHash(IndividualCustomerKYC.this);

                String encryptedPostData = cryptoHelper.encrypt(requestParameter.toString(), aesPassword);
                JSONObject saltPostData = new JSONObject();
                saltPostData.put("RequestData", encryptedPostData);

                // setDoOutput must be called before getOutputStream, since writing a body is what
                // makes this a POST with a request body.
                localHttpsURLConnection.setDoOutput(true);
                localHttpsURLConnection.setRequestMethod("POST");
                localHttpsURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                OutputStreamWriter writer = new OutputStreamWriter(localHttpsURLConnection.getOutputStream());
                writer.write(saltPostData.toString());
                writer.flush();

                // getOutputStream has already opened the connection, so this call does not open a
                // second one.
                localHttpsURLConnection.connect();
                // For an HTTP error status, getInputStream throws IOException. The catch below
                // then leaves responseData empty, and onPostExecute shows its generic failure
                // message.
                InputStream localInputStream = localHttpsURLConnection.getInputStream();

                StringBuilder stringBuilder= new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
                String recievedData;
                // readLine drops line breaks, so a body split over several lines is joined into
                // one string. JSON parsing is not affected by this.
                while((recievedData = bufferedReader.readLine()) != null){
                    stringBuilder.append(recievedData);
                }
                String receivedResponse = stringBuilder.toString();
                bufferedReader.close();
                responseData = receivedResponse;

            } catch (IOException exception) {
                exception.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                // The connection is disconnected on both success and failure; it stays null only
                // if building the URL or opening the connection failed.
                if (localHttpsURLConnection != null) {
                    localHttpsURLConnection.disconnect();
                }
            }

                return responseData;
        }

        @Override
        protected void onPostExecute(String aFormData) {

            // An empty body means the request failed in doInBackground, so only the generic retry
            // message is shown.
            if(!aFormData.equals("")) {

                try {
                    JSONObject jsonObject =  new JSONObject(aFormData);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    Config config = new Config();
                    String aesPassword = config.getAppSignatureHash(IndividualCustomerKYC.this);
                    // Only the ResponseData member is decrypted; its plain text must itself be a
                    // JSON object holding StatusCode and Status.
                    String encryptedPostData = cryptoHelper.decrypt(jsonObject.getString("ResponseData"),aesPassword);
                    JSONObject responseData = new JSONObject(encryptedPostData);

                    // The pattern has no wildcards, so only a status code of exactly "000" counts
                    // as success.
                    if(responseData.getString("StatusCode").matches("000")){
                        Toast.makeText(IndividualCustomerKYC.this, responseData.getString("Status"), Toast.LENGTH_SHORT).show();
                        // Only success closes the screen. A failure code keeps the form and the
                        // chosen images so the user can submit again.
                        finish();
                    }else{
                        Toast.makeText(IndividualCustomerKYC.this, responseData.getString("Status"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (KeyException e) {
                    e.printStackTrace();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(IndividualCustomerKYC.this, "Unable to Submit KYC. Please Try Again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(aFormData);
        }
    }

    /**
     * Looks up the wallet record for the typed number. On a "000" status it stores that record's
     * CustomerID in customerId, which validateAndSubmit requires before submitting.
     */
    private class FetchCustomerIdTask extends AsyncTask<Void, Void, String> {
        URL url;
        String mobileNumber;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears on each lookup, so each valid edit briefly covers the form until
            // the reply arrives.
            progressDialog = ProgressDialog.show(IndividualCustomerKYC.this, "", "Please Wait..", true);
            mobileNumber = mobileNumberInput.getText().toString();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responseData = "";
            HttpURLConnection localHttpsURLConnection = null;
            try {

                // Uses the same base path as the submission, with the wallet lookup path.
                url = new URL(ConfigForAPIURL.serverPathUrl+ConfigForAPIURL.walletInfoByMobileNoUrl);
                localHttpsURLConnection = (HttpURLConnection) url.openConnection();

                //trust over ssl
                if (localHttpsURLConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection pinnedConnection = (HttpsURLConnection) localHttpsURLConnection;
                    // Create a KeyStore containing our trusted CAs
                    KeyStore keyStore = Config.loadCertificateKeyStore(IndividualCustomerKYC.this, R.raw.ts_cert);
                    // Create a TrustManager that trusts the CAs in our KeyStore.
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);
                    // Create an SSLContext that uses our TrustManager.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    // The pinned socket factory goes on the connection used for the request below
                    pinnedConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                    // Hostname check identical to the one in SubmitKycTask.
                    pinnedConnection.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            if (hostname.equals(ConfigForAPIURL.domainName)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                }

                // Unlike the submission, this body carries no LoginId: only the number is
                // encrypted and wrapped as {"RequestData":"…"}.
                JSONObject postData = new JSONObject();
                // The number was read in onPreExecute, when the watcher fired, so later edits do
                // not change which number is looked up.
                postData.put("MobileNumber", mobileNumber);

                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();
                String aesPassword = config.getAppSignatureHash(IndividualCustomerKYC.this);

                String encryptedPostData = cryptoHelper.encrypt(postData.toString(), aesPassword);
                JSONObject saltPostData = new JSONObject();
                saltPostData.put("RequestData", encryptedPostData);

                localHttpsURLConnection.setDoOutput(true);
                localHttpsURLConnection.setRequestMethod("POST");
                localHttpsURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                OutputStreamWriter writer = new OutputStreamWriter(localHttpsURLConnection.getOutputStream());
                writer.write(saltPostData.toString());
                writer.flush();

                localHttpsURLConnection.connect();
                InputStream localInputStream = localHttpsURLConnection.getInputStream();

                StringBuilder stringBuilder= new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
                String recievedData;
                while((recievedData = bufferedReader.readLine()) != null){
                    stringBuilder.append(recievedData);
                }
                String receivedResponse = stringBuilder.toString();
                bufferedReader.close();
                responseData = receivedResponse;

            } catch (IOException | JSONException exception) {
                exception.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } finally {
                if (localHttpsURLConnection != null) {
                    localHttpsURLConnection.disconnect();
                }
            }
            return responseData;
        }

        @Override
        protected void onPostExecute(String aFormData) {
            // The dialog is dismissed before the reply is examined, so it also closes when the
            // lookup failed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // An empty body shows no message here. customerId stays empty, and the failure
            // surfaces only when submitting, as the "not found" error.
            if(!aFormData.equals("")) {

                try {
                    JSONObject jsonObject =  new JSONObject(aFormData);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    Config config = new Config();
                    String aesPassword = config.getAppSignatureHash(IndividualCustomerKYC.this);
                    String encryptedPostData = cryptoHelper.decrypt(jsonObject.getString("ResponseData"),aesPassword);
                    JSONObject responseData = new JSONObject(encryptedPostData);

                    if(responseData.getString("StatusCode").matches("000")){
                        // WalletInfoDetails arrives as a string that itself holds a JSON array.
                        // With several entries the loop leaves the last CustomerID in place, and
                        // an empty array leaves customerId empty.
                        JSONArray jsonArray = new JSONArray(responseData.getString("WalletInfoDetails"));
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The result is kept only if the field still holds the number that was
                            // sent. Example: sent "9876543210" but the field now reads
                            // "9876543211" means the ID is dropped, and the newer lookup decides
                            // instead.
                            if (mobileNumber.equals(mobileNumberInput.getText().toString())) {
                                customerId = jsonObject1.getString("CustomerID");
                            }
                        }
                    }else{
                        // On any non-success code, customerId stays empty (cleared by the edit).
                        Toast.makeText(IndividualCustomerKYC.this, responseData.getString("Status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (KeyException e) {
                    e.printStackTrace();
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                }

            }
            // When an exception was caught above, customerId stays as the last edit left it, which
            // is empty.
            super.onPostExecute(aFormData);
        }
    }
}
