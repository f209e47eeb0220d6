/*
 * Collects a vendor's bank account details and submits them to the server through three Retrofit
 * calls that share this activity's state. Typing a well-formed IFSC code starts a lookup that
 * fills and locks the bank name and address and stores the bank's id in bankId. Typing an account
 * number of ten or more characters starts an existence check that sets accountExists. The submit
 * button runs validateInputs, which calls saveBankDetails only when every field passes and both
 * lookups have left usable results; progressDialog marks a request in flight, and the
 * account-number watcher skips its check while it is set.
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

import java.util.regex.Pattern;

import app.prefs.AppPreferences;

public class AddVendorBankDetails extends Activity {
    static {
        // Runs once when the class is initialised, before any instance exists; if the library
        // cannot be found, loading the class fails with an UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }



    ImageButton imageButton;
    MaterialEditText accountName, accountNumber, ifscCode, bankName, bankAddress;
    Spinner accountTypeSpinner;
    TextView accountTypeError;
    Button submitButton;
    /**
     * Id of the bank found by the IFSC lookup, and the value sent with the save request. Zero
     * means no bank is resolved, and validateInputs then refuses the IFSC.
     */
    int bankId = 0;
    /**
     * Set while a request started here is pending and cleared by its callback, so the
     * account-number watcher can tell whether a request is already running.
     */
    ProgressDialog progressDialog = null;
    /**
     * Result of the latest existence check for the typed account number. It is cleared on every
     * edit of that field, so a result never outlives the text it was computed for.
     */
    boolean accountExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_vendor_bank_details);

        imageButton = findViewById(R.id.btnImage);
        CheckBox defaultCheckBox = findViewById(R.id.chkDefault);
        accountName = findViewById(R.id.accountName);
        accountNumber = findViewById(R.id.accountNo);
        ifscCode = findViewById(R.id.ifscCode);
        bankName = findViewById(R.id.bankName);
        bankAddress = findViewById(R.id.bankAddress);
        accountTypeSpinner = findViewById(R.id.accountType);
        accountTypeError = findViewById(R.id.accountTypeError);
        submitButton = findViewById(R.id.submit);

        // The back image button only closes this screen, going through onBackButtonClick.
        imageButton.setOnClickListener(view -> onBackButtonClick(view));

        ifscCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit and accepts exactly eleven characters: four letters, a
                // literal zero, then six letters or digits. For example, "ABCD0123456" starts the
                // lookup, while "ABCD1123456" fails because the fifth character is not 0.
                if (Pattern.matches("^[A-Za-z]{4}0[A-Z0-9a-z]{6}$", ifscCode.getText().toString())) {
                    fetchBankByIfsc();
                } else {
                    // Any edit that breaks the pattern drops the resolved bank and unlocks name
                    // and address, so the id found for an earlier code is not kept for a changed
                    // one.
                    bankId = 0;
                    bankName.setText("");
                    bankName.setEnabled(true);
                    bankAddress.setText("");
                    bankAddress.setEnabled(true);
                }
            }
        });

        accountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is reset before the length test, so even an edit that is too short to
                // check removes an old "already exists" result.
                accountExists = false;
                if (!TextUtils.isEmpty(accountNumber.getText().toString())) {
                    // The check only starts from ten characters on: typing the 10th digit sends
                    // it, and each further digit sends it again if nothing is pending, while nine
                    // digits send nothing.
                    if (accountNumber.getText().toString().length() >= 10) {
                        // Skipped while any request from this screen is pending, so edits made
                        // during a lookup or a save do not start an overlapping check.
                        if (progressDialog == null) {
                            check_noChanged_callCheckApi(accountNumber.getText().toString());
                        }
                    }
                }
            }
        });

        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any selection hides the error label, including the placeholder at position 0;
                // validateInputs shows the label again if position 0 is still selected on submit.
                accountTypeError.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission only goes through validation, which decides whether saveBankDetails
                // runs.
                validateInputs();
            }
        });
    }

    /**
     * Asks the server whether acNumber is already registered and stores the answer in
     * accountExists. A failure or a non-200 reply offers a retry with the same number or closes
     * the app's task.
     */
    final void check_noChanged_callCheckApi(String acNumber) {
        // The dialog is assigned before the request is queued, so the watcher's null check sees it
        // at once.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        // The login id and last login time from preferences go with every request built on this
        // screen.
        AppPreferences appPreferences = new AppPreferences(AddVendorBankDetails.this);
        String vendorId = appPreferences.getLoginId();
        String lastLogin = appPreferences.getLastLoginTime();
        JsonObject apiPayload = new RequestBuilder().buildAccountCheckRequest(vendorId, lastLogin, acNumber, null);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        // enqueue returns at once; Retrofit delivers the callbacks on Android's main thread, which
        // is why they can touch views directly.
        apiService.post(ConfigForAPIURL.checkUserAccountDetailAlreadyExistUrl, apiPayload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                // Network failure shows a dialog that cannot be dismissed by back or an outside
                // touch, so the user must either retry or leave.
                final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                final TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                String msg = getString(R.string.error_msg);
                dialog_msg.setText(msg);

                Button ok = dialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry reuses the captured account number, not the field's current text,
                        // and shows a fresh progress dialog.
                        check_noChanged_callCheckApi(acNumber);
                        dialog.dismiss();
                    }
                });

                Button cancel = dialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes this activity and the activities below it in the task that share
                        // its affinity.
                        finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The body is read before the status check but is only parsed on a 200 reply; on
                // other codes it is not used.
                JsonObject apiPayload = response.body();
                // Only exactly 200 counts as success. Any other code, including other 2xx codes,
                // opens the retry dialog headed with the server's reason and code, for example
                // "<message> - 500".
                if(response.code() == 200) {
                    try {
                        // The Gson payload is turned into an org.json object. A missing flag then
                        // makes getBoolean throw JSONException, which lands in the catch below.
                        JSONObject jsonObject = new RequestBuilder().parseResponse(apiPayload);
                        boolean isValid = jsonObject.getBoolean("IsValid");
                        if (isValid) {
                            boolean isAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                            if (isAuthorisedUser) {
                                boolean isExist = jsonObject.getBoolean("IsExist");
                                if (isExist) {
                                    // A positive answer both flags the field and blocks submission
                                    // through accountExists.
                                    accountExists = true;
                                    accountNumber.setError("Account Number already exist, please try another.");
                                } else {
                                    accountExists = false;
                                }
                            } else {
                                // For an unauthorised user the session helper is called, the
                                // server message is shown, and the task's activities are closed.
                                Config.initAppSession(AddVendorBankDetails.this);
                                Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            // Invalid requests only show the server's message; accountExists keeps
                            // the false value set when the field was edited.
                            Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, leaving accountExists false for this
                        // number.
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                    final TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    String msg = getString(R.string.error_msg);
                    dialog_msg.setText(msg);

                    Button ok = dialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            check_noChanged_callCheckApi(acNumber);
                            dialog.dismiss();
                        }
                    });

                    Button cancel = dialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // The progress dialog is dismissed last, after any error dialog has been shown,
                // and clearing the field lets the watcher start new checks.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Looks up the bank for the current IFSC text and, on success, fills and locks the name and
     * address fields and stores bankId. Every path that finds no bank leaves bankId at 0.
     */
    private void fetchBankByIfsc() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(AddVendorBankDetails.this);
        String vendorId = appPreferences.getLoginId();
        String lastLogin = appPreferences.getLastLoginTime();
        // The code is read from the field at call time, so a retry from the error dialog sends
        // whatever text the field holds then.
        String ifsc = ifscCode.getText().toString();
        JsonObject apiPayload = new RequestBuilder().buildIfscRequest(vendorId, lastLogin, ifsc);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.post(ConfigForAPIURL.bankByIfscUrl, apiPayload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                final TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                String msg = getString(R.string.error_msg);
                dialog_msg.setText(msg);

                Button ok = dialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fetchBankByIfsc();
                        dialog.dismiss();
                    }
                });

                Button cancel = dialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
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
                JsonObject apiPayload = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(apiPayload);
                        boolean isValid = jsonObject.getBoolean("IsValid");
                        if (isValid) {
                            boolean isAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                            if (isAuthorisedUser) {
                                // org.json's getString returns a JSON null as the text "null", so
                                // that text is treated like an empty value and taken to mean no
                                // bank; a missing "Banks" key throws instead and goes to the
                                // catch.
                                if (jsonObject.getString("Banks") != null && !jsonObject.getString("Banks").isEmpty() && !jsonObject.getString("Banks").equals("null")) {
                                    // "Banks" holds a single bank serialised as a JSON string, so
                                    // it is parsed a second time to read Id, Name and Address.
                                    JSONObject jsonBank = new JSONObject(jsonObject.getString("Banks"));
                                    bankId = jsonBank.getInt("Id");
                                    bankName.setText(jsonBank.getString("Name"));
                                    // The fields are disabled so the looked-up values cannot be
                                    // edited, and set to black so they stay readable while
                                    // disabled.
                                    bankName.setEnabled(false);
                                    bankName.setTextColor(Color.BLACK);
                                    bankAddress.setText(jsonBank.getString("Address"));
                                    bankAddress.setEnabled(false);
                                    bankAddress.setTextColor(Color.BLACK);
                                } else {
                                    // Without a bank, bankId stays 0 so submit is refused. Name
                                    // and address are cleared and unlocked.
                                    ifscCode.setError("Please provide a valid IFSC Code.");
                                    bankId = 0;
                                    bankName.setText("");
                                    bankName.setEnabled(true);
                                    bankAddress.setText("");
                                    bankAddress.setEnabled(true);
                                }
                            } else {
                                Config.initAppSession(AddVendorBankDetails.this);
                                Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // A malformed bank entry marks the code invalid and clears bankId but,
                        // unlike the branch above, leaves the name and address fields as they
                        // were.
                        e.printStackTrace();
                        ifscCode.setError("Please provide a valid IFSC Code.");
                        bankId = 0;
                    }
                } else {
                    final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                    final TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    String msg = getString(R.string.error_msg);
                    dialog_msg.setText(msg);

                    Button ok = dialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry calls the lookup again with the field's current text and a new
                            // progress dialog.
                            fetchBankByIfsc();
                            dialog.dismiss();
                        }
                    });

                    Button cancel = dialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Same ordering as the account check: the progress state is cleared last, which
                // re-enables the account-number watcher.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Sends the validated form to the server and closes the screen when the server reports it
     * saved. It is only reached through validateInputs or a retry from its own error dialog.
     */
    private void saveBankDetails() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(AddVendorBankDetails.this);
        String vendorId = appPreferences.getLoginId();
        String lastLogin = appPreferences.getLastLoginTime();
        String acName = accountName.getText().toString();
        // The account type is sent as the spinner position; position 0 is the placeholder that
        // validateInputs rejects, so a saved type is always 1 or more.
        int acType = accountTypeSpinner.getSelectedItemPosition();
        String acNumber = accountNumber.getText().toString();
        // bankId is sent, not the typed name or address, so the bank comes only from the IFSC
        // lookup.
        int banks_Id = bankId;
        // The default flag is read from the checkbox by id at save time, because onCreate keeps it
        // only in a local variable.
        JsonObject apiPayload = new RequestBuilder().buildBankDetailsRequest(vendorId, lastLogin, acName, acType, acNumber, banks_Id, null, ((CheckBox) findViewById(R.id.chkDefault)).isChecked());
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        apiService.post(ConfigForAPIURL.addBankDetailsUrl, apiPayload).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                final TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                String msg = getString(R.string.error_msg);
                dialog_msg.setText(msg);

                Button ok = dialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        saveBankDetails();
                        dialog.dismiss();
                    }
                });

                Button cancel = dialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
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
                JsonObject apiPayload = response.body();
                if(response.code() == 200) {
                    // Any 200 reply clears accountExists before the flags are read, whatever the
                    // save result is.
                    accountExists = false;
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(apiPayload);
                        boolean isValid = jsonObject.getBoolean("IsValid");
                        if (isValid) {
                            // Here the session reset is tied to IsAuthorisedOwner. A false
                            // IsAuthorisedUser only shows the message and keeps the screen open.
                            boolean isAuthorisedOwner = jsonObject.getBoolean("IsAuthorisedOwner");
                            if (isAuthorisedOwner) {
                                boolean isAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                                if (isAuthorisedUser) {
                                    boolean is_Saved = jsonObject.getBoolean("IsSaved");
                                    if (is_Saved) {
                                        Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        // Only a confirmed save closes this screen, returning to
                                        // the previous activity; an unsaved result shows the
                                        // message and leaves the form open for another try.
                                        finish();
                                    } else {
                                        Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // An unauthorised owner gets the same session handling as the
                                // other calls: helper call, message, then the task's activities
                                // are closed.
                                Config.initAppSession(AddVendorBankDetails.this);
                                Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddVendorBankDetails.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(AddVendorBankDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                    final TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    String msg = getString(R.string.error_msg);
                    dialog_msg.setText(msg);

                    Button ok = dialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry re-reads every field, so edits made while the dialog was open
                            // are included in the new request.
                            saveBankDetails();
                            dialog.dismiss();
                        }
                    });

                    Button cancel = dialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * Checks IFSC, account number, account type and account name in that order, marking each
     * failing field. It saves only when none fail. Every check runs, so all errors show at once.
     */
    private void validateInputs() {
        // Each failing check overwrites this, so focus goes to the last failing field in check
        // order. For example, if both IFSC and name are empty, the name field gets focus.
        View focuseView = null;
        Boolean cancel = false;

        // check ifsc code
        if (TextUtils.isEmpty(ifscCode.getText().toString().trim())) {
            ifscCode.setError("Please provide IFSC Code.");
            focuseView = ifscCode;
            cancel = true;
        } else {
            // A well-formed code is still refused while bankId is 0, that is, before the lookup
            // has resolved a bank or after it failed. The emptiness test trims the text, but the
            // pattern sees it untrimmed, so surrounding spaces also fail here.
            if (!Pattern.matches("^[A-Za-z]{4}0[A-Z0-9a-z]{6}$", ifscCode.getText().toString()) || bankId == 0) {
                ifscCode.setError("Please provide a valid IFSC Code.");
                focuseView = ifscCode;
                cancel = true;
            }
        }
        // check account number
        if (TextUtils.isEmpty(accountNumber.getText().toString().trim())) {
            accountNumber.setError("Please provide Account Number.");
            focuseView = accountNumber;
            cancel = true;
        }
        else if (accountExists) {
            accountNumber.setError("Account Number already exist, please try another.");
            focuseView = accountNumber;
            cancel = true;
        }
        // checkAccountType
        if (accountTypeSpinner.getSelectedItemPosition() == 0) {
            accountTypeError.setVisibility(View.VISIBLE);
            accountTypeError.setText("Please select Account Type.");
            focuseView = accountTypeSpinner;
            cancel = true;
        } else {
            accountTypeError.setVisibility(View.GONE);
        }
        // checkAccount Name
        if (TextUtils.isEmpty(accountName.getText().toString().trim())) {
            accountName.setError("Please provide Account Name.");
            focuseView = accountName;
            cancel = true;
        } else if (!accountName.getText().toString().trim().matches("^[a-zA-Z ']{2,50}")) {
            accountName.setError("Account name must have 2 to 50 alphabet characters.");
            focuseView = accountName;
            cancel = true;
        }
        // focuseView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets a view.
        if (cancel) {
            focuseView.requestFocus();
        } else {
            saveBankDetails();
        }
    }

    /**
     * The view argument is unused; the method exists so the back button listener can call it with
     * a lambda.
     */
    private void onBackButtonClick(View view){
        finish();
    }
}
