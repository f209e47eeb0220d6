/*
 * Edits one vendor bank account. The form is prefilled from the launching intent's extras and is
 * checked both locally and against the server before it is posted. Typing an account number of 10
 * or more characters starts an existence check, which AccountNumberCheckCallback handles. A
 * well-formed IFSC code starts a lookup that fills and locks the bank name and address and sets
 * bankId. The submit button runs validateInputs, which posts the form through
 * submitVendorBankDetails only when every field passes. All three requests share progressDialog,
 * which is non-null while a request runs. A failed or non-200 request shows a dialog that cannot
 * be cancelled and offers a retry or finishAffinity.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.AppPreferences;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class EditVendorBankDetails extends Activity {

    static {
        // This runs once, when the class is initialised. If the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and the activity cannot be created.
        System.loadLibrary("native-lib");
    }

    ImageButton backButton;
    MaterialEditText accountNameInput, accountNumberInput, ifscCodeInput, bankNameInput, bankAddressInput;
    CheckBox defaultCheckBox;
    Spinner accountTypeSpinner;

    /**
     * The Id of the bank found by the IFSC lookup. A value of 0 means no lookup has succeeded for
     * the current code, and validateInputs rejects the form in that case.
     */
    int bankId = 0;
    /**
     * The error text under the account-type spinner. validateInputs shows it, and any selection
     * hides it again.
     */
    TextView accountTypeErrorView;

    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_vendor_bank_details);

        backButton = (ImageButton)findViewById(R.id.btnImage);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        defaultCheckBox = (CheckBox)findViewById(R.id.chkDefault);
        // The checkbox starts from the IsDefault extra, or unchecked when that extra is absent.
        defaultCheckBox.setChecked(getIntent().getBooleanExtra("IsDefault", false));

        accountNameInput = (MaterialEditText)findViewById(R.id.accountName);
        accountNameInput.setText(getIntent().getStringExtra("AccountName"));

        accountNumberInput = (MaterialEditText)findViewById(R.id.accountNo);
        // The text is set before the watcher is attached, so the prefilled number does not start
        // an existence check.
        accountNumberInput.setText(getIntent().getStringExtra("AccountNo"));
        accountNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit discards the previous IsExist answer until a new check replies.
                accountNumberExists = false;
                // Check for an existing account once at least 10 characters are entered and no request is running
                if(!TextUtils.isEmpty(accountNumberInput.getText().toString()) && accountNumberInput.getText().toString().length() >= 10) {
                    // A non-null progressDialog means a request is already running, so this edit
                    // is not checked. For example, a number finished while the IFSC lookup is
                    // pending gets no check until it is edited again.
                    if (progressDialog == null) {
                        checkAccountNumber(accountNumberInput.getText().toString());
                    }
                }
            }
        });

        ifscCodeInput = (MaterialEditText)findViewById(R.id.ifscCode);
        ifscCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code must be four letters, a literal 0, then six letters or digits, 11
                // characters in all. "ABCD0123456" matches, while "ABCD1123456" fails on the fifth
                // character.
                if(ifscCodeInput.getText().toString().matches("^[A-Za-z]{4}0[A-Z0-9a-z]{6}$")){
                    fetchBankByIfsc();
                }else{
                    // Any code that does not match drops the previous lookup: bankId returns to 0,
                    // and the bank fields are emptied and made editable again.
                    bankId = 0;
                    bankNameInput.setText("");
                    bankNameInput.setEnabled(true);
                    bankAddressInput.setText("");
                    bankAddressInput.setEnabled(true);
                }
            }
        });

        bankNameInput = (MaterialEditText)findViewById(R.id.bankName);
        bankAddressInput = (MaterialEditText)findViewById(R.id.bankAddress);
        // The bank fields are found above this line because this setText fires the IFSC watcher,
        // and both of its branches write to them. A valid prefilled code therefore starts a lookup
        // that restores bankId.
        ifscCodeInput.setText(getIntent().getStringExtra("IFSCCode"));

        accountTypeSpinner = (Spinner)findViewById(R.id.accountType);
        // validateInputs treats position 0 as no selection. A true AccountType extra selects
        // position 1; false or a missing extra selects position 2. The position itself is what
        // gets submitted.
        accountTypeSpinner.setSelection(getIntent().getBooleanExtra("AccountType", false) ? 1 : 2);

        accountTypeErrorView = (TextView)findViewById(R.id.accountTypeError);
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                accountTypeErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton = (Button)findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInputs();
            }
        });
    }

    /**
     * The busy marker shared by all three requests. Each request method assigns it, and each reply
     * or failure handler dismisses it and sets it back to null.
     */
    ProgressDialog progressDialog = null;
    /**
     * Set from the server's IsExist flag by AccountNumberCheckCallback and read by validateInputs;
     * any 200 reply to submit and every edit of the number clear it.
     */
    boolean accountNumberExists = false;

    /**
     * Starts the existence check for the given number. It is package-private so that the retry
     * listeners can call it again with the number their callback stored. The login id and last
     * login time from AppPreferences go into the request, as they do in the other two requests.
     */
    final void checkAccountNumber(String accountNumber){
        progressDialog = ProgressDialog.show(EditVendorBankDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(EditVendorBankDetails.this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();

        JsonObject requestObject = new RequestBuilder().buildAccountCheckRequest(loginId, lastLoginTime, accountNumber, null);

        ApiClient.getClient()
                     .create(ApiService.class)
                     .post(ConfigForAPIURL.checkUserAccountDetailAlreadyExistUrl, requestObject)
                     .enqueue(new AccountNumberCheckCallback(this, accountNumber));
    }

    // Looks up bank name and address for the entered IFSC code
    private void fetchBankByIfsc(){

        // The IFSC field is read when this method runs, so a retry from the error dialogs sends
        // whatever code is in the field at that moment.
        progressDialog = ProgressDialog.show(EditVendorBankDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(EditVendorBankDetails.this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();

        String ifscCode = ifscCodeInput.getText().toString();

        JsonObject requestObject = new RequestBuilder().buildIfscRequest(loginId, lastLoginTime, ifscCode);

        ApiClient.getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.bankByIfscUrl, requestObject)
                .enqueue(new Callback<JsonObject>() {
                    // This handler writes bankId and the bank fields directly on the activity.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The dialog cannot be cancelled, so the user must choose retry, which
                        // repeats the lookup, or cancel, which calls finishAffinity.
                        final Dialog dialog =  new Dialog(EditVendorBankDetails.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView msg = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        msg.setText(getString(R.string.error_msg));
                        Button okBtn = dialog.findViewById(R.id.dialog_ok);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                fetchBankByIfsc();
                                dialog.dismiss();
                            }
                        });
                        Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishAffinity();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject retData = response.body();
                        if (response.code() == 200) {
                            try {
                                JSONObject jObject = new RequestBuilder().parseResponse(retData);
                                if (jObject.getBoolean("IsValid")) {
                                    if (jObject.getBoolean("IsAuthorisedUser")) {
                                        // Banks is read as a string and then parsed as a JSON
                                        // object. An empty value or the literal text "null" counts
                                        // as no bank for this code. A missing key throws
                                        // JSONException, which the catch below handles.
                                        if (jObject.getString("Banks") != null && !jObject.getString("Banks").isEmpty() && !jObject.getString("Banks").equals("null")) {
                                            JSONObject bank = new JSONObject(jObject.getString("Banks"));
                                            // bankId is what submitVendorBankDetails sends; the
                                            // typed IFSC code itself is not part of the submitted
                                            // form.
                                            bankId = bank.getInt("Id");
                                            bankNameInput.setText(bank.getString("Name"));
                                            // Both fields stay disabled, with black text, until
                                            // the code stops matching or a later lookup finds no
                                            // bank.
                                            bankNameInput.setEnabled(false);
                                            bankNameInput.setTextColor(Color.BLACK);
                                            bankAddressInput.setText(bank.getString("Address"));
                                            bankAddressInput.setEnabled(false);
                                            bankAddressInput.setTextColor(Color.BLACK);
                                        }else{
                                            ifscCodeInput.setError("Please provide a valid IFSC Code.");
                                            bankId = 0;
                                            bankNameInput.setText("");
                                            bankNameInput.setEnabled(true);
                                            bankAddressInput.setText("");
                                            bankAddressInput.setEnabled(true);
                                        }
                                    }else{
                                        // An unauthorised user has the session reset through
                                        // Config.initAppSession before the activity closes.
                                        Config.initAppSession(EditVendorBankDetails.this);
                                        Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        finishAffinity();
                                    }
                                }else{
                                    Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is logged and reported; bankId is cleared so
                                // the form cannot submit until a later lookup succeeds.
                                e.printStackTrace();
                                bankId = 0;
                                Toast.makeText(EditVendorBankDetails.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {

                            final Dialog dialog =  new Dialog(EditVendorBankDetails.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView msg = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            // The header shows the reason phrase and the code, e.g. "Not Found -
                            // 404".
                            header.setText(response.message() + " - " + response.code());
                            msg.setText(getString(R.string.error_msg));

                            Button okBtn = dialog.findViewById(R.id.dialog_ok);
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fetchBankByIfsc();
                                    dialog.dismiss();
                                }
                            });

                            Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        // This is dismissed after the branches, so any retry dialog is already
                        // showing when the spinner goes away.
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }

    /**
     * Posts the whole form. It is called from validateInputs and from the retry buttons, and it
     * rereads every field each time, so a retry sends the current values.
     */
    private void submitVendorBankDetails(){

        progressDialog = ProgressDialog.show(EditVendorBankDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(EditVendorBankDetails.this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();

        String accountName = accountNameInput.getText().toString();
        // The raw spinner position is sent as the account type; validateInputs has already
        // rejected position 0.
        int accountType = accountTypeSpinner.getSelectedItemPosition();
        String accountNumber = accountNumberInput.getText().toString();
        // This local copy shadows the field; the value sent is bankId as it stands when this
        // method runs.
        int bankId = this.bankId;
        // The Id extra is forwarded unchanged and is null when the intent has none.
        String id = getIntent().getStringExtra("Id");
        boolean isDefault = defaultCheckBox.isChecked();

        JsonObject requestObject = new RequestBuilder().buildBankDetailsRequest(loginId, lastLoginTime, accountName, accountType, accountNumber, bankId, id, isDefault);

        ApiClient.getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.addBankDetailsUrl, requestObject)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        final Dialog dialog = new Dialog(EditVendorBankDetails.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView msg = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        msg.setText(getString(R.string.error_msg));
                        Button okBtn = dialog.findViewById(R.id.dialog_ok);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                submitVendorBankDetails();
                                dialog.dismiss();
                            }
                        });
                        Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishAffinity();
                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject retData = response.body();
                        if (response.code() == 200) {
                            // A 200 reply clears the existence flag before any response flag is
                            // read, even if the save then fails.
                            accountNumberExists = false;
                            try {
                                JSONObject jObject = new RequestBuilder().parseResponse(retData);
                                if (jObject.getBoolean("IsValid")) {
                                    // The flags are checked in this order. IsValid false shows the
                                    // message. IsAuthorisedOwner false resets the session and
                                    // calls finishAffinity. IsAuthorisedUser false only shows the
                                    // message. IsSaved true shows the message and closes this
                                    // activity with finish, while IsSaved false keeps the form
                                    // open.
                                    if (jObject.getBoolean("IsAuthorisedOwner")) {
                                        if (jObject.getBoolean("IsAuthorisedUser")) {
                                            if (jObject.getBoolean("IsSaved")) {
                                                Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Config.initAppSession(EditVendorBankDetails.this);
                                        Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(EditVendorBankDetails.this, jObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be parsed is only logged here; the form
                                // stays open and unchanged.
                                e.printStackTrace();
                            }
                        } else {

                            final Dialog dialog = new Dialog(EditVendorBankDetails.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView msg = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            header.setText(response.message() + " - " + response.code());
                            msg.setText(getString(R.string.error_msg));

                            Button okBtn = dialog.findViewById(R.id.dialog_ok);
                            okBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitVendorBankDetails();
                                    dialog.dismiss();
                                }
                            });

                            Button cancelBtn = dialog.findViewById(R.id.dialog_cancel);
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }

    // Focus ends on the last invalid field checked; submits only when all fields are valid
    private void validateInputs(){
        // Every check below runs even after an earlier one fails, so each invalid field gets its
        // error at once.
        boolean inputError = false;
        View focusableView = null;

        if(TextUtils.isEmpty(ifscCodeInput.getText().toString().trim())){
            inputError = true;
            focusableView = ifscCodeInput;
            ifscCodeInput.setError("Please provide IFSC Code.");
        }else if(!ifscCodeInput.getText().toString().matches("^[A-Za-z]{4}0[A-Z0-9a-z]{6}$") || bankId == 0){
            inputError = true;
            focusableView = ifscCodeInput;
            ifscCodeInput.setError("Please provide a valid IFSC Code.");
        }

        if(TextUtils.isEmpty(accountNumberInput.getText().toString().trim())){
            inputError = true;
            focusableView = accountNumberInput;
            accountNumberInput.setError("Please provide Account Number.");
        }else if(accountNumberExists){
            inputError = true;
            focusableView = accountNumberInput;
            accountNumberInput.setError("Account Number already exist, please try another.");
        }

        // Position 0 is the no-selection entry. Any other position hides the error text.
        if(accountTypeSpinner.getSelectedItemPosition() == 0) {
            inputError = true;
            focusableView = accountTypeSpinner;
            accountTypeErrorView.setVisibility(View.VISIBLE);
            accountTypeErrorView.setText("Please select Account Type.");
        }else{
            accountTypeErrorView.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(accountNameInput.getText().toString().trim())){
            inputError = true;
            focusableView = accountNameInput;
            accountNameInput.setError("Please provide Account Name.");
        }else if(!accountNameInput.getText().toString().trim().matches("^[a-zA-Z ']{2,50}")){
            inputError = true;
            focusableView = accountNameInput;
            accountNameInput.setError("Account name must have 2 to 50 alphabet characters.");
        }

        // focusableView is non-null here, because every branch that sets inputError also sets it.
        if(inputError){
            focusableView.requestFocus();
        }else{
            submitVendorBankDetails();
        }
    }
}
