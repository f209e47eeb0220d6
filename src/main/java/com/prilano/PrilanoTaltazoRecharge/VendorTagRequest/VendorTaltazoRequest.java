/*
 * Android screen that gathers a tag request and posts it as JSON: a request id, an optional
 * remark, quantities for seven tag classes, a channel partner picked from a spinner and two
 * required checkboxes. onCreate binds the views, wires the listeners and calls loadPartners, which
 * fetches the partner list, fills two parallel lists with a placeholder at index 0 and then calls
 * populatePartnerSpinner. Picking a spinner row stores the matching id in selectedPartnerId. The
 * submit button runs validateForm, which calls submitRequest only when every check passes. Both
 * network methods share loadingDialog and offer the same retry-or-quit dialog when the call fails
 * or returns a status other than 200.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

public class VendorTaltazoRequest extends Activity {

    Button submitButton;
    ImageButton backButton;
    /**
     * Parallel lists: spinner row i shows partnerNames[i] and maps to partnerIds[i]. Both stay
     * null until loadPartners gets a valid, authorised response, and each success replaces them
     * with new lists.
     */
    ArrayList<String> partnerNames = null;
    ArrayList<String> partnerIds = null;
    /**
     * Stays 0 until a row past the placeholder is picked. Choosing the placeholder again leaves
     * the old value, so validateForm checks the spinner position rather than this field.
     */
    int selectedPartnerId = 0;

    /**
     * Shared by submitRequest and loadPartners. Each call assigns a new dialog, and the callbacks
     * dismiss whichever dialog is current at that moment.
     */
    ProgressDialog loadingDialog;
    /**
     * Bound in onCreate. A tag class field left blank means no tags of that class; a non-blank one
     * must hold a quantity that validateForm accepts.
     */
    MaterialEditText remarkInput,
            tagRequestIdInput,
            tagClass4Input,
            tagClass5Input,
            tagClass6Input,
            tagClass7Input,
            tagClass12Input,
            tagClass15Input,
            tagClass16Input;

    Spinner channelPartnerSpinner;
    TextView channelPartnerError;

    CheckBox acceptRejectCheckBox;
    TextView acceptRejectError;
    CheckBox depositAmountCheckBox;
    TextView depositAmountError;

    // Loads the app's native library
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Reads the stored user id and last login time, re-reads every form field and posts the
     * payload built by RequestBuilder. It is called from validateForm after all checks pass and
     * from the retry buttons of its own error dialogs, so a retry sends whatever the fields hold
     * at that moment.
     */
    private void submitRequest() {
        loadingDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences myPrefs = new AppPreferences(this);
        String userId = myPrefs.getUserId();
        String lastLoginTime = myPrefs.getLastLoginTime();
        // Read from the same getUserId as userId, so the request is made for the logged-in user.
        String forUserId = myPrefs.getUserId();

        String strRemark = remarkInput.getText().toString();
        String strTagRequestId = tagRequestIdInput.getText().toString();
        String strRequestById = ConfigForAPIURL.requestByIdUrl;

        // Blank or whitespace-only text becomes null rather than an empty string; any other text
        // is passed untrimmed. For example, "" gives null and "5" gives "5". validateForm has
        // already rejected text that parseQuantity cannot read.
        String strTagClass4 = TextUtils.isEmpty(tagClass4Input.getText().toString().trim())?null:tagClass4Input.getText().toString();
        String strTagClass5 = TextUtils.isEmpty(tagClass5Input.getText().toString().trim())?null:tagClass5Input.getText().toString();
        String strTagClass6 = TextUtils.isEmpty(tagClass6Input.getText().toString().trim())?null:tagClass6Input.getText().toString();
        String strTagClass7 = TextUtils.isEmpty(tagClass7Input.getText().toString().trim())?null:tagClass7Input.getText().toString();

        String strTagClass12 = TextUtils.isEmpty(tagClass12Input.getText().toString().trim())?null:tagClass12Input.getText().toString();
        String strTagClass15 = TextUtils.isEmpty(tagClass15Input.getText().toString().trim())?null:tagClass15Input.getText().toString();
        String strTagClass16 = TextUtils.isEmpty(tagClass16Input.getText().toString().trim())?null:tagClass16Input.getText().toString();

        // The spinner listener set this value; it is copied here at submit time.
        int partnerId = selectedPartnerId;

        boolean acceptReject = acceptRejectCheckBox.isChecked();
        boolean depositAmount = depositAmountCheckBox.isChecked();


        RequestBuilder requestBuilder = new RequestBuilder();
        // Arguments are positional and must match the order of buildVendorTaltazoRequest's
        // parameters. The fixed "0" and the trailing null are passed as they stand.
        JsonObject vendorTaltazoRequest = requestBuilder.buildVendorTaltazoRequest(userId, lastLoginTime, forUserId, strRemark, strTagRequestId, strRequestById, "0", strTagClass4, strTagClass5, strTagClass6, strTagClass7, strTagClass12, strTagClass15, strTagClass16, partnerId, acceptReject, depositAmount, null);

        String url = ConfigForAPIURL.taltazoRequestUrl;

        // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks on
        // the main thread, so the callbacks can touch views directly.
        Retrofit apiClient = ApiClient.getInstance();
        ApiService apiService = apiClient.create(ApiService.class);
        apiService.post(url, vendorTaltazoRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called on network or conversion failure. The loader is closed first so that the
                // error dialog is not left behind it.
                if(loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // The dialog_demo layout supplies a header, an info text and OK and cancel
                // buttons. OK retries and cancel calls finishAffinity, which closes this activity
                // and the ones below it in the task.
                final Dialog dialog = new Dialog(VendorTaltazoRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(getString(R.string.error));
                dialogInfo.setText(getString(R.string.error_msg));

                Button yes = (Button) dialog.findViewById(R.id.dialog_ok);
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // submitRequest opens its new loading dialog before this error dialog is
                        // dismissed.
                        submitRequest();
                        dialog.dismiss();
                    }
                });

                Button no = (Button) dialog.findViewById(R.id.dialog_cancel);
                no.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });

                // With both set to false, back and outside taps do nothing, so the user must
                // choose retry or quit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject vendorResponse = response.body();
                // body is read before the check, but it is only used on a 200 response and passed
                // to parseResponse there.
                if (response.code() == 200) {
                    JSONObject jsonResult = null;
                    try {
                        RequestBuilder resultManager = new RequestBuilder();
                        jsonResult = resultManager.parseResponse(vendorResponse);
                    /*Fetch result from jsonResult */
                        Toast toastMsg;
                        // Checks run in this order: IsValid, IsAuthorisedOwner, IsAuthorisedUser,
                        // IsSaved, and every branch shows the server's Message. Only a saved
                        // request closes the screen. For example, valid, owner and user all true
                        // with IsSaved false shows a long toast and keeps the form open for
                        // editing. A missing key throws JSONException, which is only logged, and
                        // no toast appears.
                        if (jsonResult.getBoolean("IsValid")) {
                            if (jsonResult.getBoolean("IsAuthorisedOwner")) {
                                if (jsonResult.getBoolean("IsAuthorisedUser")) {
                                    if (jsonResult.getBoolean("IsSaved")) {
                                        toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_LONG);
                                        toastMsg.show();
                                        finish();
                                    } else {
                                        toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_LONG);
                                        toastMsg.show();
                                    }
                                } else {
                                    toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_SHORT);
                                    toastMsg.show();
                                }
                            } else {
                                // A false owner flag resets the session through Config and then
                                // closes the whole task, not just this screen.
                                Config.initAppSession(VendorTaltazoRequest.this);
                                toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_SHORT);
                                toastMsg.show();
                                finishAffinity();
                            }
                        } else {
                            toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_SHORT);
                            toastMsg.show();
                        }
                    } catch (JSONException e) {
                        // Only logged; the loader is still dismissed after the if/else below.
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(VendorTaltazoRequest.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    // The header shows the HTTP reason and code, for example "Not Found - 404".
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(getString(R.string.error_msg));

                    Button yes = (Button) dialog.findViewById(R.id.dialog_ok);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitRequest();
                            dialog.dismiss();
                        }
                    });

                    Button no = (Button) dialog.findViewById(R.id.dialog_cancel);
                    no.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Runs after either branch, so in the non-200 case the loader closes only after
                // the error dialog is shown.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the user id and last login time to bankNameUrl and turns the reply into the spinner's
     * contents. It is called once from onCreate and again from its own retry buttons.
     */
    private void loadPartners() {
        loadingDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences myPrefs = new AppPreferences(this);
        String userId = myPrefs.getUserId();
        String lastLoginTime = myPrefs.getLastLoginTime();
        RequestBuilder requestBuilder = new RequestBuilder();
        JsonObject getPartners = requestBuilder.buildCategoriesRequest(userId, lastLoginTime);
        String URL = ConfigForAPIURL.bankNameUrl;
        Retrofit apiClient = ApiClient.getInstance();
        ApiService apiService = apiClient.create(ApiService.class);
        apiService.post(URL, getPartners).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                final Dialog dialog = new Dialog(VendorTaltazoRequest.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(getString(R.string.error));
                dialogInfo.setText(getString(R.string.error_msg));

                Button yes = (Button) dialog.findViewById(R.id.dialog_ok);
                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A retry shows a fresh loader and sends the same request again.
                        loadPartners();
                        dialog.dismiss();
                    }
                });

                Button no = (Button) dialog.findViewById(R.id.dialog_cancel);
                no.setOnClickListener(new View.OnClickListener() {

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
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject vendorResponse = response.body();
                // Unlike submitRequest, the loader is closed before the response is handled, on
                // both the 200 and the error paths.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.code() == 200) {
                    JSONObject jsonResult = null;
                    RequestBuilder resultManager = new RequestBuilder();
                    jsonResult = resultManager.parseResponse(vendorResponse);
                    try {
                        // Only IsValid and IsAuthorisedUser are checked here, with no owner check.
                        if (jsonResult.getBoolean("IsValid")) {
                            if (jsonResult.getBoolean("IsAuthorisedUser")) {
                                // New lists are built on each success, so a retry replaces the
                                // previous entries instead of appending to them.
                                partnerNames = new ArrayList<String>();
                                partnerIds = new ArrayList<>();
                                // Placeholder row at index 0 with id "0". validateForm treats
                                // position 0 as no selection, and the selection listener ignores
                                // it.
                                partnerNames.add("Select Bank");
                                partnerIds.add("0");
                                // TaltazoPartnerName holds a JSON array encoded as a string, so it
                                // is parsed a second time. Every element needs both "Name" and
                                // "Id". A missing key throws, leaves the lists partly filled and
                                // skips populating the spinner.
                                JSONArray jsonTaltazoPartnersArray = new JSONArray(jsonResult.getString("TaltazoPartnerName"));
                                for (int i = 0; i < jsonTaltazoPartnersArray.length(); i++) {
                                    JSONObject taltazoPartnerData = jsonTaltazoPartnersArray.getJSONObject(i);
                                    partnerNames.add(taltazoPartnerData.getString("Name"));
                                    partnerIds.add(taltazoPartnerData.getString("Id"));
                                }
                                // The adapter is set only after both lists are fully filled, which
                                // keeps spinner positions and partnerIds indexes aligned.
                                populatePartnerSpinner();
                            } else {
                                // An unauthorised user has the session reset and the task closed,
                                // the same handling as the owner check in submitRequest.
                                Config.initAppSession(VendorTaltazoRequest.this);
                                Toast toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_LONG);
                                toastMsg.show();
                                finishAffinity();
                            }
                        } else {
                            Toast toastMsg = Toast.makeText(VendorTaltazoRequest.this, jsonResult.getString("Message"), Toast.LENGTH_SHORT);
                            toastMsg.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(VendorTaltazoRequest.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(getString(R.string.error_msg));

                    Button yes = (Button) dialog.findViewById(R.id.dialog_ok);
                    yes.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadPartners();
                            dialog.dismiss();
                        }
                    });

                    Button no = (Button) dialog.findViewById(R.id.dialog_cancel);
                    no.setOnClickListener(new View.OnClickListener() {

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
     * Runs every check instead of stopping at the first failure, so all errors show at once.
     * focusView ends on the last failing check in this order: deposit box, accept box, request id,
     * quantities from class 16 down to class 4, then partner. For example, with the request id
     * empty and the spinner on the placeholder, both errors show and focus goes to the spinner.
     */
    private void validateForm() {
        boolean cancel = false;
        View focusView = null;

        // The error text is shown on failure and hidden on success. The checkbox listeners also
        // hide it as soon as the box changes.
        if (!depositAmountCheckBox.isChecked()) {
            depositAmountError.setVisibility(View.VISIBLE);
            depositAmountError.setText("Please agree to select Deposit Amount Terms in order to proceed.");
            depositAmountError.setTextSize(12);
            focusView = depositAmountCheckBox;
            cancel = true;
        }else{
            depositAmountError.setVisibility(View.GONE);
        }
        if (!acceptRejectCheckBox.isChecked()) {
            acceptRejectError.setVisibility(View.VISIBLE);
            acceptRejectError.setText("Please agree to select Reject or Accept Terms in order to proceed.");
            acceptRejectError.setTextSize(12);
            focusView = acceptRejectCheckBox;
            cancel = true;
        }else{
            acceptRejectError.setVisibility(View.GONE);
        }

        // The empty test trims the text, but matches uses the raw text, so a leading or trailing
        // space fails the pattern.
        if (TextUtils.isEmpty(tagRequestIdInput.getText().toString().trim())) {
            tagRequestIdInput.setError("Please provide Tag Request Id.");
            focusView = tagRequestIdInput;
            cancel = true;
        } else if (!tagRequestIdInput.getText().toString().matches("^[a-zA-Z0-9]{16,20}")) {
            tagRequestIdInput.setError("Please enter valid Tag Request Id.");
            focusView = tagRequestIdInput;
            cancel = true;
        }

        // At least one of the seven quantity fields must be non-blank. The zero checks below cover
        // all seven classes.
        if (TextUtils.isEmpty(tagClass4Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass5Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass6Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass7Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass12Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass15Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass16Input.getText().toString().trim())) {

            // This branch sets only a toast and focus, with no field error; class 4 gets focus.
            Toast toast = Toast.makeText(VendorTaltazoRequest.this, "Please Request at least one tag.", Toast.LENGTH_SHORT);
            toast.show();
            focusView = tagClass4Input;
            cancel = true;

        } else {

            if (!TextUtils.isEmpty(tagClass16Input.getText().toString().trim())) {
                // parseQuantity takes the untrimmed text. For example, "00" parses to 0 and is
                // rejected, and text with spaces or a value beyond 2147483647 is also read as 0
                // and rejected.
                int tagClass16=parseQuantity(tagClass16Input.getText().toString());
                if(tagClass16==0){
                    tagClass16Input.setError("Invalid Quantity");
                    focusView=tagClass16Input;
                    cancel = true;
                }
            }

            // Same rule as class 16. Because classes are checked from 16 down to 4, the lowest
            // failing class ends up holding focus among the quantities.
            if (!TextUtils.isEmpty(tagClass15Input.getText().toString().trim())) {
                int tagClass15=parseQuantity(tagClass15Input.getText().toString());
                if(tagClass15==0){
                    tagClass15Input.setError("Invalid Quantity");
                    focusView=tagClass15Input;
                    cancel = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass12Input.getText().toString().trim())) {
                int tagClass12=parseQuantity(tagClass12Input.getText().toString());
                if(tagClass12==0){
                    tagClass12Input.setError("Invalid Quantity");
                    focusView=tagClass12Input;
                    cancel = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass7Input.getText().toString().trim())) {
                int tagClass7=parseQuantity(tagClass7Input.getText().toString());
                if(tagClass7==0){
                    tagClass7Input.setError("Invalid Quantity");
                    focusView=tagClass7Input;
                    cancel = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass6Input.getText().toString().trim())) {
                int tagClass6=parseQuantity(tagClass6Input.getText().toString());
                if(tagClass6==0){
                    tagClass6Input.setError("Invalid Quantity");
                    focusView=tagClass6Input;
                    cancel = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass5Input.getText().toString().trim())) {
                int tagClass5=parseQuantity(tagClass5Input.getText().toString());
                if(tagClass5==0){
                    tagClass5Input.setError("Invalid Quantity");
                    focusView=tagClass5Input;
                    cancel = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass4Input.getText().toString().trim())) {
                int tagClass4=parseQuantity(tagClass4Input.getText().toString());
                if(tagClass4==0){
                    tagClass4Input.setError("Invalid Quantity");
                    focusView=tagClass4Input;
                    cancel = true;
                }
            }
        }

        // getSelectedItemPosition returns -1 when the spinner has no items, for example before the
        // partners load, so the test <= 0 covers both that case and the placeholder row. This
        // error is hidden again only by onItemSelected.
        if (channelPartnerSpinner.getSelectedItemPosition() <= 0) {
            channelPartnerError.setVisibility(View.VISIBLE);
                channelPartnerError.setText("Please select Channel Partner.");
                focusView = channelPartnerSpinner;
                cancel = true;
        }
        // Every failing check sets focusView together with cancel, so focusView is non-null here
        // whenever cancel is true.
        if (cancel) {
            focusView.requestFocus();
        } else {
            submitRequest();
        }
    }

    /**
     * Returns 0 for any text Integer.parseInt cannot read, so 0 stands for both a literal zero and
     * unreadable input. Integer.parseInt accepts a leading + or - sign, so "+3" gives 3 and "-3"
     * gives -3.
     */
    private int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Uses the current partnerNames list; loadPartners calls this only after filling it. With this
     * ArrayAdapter constructor, the custom_spinner layout must have a TextView as its root view.
     */
    private void populatePartnerSpinner(){
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_spinner, partnerNames);
        this.channelPartnerSpinner.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vendor_new_taltazo_request);

        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // Closes only this activity, unlike the finishAffinity calls in the error paths.
               finish();
            }
        });

        remarkInput= findViewById(R.id.remark);
        tagRequestIdInput= findViewById(R.id.tagRequestId);
        channelPartnerSpinner=findViewById(R.id.channelPartner);
        channelPartnerError=findViewById(R.id.channelPartnerError);
        tagClass4Input=findViewById(R.id.tagClass4);
        tagClass5Input=findViewById(R.id.tagClass5);
        tagClass6Input=findViewById(R.id.tagClass6);
        tagClass7Input=findViewById(R.id.tagClass7);
        tagClass12Input=findViewById(R.id.tagClass12);
        tagClass15Input=findViewById(R.id.tagClass15);
        tagClass16Input=findViewById(R.id.tagClass16);
        acceptRejectCheckBox=findViewById(R.id.chkAcceptReject);
        acceptRejectError=findViewById(R.id.chkAcceptRejectError);
        // Any change, checked or unchecked, hides the error; validateForm shows it again on the
        // next submit if the box is unchecked.
        acceptRejectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                acceptRejectError.setVisibility(View.GONE);
            }
        });
        depositAmountCheckBox=findViewById(R.id.chkAmount);
        depositAmountError=findViewById(R.id.chkAmountError);
        depositAmountCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                depositAmountError.setVisibility(View.GONE);
            }
        });

        // The request completes asynchronously and its callback runs on the main thread after
        // onCreate returns, so the item listener below is already attached when the adapter is
        // set.
        loadPartners();//load Partners at Activity creation

        channelPartnerSpinner.setOnItemSelectedListener(new
                                                    AdapterView.OnItemSelectedListener() {
                                                                @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view,
                                                                int position, long id)
                                                            {
                                                                // Position 0 is the placeholder and is ignored.
                                                                // Otherwise the id at the same index is used; for
                                                                // example, row 2 stores
                                                                // Integer.parseInt(partnerIds.get(2)). An id that is
                                                                // not integer text throws NumberFormatException
                                                                // here.
                                                                if (position > 0)
                                                                {
                                                                    channelPartnerError.setVisibility(View.GONE);
                                                                    selectedPartnerId = Integer.parseInt(partnerIds.get(position));
                                                            }
                                                    }

                                                    @Override
                                                public void onNothingSelected(AdapterView<?> parent) {}
                                            });

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button only triggers validation; submitRequest runs from validateForm once
                // every check passes.
                validateForm();
            }
        });
    }
}
