/*
 * Collects vehicle, fee, RC image and shipping details for a tag registration and posts them to
 * the server as one encrypted request. onCreate binds the views and starts a chain of lookups:
 * vehicle classes load first, and the zone list is requested only after that load succeeds.
 * Picking a zone then loads states, picking a state loads cities, and picking a vehicle class
 * fills the fee fields and starts a lookup for the class id sent as NPCIClassID. Each spinner
 * choice is turned into an id through parallel lists whose index 0 is a placeholder, and the
 * chosen RC image is kept as a Base64 string in rcImageBase64. The submit button runs
 * validateForm, which starts SubmitRegistrationTask only when every check passes.
 */
package com.prilano.PrilanoTaltazoRecharge.IndusIndCustomerRegistration;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import model.ApiService;

import model.EncryptedResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import permissions.PermissionUtils;

import app.prefs.AppPreferences;
import app.prefs.FilePathResolver;

import app.midemex.ManageTagFragment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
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
import java.util.ArrayList;
import java.util.Date;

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

/**
 * Expects an optional "MobileNumber" string extra in its starting Intent. All form state lives in
 * fields that the spinner listeners, network callbacks and both AsyncTasks read and write on the
 * main thread.
 */
public class AddTagRegistration extends Activity {

    ImageButton closeButton;

    /**
     * The selected position itself is sent as CommercialType, so item order in the layout's
     * entries matters; position 0 counts as nothing chosen.
     */
    Spinner commercialTypeSpinner;
    /*For Add KYC Proof*/
    String rcFilePath=null;
    /**
     * Set from rcFilePath only when that path is non-empty; this is the path encodeFileToBase64
     * actually reads.
     */
    String selectedFilePath = null;
    /**
     * Empty means no RC image yet, and validateForm blocks submission on that. A failed file read
     * clears it.
     */
    String rcImageBase64 = "";

    /**
     * Supplies the last segment of the serial number that SubmitRegistrationTask builds.
     */
    EditText serialNumberEditText;

    /**
     * The region, state and city ids stay "0" until a real item (position above 0) is picked.
     * selectedSerialNo starts empty, and vehicleStatus holds the Status of the last VehicleInfo
     * entry in a successful submit response.
     */
    String selectedVehicleId,selectedSerialNo="",regionId="0",stateId="0",cityId="0", vehicleStatus="";

    Spinner zoneSpinner, stateSpinner, citySpinner, vehicleClassSpinner, serialNumberSpinner;

    /**
     * The three fee inputs are filled and disabled when a vehicle class is picked; the submit
     * request reads their text, not the matching String fields.
     */
    MaterialEditText securityDepositInput, cardCostInput, minimumTopUpInput,
        vehicleNumberInput, chassisNumberInput, mobileNumberInput, pincodeInput, shippingNameInput,
            addressInput, tagTotalAmountInput;

    Button selectRcButton, submitButton;

    /**
     * Error labels shown by validateForm and hidden again by the matching selection listeners.
     */
    TextView serialNumberTextView,rcImageNameView,rcUploadErrorView, vehicleClassErrorView,zoneError,stateError,cityError,commercialTypeError;

    /**
     * One dialog reference shared by all four loaders and both tasks. Each request assigns a new
     * dialog here, and each callback dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog=null;

    /**
     * These six lists are parallel: index i in each one describes the same vehicle class, and i
     * equals the vehicleClassSpinner position. Index 0 is the placeholder row, with "0" in every
     * id and amount list. A successful load replaces all six together.
     */
    ArrayList<String> vehicleIds = new ArrayList<>();
    ArrayList<String> vehicleClassIds = new ArrayList<>();
    ArrayList<String> vehicleTypeNames = new ArrayList<>();
    ArrayList<String> vehicleAmounts = new ArrayList<>();
    ArrayList<String> securityDeposits = new ArrayList<>();
    ArrayList<String> cardCosts = new ArrayList<>();

    /**
     * Copied from the parallel lists at the picked index. npciClassId is set only by
     * VehicleTypeLookupTask, so it stays "0" until that lookup succeeds.
     */
    String
            vehicleClassId = "0",
            vehicleTypeName = "",
            minimumTopUp = "0",
            securityDeposit = "0",
            cardCost = "0",
            npciClassId = "0";

