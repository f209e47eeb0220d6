/*
 * Registers a vendor account from an Android activity. It fetches location and partner lists from
 * a server, collects personal, address and per-partner bank-account or agent-id details, validates
 * them and posts one registration request. Data moves down chains of spinners: each selection
 * stores an id string in a field and starts a Retrofit call whose callback refills the next list
 * and its adapter, with "0" meaning nothing chosen at every level. A shipping chain mirrors the
 * billing one and can be preselected from it through the same-address checkbox. The static
 * channelPartnerType, set by the agent-type spinner, decides which dynamic fields are built, how
 * validateForm checks them and what bankAccounts holds.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.PlacePicker.PlacesPickerRequest;
import com.prilano.prilano_fastagrecharge.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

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
import app.prefs.LocationTracker;

/**
 * Extending FragmentActivity supplies getSupportFragmentManager, which onChannelPartnerFieldClick
 * passes to multiSelectDialog.show. The activity keeps all form state in instance fields that the
 * listeners and Retrofit callbacks read and write on the main thread, so a load started by one
 * selection can change lists that another listener reads by position.
 */
public class TaltazoVendorRegister extends FragmentActivity {
    Button createAccount;
    /**
     * These error labels and the location spinners are static, so they belong to the class rather
     * than to one instance; each onCreate reassigns them with the views of the newest instance.
     */
    public static TextView stateErrorText , districtErrorText , cityErrorText,areaErrorText;
    public static TextView shippingStateErrorText , shippingDistrictErrorText , shippingCityErrorText,shippingAreaErrorText;
    static Spinner stateSpinner , citySpinner , districtSpinner , areaSpinner;
    static Spinner shippingStateSpinner , shippingCitySpinner , shippingDistrictSpinner , shippingAreaSpinner;
    /**
     * bankNameInput, branchNameInput, accountNumberInput, ifscInput, beneficiaryNameInput and
     * agentIdInput are also scratch references: the add*Fields methods point them at each newly
     * built view, and validateForm points them at the view it finds by composed id before checking
     * it.
     */
    MaterialEditText addressLine1Input,addressLine2Input,lastNameInput,companyNameInput, firstNameInput,mobileInput,branchNameInput,ifscInput,accountNumberInput,beneficiaryNameInput,bankNameInput,channelPartnerIdInput,agentIdInput,referralCodeInput,shippingAddressLine1Input,shippingAddressLine2Input;
    EditText farmLocationInput;
    Button applyReferralButton;
    /**
     * Stays 0 until checkReferralCode accepts a code; submitRegistration sends it as text, so "0"
     * goes out when no referral was applied.
     */
    int referId = 0;
    ImageButton backButton;
    TextView taltazoChannelText,taltazoChannelErrorText,masterChannelPartnerErrorText, masterAgentNameErrorText, agentTypeErrorText,termsErrorText;
    /**
     * Rebuilt rather than reused each time showChannelPartnerDialog runs, so it carries the
     * partner list and selection current at that moment; it stays null until the first build.
     */
    MultiSelectDialog multiSelectDialog;
    /**
     * Partner ids from the last dialog confirmation. validateForm walks this list by index and
     * pairs entry i with the dynamic views created for row i, so its order and the row order must
     * agree.
     */
    ArrayList<Integer> selectedPartnerIds = new ArrayList<>();
    /**
     * Filled by loadChannelPartners from the server's TaltazoPartnerName array; the dialog shows
     * these items and allows selecting up to all of them.
     */
    ArrayList<ChannelPartnerItem> channelPartners = new ArrayList<>();



    /**
     * Each selected location id is held as a string, with "0" meaning no choice; a spinner
     * returning to its placeholder resets its own level and every lower one to "0", and
     * submitRegistration sends areaId and shippingAreaId as they stand.
     */
    String stateId = "0";
    String shippingStateId = "0";
    String districtId = "0";
    String shippingDistrictId = "0";
    String cityId = "0";
    String shippingCityId = "0";
    String areaId = "0";
    String shippingAreaId = "0";
    /**
     * Both are sent with every registration whatever the agent type; they change only through the
     * two master spinners' listeners.
     */
    String masterChannelPartnerId = "0";
    String masterAgentId = "0";

    /**
     * Names and ids are kept as parallel lists with the placeholder and id "0" at index 0, so a
     * spinner position maps straight to an id. Example: states ["Select","X","Y"] and stateIds
     * ["0","7","9"]; choosing position 2 sets stateId to "9".
     */
    ArrayList<String> states = new ArrayList<>();
    ArrayList<String> stateIds = new ArrayList<>();
    ArrayList<String> districts = new ArrayList<>();
    ArrayList<String> districtIds = new ArrayList<>();
    ArrayList<String> cities = new ArrayList<>();
    ArrayList<String> cityIds = new ArrayList<>();
    ArrayList<String> areas = new ArrayList<>();
    ArrayList<String> areaIds = new ArrayList<>();
    ArrayList<String> shippingStates = new ArrayList<>();
    ArrayList<String> shippingStateIds = new ArrayList<>();
    ArrayList<String> shippingDistricts = new ArrayList<>();
    ArrayList<String> shippingDistrictIds = new ArrayList<>();
    ArrayList<String> shippingCities = new ArrayList<>();
    ArrayList<String> shippingCityIds = new ArrayList<>();
    ArrayList<String> shippingAreas = new ArrayList<>();
    ArrayList<String> shippingAreaIds = new ArrayList<>();



    /**
     * Rebuilt on every validateForm pass and handed whole to buildRegistrationRequest; each
     * element carries BankId plus either the five bank fields and AccountType (type 1) or AgentId
     * (type 2).
     */
    JsonArray bankAccounts = new JsonArray();
    /**
     * These digits are appended to a row index to form ids for the dynamic views: id =
     * Integer.parseInt("" + i + suffix). Example: row 0's bank name gets "00", which is 0; row 1's
     * IFSC input gets "14", which is 14; row 12's account type gets "123", which is 123. The
     * add*Fields methods and validateForm use the same formula, so a change to a suffix affects
     * both.
     */
    int bankNameIndex = 0;
    int branchNameIndex = 1;
    int accountNumberIndex = 2;
    int accountTypeIndex = 3;
    int ifscIndex = 4;
    int beneficiaryNameIndex = 5;
    int agentIdIndex = 6;
    /**
     * Parallel lists of the dynamic views in creation order; addBankAccountFields and
     * addAgentIdFields clear and refill them, and the submit branch of validateForm reads entry i
     * for partner i.
     */
    List<Spinner> accountTypeSpinners = new ArrayList<>();
    List<MaterialEditText> agentIdInputs = new ArrayList<>();
    List<MaterialEditText> bankNameInputs = new ArrayList<>();
    List<MaterialEditText> branchNameInputs = new ArrayList<>();
    List<MaterialEditText> accountNumberInputs = new ArrayList<>();
    List<MaterialEditText> ifscInputs = new ArrayList<>();
    List<MaterialEditText> beneficiaryNameInputs = new ArrayList<>();

    /**
     * Same placeholder-at-0 layout as the location lists, filled by loadMasterChannelPartners and
     * loadAgents and read by position in the master spinners' listeners.
     */
    ArrayList<String> masterChannelPartnerNames = new ArrayList<>();
    ArrayList<String> masterChannelPartnerIds = new ArrayList<>();
    ArrayList<String> masterAgentNames = new ArrayList<>();
    ArrayList<String> masterAgentIds = new ArrayList<>();
    static{
        // Runs once when the class is initialised; if the native library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError and the class fails to initialise.
        System.loadLibrary("native-lib");
    }

    /**
     * Created anew in collectDeviceInfo each time a new valid mobile number is typed; its latitude
     * and longitude become deviceInfo.
     */
    LocationTracker deviceHelper;

    /**
     * Set only in onActivityResult when the place picker returns data; until then all three are
     * null and reach buildRegistrationRequest as null.
     */
    String farmAddress;
    String farmLongitude;
    String farmLatitude;
    /**
     * Static, so the choice is shared by all instances and survives recreation of this activity
     * within the same process. 0 means no type chosen, 1 selects the channel-partner-id and
     * bank-account path, 2 the master partner and agent-id path.
     */
    private static int channelPartnerType = 0;
    Spinner agentTypeSpinner, accountTypeSpinner;
    SearchableSpinner masterAgentNameSpinner;
    SearchableSpinner masterChannelPartnerSpinner;
    LinearLayout parentLayout;