    /**
     * Name and id pairs kept parallel the same way, with index 0 holding "Select ..." and "0".
     */
    ArrayList<String> zoneNames = new ArrayList<>();
    ArrayList<String> zoneIds = new ArrayList<>();
    ArrayList<String> stateNames = new ArrayList<>();
    ArrayList<String> stateIds = new ArrayList<>();
    ArrayList<String> cityNames = new ArrayList<>();
    ArrayList<String> cityIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_tag_registration_layout);

        closeButton = (ImageButton) findViewById(R.id.btnImage);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commercialTypeSpinner = (Spinner) findViewById(R.id.commercial_type_spinner);
        commercialTypeError = (TextView) findViewById(R.id.commercialTypeError);
        commercialTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only a real choice hides the error; selecting the placeholder again leaves the
                // label as it was.
                if (position > 0) {
                    commercialTypeError.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        securityDepositInput = (MaterialEditText) findViewById(R.id.security_deposit);
        cardCostInput = (MaterialEditText) findViewById(R.id.card_cost);
        minimumTopUpInput = (MaterialEditText) findViewById(R.id.minimum_topUp);

        tagTotalAmountInput = (MaterialEditText) findViewById(R.id.tag_total_amount);

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vehicleClassSpinner = (Spinner) findViewById(R.id.vehicle_class_spinner);

        serialNumberSpinner = (Spinner) findViewById(R.id.serial_number_spinner);
        serialNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed text of the item, which becomes the middle segment of the
                // serial number at submit.
                selectedSerialNo = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        zoneSpinner = (Spinner) findViewById(R.id.zone_spinner);
        stateSpinner = (Spinner) findViewById(R.id.state_spinner);
        citySpinner = (Spinner) findViewById(R.id.city_spinner);

        zoneError=(TextView)findViewById(R.id.zoneError);
        stateError=(TextView)findViewById(R.id.stateError);
        cityError=(TextView)findViewById(R.id.cityError);

        selectRcButton = (Button) findViewById(R.id.selectRCBookUpload);
        serialNumberTextView = (TextView) findViewById(R.id.serial_number_textview);
        rcImageNameView = (TextView) findViewById(R.id.showRCBookUpload);
        rcUploadErrorView = (TextView) findViewById(R.id.rcBookUploadError);
        vehicleClassErrorView = (TextView) findViewById(R.id.vehicleClassError);

        selectRcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        vehicleNumberInput = (MaterialEditText) findViewById(R.id.vehicle_number);
        chassisNumberInput = (MaterialEditText) findViewById(R.id.chassis_number);

        serialNumberEditText = (EditText) findViewById(R.id.serial_number_editText);

        mobileNumberInput = (MaterialEditText) findViewById(R.id.mobile_number);
        // If the extra is absent, getStringExtra returns null and the field starts empty.
        mobileNumberInput.setText(getIntent().getStringExtra("MobileNumber"));
        // Runs the same checks as validateForm when focus leaves the field, so the error appears
        // before submit.
        mobileNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
                        mobileNumberInput.setError("Please Provide Your Mobile Number.");
                        mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
                    } else if (!mobileNumberInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                        mobileNumberInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
                        mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
                    }
                }
            }
        });

        pincodeInput = (MaterialEditText) findViewById(R.id.pincode_number);
        shippingNameInput = (MaterialEditText) findViewById(R.id.shipping_address_name);
        addressInput = (MaterialEditText) findViewById(R.id.address);

        // Starts the lookup chain; the zone spinner stays empty until this request succeeds and
        // calls loadZones.
        loadVehicleClasses();

        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ids from an earlier zone are reset before loadStates runs, so a state or city
                // from another zone cannot be submitted. loadStates reads the regionId assigned
                // just above.
                if (position > 0) {
                    zoneError.setVisibility(View.GONE);
                    regionId = zoneIds.get(position);
                    stateId = "0";
                    cityId = "0";
                    loadStates();

                } else if (position == 0) {
                    stateId = "0";
                    cityId = "0";

                    stateSpinner.setAdapter(null);
                    citySpinner.setAdapter(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern one level down: a real state resets cityId and reloads cities for
                // the regionId and stateId now set.
                if (position > 0) {
                    stateError.setVisibility(View.GONE);
                    stateId = stateIds.get(position);
                    cityId = "0";
                    loadCities();
                } else if (position == 0) {
                    cityId = "0";
                    citySpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder row leaves cityId unchanged; the zone and state listeners
                // already reset it to "0".
                if (position > 0) {
                    cityError.setVisibility(View.GONE);
                    cityId = cityIds.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vehicleClassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every value is read at the same index, so the lists must stay aligned with the
                // spinner. For example, position 2 reads index 2 of each list, which is the second
                // class returned by the server because index 0 is the placeholder.
                if (position > 0) {
                    vehicleClassErrorView.setVisibility(View.GONE);
                    selectedVehicleId = vehicleIds.get(position);
                    vehicleClassId = vehicleClassIds.get(position);
                    vehicleTypeName = vehicleTypeNames.get(position);
                    securityDeposit = securityDeposits.get(position);
                    cardCost = cardCosts.get(position);
                    minimumTopUp = vehicleAmounts.get(position);

                    securityDepositInput.setText(securityDeposit);
                    // The fee fields are disabled so the amounts sent are the server values for
                    // the chosen class; the black text keeps them readable while disabled.
                    securityDepositInput.setEnabled(false);
                    securityDepositInput.setTextColor(Color.BLACK);

                    cardCostInput.setText(cardCost);
                    cardCostInput.setEnabled(false);
                    cardCostInput.setTextColor(Color.BLACK);

                    minimumTopUpInput.setText(minimumTopUp);
                    minimumTopUpInput.setEnabled(false);
                    minimumTopUpInput.setTextColor(Color.BLACK);

                    // Runs asynchronously. npciClassId is updated only when the lookup returns, so
                    // a submit made before then sends the previous value.
                    new VehicleTypeLookupTask(vehicleTypeName).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Asks the server for the cities of the current regionId and stateId. The callers set both ids
     * before calling. The plain JSON is encrypted with Config.secretKey and wrapped as
     * {"RequestData": ...}.
     */
    private void loadCities() {

        progressDialog=new ProgressDialog(AddTagRegistration.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        JsonObject paramsEncrypt=new JsonObject();
        paramsEncrypt.addProperty("RegionID",regionId);
        paramsEncrypt.addProperty("StateID",stateId);
        //Plain data in param
        String requestParams=paramsEncrypt.toString();
        String encryptedData=null;
        CryptoHelper cryptoHelper=new CryptoHelper();
        try {
            //encrypted data
            encryptedData= cryptoHelper.encrypt(requestParams, Config.secretKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        JsonObject paramsFinal=new JsonObject();
        paramsFinal.addProperty("RequestData",encryptedData);

        // Retrofit delivers these callbacks on the Android main thread, so they can update
        // spinners and show toasts directly.
        ApiClient.getInstance().create(ApiService.class)
                .post(ConfigForAPIURL.allCitiesByStateIdUrl, paramsFinal)
                .enqueue(new Callback<EncryptedResponse>() {

                    @Override
                    public void onFailure(Call<EncryptedResponse> call, Throwable throwable) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
                        progressDialog.dismiss();

                        final EncryptedResponse passbookModel = response.body();

                        // Only HTTP 200 is parsed. Any other code shows a toast with the code
                        // appended to the text, for example "...down500".
                        if (response.code() == 200) {
                            try {
                                CryptoHelper cryptoHelper = new CryptoHelper();
                                String responseData = null;
                                 // The encrypted payload in the response is decrypted with the
                                 // same Config.secretKey used for the request.
                                 responseData = cryptoHelper.decrypt(passbookModel.getResponse(), Config.secretKey);
                                 final JSONObject resObject=new JSONObject(responseData);
                                    // matches() takes a regex that must cover the whole string, so
                                    // for this literal it acts as an equality test. Any other
                                    // Status leaves the old city list and spinner unchanged.
                                    if(resObject.getString("Status").matches("Success")){

                                        // Fresh lists are built, and the spinner gets a new
                                        // adapter below, so positions stay aligned with cityIds.
                                        cityNames = new ArrayList<>();
                                        cityIds = new ArrayList<>();

                                        JSONArray cityDetailsArray=new JSONArray(resObject.getString("CityDetails"));

                                        cityNames.add("Select City");
                                        cityIds.add("0");

                                        for(int i=0;i<cityDetailsArray.length();i++){
                                            JSONObject thisCity=cityDetailsArray.getJSONObject(i);
                                            cityNames.add(thisCity.getString("CityName"));
                                            cityIds.add(thisCity.getString("CityID"));
                                        }
                                        populateCitySpinner();
                                    }



                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(), Toast.LENGTH_SHORT).show();
                            Log.d("response", response.message());

                        }
                    }

                });

    }


    /**
     * Asks the server for the states of the current regionId, using the same encryption, wrapping
     * and response handling as loadCities.
     */
    private void loadStates() {
        progressDialog=new ProgressDialog(AddTagRegistration.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        JsonObject paramsEncrypt=new JsonObject();
        paramsEncrypt.addProperty("RegionID",regionId);
        //Plain data in param
        String requestParams=paramsEncrypt.toString();
        String encryptedData=null;
        CryptoHelper cryptoHelper=new CryptoHelper();
        try {
            //encrypted data
            encryptedData= cryptoHelper.encrypt(requestParams, Config.secretKey);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        JsonObject paramsFinal=new JsonObject();
        paramsFinal.addProperty("RequestData",encryptedData);

        ApiClient.getInstance().create(ApiService.class)
                .post(ConfigForAPIURL.allStatesByRegionIdUrl, paramsFinal)
                .enqueue(new Callback<EncryptedResponse>() {

                    @Override
                    public void onFailure(Call<EncryptedResponse> call, Throwable throwable) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
                        progressDialog.dismiss();

                        final EncryptedResponse passbookModel = response.body();



                        if (response.code() == 200) {
                            try {


                                CryptoHelper cryptoHelper = new CryptoHelper();
                                String responseData = cryptoHelper.decrypt(passbookModel.getResponse(), Config.secretKey);
                                final JSONObject resObject=new JSONObject(responseData);
                                // Only a "Success" status replaces stateNames and stateIds and
                                // rebuilds the spinner.
                                if(resObject.getString("Status").matches("Success")){

                                    stateNames = new ArrayList<>();
                                    stateIds = new ArrayList<>();

                                    JSONArray stateDetailsArray=new JSONArray(resObject.getString("StateDetails"));
                                    stateNames.add("Select State");
                                    stateIds.add("0");
                                    for(int i=0;i<stateDetailsArray.length();i++){
                                        JSONObject thisState=stateDetailsArray.getJSONObject(i);
                                        stateNames.add(thisState.getString("StateName"));
                                        stateIds.add(thisState.getString("StateID"));
                                    }
                                    populateStateSpinner();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(), Toast.LENGTH_SHORT).show();
                            Log.d("response", response.message());

                        }
                    }

                });
    }


    /**
     * Fetches the vehicle classes with a GET, so no request body is encrypted; only the response
     * is decrypted.
     */
    private void loadVehicleClasses() {
        progressDialog=new ProgressDialog(AddTagRegistration.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        ApiClient.getInstance().create(ApiService.class)
                .get(ConfigForAPIURL.tagVehicleClassUrl)
                .enqueue(new Callback<EncryptedResponse>() {

                    @Override
                    public void onFailure(Call<EncryptedResponse> call, Throwable throwable) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
                        progressDialog.dismiss();

                        final EncryptedResponse passbookModel = response.body();

                        if (response.code() == 200) {
                            try {
                                CryptoHelper cryptoHelper = new CryptoHelper();
                                String responseData = cryptoHelper.decrypt(passbookModel.getResponse(), Config.secretKey);
                                final JSONObject resObject=new JSONObject(responseData);
                                if(resObject.getString("Status").matches("Success")){

                                    vehicleIds = new ArrayList<>();
                                    vehicleClassIds = new ArrayList<>();
                                    vehicleTypeNames = new ArrayList<>();
                                    vehicleAmounts = new ArrayList<>();
                                    securityDeposits = new ArrayList<>();
                                    cardCosts = new ArrayList<>();

                                    JSONArray tagVehicleClassArray=new JSONArray(resObject.getString("VehicleClassDetails"));

                                    // One placeholder row goes into all six lists, so that spinner
                                    // position i maps to index i in each list.
                                    vehicleTypeNames.add("Select Vehicle Class");
                                    vehicleIds.add("0");
                                    vehicleClassIds.add("0");
                                    vehicleAmounts.add("0");
                                    securityDeposits.add("0");
                                    cardCosts.add("0");
                                    for(int i=0;i<tagVehicleClassArray.length();i++){
                                        JSONObject thisVehicleClass=tagVehicleClassArray.getJSONObject(i);
                                        vehicleTypeNames.add(thisVehicleClass.getString("VehicleType"));
                                        vehicleIds.add(thisVehicleClass.getString("VehicleID"));
                                        vehicleClassIds.add(thisVehicleClass.getString("VehicleClassID"));
                                        vehicleAmounts.add(thisVehicleClass.getString("Amount"));
                                        securityDeposits.add(thisVehicleClass.getString("SecurityDeposit"));
                                        cardCosts.add(thisVehicleClass.getString("CardCost"));

                                    }
                                    // loadZones is called from this one place, so zones load only
                                    // after vehicle classes load successfully.
                                    loadZones();
                                    populateVehicleClassSpinner();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(), Toast.LENGTH_SHORT).show();
                            Log.d("response", response.message());

                        }
                    }

                });
    }

    /**
     * Fetches all regions with a GET and fills the zone spinner. Picking a zone is what starts the
     * state and city lookups.
     */
    private void loadZones() {
        progressDialog=new ProgressDialog(AddTagRegistration.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        ApiClient.getInstance().create(ApiService.class)
                .get(ConfigForAPIURL.allRegionUrl)
                .enqueue(new Callback<EncryptedResponse>() {

                    @Override
                    public void onFailure(Call<EncryptedResponse> call, Throwable throwable) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "ERROR while posting", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(Call<EncryptedResponse> call, Response<EncryptedResponse> response) {
                        progressDialog.dismiss();

                        final EncryptedResponse passbookModel = response.body();

                        if (response.code() == 200) {
                            try {
                                CryptoHelper cryptoHelper = new CryptoHelper();
                                String responseData = cryptoHelper.decrypt(passbookModel.getResponse(), Config.secretKey);
                                final JSONObject resObject=new JSONObject(responseData);

                                if(resObject.getString("Status").matches("Success")){

                                    zoneNames = new ArrayList<>();
                                    zoneIds = new ArrayList<>();

                                    JSONArray zoneDetailsArray=new JSONArray(resObject.getString("RegionDetails"));
                                    // Placeholder at index 0, matching the position > 0 test in
                                    // the zone listener.
                                    zoneNames.add("Select Zone");
                                    zoneIds.add("0");
                                    for(int i=0;i<zoneDetailsArray.length();i++){
                                        JSONObject thisZone=zoneDetailsArray.getJSONObject(i);
                                        zoneNames.add(thisZone.getString("RegionName"));
                                        zoneIds.add(thisZone.getString("RegionID"));
                                    }
                                    populateZoneSpinner();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (GeneralSecurityException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }


                        } else {
                            Toast.makeText(getApplicationContext(), "Sorry for inconvince server is down" + response.code(), Toast.LENGTH_SHORT).show();
                            Log.d("response", response.message());

                        }
                    }

                });
    }



    /**
     * Clears old errors first, then runs every check without stopping, so all failing fields show
     * their errors at once. Each failure overwrites focusView, so focus lands on the last failing
     * field in check order. For example, if both the vehicle class and the mobile number fail,
     * focus goes to the mobile field. The checks cover vehicle class, commercial type, the three
     * fees, serial number, RC image, mobile number and vehicle number.
     */
    private void validateForm(){

        mobileNumberInput.setError(null);
        vehicleNumberInput.setError(null);
        securityDepositInput.setError(null);
        cardCostInput.setError(null);
        minimumTopUpInput.setError(null);
        vehicleClassErrorView.setVisibility(View.GONE);
        commercialTypeError.setVisibility(View.GONE);

        rcUploadErrorView.setVisibility(View.GONE);

        serialNumberEditText.setError(null);


        boolean cancel = false;
        View focusView = null;

        // Position 0 is the "Select Vehicle Class" placeholder that loadVehicleClasses inserts.
        if (vehicleClassSpinner.getSelectedItemPosition() == 0) {
            cancel = true;
            vehicleClassErrorView.setVisibility(View.VISIBLE);
            vehicleClassErrorView.setText("Please Select Vehicle Type.");
            vehicleClassErrorView.setTextSize(12);
            focusView = vehicleClassSpinner;
        }else if(vehicleClassSpinner.getSelectedItemPosition() > 0){
            vehicleClassErrorView.setVisibility(View.GONE);
        }

        if(commercialTypeSpinner.getSelectedItemPosition() == 0){
            cancel = true;
            commercialTypeError.setVisibility(View.VISIBLE);
            commercialTypeError.setText("Please Select Commercial Type.");
            commercialTypeError.setTextSize(12);
            focusView = commercialTypeSpinner;
        }else if(commercialTypeSpinner.getSelectedItemPosition() > 0){
            commercialTypeError.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(securityDepositInput.getText().toString())){
            cancel = true;
            securityDepositInput.setError("Please Provide Security Deposit.");
            securityDepositInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = securityDepositInput;
        }

        if(TextUtils.isEmpty(cardCostInput.getText().toString())){
            cancel = true;
            cardCostInput.setError("Please Provide Card Cost.");
            cardCostInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = cardCostInput;
        }

        if(TextUtils.isEmpty(minimumTopUpInput.getText().toString())){
            cancel = true;
            minimumTopUpInput.setError("Please Provide Minimum TopUp.");
            minimumTopUpInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = minimumTopUpInput;
        }

        // Only the typed serial segment is checked; the other two segments come from a TextView
        // and the serial spinner.
        if(TextUtils.isEmpty(serialNumberEditText.getText().toString())){
            cancel = true;
            serialNumberEditText.setError("Please Provide Serial Number.");
            focusView = serialNumberEditText;
        }

        // An empty string means no usable image; a failed file read in encodeFileToBase64 also
        // leaves it empty.
        if(rcImageBase64.isEmpty()){
            cancel = true;
            rcUploadErrorView.setVisibility(View.VISIBLE);
            rcUploadErrorView.setText("Please Upload RC Image.");
            rcUploadErrorView.setTextSize(12);
        }else{
            rcUploadErrorView.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            cancel = true;
            mobileNumberInput.setError("Please Provide Your Mobile Number.");
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberInput;
        } else if (!mobileNumberInput.getText().toString().matches("^[6-9][0-9]{9}")) {
            cancel = true;
            mobileNumberInput.setError("Please Enter Only 0-9 and Should be of Ten Digits");
            mobileNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = mobileNumberInput;
        }

        if(TextUtils.isEmpty(vehicleNumberInput.getText().toString())){
            cancel = true;
            vehicleNumberInput.setError("Please Provide Your Vehicle Number.");
            vehicleNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = vehicleNumberInput;
        }else if(!vehicleNumberInput.getText().toString().matches("^[A-Z]{2}[0-9]{2}[A-Z]{2}[0-9]{4}$")){
            cancel = true;
            vehicleNumberInput.setError("Please Enter Valid Vehicle Number");
            vehicleNumberInput.setErrorColor(Color.parseColor("#CC0000"));
            focusView = vehicleNumberInput;
        }



        if (cancel) {
            // There was an error; focus the last field that failed validation
            // (only the RC image error has no field to focus).
            if (focusView != null) {
                focusView.requestFocus();
            }
        } else {
            // Runs only when no check failed; the task reads the form fields again on its
            // background thread.
            new SubmitRegistrationTask().execute();
        }
    }

    /*Add KYC Proof*/
    private void showImageSourceDialog() {
        // The options are matched by their text, so the labels below must stay equal to the
        // strings used here.
        CharSequence options[] = new CharSequence[] { "Take Photo", "Choose from Gallery", getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add KYC Proof");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (options[which].equals("Take Photo")) {
                    openCamera();

                } else if (options[which].equals("Choose from Gallery")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 11 is matched in onActivityResult, which reads the picked Uri.
                    startActivityForResult(intent, 11);
                } else if (options[which].equals(getString(R.string.cancel))) {
                    dialog.dismiss();

                }
                // Runs for every choice, including Cancel, so the RC error hides even if no image
                // is then supplied.
                rcUploadErrorView.setVisibility(View.GONE);
            }
        });


        builder.show();
    }

    private void populateCitySpinner() {
        // The adapter wraps the list passed in. loadCities replaces cityNames with a new list, so
        // the adapter must be rebuilt after each load.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,R.layout.custom_spinner, cityNames);
        citySpinner.setAdapter(spinnerArrayAdapter);
    }

    private void populateStateSpinner() {
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,R.layout.custom_spinner, stateNames);
        stateSpinner.setAdapter(spinnerArrayAdapter);

    }

    private void populateVehicleClassSpinner() {

        // Must run after the six vehicle lists are rebuilt, so that adapter positions match their
        // indexes.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,R.layout.custom_spinner, vehicleTypeNames);
        vehicleClassSpinner.setAdapter(spinnerArrayAdapter);
    }

    private void populateZoneSpinner() {

        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this,R.layout.custom_spinner, zoneNames);
        zoneSpinner.setAdapter(spinnerArrayAdapter);
    }

private void openCamera() {
    // When the permission is not yet granted, this call only asks for it and does not start the
    // camera; the user has to pick Take Photo again afterwards.
    if (PermissionUtils.checkPermission(getApplication(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this,
                new String[] { Manifest.permission.CAMERA },
                124
        );
    } else {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can handle the capture intent, nothing happens and no message is
        // shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Request code 1 is matched in onActivityResult, which reads the returned bitmap.
            startActivityForResult(intent, 1);
        }
    }

}

    /**
     * Reads the whole file into one array sized by file.length() and stores it as Base64.
     * Base64.DEFAULT inserts line breaks in the output. On IOException, rcImageBase64 is cleared
     * instead of kept.
     */
    private void encodeFileToBase64(String imagePath)
    {
        File file = new File(imagePath);
        // A missing file gives length 0 here; the stream opened next then throws
        // FileNotFoundException, an IOException, and rcImageBase64 is cleared.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        // try-with-resources closes the stream whether or not the read throws.
        try (FileInputStream buf = new FileInputStream(file)) {
            buf.read(bytes);
            rcImageBase64= Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        catch (IOException e) {
            e.printStackTrace();
            rcImageBase64 = "";
        }
    }
    /*Handle captured or picked RC image*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or pick leaves any earlier image and file name in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {

                // Without an output Uri, the camera app returns a small Bitmap under the "data"
                // extra.
                Bundle extras = data.getExtras();
                Bitmap imageBitmap = (Bitmap) extras.get("data");

                // A camera shot has no file, so a fixed display name is shown.
                rcImageNameView.setText("RC Image.JPEG");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compressed to JPEG at quality 40 before encoding; the bytes never touch disk.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                byte[] imageBytes = baos.toByteArray();
                rcImageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

            } else if (requestCode == 11) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    // A null or empty path skips encoding and shows a toast, so rcImageBase64
                    // keeps its previous value.
                    rcFilePath = FilePathResolver.getPath(getApplication(), uri);
                    Log.i("ContentValues", "Selected File Path:" + rcFilePath);
                    if (rcFilePath != null && !rcFilePath.equals("")) {
                        selectedFilePath=rcFilePath;
                        String fileExtension = selectedFilePath.substring(Math.max(selectedFilePath.lastIndexOf("."), 0), selectedFilePath.length());
                        // Shows the text after the last slash; for example, "/storage/pics/rc.jpg"
                        // shows "rc.jpg". A path with no slash gives -1 + 1 = 0 and shows the
                        // whole path.
                        rcImageNameView.setText(rcFilePath.substring(rcFilePath.lastIndexOf("/")+1, rcFilePath.length()));
                        rcImageNameView.setTextColor(getResources().getColor(R.color.black));
                        encodeFileToBase64(selectedFilePath);
                    } else {
                        Toast.makeText(getApplication(), R.string.cannot_upload_to_server, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * Builds the registration JSON on a background thread, encrypts it, posts it, and returns the
     * raw response body, or "" when any exception is caught. onPostExecute then decrypts the body
     * and either finishes the activity or shows the server status.
     */
    private class SubmitRegistrationTask extends AsyncTask<Void,Void,String> {

        URL url;

        @Override
        protected String doInBackground(Void... params) {
            try {
                String response = "";
                url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.tagRegistrationUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                // For HTTPS, the trust store is built from the bundled raw certificate resource,
                // so only chains it accepts can connect. The hostname verifier accepts a host only
                // when it is exactly ConfigForAPIURL.domainName.
                if(httpURLConnection instanceof HttpsURLConnection){

                    HttpsURLConnection httpsURLConnectionLocal = (HttpsURLConnection) httpURLConnection;
                    KeyStore localTrustStore = Config.loadCertificateKeyStore(AddTagRegistration.this, com.prilano.prilano_fastagrecharge.R.raw.ts_cert);

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(localTrustStore);

                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);

                    httpsURLConnectionLocal.setSSLSocketFactory(sslContext.getSocketFactory());

                    httpsURLConnectionLocal.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return s.equals(ConfigForAPIURL.domainName);
                        }
                    });
                }

                // Joins three parts with dashes. For example, "AB" plus spinner text "CD" plus
                // typed "123" gives "AB-CD-123"; with no spinner selection the middle part is
                // empty, as in "AB--123".
                String fullSerialNumber = serialNumberTextView.getText().toString() + "-" +selectedSerialNo+"-"+serialNumberEditText.getText().toString();

                JSONObject requestObject = new JSONObject();
                JSONObject mainObject = new JSONObject();//Main Root Object
                JSONObject objectShippingAddress = new JSONObject();
                JSONObject objectVehicleInfo = new JSONObject();
                JSONArray arrayVehicleInfo = new JSONArray();

                AppPreferences appPreferences = new AppPreferences(AddTagRegistration.this);

                Date firstDate = new Date();

                requestObject.put("MobileNo", mobileNumberInput.getText().toString());
                // Built from Config.appIdentifier, "ORN" and the current time in milliseconds, for
                // example appIdentifier + "ORN" + "123456".
                requestObject.put("OrderNo",Config.appIdentifier+ "ORN" + firstDate.getTime());
                requestObject.put("PaymentType", 2);

                objectVehicleInfo.put("NPCIClassID", npciClassId);
                objectVehicleInfo.put("VehicleClassID", vehicleClassId);
                objectVehicleInfo.put("SerialNo", fullSerialNumber);
                objectVehicleInfo.put("VehicleNumber", vehicleNumberInput.getText().toString());
                objectVehicleInfo.put("ChassisNumber", chassisNumberInput.getText().toString());
                // Sends the spinner position, not its label.
                objectVehicleInfo.put("CommercialType", commercialTypeSpinner.getSelectedItemPosition());
                objectVehicleInfo.put("Securitydeposit", securityDepositInput.getText().toString());
                objectVehicleInfo.put("CardCost", cardCostInput.getText().toString());
                objectVehicleInfo.put("MINIMUMTOPUP", minimumTopUpInput.getText().toString());
                // The data-URI prefix always says JPEG, including for files picked from the
                // gallery.
                objectVehicleInfo.put("RCImage", "data:image/jpeg;base64,"+rcImageBase64);

                // Holds exactly one vehicle entry; the response handler still loops over the
                // VehicleInfo array it gets back.
                arrayVehicleInfo.put(objectVehicleInfo);

                requestObject.put("TagTotalAmount", tagTotalAmountInput.getText().toString());

                objectShippingAddress.put("Name", shippingNameInput.getText().toString());
                objectShippingAddress.put("Address", addressInput.getText().toString());
                objectShippingAddress.put("RegionID", regionId);
                objectShippingAddress.put("StateID", stateId);
                objectShippingAddress.put("CityID", cityId);
                objectShippingAddress.put("Pincode", pincodeInput.getText().toString());

                requestObject.put("VehicleInfo", arrayVehicleInfo);
                requestObject.put("ShippingAddress", objectShippingAddress);

                requestObject.put("AccountType", "1");

                // The outer object pairs the login id with the request. It is encrypted as a whole
                // and then wrapped as {"RequestData": ...}.
                mainObject.put("LoginId", appPreferences.getLoginId());
                mainObject.put("RequestData", requestObject);

                Config config = new Config();
                CryptoHelper cryptoHelper = new CryptoHelper();

                // This key comes from the app signature hash, not from the Config.secretKey used
                // by the loaders; onPostExecute decrypts the reply with the same hash.
                String appKey = config.getAppSignatureHash(AddTagRegistration.this);

                String encryptedString = cryptoHelper.encrypt(mainObject.toString(), appKey);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("RequestData", encryptedString);

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // getOutputStream opens the connection itself, so the later connect() call has no
                // further effect.
                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
                wr.write(jsonObject.toString());
                wr.flush();

                httpURLConnection.connect();

                // HttpURLConnection throws an IOException here for error statuses of 400 and
                // above; that lands in the IOException catch and the task returns "".
                InputStream inputStream = httpURLConnection.getInputStream();

                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line breaks, so the joined response is one line; the encrypted
                // reply is parsed as JSON afterwards, so this does not matter.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
                reader.close();

                return response;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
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
            }

            // Reached only after a caught exception; onPostExecute treats "" as a failed post.
            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground and replaces the shared progressDialog
            // reference.
            progressDialog = ProgressDialog.show(AddTagRegistration.this, "", "Please wait...", true);

        }

        @Override
        protected void onPostExecute(String result) {

            //Close Progress Dialog
            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // An empty result means doInBackground hit one of its caught exceptions. In that case
            // the dialog is closed and an error toast is shown.
            if(!result.equals("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    CryptoHelper cryptoHelper = new CryptoHelper();
                    String appKey = new Config().getAppSignatureHash(AddTagRegistration.this);
                    // The reply is {"ResponseData": cipher}, and it decrypts to the JSON holding
                    // Status and StatusCode.
                    String requestObject = cryptoHelper.decrypt(jsonObject.getString("ResponseData"), appKey);

                    JSONObject responseObject = new JSONObject(requestObject);

                    String status = responseObject.getString("Status");

                    // By default the toast shows the server Status text; a success below replaces
                    // it before it is shown.
                    Toast toast=Toast.makeText(AddTagRegistration.this, status, Toast.LENGTH_LONG);
                    // "000" is the success code. Any other code shows the Status toast and keeps
                    // the form open for another try.
                    if (responseObject.getString("StatusCode").matches("000")) {


                        String mobileNo ="", orderNO = "";

                         mobileNo = responseObject.getString("MobileNo");
                         orderNO =  responseObject.getString("OrderNo");
                        JSONArray vehicleStatusArray=new JSONArray(responseObject.getString("VehicleInfo"));

                        // Only the Status of the last entry survives in vehicleStatus, which
                        // becomes the final toast text.
                        for(int i=0;i<vehicleStatusArray.length();i++){
                            JSONObject thisVehicleStatus=vehicleStatusArray.getJSONObject(i);
                            vehicleStatus=thisVehicleStatus.getString("Status");
                            String vehicleNO=thisVehicleStatus.getString("VechileNo");
                            String serialNO=thisVehicleStatus.getString("SerialNo");

                        }

                        // Static flag set before closing, for ManageTagFragment to read.
                        ManageTagFragment.refreshPending = true;
                        finish();
                        toast=Toast.makeText(AddTagRegistration.this, vehicleStatus, Toast.LENGTH_SHORT);

                    }

                    // Shown in both branches. After a success it still appears after finish(),
                    // because a toast is not tied to the activity window.
                    toast.show();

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
                Toast.makeText(AddTagRegistration.this, "ERROR while posting", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Posts the selected vehicle type name as plain, unencrypted JSON and reads back the mapped
     * class id. A successful result is stored in npciClassId, which SubmitRegistrationTask sends
     * as NPCIClassID.
     */
    private class VehicleTypeLookupTask extends AsyncTask<Void,Void,String> {

        URL url;
        String vehicleType;

        public VehicleTypeLookupTask(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String response = "";
                // Same URL that loadVehicleClasses reads with GET; this task uses POST with a
                // body.
                url = new URL(ConfigForAPIURL.serverPathUrl + ConfigForAPIURL.tagVehicleClassUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                if(httpURLConnection instanceof HttpsURLConnection){

                    HttpsURLConnection httpsURLConnectionLocal = (HttpsURLConnection) httpURLConnection;
                    KeyStore localTrustStore = Config.loadCertificateKeyStore(AddTagRegistration.this, com.prilano.prilano_fastagrecharge.R.raw.ts_cert);

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(localTrustStore);

                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);

                    httpsURLConnectionLocal.setSSLSocketFactory(sslContext.getSocketFactory());

                    httpsURLConnectionLocal.setHostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            return s.equals(ConfigForAPIURL.domainName);
                        }
                    });
                }

                JSONObject mainObject = new JSONObject();

                // Only the type name is sent, and the server finds the class from that name.
                mainObject.put("VehicleType", vehicleType);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
                wr.write(mainObject.toString());
                wr.flush();

                httpURLConnection.connect();

                InputStream inputStream = httpURLConnection.getInputStream();

                StringBuilder sb = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
                reader.close();

                // Strip escaping backslashes and the surrounding quotes of the returned string
                String s = response.replaceAll("\\\\", "");
                int ind = s.length();
                // Less than two characters cannot hold a pair of quotes, and substring(1, ind - 1)
                // would throw for an empty string.
                if (ind < 2) {
                    return "";
                }
                // Drops the first and last characters. For example, the body "{\"a\":1}" with its
                // outer quotes becomes "{"a":1}" once backslashes are removed, and then {"a":1}.
                String s1 = s.substring(1,ind-1);
                // s1 is already ind - 2 characters long, so this returns s1 unchanged.
                String s2 = s1.substring(0,ind-2);

                return s2;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(AddTagRegistration.this, "", "Please Wait..", true);

        }

        @Override
        protected void onPostExecute(String result) {

            //Close Progress Dialog
            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // An empty result, from a failed request or a too-short body, leaves npciClassId as it
            // was before: "0" or the id from an earlier class.
            if(!result.equals("")) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // vehicleData is read as a string and parsed again as an object holding
                    // MapperVehicleClassId.
                    String vehicleData = jsonObject.getString("vehicleData");
                    JSONObject vehicleObject = new JSONObject(vehicleData);
                    npciClassId = vehicleObject.getString("MapperVehicleClassId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            super.onPostExecute(result);
        }
    }
}