    LinearLayout masterChannelPartnerLayout, masterAgentNameLayout;
    /**
     * Holds whichever progress dialog was shown last; each callback dismisses the dialog this
     * field points to when the callback runs.
     */
    ProgressDialog progressDialog;
    CheckBox termsCheckBox, sameAddressCheckBox;
    TextView termsText;
    /**
     * deviceInfo holds "latitude,longitude" and ipAddress the Wi-Fi IPv4 text, both written by
     * collectDeviceInfo and read by checkMobileNumber.
     */
    public static String deviceInfo = "";
    static String ipAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taltazo_vendor_registration_layout);

        createAccount = findViewById(R.id.createAccount);
        addressLine1Input = findViewById(R.id.Caddress1);
        addressLine2Input = findViewById(R.id.Caddress2);

        createAccount=findViewById(R.id.createAccount);
        stateSpinner = findViewById(R.id.CspinnerState);
        districtSpinner =findViewById(R.id.CspinnerDistrict);
        citySpinner = findViewById(R.id.CspinnerCity);
        areaSpinner =findViewById(R.id.CspinnerArea);
        stateErrorText =findViewById(R.id.cStateError);
        districtErrorText =findViewById(R.id.cDistrictError);
        cityErrorText =findViewById(R.id.cCityError);
        areaErrorText = findViewById(R.id.cAreaError);

        backButton = findViewById(R.id.btnImage);
        // Leaves the form without saving anything; entered data is lost.
        backButton.setOnClickListener(v -> {
            finish();
        });

        sameAddressCheckBox = findViewById(R.id.chkSameAddress);

        shippingAddressLine1Input = findViewById(R.id.shippingAddressLine1);
        shippingAddressLine2Input = findViewById(R.id.shippingAddressLine2);
        shippingStateSpinner = findViewById(R.id.shippingStateSpinner);
        shippingDistrictSpinner =findViewById(R.id.shippingDistrictSpinner);
        shippingCitySpinner = findViewById(R.id.shippingCitySpinner);
        shippingAreaSpinner =findViewById(R.id.shippingAreaSpinner);
        shippingStateErrorText =findViewById(R.id.shippingStateError);
        shippingDistrictErrorText =findViewById(R.id.shippingDistrictError);
        shippingCityErrorText =findViewById(R.id.shippingCityError);
        shippingAreaErrorText = findViewById(R.id.shippingAreaError);

        // Copying happens only at the moment the box becomes checked; later edits to the billing
        // fields are not mirrored. Selecting the shipping state fires its listener, which loads
        // shipping districts, and the populateShipping* methods then preselect the billing
        // district, city and area while the box stays checked, so one tick walks all four levels.
        // With stateId "0" the shipping state is left as it is.
        sameAddressCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                shippingAddressLine1Input.setText(addressLine1Input.getText().toString());
                shippingAddressLine2Input.setText(addressLine2Input.getText().toString());

                if (!stateId.equals("0")){
                    // Works because populateStates gives both state spinners the same adapter over
                    // states, so a position found in stateIds is valid for the shipping spinner
                    // too.
                    shippingStateSpinner.setSelection(stateIds.indexOf(stateId));
                }

            }
        });

        parentLayout = findViewById(R.id.parentLayout);
 ProgressBar progressBar = findViewById(R.id.progress_bar);

        taltazoChannelText = findViewById(R.id.taltazo_channel_spinner);
        taltazoChannelErrorText = findViewById(R.id.taltazo_channel_spinner_error);

        LinearLayout agentTypeLL = findViewById(R.id.agentTypeLL);
        masterChannelPartnerLayout = findViewById(R.id.masterChannelPartnerLL);
        masterAgentNameLayout = findViewById(R.id.masterAgentNameLL);

        agentTypeSpinner = findViewById(R.id.agent_type_spinner);
        masterChannelPartnerSpinner = findViewById(R.id.master_channel_partner_spinner);
        masterChannelPartnerSpinner.setTitle("Select Master Channel Partner");
        masterAgentNameSpinner = findViewById(R.id.master_agent_name_spinner);
        masterAgentNameSpinner.setTitle("Select Master Agent Name");

        agentTypeErrorText = findViewById(R.id.agent_type_spinner_error);
        masterChannelPartnerErrorText = findViewById(R.id.master_channel_partner_spinner_error);
        masterAgentNameErrorText = findViewById(R.id.master_agent_name_spinner_error);

        channelPartnerIdInput = findViewById(R.id.channelPartnerId);

        // Position 0 is the placeholder and changes nothing, so channelPartnerType keeps its
        // previous value. Choosing 1 or 2 discards the partner selection and its dynamic rows and
        // rebuilds the dialog, so the next confirmation builds fields for the new type.
        agentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1) {
                    channelPartnerType = 1;
                    masterChannelPartnerLayout.setVisibility(View.GONE);
                    masterChannelPartnerSpinner.setVisibility(View.GONE);
                    masterAgentNameLayout.setVisibility(View.GONE);
                    masterAgentNameSpinner.setVisibility(View.GONE);

                    channelPartnerIdInput.setVisibility(View.VISIBLE);

                    taltazoChannelText.setText("Select");
                    selectedPartnerIds.clear();
                    // Only rebuilds the dialog object with the cleared selection; it appears when
                    // the user taps the partner field.
                    showChannelPartnerDialog();

                    // Removes the previous type's dynamic rows from the screen; the input lists
                    // keep their old entries until the next add*Fields call clears them.
                    parentLayout.removeAllViews();
                } else if (i == 2) {
                    channelPartnerType = 2;
                    masterChannelPartnerLayout.setVisibility(View.VISIBLE);
                    masterChannelPartnerSpinner.setVisibility(View.VISIBLE);
                    masterAgentNameLayout.setVisibility(View.VISIBLE);
                    masterAgentNameSpinner.setVisibility(View.VISIBLE);

                    channelPartnerIdInput.setVisibility(View.GONE);

                    taltazoChannelText.setText("Select");
                    selectedPartnerIds.clear();
                    showChannelPartnerDialog();

                    parentLayout.removeAllViews();

                    // Only type 2 needs the master channel partner list, and it is fetched again
                    // on every switch to type 2.
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadMasterChannelPartners();
                    } else {
                        // No-network dialog: OK dismisses it, relaunches this activity with its
                        // original intent using fade animations and finishes the current instance,
                        // so the form starts over empty. The cancel button is hidden and back or
                        // outside touches are ignored, so restarting is the only way out. The
                        // other no-network branches use the same dialog.
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        firstNameInput = findViewById(R.id.CfirstName);
        firstNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Checked only when focus leaves the field. Empty text after trimming gets
                // provide_first_name; otherwise the trimmed text must be 2 to 20 characters of
                // letters, apostrophe, dot or whitespace. Example: "ab" passes, "a" fails on
                // length and "a-b" fails on the hyphen.
                if (!hasFocus) {

                    if (TextUtils.isEmpty(firstNameInput.getText().toString().trim())) {
                        firstNameInput.setError(getString(R.string.provide_first_name));
                        firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
                    }
                    else if (!firstNameInput.getText().toString().trim().matches("^[a-zA-Z'.\\s]{2,20}")) {
                        firstNameInput.setError(getString(R.string.first_name_alphabet));
                        firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
                    }
                }

            }
        });
        companyNameInput = findViewById(R.id.company_name);
        companyNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The untrimmed text is tested, so spaces alone count as filled here; validateForm
                // adds the two-character minimum after trimming.
                if (!hasFocus)
                    if (TextUtils.isEmpty(companyNameInput.getText().toString())) {
                        companyNameInput.setError(getString(R.string.provide_company_name));
                    }
            }
        });
        lastNameInput = findViewById(R.id.ClastName);
        lastNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Last name is optional: empty text is skipped, and only non-empty text is held to
                // the same 2-to-20-character pattern as the first name.
                if (!hasFocus)
                    if (!TextUtils.isEmpty(lastNameInput.getText().toString())) {
                        if (!lastNameInput.getText().toString().trim().matches("^[a-zA-Z'.\\s]{2,20}")) {
                            lastNameInput.setError(getString(R.string.last_name_alphabet));
                        }
                    }
            }
        });
        mobileInput = findViewById(R.id.CmobileNo);
        // When prefs.getRegister() is true the stored number is prefilled; the TextWatcher is
        // attached after this setText, so the prefill does not start a server lookup.
        final AppPreferences prefs = new AppPreferences(this);
        if (prefs.getRegister())
            mobileInput.setText(prefs.getNewMobileNo());
        termsCheckBox = findViewById(R.id.CcheckBox);
        termsErrorText = findViewById(R.id.cCheckBoxError);

       // Starts a server check for an existing account as soon as the text forms a valid number
       // differing from the stored one, rather than waiting for submit.
       mobileInput.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {

           }

           @Override
           public void afterTextChanged(Editable s) {
               // The whole text must be a digit 6 to 9 followed by nine digits. Example:
               // "9123456789" passes, "5123456789" fails on the first digit and "912345678" on
               // length.
               if (mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                   // The typed text serves as the regex here; since it is all digits after the
                   // previous check, this amounts to plain equality with the stored number, so
                   // retyping the stored number skips the lookup.
                   if (!prefs.getNewMobileNo().matches(mobileInput.getText().toString())) {
                       if (mobileInput.getText().toString().length() == 10) {
                           collectDeviceInfo();

                       }
                   }
               }
           }
       });

        // Same pattern as the watcher, applied when focus leaves; an empty field and a malformed
        // number get different messages.
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mobileInput.getText().toString())) {
                        mobileInput.setError(getString(R.string.provide_mobile_no));
                    } else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                        mobileInput.setError(getString(R.string.invalid_mobile_no));
                    }
                }
            }
        });

        // First network step: loadStates fills both state spinners and, on success, starts
        // loadChannelPartners. Without a connection the restart dialog is shown and no list is
        // loaded.
        if (Config.isNetworkAvailable(this)) {
            loadStates();
        } else {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView header = dialog.findViewById(R.id.header);
            header.setText("Internet Error!");
            lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

            Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    startActivity(getIntent());
                    overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            });
            Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            btncancel.setVisibility(View.GONE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        // Android also delivers position 0 once an adapter is set, which runs the reset branch.
        // For a real state it stores the id and loads its districts; districtId, cityId and areaId
        // are not cleared here, so populateDistricts reselects the previous district when that id
        // is in the new list.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i > 0) {
                    stateErrorText.setVisibility(View.GONE);
                    stateId = stateIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadDistricts();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    // Placeholder chosen: this level and all below go back to "0", and the lower
                    // spinners lose their adapters so they show nothing.
                    stateId = "0";
                    districtId = "0";
                    cityId = "0";
                    areaId = "0";
                    districtSpinner.setAdapter(null);
                    citySpinner.setAdapter(null);
                    areaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        shippingStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Mirrors the billing state listener for the shipping chain.
                if (i > 0) {
                    shippingStateErrorText.setVisibility(View.GONE);
                    // Reads stateIds because the shipping spinner shows the shared adapter over
                    // states, so its positions index the billing id list.
                    shippingStateId = stateIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadShippingDistricts();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    // Resets the shipping chain only; billing choices are untouched.
                    shippingStateId = "0";
                    shippingDistrictId = "0";
                    shippingCityId = "0";
                    shippingAreaId = "0";
                    shippingDistrictSpinner.setAdapter(null);
                    shippingCitySpinner.setAdapter(null);
                    shippingAreaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same pattern one level down: a real district stores its id and loads its cities,
        // position 0 resets city and area.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i > 0) {
                    districtErrorText.setVisibility(View.GONE);
                    districtId = districtIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadCities();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    districtId = "0";
                    cityId = "0";
                    areaId = "0";
                    citySpinner.setAdapter(null);
                    areaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Shipping twin of the district listener; it reads shippingDistrictIds because
        // populateShippingDistricts filled this spinner from shippingDistricts.
        shippingDistrictSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (i > 0) {
                    shippingDistrictErrorText.setVisibility(View.GONE);
                    shippingDistrictId = shippingDistrictIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadShippingCities();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    shippingDistrictId = "0";
                    shippingCityId = "0";
                    shippingAreaId = "0";
                    shippingCitySpinner.setAdapter(null);
                    shippingAreaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A real city stores its id and loads its areas; position 0 resets the area level.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    cityErrorText.setVisibility(View.GONE);
                    cityId = cityIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadAreas();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(v -> {
                            dialog.dismiss();
                            startActivity(getIntent());
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    cityId = "0";
                    areaId = "0";
                    areaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Shipping twin of the city listener, reading shippingCityIds.
        shippingCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    shippingCityErrorText.setVisibility(View.GONE);
                    shippingCityId = shippingCityIds.get(i);
                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadShippingAreas();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(v -> {
                            dialog.dismiss();
                            startActivity(getIntent());
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else if (i == 0) {
                    shippingCityId = "0";
                    shippingAreaId = "0";
                    shippingAreaSpinner.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Last level of the billing chain: it only records areaId, which submitRegistration sends,
        // and starts no further load.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    areaErrorText.setVisibility(View.GONE);
                    areaId = areaIds.get(i);
                } else if (i == 0) {
                    areaId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Last level of the shipping chain; shippingAreaId is sent with the registration.
        shippingAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    shippingAreaErrorText.setVisibility(View.GONE);
                    shippingAreaId = shippingAreaIds.get(i);
                } else if (i == 0) {
                    shippingAreaId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A new master partner invalidates any chosen agent, so masterAgentId is reset before the
        // agent list for that partner is fetched. Position 0 empties the agent spinner.
        masterChannelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    masterChannelPartnerErrorText.setVisibility(View.GONE);
                    masterChannelPartnerId = masterChannelPartnerIds.get(i);
                    masterAgentId = "0";

                    if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                        loadAgents();
                    } else {
                        Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText("Internet Error!");
                        lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                        Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        });
                        Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btncancel.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                else {
                    masterAgentNameSpinner.setAdapter(null);
                    masterAgentId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        masterAgentNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 does not reset masterAgentId. Only a change on the master channel
                // partner spinner does that.
                if (i > 0) {
                    masterAgentNameErrorText.setVisibility(View.GONE);

                    masterAgentId = masterAgentIds.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens the partner dialog once it exists; see onChannelPartnerFieldClick.
        taltazoChannelText.setOnClickListener(v -> onChannelPartnerFieldClick(v));

        // Submit runs the full validation, which posts the registration only when every check
        // passes.
        createAccount.setOnClickListener(v -> onSubmitClick(v));

        referralCodeInput = findViewById(R.id.referralCode);
        applyReferralButton = findViewById(R.id.btnApplyReferral);
        // The referral code is checked separately from submit; only an accepted code changes
        // referId.
        applyReferralButton.setOnClickListener(v -> onApplyReferralClick(v));

        termsText = findViewById(R.id.chkTxt);


        SpannableString spannableString = new SpannableString(termsText.getText().toString());
        ClickableSpan termsOfService = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(TaltazoVendorRegister.this, TermsOfServicesActivity.class));
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(TaltazoVendorRegister.this, PrivacyPolicyActivity.class));
            }
        };

        String termsContent, privacyContent;

        // The English markers are matched case-sensitively; any other text takes the branch that
        // looks for the Devanagari markers.
        if (termsText.getText().toString().contains("Terms of service") && termsText.getText().toString().contains("Privacy Policy")) {
            termsContent = getString(R.string.span_text1);
            privacyContent = getString(R.string.span_text2);
            spannableString.setSpan(termsOfService,
                    termsText.getText().toString().lastIndexOf("Terms"),
                    termsText.getText().toString().lastIndexOf("Terms") + termsContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyPolicy,
                    termsText.getText().toString().lastIndexOf("Privacy"),
                    termsText.getText().toString().lastIndexOf("Privacy") + privacyContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            termsContent = getString(R.string.span_text1);
            privacyContent = getString(R.string.span_text2);
            spannableString.setSpan(termsOfService,
                    termsText.getText().toString().lastIndexOf("सेवा"),
                    termsText.getText().toString().lastIndexOf("सेवा") + termsContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacyPolicy,
                    termsText.getText().toString().lastIndexOf("गोपनीयता"),
                    termsText.getText().toString().lastIndexOf("गोपनीयता") + privacyContent.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        termsText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan
        // handlers.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        farmLocationInput = findViewById(R.id.setFarmLocation);
        // Acting only on ACTION_UP opens the picker once per tap rather than for both press and
        // release; returning false lets the EditText still handle the touch itself.
        farmLocationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    openLocationPicker();
                }
                return false;
            }
        });
    }
    /**
     * Only fine location is tested here; when it is not granted, requestLocationPermission asks
     * and opens the picker itself on success. Request code 21 ties the picker result to
     * onActivityResult.
     */
    public void openLocationPicker() {
        if (PermissionChecker.checkSelfPermission(getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            Intent j = new Intent(this, PlacesPickerRequest.class);
            startActivityForResult(j, 21);
        }
    }
    private void requestLocationPermission() {
        // Dexter asks for fine and coarse location together; the picker opens only when both are
        // granted.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {

                            Intent j = new Intent(TaltazoVendorRegister.this, PlacesPickerRequest.class);
                            startActivityForResult(j, 21);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDeniedDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing lets the system prompt appear instead of stopping the
                        // request; the toast shows regardless of what the user then decides.
                        token.continuePermissionRequest();
                        Toast.makeText(TaltazoVendorRegister.this, "Location Permission Denied.", Toast.LENGTH_SHORT).show();
                    }
                }).withErrorListener(this::onLocationError).onSameThread().check();
    }
    /**
     * Shown after a permanent denial or a Dexter error; the positive button leads to the app's
     * system settings page, the negative one just closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", this::onGotoSettingsClick);
        builder.setNegativeButton("Cancel", TaltazoVendorRegister::onCancelClick);
        builder.show();
    }
    /**
     * Static because it touches only the dialog it is given.
     */
    private static void onCancelClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private void onGotoSettingsClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }
    /**
     * Builds a "package:" URI with this app's package name, which
     * ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's settings page.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Dexter reports request errors here; the user gets the settings dialog and a denial toast.
     */
    private void onLocationError(DexterError error) {
        showPermissionDeniedDialog();
        Toast.makeText(TaltazoVendorRegister.this, "Location Permission Denied.", Toast.LENGTH_SHORT).show();
    }
    /**
     * The picker returns its result in three string extras, Address, Lat and Lon, which fill the
     * location field and the farm fields. A different request code or null data, as after backing
     * out of the picker, leaves the previous location in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21 && data != null) {
            String address = data.getStringExtra("Address");
            String latitude = data.getStringExtra("Lat");
            String longitude = data.getStringExtra("Lon");
            farmLocationInput.setText(address);
            farmAddress = address;
            farmLatitude = latitude;
            farmLongitude = longitude;
        }else if (requestCode == 2 && data != null) {
            farmLocationInput.setText(data.getStringExtra("Address"));
            farmAddress = data.getStringExtra("Address");
            farmLatitude = data.getStringExtra("Lat");
            farmLongitude = data.getStringExtra("Lon");
        }

    }
    /**
     * Fetches all states with a GET and, on HTTP 200, fills the billing and shipping state lists,
     * starts loadChannelPartners and binds the states to both spinners. A JSONException is only
     * logged, leaving the spinners unfilled. Non-200 codes and transport failures open a retry
     * dialog.
     */
    private void loadStates() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.get(ConfigForAPIURL.statesUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                // Retrofit delivers these callbacks on the main thread, so dismissing the dialog
                // and touching views here is allowed.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                        // Fresh lists are assigned before filling, so adapters made from earlier
                        // lists keep their own objects.
                        states = new ArrayList<>();
                        stateIds = new ArrayList<>();
                        states.add("Select");
                        stateIds.add("0");
                        shippingStates.add("Select");
                        shippingStateIds.add("0");

                        // The States value is read as text and parsed into a JSONArray; each
                        // element needs Name and Id, and a missing key throws JSONException,
                        // ending the loop at that element.
                        JSONArray statesList = new JSONArray(apiResponse.getString("States"));
                        for (int x = 0; x < statesList.length(); x++) {
                            JSONObject jsonObject = statesList.getJSONObject(x);
                            states.add(jsonObject.getString("Name"));
                            stateIds.add(jsonObject.getString("Id"));
                            shippingStates.add(jsonObject.getString("Name"));
                            shippingStateIds.add(jsonObject.getString("Id"));

                        }

                        // Channel partners are loaded only after states succeed, which makes the
                        // partner dialog depend on a working state list.
                        if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                            loadChannelPartners();
                        } else {
                            Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            header.setText("Internet Error!");
                            lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                            Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                            btnok.setOnClickListener(v -> {
                                dialog.dismiss();
                                startActivity(getIntent());
                                overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            });
                            Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                            btncancel.setVisibility(View.GONE);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // Runs right after the partner request is enqueued, so the state spinners
                        // fill while that request is still in flight.
                        populateStates();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // HTTP error dialog: the header shows the status text and code, for example
                    // "Not Found - 404". OK repeats the same request and dismisses; Cancel calls
                    // finishAffinity, which finishes this activity and those below it in the task
                    // with the same affinity. The dialog cannot be dismissed any other way. Every
                    // loader below uses this pattern.
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadStates();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadStates();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Posts the user id and last login time from AppPreferences and, when the response is valid
     * and the user authorised, appends each partner as a ChannelPartnerItem and rebuilds the
     * dialog. An unauthorised user has the session reset through Config.initAppSession and the
     * task closed; an invalid response only shows its message.
     */
    private void loadChannelPartners() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences prefs = new AppPreferences(this);
        JsonObject requestBody = new RequestBuilder().buildCategoriesRequest(prefs.getUserId(), prefs.getLastLoginTime());

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.bankNameUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                JsonObject requestResponse = response.body();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            if (apiResponse.getBoolean("IsAuthorisedUser")) {
                                JSONArray partnerList = new JSONArray(apiResponse.getString("TaltazoPartnerName"));
                                for (int x = 0; x < partnerList.length(); x++) {
                                    JSONObject jsonObject = partnerList.getJSONObject(x);
                                    // Ids arrive as text and are parsed to int for
                                    // ChannelPartnerItem; for example "12" becomes 12.
                                    channelPartners.add(new ChannelPartnerItem(Integer.valueOf(Integer.parseInt(jsonObject.getString("Id"))),
                                            jsonObject.getString("Name")));
                                }
                                // Rebuilding the dialog here makes the freshly loaded partners
                                // available the next time the field is tapped.
                                showChannelPartnerDialog();
                            } else {
                                // An unauthorised user cannot continue: the session is reset, the
                                // server message shown and the whole task closed.
                                Config.initAppSession(TaltazoVendorRegister.this);
                                Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadChannelPartners();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadChannelPartners();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Posts the current stateId and, when the response is valid, replaces the district lists with
     * the placeholder plus the server's districts and rebinds the district spinner. An invalid
     * response shows the server message and leaves the old lists in place.
     */
    private void loadDistricts() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildDistrictsRequest(stateId);


        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.districtsByStateIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            districts = new ArrayList<>();
                            districtIds = new ArrayList<>();
                            try {
                                JSONArray districtsList = new JSONArray(apiResponse.getString("Districts"));
                                // The placeholder goes in first so spinner position k matches
                                // districtIds index k.
                                districts.add("Select");
                                districtIds.add("0");
                                for (int x = 0; x < districtsList.length(); x++) {
                                    JSONObject jsonObject = districtsList.getJSONObject(x);
                                    districts.add(jsonObject.getString("Name"));
                                    districtIds.add(jsonObject.getString("Id"));
                                }
                                populateDistricts();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadDistricts();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadDistricts();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Shipping twin of loadDistricts: it posts shippingStateId to the same URL and fills the
     * shipping district lists.
     */
    private void loadShippingDistricts() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildDistrictsRequest(shippingStateId);


        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.districtsByStateIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            shippingDistricts = new ArrayList<>();
                            shippingDistrictIds = new ArrayList<>();
                            try {
                                JSONArray districtsList = new JSONArray(apiResponse.getString("Districts"));
                                shippingDistricts.add("Select");
                                shippingDistrictIds.add("0");
                                for (int x = 0; x < districtsList.length(); x++) {
                                    JSONObject jsonObject = districtsList.getJSONObject(x);
                                    shippingDistricts.add(jsonObject.getString("Name"));
                                    shippingDistrictIds.add(jsonObject.getString("Id"));
                                }
                                populateShippingDistricts();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadShippingDistricts();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadShippingDistricts();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Posts districtId and, when valid, fills the city lists from the Cities array and rebinds the
     * city spinner through populateCities.
     */
    private void loadCities() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildCitiesRequest(districtId);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.citiesByDistrictIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            try {
                                cities = new ArrayList<>();
                                cityIds = new ArrayList<>();
                                JSONArray citiesList = new JSONArray(apiResponse.getString("Cities"));

                                cities.add("Select");
                                cityIds.add("0");
                                for (int x = 0; x < citiesList.length(); x++) {
                                    JSONObject jsonObject = citiesList.getJSONObject(x);
                                    cities.add(jsonObject.getString("Name"));
                                    cityIds.add(jsonObject.getString("Id"));
                                }
                                populateCities();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadCities();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadCities();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

        /**
         * Shipping twin of loadCities, keyed by shippingDistrictId.
         */
        private void loadShippingCities() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildCitiesRequest(shippingDistrictId);


        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.citiesByDistrictIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            try {
                                shippingCities = new ArrayList<>();
                                shippingCityIds = new ArrayList<>();
                                JSONArray citiesList = new JSONArray(apiResponse.getString("Cities"));

                                shippingCities.add("Select");
                                shippingCityIds.add("0");
                                for (int x = 0; x < citiesList.length(); x++) {
                                    JSONObject jsonObject = citiesList.getJSONObject(x);
                                    shippingCities.add(jsonObject.getString("Name"));
                                    shippingCityIds.add(jsonObject.getString("Id"));
                                }
                                populateShippingCities();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadShippingCities();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadShippingCities();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Posts cityId and, when valid, fills the area lists from AreaList and rebinds the area
     * spinner. The placeholder here is "Select Area" rather than "Select".
     */
    private void loadAreas() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildAreasByCityRequest(cityId);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.areasByCityIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            areas = new ArrayList<>();
                            areaIds = new ArrayList<>();
                            JSONArray areaList = new JSONArray(apiResponse.getString("AreaList"));

                            areas.add("Select Area");
                            areaIds.add("0");
                            for (int x = 0; x < areaList.length(); x++) {
                                JSONObject jsonObject = areaList.getJSONObject(x);
                                areas.add(jsonObject.getString("Name"));
                                areaIds.add(jsonObject.getString("Id"));
                            }
                            populateAreas();
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadAreas();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadAreas();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Shipping twin of loadAreas, keyed by shippingCityId.
     */
    private void loadShippingAreas() {

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildAreasByCityRequest(shippingCityId);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.areasByCityIdUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            shippingAreas = new ArrayList<>();
                            shippingAreaIds = new ArrayList<>();
                            JSONArray areaList = new JSONArray(apiResponse.getString("AreaList"));

                            shippingAreas.add("Select Area");
                            shippingAreaIds.add("0");
                            for (int x = 0; x < areaList.length(); x++) {
                                JSONObject jsonObject = areaList.getJSONObject(x);
                                shippingAreas.add(jsonObject.getString("Name"));
                                shippingAreaIds.add(jsonObject.getString("Id"));
                            }
                            populateShippingAreas();
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadShippingAreas();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadShippingAreas();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * One adapter serves both state spinners, which is why the shipping state listener reads ids
     * from stateIds. Setting the adapter fires each listener with position 0, resetting both
     * chains.
     */
    private void populateStates() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, states);
        stateSpinner.setAdapter(adapter1);
        shippingStateSpinner.setAdapter(adapter1);

    }

    /**
     * Setting the adapter resets the selection; if districtId still holds an earlier non-zero id,
     * the spinner is moved to that id's position. Example: districtIds ["0","14","22"] with
     * districtId "22" selects position 2, which in turn loads that district's cities.
     */
    private void populateDistricts() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, districts);
        districtSpinner.setAdapter(adapter1);

        if (districtId != null && !districtId.equals("0")) {
            districtSpinner.setSelection(districtIds.indexOf(districtId));
        }
    }

    /**
     * The billing districtId is looked up in the shipping id list; both come from the same
     * endpoint, so a district of the same state appears in both.
     */
    private void populateShippingDistricts() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, shippingDistricts);
        shippingDistrictSpinner.setAdapter(adapter1);

        // With "same address" checked, preselect the billing district
        if (districtId != null && !districtId.equals("0") && sameAddressCheckBox.isChecked()) {
            shippingDistrictSpinner.setSelection(shippingDistrictIds.indexOf(districtId));
        }
    }

    /**
     * Reselects the earlier city the same way populateDistricts does, which then reloads that
     * city's areas.
     */
    private void populateCities() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, cities);
        citySpinner.setAdapter(adapter1);

        if (cityId != null && !cityId.equals("0")) {
            citySpinner.setSelection(cityIds.indexOf(cityId));
        }
    }

    /**
     * Reselects the earlier area when its id is still present in areaIds.
     */
    private void populateAreas() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, areas);
        areaSpinner.setAdapter(adapter1);

        if (areaId != null && !areaId.equals("0")) {
            areaSpinner.setSelection(areaIds.indexOf(areaId));
        }
    }

    /**
     * While the same-address box is checked, the billing city is preselected in the shipping city
     * spinner, which starts loadShippingAreas.
     */
    private void populateShippingCities() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, shippingCities);
        shippingCitySpinner.setAdapter(adapter1);

        if (cityId != null && !cityId.equals("0") && sameAddressCheckBox.isChecked()) {
            shippingCitySpinner.setSelection(shippingCityIds.indexOf(cityId));
        }
    }

    /**
     * While the box is checked, the billing area is preselected, ending the copy of the billing
     * location into the shipping chain.
     */
    private void populateShippingAreas() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, shippingAreas);
        shippingAreaSpinner.setAdapter(adapter1);

        if (areaId != null && !areaId.equals("0") && sameAddressCheckBox.isChecked()) {
            shippingAreaSpinner.setSelection(shippingAreaIds.indexOf(areaId));
        }
    }

    /**
     * Submit always goes through validateForm; nothing is posted directly from here.
     */
    private void onSubmitClick(View view) {
        validateForm();
    }

    /**
     * Runs every check without returning early, so all errors show at once. Each failing check
     * sets cancel and overwrites focusView, so focus lands on the last failing check in source
     * order; for example, an empty first name plus no partner selected focuses the partner field.
     * Only when nothing fails is bankAccounts built and submitRegistration called.
     */
    private void validateForm() {
        View focusView = null;
        boolean cancel = false;
        // These four errors are cleared first so a corrected field loses its old message; the
        // checks below set them again if still failing.
        firstNameInput.setError(null);
        mobileInput.setError(null);
        addressLine1Input.setError(null);
        companyNameInput.setError(null);

        // The terms box must be ticked; its label shows the agree_to_condition text while it is
        // not.
        if (!termsCheckBox.isChecked()) {
            termsErrorText.setVisibility(View.VISIBLE);
            termsErrorText.setText(R.string.agree_to_condition);
            termsErrorText.setTextSize(12);
            cancel = true;
            focusView = termsCheckBox;
        } else {
           termsErrorText.setVisibility(View.GONE);
        }

        // Position 0 is the agent-type placeholder, so no type has been chosen.
        if (agentTypeSpinner.getSelectedItemPosition() == 0) {
            agentTypeErrorText.setVisibility(View.VISIBLE);
            agentTypeErrorText.setText("Please Select Agent Type");
            agentTypeErrorText.setTextSize(12);
            cancel = true;
            focusView = agentTypeSpinner;
        } else if (agentTypeSpinner.getSelectedItemPosition() > 0) {
            agentTypeErrorText.setVisibility(View.GONE);
        }

        // The eight location checks below use spinner position 0, the placeholder, as unchosen,
        // for billing and shipping alike.
        if (stateSpinner.getSelectedItemPosition() == 0) {
            stateErrorText.setVisibility(View.VISIBLE);
            stateErrorText.setText(R.string.select_state);
            stateErrorText.setTextSize(12);
            cancel = true;
            focusView = stateSpinner;
        } else if (stateSpinner.getSelectedItemPosition() > 0) {
            stateErrorText.setVisibility(View.GONE);
        }

        if (districtSpinner.getSelectedItemPosition() == 0) {
            districtErrorText.setVisibility(View.VISIBLE);
            districtErrorText.setText(R.string.select_district);
            districtErrorText.setTextSize(12);
            cancel = true;
            focusView = districtSpinner;
        } else if (districtSpinner.getSelectedItemPosition() > 0) {
            districtErrorText.setVisibility(View.GONE);
        }

        if (citySpinner.getSelectedItemPosition() == 0) {
            cityErrorText.setVisibility(View.VISIBLE);
            cityErrorText.setText(R.string.select_city);
            cityErrorText.setTextSize(12);
            cancel = true;
            focusView = citySpinner;
        } else if (citySpinner.getSelectedItemPosition() > 0) {
            cityErrorText.setVisibility(View.GONE);
        }

        if (areaSpinner.getSelectedItemPosition() == 0) {
            areaErrorText.setVisibility(View.VISIBLE);
            areaErrorText.setText(R.string.select_area);
            areaErrorText.setTextSize(12);
            cancel = true;
            focusView = areaSpinner;
        } else if (areaSpinner.getSelectedItemPosition() > 0) {
            areaErrorText.setVisibility(View.GONE);
        }

        if (shippingStateSpinner.getSelectedItemPosition() == 0) {
            shippingStateErrorText.setVisibility(View.VISIBLE);
            shippingStateErrorText.setText(R.string.select_state);
            shippingStateErrorText.setTextSize(12);
            cancel = true;
            focusView = shippingStateSpinner;
        } else if (shippingStateSpinner.getSelectedItemPosition() > 0) {
            shippingStateErrorText.setVisibility(View.GONE);
        }

        if (shippingDistrictSpinner.getSelectedItemPosition() == 0) {
            shippingDistrictErrorText.setVisibility(View.VISIBLE);
            shippingDistrictErrorText.setText(R.string.select_district);
            shippingDistrictErrorText.setTextSize(12);
            cancel = true;
            focusView = shippingDistrictSpinner;
        } else if (shippingDistrictSpinner.getSelectedItemPosition() > 0) {
            shippingDistrictErrorText.setVisibility(View.GONE);
        }

        if (shippingCitySpinner.getSelectedItemPosition() == 0) {
            shippingCityErrorText.setVisibility(View.VISIBLE);
            shippingCityErrorText.setText(R.string.select_city);
            shippingCityErrorText.setTextSize(12);
            cancel = true;
            focusView = shippingCitySpinner;
        } else if (shippingCitySpinner.getSelectedItemPosition() > 0) {
            shippingCityErrorText.setVisibility(View.GONE);
        }

        if (shippingAreaSpinner.getSelectedItemPosition() == 0) {
            shippingAreaErrorText.setVisibility(View.VISIBLE);
            shippingAreaErrorText.setText(R.string.select_area);
            shippingAreaErrorText.setTextSize(12);
            cancel = true;
            focusView = shippingAreaSpinner;
        } else if (shippingAreaSpinner.getSelectedItemPosition() > 0) {
            shippingAreaErrorText.setVisibility(View.GONE);
        }

        // Type 1 needs the channel partner id and, for each selected partner, all six bank views
        // found by composed id; bankAccounts is built here while checking and built again from the
        // view lists after success.
        if (channelPartnerType == 1){
            if (TextUtils.isEmpty(channelPartnerIdInput.getText().toString())) {
                channelPartnerIdInput.setError("Please Provide Channel Partner Id.");
                channelPartnerIdInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = channelPartnerIdInput;
            }

            bankAccounts = new JsonArray();
            for (int i = 0; i < selectedPartnerIds.size(); i++) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("BankId", selectedPartnerIds.get(i));
                    // The assignment inside the condition repoints bankNameInput at the found
                    // view, so the else branch marks that same view. Example: partner 1's bank
                    // name has id Integer.parseInt("1" + "0") = 10.
                    if(!TextUtils.isEmpty((bankNameInput = findViewById(Integer.parseInt("" + i + bankNameIndex))).getText().toString())){
                        obj.addProperty("BankName",bankNameInput.getText().toString());
                    }else{
                        bankNameInput.setError("Please Provide Bank Name.");
                        bankNameInput.setErrorColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = bankNameInput;
                    }
                    if(!TextUtils.isEmpty((branchNameInput = findViewById(Integer.parseInt("" + i + branchNameIndex))).getText().toString())){
                        obj.addProperty("BranchName",branchNameInput.getText().toString());
                    }else{
                        branchNameInput.setError("Please Provide Branch Name.");
                        branchNameInput.setErrorColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = branchNameInput;
                    }
                    if(!TextUtils.isEmpty((accountNumberInput = findViewById(Integer.parseInt("" + i + accountNumberIndex))).getText().toString())){
                        obj.addProperty("AccountNumber",accountNumberInput.getText().toString());
                    }else{
                        accountNumberInput.setError("Please Provide Account Number.");
                        accountNumberInput.setErrorColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = accountNumberInput;
                    }
                    // The sent AccountType is the spinner position: 1 for Savings, 2 for Current;
                    // 0 is the placeholder and fails.
                    if((accountTypeSpinner = findViewById(Integer.parseInt("" + i + accountTypeIndex))).getSelectedItemPosition() != 0){
                        obj.addProperty("AccountType",accountTypeSpinner.getSelectedItemPosition());
                    }else{
                        // The error goes on the spinner's selected item view; the cast needs
                        // custom_spinner's root to be a TextView, otherwise ClassCastException is
                        // thrown.
                        TextView errorMsg = (TextView) accountTypeSpinner.getSelectedView();
                        errorMsg.setError("Please Select Account Type.");
                        errorMsg.setTextColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = accountTypeSpinner;
                    }
                    if(!TextUtils.isEmpty((ifscInput = findViewById(Integer.parseInt("" + i + ifscIndex))).getText().toString())){
                        obj.addProperty("IFSCCode",ifscInput.getText().toString());
                    }else{
                        ifscInput.setError("Please Provide IFSC Code.");
                        ifscInput.setErrorColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = ifscInput;
                    }
                    if(!TextUtils.isEmpty((beneficiaryNameInput = findViewById(Integer.parseInt("" + i + beneficiaryNameIndex))).getText().toString())){
                        obj.addProperty("BeneficiaryName",beneficiaryNameInput.getText().toString());
                    }else{
                        beneficiaryNameInput.setError("Please Provide Beneficiary Name.");
                        beneficiaryNameInput.setErrorColor(Color.parseColor("#CC0000"));
                        cancel = true;
                        focusView = beneficiaryNameInput;
                    }
                    bankAccounts.add(obj);
            }
        } else if (channelPartnerType == 2){
            if (masterChannelPartnerSpinner.getSelectedItemPosition() == 0) {
                masterChannelPartnerErrorText.setVisibility(View.VISIBLE);
                masterChannelPartnerErrorText.setText("Please Select Master Channel Partner Name");
                masterChannelPartnerErrorText.setTextSize(12);
                cancel = true;
                focusView = masterChannelPartnerSpinner;
            } else if (masterChannelPartnerSpinner.getSelectedItemPosition() > 0) {
                masterChannelPartnerErrorText.setVisibility(View.GONE);
            }

            bankAccounts = new JsonArray();
            for (int i = 0; i < selectedPartnerIds.size(); i++) {
                JsonObject obj = new JsonObject();
                obj.addProperty("BankId", selectedPartnerIds.get(i));
                // Example: the third partner's agent id field has id Integer.parseInt("2" + "6") =
                // 26, as set in addAgentIdFields.
                if(!TextUtils.isEmpty((agentIdInput = findViewById(Integer.parseInt("" + i + agentIdIndex))).getText().toString())){
                    obj.addProperty("AgentId",agentIdInput.getText().toString());
                }else{
                    agentIdInput.setError("Please Provide Agent Id.");
                    agentIdInput.setErrorColor(Color.parseColor("#CC0000"));
                    cancel = true;
                    focusView = agentIdInput;
                }
                bankAccounts.add(obj);
            }
        }

            if (TextUtils.isEmpty(addressLine1Input.getText().toString())) {
                addressLine1Input.setError(getText(R.string.provide_address));
                addressLine1Input.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = addressLine1Input;
            } else if (addressLine1Input.getText().toString().trim().length() < 2) {
                addressLine1Input.setError("Address line 1 must have 2 to 20 alphabet characters.");
                addressLine1Input.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = addressLine1Input;
            }

            // Company name follows the same rule: non-empty and at least two characters after
            // trimming.
            if (TextUtils.isEmpty(companyNameInput.getText().toString())) {
                companyNameInput.setError(getText(R.string.provide_company_name));
                companyNameInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = companyNameInput;
            } else if (companyNameInput.getText().toString().trim().length() < 2) {
                companyNameInput.setError("Comapany name must have 2 to 50 alphabet characters.");
                companyNameInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = companyNameInput;
            }

            // Same ten-digit pattern as the watcher: first digit 6 to 9, then nine digits.
            if (TextUtils.isEmpty(mobileInput.getText().toString())) {
                mobileInput.setError(getText(R.string.provide_mobile_no));
                mobileInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = mobileInput;
            } else if (!mobileInput.getText().toString().matches("^[6-9][0-9]{9}")) {
                mobileInput.setError(getText(R.string.mobile_no_characters));
                mobileInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = mobileInput;
            }

            // Last name stays optional; non-empty text must still fit the 2-to-20-character name
            // pattern.
            if (!lastNameInput.getText().toString().trim().matches("^[a-zA-Z'.\\s]{2,20}") && !TextUtils.isEmpty(lastNameInput.getText().toString())) {
                lastNameInput.setError(getText(R.string.last_name_alphabet));
                lastNameInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = lastNameInput;
            }

            // Emptiness is tested on the raw text; spaces alone pass that test but then fail the
            // pattern, since trimming leaves an empty string.
            if (TextUtils.isEmpty(firstNameInput.getText().toString())) {
                firstNameInput.setError(getText(R.string.provide_first_name));
                firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = firstNameInput;
            } else if (!firstNameInput.getText().toString().trim().matches("^[a-zA-Z'.\\s]{2,20}")) {
                firstNameInput.setError(getText(R.string.first_name_alphabet));
                firstNameInput.setErrorColor(Color.parseColor("#CC0000"));
                cancel = true;
                focusView = firstNameInput;
            }

        // Every agent type requires at least one selected partner, because bankAccounts needs one
        // entry per partner.
        if (selectedPartnerIds.size() == 0){
            taltazoChannelErrorText.setVisibility(View.VISIBLE);
            taltazoChannelErrorText.setText("Please select Taltazo Channel Partner");
            cancel = true;
            focusView = taltazoChannelText;
        }else {
            taltazoChannelErrorText.setVisibility(View.GONE);
        }

        // Every branch that sets cancel also sets focusView, so focusView is not null here.
        if (cancel) {
            focusView.requestFocus();
        }else {
            // Rebuilds bankAccounts from the view lists filled by addBankAccountFields, reading
            // entry i for selected partner i. If channelPartnerType is neither 1 nor 2, nothing is
            // submitted.
            if (channelPartnerType == 1){
                bankAccounts = new JsonArray();
                for (int i = 0; i < selectedPartnerIds.size(); i++) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("BankId", selectedPartnerIds.get(i));
                    obj.addProperty("BankName",bankNameInputs.get(i).getText().toString());
                    obj.addProperty("BranchName",branchNameInputs.get(i).getText().toString());
                    obj.addProperty("AccountNumber",accountNumberInputs.get(i).getText().toString());
                    obj.addProperty("AccountType",accountTypeSpinners.get(i).getSelectedItemPosition());
                    obj.addProperty("IFSCCode",ifscInputs.get(i).getText().toString());
                    obj.addProperty("BeneficiaryName",beneficiaryNameInputs.get(i).getText().toString());
                    bankAccounts.add(obj);
                }
                if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                    submitRegistration();
                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText("Internet Error!");
                    lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(getIntent());
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    });
                    Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btncancel.setVisibility(View.GONE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } else if (channelPartnerType == 2){
                bankAccounts = new JsonArray();
                for (int i = 0; i < selectedPartnerIds.size(); i++) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("BankId", selectedPartnerIds.get(i));
                    obj.addProperty("AgentId",agentIdInputs.get(i).getText().toString());
                    bankAccounts.add(obj);
                }

                if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                    submitRegistration();
                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText("Internet Error!");
                    lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            startActivity(getIntent());
                            overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    });
                    Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btncancel.setVisibility(View.GONE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Builds a multi-select dialog over channelPartners with no minimum and a maximum of all
     * items, pre-checked with selectedPartnerIds. Cancelling only logs. Confirming replaces the
     * selection and rebuilds the dynamic fields for the current agent type; with type 0 no fields
     * are built.
     */
    private void showChannelPartnerDialog() {
        multiSelectDialog = new MultiSelectDialog()
                .setTitle("Taltazo Channel Partner") //setting title for dialog
                .setTitleSize(20) //setting title size
                .setDoneText("Done") //setting text for done button
                .setCancelText(getString(R.string.cancel)) //setting text for cancel button
                .setMinSelection(0) //set minimum selection of items
                .setMaxSelection(channelPartners.size()) //set maximum selection of items
                .setSelectedIds(selectedPartnerIds) //selected item ids
                .setItems(channelPartners)
                .setListener(new MultiSelectDialog.MultiSelectListener() {
                    @Override
                    public void onCancel() {
                        Log.d("TAG", "Dialog cancelled");
                    }

                    @Override
                    public void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString) {
                        // taltazoChannelText is set inside the loop, so an empty confirmation
                        // keeps the text shown before.
                        selectedPartnerIds = new ArrayList<>();
                        for (int i=0; i<selectedIds.size(); i++){
                            selectedPartnerIds.add(selectedIds.get(i));
                            taltazoChannelText.setText(dataString);
                        }

                        if (channelPartnerType == 2){
                            addAgentIdFields(selectedNames);
                        } else if (channelPartnerType == 1){
                            addBankAccountFields(selectedNames);
                        }
                    }
                });
    }

    private void onChannelPartnerFieldClick(View view) {
        taltazoChannelErrorText.setVisibility(View.GONE);
        // multiSelectDialog is only assigned by showChannelPartnerDialog, which first runs when
        // loadChannelPartners succeeds; until then a tap opens nothing.
        if (multiSelectDialog != null)
            multiSelectDialog.show(getSupportFragmentManager(), "multiSelectDialog");
    }
    /**
     * Builds one capitalised, 18sp, 20-character agent id field per selected partner, hinted with
     * the partner's name. Ids follow the composed-id rule, so three partners give 6, 16 and 26.
     * All fields share one LayoutParams with full width and 10-pixel top and bottom margins.
     */
    private void addAgentIdFields(ArrayList<String> partnerNames){
        // Old rows and references are dropped first, so the views and agentIdInputs always match
        // the latest selection.
        parentLayout.removeAllViews();
        agentIdInputs.clear();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(0,10,0,10);
        for (int i=0; i<partnerNames.size(); i++){
            agentIdInput = new MaterialEditText(this);
            agentIdInputs.add(agentIdInput);

            agentIdInput.setHint(partnerNames.get(i)+" Agent Id *");
            agentIdInput.setLayoutParams(layoutParams);
            agentIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            agentIdInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            agentIdInput.setId(Integer.parseInt(""+ i +agentIdIndex));
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(20);
            agentIdInput.setFilters(FilterArray);
            parentLayout.addView(agentIdInput);
        }

    }
    /**
     * For each selected partner, adds six views in a fixed order: bank name, branch, account
     * number, account-type spinner, IFSC and beneficiary name. Row i gets ids from i*10 to i*10+5
     * for single-digit i; for example, partner 1 gets 10 to 15. Each view is also stored in its
     * list so validateForm can read it after success.
     */
    private void addBankAccountFields(ArrayList<String> partnerNames){
        parentLayout.removeAllViews();
        accountTypeSpinners.clear();
        bankNameInputs.clear();
        branchNameInputs.clear();
        accountNumberInputs.clear();
        ifscInputs.clear();
        beneficiaryNameInputs.clear();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(0,10,0,10);

        RelativeLayout.LayoutParams spinnerLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        spinnerLayoutParam.setMargins(10, 10, 10, 10);

        for (int i=0; i<partnerNames.size(); i++){
            accountTypeSpinner = new Spinner(this);
            bankNameInput = new MaterialEditText(this);
            branchNameInput = new MaterialEditText(this);
            accountNumberInput = new MaterialEditText(this);
            ifscInput = new MaterialEditText(this);
            beneficiaryNameInput = new MaterialEditText(this);


            accountTypeSpinners.add(accountTypeSpinner);
            bankNameInputs.add(bankNameInput);
            branchNameInputs.add(branchNameInput);
            accountNumberInputs.add(accountNumberInput);
            ifscInputs.add(ifscInput);
            beneficiaryNameInputs.add(beneficiaryNameInput);

            bankNameInput.setHint("Bank Name *");
            bankNameInput.setLayoutParams(layoutParams);
            bankNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            bankNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            bankNameInput.setId(Integer.parseInt(""+ i +bankNameIndex));
            // Each text field is capped at 20 characters by its own LengthFilter.
            InputFilter[] FilterArray1 = new InputFilter[1];
            FilterArray1[0] = new InputFilter.LengthFilter(20);
            bankNameInput.setFilters(FilterArray1);
            parentLayout.addView(bankNameInput);

            branchNameInput.setHint(partnerNames.get(i)+" Branch Name *");
            branchNameInput.setLayoutParams(layoutParams);
            branchNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            branchNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            branchNameInput.setId(Integer.parseInt(""+ i +branchNameIndex));
            InputFilter[] FilterArray2 = new InputFilter[1];
            FilterArray2[0] = new InputFilter.LengthFilter(20);
            branchNameInput.setFilters(FilterArray2);
            parentLayout.addView(branchNameInput);

            accountNumberInput.setHint(partnerNames.get(i)+" Account Number *");
            accountNumberInput.setLayoutParams(layoutParams);
            accountNumberInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            accountNumberInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            accountNumberInput.setId(Integer.parseInt(""+ i +accountNumberIndex));
            InputFilter[] FilterArray3 = new InputFilter[1];
            FilterArray3[0] = new InputFilter.LengthFilter(20);
            accountNumberInput.setFilters(FilterArray3);
            parentLayout.addView(accountNumberInput);


            // Context.getDrawable(int) needs API level 21 or higher.
            accountTypeSpinner.setBackground(getDrawable(R.drawable.spinner_bg));
            accountTypeSpinner.setLayoutParams(spinnerLayoutParam);
            // Position 0 is the placeholder that validateForm rejects; Savings and Current are
            // sent as 1 and 2.
            String [] accountType = {"Select Account Type","Savings","Current"};
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(TaltazoVendorRegister.this, R.layout.custom_spinner, accountType);
            accountTypeSpinner.setAdapter(arrayAdapter);
            accountTypeSpinner.setId(Integer.parseInt(""+ i +accountTypeIndex));
            parentLayout.addView(accountTypeSpinner);


            ifscInput.setHint(partnerNames.get(i)+" IFSC Code *");
            ifscInput.setLayoutParams(layoutParams);
            ifscInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            ifscInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            ifscInput.setId(Integer.parseInt(""+ i +ifscIndex));
            InputFilter[] FilterArray4 = new InputFilter[1];
            FilterArray4[0] = new InputFilter.LengthFilter(20);
            ifscInput.setFilters(FilterArray4);
            parentLayout.addView(ifscInput);

            beneficiaryNameInput.setHint(partnerNames.get(i)+" Beneficiary Name *");
            beneficiaryNameInput.setLayoutParams(layoutParams);
            beneficiaryNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            beneficiaryNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            beneficiaryNameInput.setId(Integer.parseInt(""+ i +beneficiaryNameIndex));
            InputFilter[] FilterArray5 = new InputFilter[1];
            FilterArray5[0] = new InputFilter.LengthFilter(20);
            beneficiaryNameInput.setFilters(FilterArray5);
            parentLayout.addView(beneficiaryNameInput);


        }
    }

    /**
     * Posts a categories request with null user and time and fills the master partner lists from
     * CPList, with no IsValid check, then rebinds the spinner.
     */
    private void loadMasterChannelPartners() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildCategoriesRequest(null,null);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.masterVendorChannelPartnerListUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    try {
                        masterChannelPartnerNames = new ArrayList<>();
                        masterChannelPartnerIds = new ArrayList<>();
                        JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);

                        JSONArray masterCPList = new JSONArray(apiResponse.getString("CPList"));
                        masterChannelPartnerNames.add("Select");
                        masterChannelPartnerIds.add("0");
                        for (int x = 0; x < masterCPList.length(); x++) {
                            JSONObject jsonObject = masterCPList.getJSONObject(x);
                            masterChannelPartnerNames.add(jsonObject.getString("Name"));
                            masterChannelPartnerIds.add(jsonObject.getString("Id"));

                        }
                        populateMasterChannelPartners();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadMasterChannelPartners();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadMasterChannelPartners();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Posts the chosen masterChannelPartnerId and, when valid, fills the agent lists from
     * AgentList and rebinds the agent spinner; an invalid response shows its message.
     */
    private void loadAgents() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        JsonObject requestBody = new RequestBuilder().buildAgentsRequest(masterChannelPartnerId);


        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.masterVendorAgentListUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    try {
                        masterAgentNames = new ArrayList<>();
                        masterAgentIds = new ArrayList<>();
                        JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                        if (apiResponse.getBoolean("IsValid")){

                        JSONArray agentList = new JSONArray(apiResponse.getString("AgentList"));
                        masterAgentNames.add("Select");
                        masterAgentIds.add("0");
                        for (int x = 0; x < agentList.length(); x++) {
                            JSONObject jsonObject = agentList.getJSONObject(x);
                            masterAgentNames.add(jsonObject.getString("Name"));
                            masterAgentIds.add(jsonObject.getString("Id"));
                        }

                        populateMasterAgents();
                        }else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        loadAgents();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    loadAgents();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }
    /**
     * Setting the adapter fires the listener with position 0, which empties the agent spinner and
     * resets masterAgentId.
     */
    private void populateMasterChannelPartners() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, masterChannelPartnerNames);
        masterChannelPartnerSpinner.setAdapter(adapter1);
    }

    /**
     * The agent listener ignores position 0, so masterAgentId stays "0" from the partner listener
     * until an agent is picked.
     */
    private void populateMasterAgents() {
        ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.custom_spinner, masterAgentNames);
        masterAgentNameSpinner.setAdapter(adapter1);
    }
    /**
     * Text equal to "null" is treated as empty. A code shorter than 8 characters after trimming
     * gets an error; only longer codes reach the server check.
     */
    private void onApplyReferralClick(View v) {
        if (referralCodeInput.getText().toString().isEmpty() || referralCodeInput.getText().toString().equals("null")){
            Toast.makeText(this, "Please insert Referral Code.", Toast.LENGTH_SHORT).show();
        } else {
            if (referralCodeInput.getText().toString().trim().length() < 8) {
                referralCodeInput.setError("Please enter 8 characters.");
                referralCodeInput.setErrorColor(Color.parseColor("#CC0000"));
            }

            else {
                if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                    checkReferralCode();
                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText("Internet Error!");
                    lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    // Same restart-only no-network dialog, with the restart moved into
                    // restartActivity.
                    btnok.setOnClickListener(v1 -> restartActivity(dialog, v1));
                    Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btncancel.setVisibility(View.GONE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    /**
     * Same restart as the inline no-network handlers: dismiss, then startActivity(getIntent())
     * and finish().
     */
    private void restartActivity(Dialog dialog, View v1) {
        dialog.dismiss();
        startActivity(getIntent());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    /**
     * Sends the stored new mobile number from AppPreferences, not the typed field, with the
     * trimmed code. An accepted code stores ReferId, locks the field and relabels the button; a
     * rejected one clears the field; an invalid response only shows its message.
     */
    private void checkReferralCode() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        final AppPreferences prefs = new AppPreferences(this);
        String mobileNo = prefs.getNewMobileNo();
        String referCode = referralCodeInput.getText().toString().trim();
        JsonObject requestBody = new RequestBuilder().buildReferralRequest(mobileNo, referCode);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.referCodeExistUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            if (apiResponse.getBoolean("IsRefer")){
                                // getInt throws JSONException when ReferId is missing or not
                                // numeric; the catch only logs it, leaving referId and the field
                                // as they were.
                                referId = apiResponse.getInt("ReferId");

                                referralCodeInput.setEnabled(false);
                                applyReferralButton.setText("Applied");
                                referralCodeInput.setTextColor(Color.parseColor("#000000"));

                                Toast.makeText(TaltazoVendorRegister.this, "Referral code apply successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                referralCodeInput.setText("");
                            }

                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        checkReferralCode();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    checkReferralCode();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Builds the registration from the form fields, the selected ids, the farm location,
     * bankAccounts, referId and the stored device id, then posts it. A valid and saved response
     * marks the user as registered but not logged in and closes the activity; the server message
     * is shown in either case.
     */
    private void submitRegistration() {
        // Built by hand so it can be made non-cancelable, which keeps back presses from hiding the
        // dialog while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        AppPreferences prefs = new AppPreferences(this);
        int deviceId = prefs.getDeviceId();

        // Arguments are positional and must follow buildRegistrationRequest's parameter order; the
        // literals 10, "7" and false go in unchanged, and the farm fields may still be null.
        JsonObject requestBody = new RequestBuilder().buildRegistrationRequest(firstNameInput.getText().toString(),
                lastNameInput.getText().toString(), mobileInput.getText().toString(), addressLine1Input.getText().toString(),
                addressLine2Input.getText().toString(), companyNameInput.getText().toString(), areaId, masterAgentId,
                masterChannelPartnerId, channelPartnerIdInput.getText().toString(), 10, farmAddress, farmLatitude,
                farmLongitude,bankAccounts,"7",deviceId,false,Integer.toString(referId), shippingAddressLine1Input.getText().toString(),
                shippingAddressLine2Input.getText().toString(), shippingAreaId);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.addVendorUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {

                            // A valid response that is not saved keeps the form open with the
                            // server message.
                            if (apiResponse.getBoolean("IsSaved")){
                                AppPreferences prefs = new AppPreferences(TaltazoVendorRegister.this);
                                // Stored flags are set before finish so the next screen sees a
                                // registered account that still has to log in.
                                prefs.setHasLoggedIn(false);
                                prefs.setHasRegisterIn(true);
                                finish();
                            }
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        submitRegistration();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    submitRegistration();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    private void collectDeviceInfo() {

        deviceHelper = new LocationTracker(this);

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        String locationDetails = deviceHelper.getLatitude() + "," + deviceHelper.getLongitude();
        deviceInfo = locationDetails;

        if (locationDetails != null && !locationDetails.isEmpty() && !deviceInfo.equals("null")) {
            if (Config.isNetworkAvailable(TaltazoVendorRegister.this)) {
                checkMobileNumber();
            } else {
                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText("Internet Error!");
                lblMessage.setText("No internet connection available. Please make sure your device is connected to internet.");

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(getIntent());
                        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                });
                Button btncancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btncancel.setVisibility(View.GONE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Posts the typed number with deviceInfo, ipAddress and the value of
     * ConfigForAPIURL.requestByIdUrl as the userId argument. If the number is taken, the field is
     * cleared; that fires the watcher with empty text, which fails the pattern, so no second
     * lookup follows.
     */
    private void checkMobileNumber() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        String mobileNo = mobileInput.getText().toString();
        String ip_address = ipAddress;
        String deviceInformation = deviceInfo;
        String userId = ConfigForAPIURL.requestByIdUrl;
        JsonObject requestBody = new RequestBuilder().buildCheckUserRequest(mobileNo,deviceInformation,ip_address,userId);

        ApiService apiService =
                ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.checkUserNameExistUrl, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall,
                                   Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject requestResponse = response.body();
                if (response.code() == 200) {
                    JSONObject apiResponse = new RequestBuilder().parseResponse(requestResponse);
                    try {
                        if (apiResponse.getBoolean("IsValid")) {
                            // Only a taken number produces feedback; a free number passes
                            // silently.
                            if (apiResponse.getBoolean("IsExistUserName")) {
                                mobileInput.setText("");
                                Toast.makeText(TaltazoVendorRegister.this, "Mobile Number already exist, please try another.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(TaltazoVendorRegister.this, apiResponse.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    lblMessage.setText(getString(R.string.error_msg));

                    Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnok.setOnClickListener(v -> {
                        // Retrying reads the field again, so an edited number is what gets
                        // checked.
                        checkMobileNumber();
                        dialog.dismiss();
                    });
                    Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(v -> {
                        finishAffinity();
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                Dialog dialog = new Dialog(TaltazoVendorRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView lblMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                lblMessage.setText(getString(R.string.error_msg));

                Button btnok = (Button) dialog.findViewById(R.id.dialog_ok);
                btnok.setOnClickListener(v -> {
                    checkMobileNumber();
                    dialog.dismiss();
                });
                Button btnCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(v -> {
                    finishAffinity();
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
}
