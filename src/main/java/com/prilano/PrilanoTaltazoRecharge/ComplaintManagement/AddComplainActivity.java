/*
 * Collects a complaint form, fills its category, type, bank and agent spinners from server
 * lookups, gathers attachments and posts everything in one request. Each lookup fills a pair of
 * index-aligned lists, display names and ids, with a placeholder at index 0 whose id is "0".
 * Selection listeners copy the chosen id into categoryId, typeId, bankId or agentId. Picking a
 * category starts the type lookup and, for some category names, the bank lookup and extra fields.
 * Typing a valid mobile number starts a user check that sets customerLoginId and decides whether
 * the name and agent fields show. Camera, gallery and document attachments are Base64-encoded into
 * jsonFiles, which submitComplaint sends under "FileNames" once validateForm passes.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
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

import androidx.core.content.ContextCompat;

import compress.CompressListener;
import compress.ImageCompressor;

import request.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import datetime.DateTimePickerFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

import util.FileUtil;

/**
 * Keeps all form state in instance fields. Network replies arrive later and replace whole lists
 * and adapters instead of editing them in place, so a list field can point to a newer object than
 * the one an adapter already holds.
 */
public class AddComplainActivity extends AppCompatActivity {

    /**
     * Hex colour parsed with Color.parseColor for every MaterialEditText error tint on this form.
     */
    private static final String COLOR_ERROR = "#CC0000";

    /**
     * The same pattern, ten digits with the first in 6 to 9, is tested in the text watcher, in the
     * name checks and in the final mobile check of validateForm.
     */
    MaterialEditText userMobileNumber;
    /**
     * Shared by submitComplaint, checkMobileNumber and loadComplaintTypes. Each call assigns a new
     * dialog, and each callback dismisses whichever dialog the field holds when the callback runs.
     */
    ProgressDialog progressDialog;
    MaterialEditText firstName;
    MaterialEditText lastName;
    LinearLayout agentTypeLayout;
    TextView heading1;
    ImageButton btnImage;
    ImageView addImagesButton;
    LinearLayout imageContainer;
    Button btnSave, btnCancel;
    Spinner categorySpinner, typeSpinner, bankSpinner, agentSpinner;
    TextView categoryError, typeError, bankError, agentError;
    LinearLayout.LayoutParams imageLayoutParams;
    /**
     * Holds the Base64 text of the latest attachment only. Each new attachment overwrites it,
     * while encodedImages and jsonFiles keep all of them.
     */
    String encodedFile = null;
    /**
     * Gallery image copied to a local file in onActivityResult and set just before loadAttachment
     * reads it.
     */
    private File pickedFile;
    /**
     * One object per attachment with "File" as Base64 text and "Extension". submitComplaint sends
     * the whole array, in the order the attachments were added, and a retry sends the same array
     * again.
     */
    JsonArray jsonFiles = new JsonArray();
    /**
     * Only loadAttachment adds to this list, one compressed file path per gallery image.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    /**
     * Camera, gallery and document attachments all add here, so its size is the attachment count
     * the add-images handler holds to six.
     */
    ArrayList<String> encodedImages = new ArrayList<String>();
    /**
     * "0" means no choice and equals the id stored at index 0 of each id list. Listeners set these
     * only for positions above 0, except agentId, which goes back to "0" on the placeholder.
     */
    String categoryId = "0", typeId = "0", agentId = "0";
    String bankId = "0";
    /**
     * Display text of the chosen category. validateForm and the category listener test it with
     * contains(), so the wording of the server's names decides which extra fields are shown and
     * required.
     */
    String categoryName = "";
    /**
     * Names and ids stay index-aligned: spinner position i shows name i and maps to id i. Index 0
     * holds the placeholder once a lookup has run.
     */
    ArrayList<String> categoryNames = new ArrayList<String>();
    ArrayList<String> categoryIds = new ArrayList<String>();
    ArrayList<String> typeNames = new ArrayList<String>();
    ArrayList<String> typeIds = new ArrayList<String>();
    ArrayList<String> bankNames = new ArrayList<String>();
    ArrayList<String> bankIds = new ArrayList<String>();
    /**
     * Shown only for categories whose name contains "Request/Complaint" or "Enquiry". The bank
     * selection is required only in those cases.
     */
    LinearLayout bankNameLayout;
    /**
     * The transaction number, toll plaza and VRN fields are shown and required only for a category
     * containing "Dispute Transaction/Chargeback". Title and description are always required.
     */
    MaterialEditText transactionNumber, tollPlaza, vrnNumber, complainTitle, complainDescription;
    /**
     * Set from the user check reply. 0 means the number is not a known customer: validateForm then
     * requires a first name, and submitComplaint sends a null customer id.
     */
    int customerLoginId = 0;
    /**
     * Taken from "IsAgent" when the number is not a customer. When true, submitComplaint sends the
     * logged-in login id as the agent id instead of the agent spinner's choice.
     */
    boolean isAgent = false;
    /**
     * Filled from "AgentList" in the user check reply, with "Select Agent" and id "0" at index 0.
     */
    ArrayList<String> agentNames = new ArrayList<String>();
    ArrayList<String> agentIds = new ArrayList<String>();

    /**
     * These fields are static, so they outlive one instance and are shared by all instances of the
     * activity. onCreate reassigns them each time, and onDestroy releases this instance's views.
     */
    public static TextView dateError;
    public static EditText dateField;
    /**
     * Looked up by tag in onCreate, so a picker the fragment manager restores after recreation is
     * reused instead of a second one being created.
     */
    private DateTimePickerFragment dateTimePicker;
    /**
     * Occurred date in the pattern "M d yyyy HH:mm": month and day without zero padding and
     * 24-hour time. This is the form submitComplaint sends, while dateField shows a 12-hour form.
     */
    public static String dateValue = "";

    static {
        // Runs once, when the class is first loaded. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("native-lib");
    }

    /**
     * Binds views, sets defaults and listeners, then starts the category lookup. The type, bank
     * and agent lookups start later, from listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_complain_layout);
        agentTypeLayout = (LinearLayout) findViewById(R.id.agentTypeLL);
        // The agent row stays hidden until the user check reports a number that is neither a
        // customer nor an agent.
        agentTypeLayout.setVisibility(View.GONE);
        agentSpinner = (Spinner) findViewById(R.id.agentTypeSpinner);
        agentSpinner.setVisibility(View.GONE);
        agentError = (TextView) findViewById(R.id.agentTypeError);
        agentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder, so agentId goes back to "0", which
                // submitComplaint turns into a null agent id.
                if (position > 0) {
                    agentError.setVisibility(View.GONE);
                    // agentIds is aligned with agentNames, so the position picks the id of the
                    // name shown.
                    agentId = agentIds.get(position);
                } else {
                    agentId = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        userMobileNumber = (MaterialEditText) findViewById(R.id.user_mobile_number);
        // Runs after every edit. Only a full ten-digit value starting with 6 to 9 fires a server
        // check: one starting with 7 matches, one starting with 5 or with nine digits does not.
        userMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches() needs the whole text to fit, so a valid number followed by any extra
                // character fails.
                if (userMobileNumber.getText().toString().matches("^[6-9][0-9]{9}")) {
                    // Each edit that leaves a matching number starts a new request with its own
                    // progress dialog.
                    checkMobileNumber();
                } else {
                    // An edit that breaks the pattern forgets the earlier customer, so the name
                    // checks in validateForm apply again.
                    customerLoginId = 0;
                }
            }
        });
        firstName = (MaterialEditText) findViewById(R.id.firstName);
        // The name fields stay hidden until the user check finds that the number is not a
        // customer.
        firstName.setVisibility(View.GONE);
        firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checked when focus leaves the field. A blank first name gets one message, and a
                // trimmed length outside 2 to 20, such as 1 or 21 characters, gets another.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
                        firstName.setError(getString(R.string.provide_first_name));
                        firstName.setErrorColor(Color.parseColor(COLOR_ERROR));
                    } else if ((firstName.getText().toString().trim().length() < 2 || firstName.getText().toString().trim().length() > 20)) {
                        firstName.setError(getString(R.string.first_name_vendor));
                        firstName.setErrorColor(Color.parseColor(COLOR_ERROR));
                    }
                }
            }
        });
        lastName = (MaterialEditText) findViewById(R.id.lastName);
        lastName.setVisibility(View.GONE);
        lastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Last name is optional: it is flagged only when it is non-empty and its
                    // trimmed length is outside 2 to 20. Three spaces are non-empty but trim to
                    // length 0, so they are flagged.
                    if ((!TextUtils.isEmpty(lastName.getText().toString())) && (lastName.getText().toString().trim().length() < 2 || lastName.getText().toString().trim().length() > 20)) {
                        lastName.setError(getString(R.string.last_name_vendor));
                    }
                }
            }
        });
        heading1 = (TextView) findViewById(R.id.heading1);
        heading1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap. With cancelling and outside touches turned
                // off, it closes only from its close button.
                final Dialog dialog = new Dialog(AddComplainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_complaint_attachments);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                Button dialogButton = (Button) dialog.findViewById(R.id.btnClose);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
        btnImage = (ImageButton) findViewById(R.id.btnImage);
        // This image button closes the screen with no confirmation, as the Cancel button does.
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        categoryError = (TextView) findViewById(R.id.complain_category_error);
        typeError = (TextView) findViewById(R.id.complain_type_error);
        bankError = (TextView) findViewById(R.id.bank_name_spinner_error);
        bankNameLayout = (LinearLayout) findViewById(R.id.bankNameLL);

        transactionNumber = (MaterialEditText) findViewById(R.id.transaction_number);
        tollPlaza = (MaterialEditText) findViewById(R.id.toll_plaza);
        vrnNumber = (MaterialEditText) findViewById(R.id.vrn_number);
        complainTitle = (MaterialEditText) findViewById(R.id.complain_title);
        complainDescription = (MaterialEditText) findViewById(R.id.complain_description);

        dateField = (EditText) findViewById(R.id.date_Occured);
        // The same instant is formatted twice: dateValue is the value sent, dateField shows a
        // 12-hour form with AM/PM. Both start at the current time, so the date is filled even if
        // the picker is never opened.
        Date currentTime = Calendar.getInstance().getTime();
        // No Locale is passed here, so the default locale applies, which the picker callback
        // passes explicitly.
        dateValue = new SimpleDateFormat("M d yyyy HH:mm").format(currentTime);
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        String dateFormatted = dateFormat.format(currentTime);
        dateField.setText(dateFormatted);
        dateError = (TextView) findViewById(R.id.date_Occured_error);
        // Uses the same tag that showDatePicker passes to show().
        dateTimePicker = (DateTimePickerFragment) getSupportFragmentManager().findFragmentByTag("TAG_DATETIME_FRAGMENT");
        if (dateTimePicker == null) {
            // Created only when the fragment manager has no picker under the tag. The title and
            // the platform's OK and Cancel labels are passed at creation.
            dateTimePicker = DateTimePickerFragment.newInstance(
                    "Occurred Date",
                    getString(android.R.string.ok),
                    getString(android.R.string.cancel)
            );
        }
        // Settings are applied on every onCreate, to a restored picker as well as to a new one.
        dateTimePicker.setTimeZone(TimeZone.getDefault());
        dateTimePicker.set24HoursMode(false);
        dateTimePicker.setHighlightAmPm(true);


        // Opens the picker only on ACTION_UP, so one tap opens it once and not on both down and
        // up. Every touch event hides the date error, and returning false lets the EditText handle
        // the touch as usual.
        dateField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePicker();
                }
                dateError.setVisibility(View.GONE);
                return false;
            }
        });

        addImagesButton = (ImageView) findViewById(R.id.addImages);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        categorySpinner = (Spinner) findViewById(R.id.complain_category_spinner);
        typeSpinner = (Spinner) findViewById(R.id.complain_type_spinner);
        bankSpinner = (Spinner) findViewById(R.id.bank_name_spinner);

        // Hides the soft keyboard before the chooser opens, so the dialog is not hidden behind it.
        addImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                // encodedImages counts every attachment type, so up to six are allowed in total.
                // When six exist, a tap shows the message instead of the chooser.
                if (encodedImages.size() < 6)
                    showImageOptions();
                else
                    Toast.makeText(AddComplainActivity.this, "You Can Not Add More than 6 Attachments Including Images and Excels", Toast.LENGTH_SHORT).show();
            }
        });

        // The category lookup runs once here. The spinner gets its adapter only when the reply
        // arrives and has no items until then.
        loadCategories();

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Choosing the placeholder changes nothing, so categoryId, categoryName and the
                // type list keep their earlier values.
                if (position > 0) {
                    categoryError.setVisibility(View.GONE);
                    String str = parentView.getItemAtPosition(position).toString();
                    categoryName = str;
                    categoryId = categoryIds.get(position);
                    // Types depend on the category, so each real choice fetches a new type list
                    // for the categoryId just set.
                    loadComplaintTypes();
                    // Branches on substrings of the display name. A name containing "Enquiry"
                    // shows the bank row and loads banks, one containing "Dispute
                    // Transaction/Chargeback" shows the three transaction fields, and any other
                    // name hides all four.
                    if (categoryName.contains("Request/Complaint") || categoryName.contains("Enquiry")) {
                        bankNameLayout.setVisibility(View.VISIBLE);
                        transactionNumber.setVisibility(View.GONE);
                        tollPlaza.setVisibility(View.GONE);
                        vrnNumber.setVisibility(View.GONE);
                        // Runs on each such choice, so the bank list is fetched again every time
                        // one of these categories is picked.
                        loadBankList();
                    } else if (categoryName.contains("Dispute Transaction/Chargeback")) {
                        bankNameLayout.setVisibility(View.GONE);
                        transactionNumber.setVisibility(View.VISIBLE);
                        tollPlaza.setVisibility(View.VISIBLE);
                        vrnNumber.setVisibility(View.VISIBLE);
                    } else {
                        bankNameLayout.setVisibility(View.GONE);
                        transactionNumber.setVisibility(View.GONE);
                        tollPlaza.setVisibility(View.GONE);
                        vrnNumber.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only real choices update typeId. A new adapter from loadComplaintTypes starts at
                // the placeholder, so typeId keeps its last value until a type is picked again.
                if (position > 0) {
                    typeError.setVisibility(View.GONE);
                    typeId = typeIds.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // As with types, a placeholder choice leaves bankId unchanged.
                if (position > 0) {
                    bankError.setVisibility(View.GONE);
                    bankId = bankIds.get(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent from here directly; validateForm calls submitComplaint only when
                // every check passes.
                validateForm();
            }
        });
    }

    /**
     * Runs every check in turn without stopping, marks each failure, and submits only when none
     * failed. focusView ends as the last failing field in this order, so a bad mobile number takes
     * focus over anything earlier.
     */
    private void validateForm() {
        // Clears the spinner errors first, so only failures from this run are shown.
        categoryError.setVisibility(View.GONE);
        typeError.setVisibility(View.GONE);
        bankError.setVisibility(View.GONE);
        View focusView = null;
        // Reset errors.
        userMobileNumber.setError(null);
        boolean cancel = false;
        // Position 0 is the placeholder text, so it counts as no choice.
        if (categorySpinner.getSelectedItemPosition() == 0) {
            categoryError.setVisibility(View.VISIBLE);
            categoryError.setText("Please Select category.");
            focusView = categorySpinner;
            cancel = true;
        } else if (categorySpinner.getSelectedItemPosition() > 0) {
            categoryError.setVisibility(View.GONE);
        }
        if (typeSpinner.getSelectedItemPosition() == 0) {
            typeError.setVisibility(View.VISIBLE);
            typeError.setText("Please Select type.");
            focusView = typeSpinner;
            cancel = true;
        } else if (typeSpinner.getSelectedItemPosition() > 0) {
            typeError.setVisibility(View.GONE);
        }
        // Bank is required only for categories that show the bank row, using the same substring
        // test as the category listener.
        if (categoryName.contains("Request/Complaint") || categoryName.contains("Enquiry")) {
            if (bankSpinner.getSelectedItemPosition() == 0) {
                bankError.setVisibility(View.VISIBLE);
                bankError.setText("Please Select Bank name.");
                focusView = bankSpinner;
                cancel = true;
            } else if (bankSpinner.getSelectedItemPosition() > 0) {
                bankError.setVisibility(View.GONE);
            }
        }
        // matches("") holds only when dateValue is empty. onCreate and the picker's OK button both
        // set it to a formatted date.
        if (dateValue.matches("")) {
            dateError.setVisibility(View.VISIBLE);
            dateError.setText("Please enter Date.");
            focusView = dateField;
            cancel = true;

        } else {
            dateError.setVisibility(View.VISIBLE);
            dateError.setText("");
        }
        // Only emptiness is tested, so text of spaces alone passes.
        if (TextUtils.isEmpty(complainTitle.getText().toString())) {
            complainTitle.setError("Please Write Title..!");
            complainTitle.setErrorColor(Color.parseColor(COLOR_ERROR));
            focusView = complainTitle;
            cancel = true;
        }

        if (TextUtils.isEmpty(complainDescription.getText().toString())) {
            complainDescription.setError("Please Write Description..!");
            complainDescription.setErrorColor(Color.parseColor(COLOR_ERROR));
            focusView = complainDescription;
            cancel = true;
        }

        // The same substring test that shows these three fields makes them required.
        if (categoryName.contains("Dispute Transaction/Chargeback")) {
            if (TextUtils.isEmpty(transactionNumber.getText().toString())) {
                transactionNumber.setError("Please Write Transaction number..!");
                transactionNumber.setErrorColor(Color.parseColor(COLOR_ERROR));
                focusView = transactionNumber;
                cancel = true;
            }
            if (TextUtils.isEmpty(tollPlaza.getText().toString())) {
                tollPlaza.setError("Please Write Toll Plaza Name ..!");
                tollPlaza.setErrorColor(Color.parseColor(COLOR_ERROR));
                focusView = tollPlaza;
                cancel = true;
            }
            if (TextUtils.isEmpty(vrnNumber.getText().toString())) {
                vrnNumber.setError("Please Write VRN..!");
                vrnNumber.setErrorColor(Color.parseColor(COLOR_ERROR));
                focusView = vrnNumber;
                cancel = true;
            }
        }
        // Names are checked only for a number that is not a known customer and that matches the
        // mobile pattern. A known customer, an empty number or a malformed number skips these
        // checks.
        if (customerLoginId == 0) {
            if (!TextUtils.isEmpty(userMobileNumber.getText().toString())) {
                if (userMobileNumber.getText().toString().matches("^[6-9][0-9]{9}")) {
                    // Same rule as the focus listener: a non-empty last name with a trimmed length
                    // outside 2 to 20 fails.
                    if ((lastName.getText().toString().trim().length() < 2 || lastName.getText().toString().trim().length() > 20)
                            && !TextUtils.isEmpty(lastName.getText().toString())) {
                        lastName.setError(getText(R.string.last_name_vendor));
                        lastName.setErrorColor(Color.parseColor(COLOR_ERROR));
                        focusView = lastName;
                        cancel = true;
                    }
                    // Here an empty first name is caught before trimming, so a name of spaces
                    // falls to the length branch and fails there with trimmed length 0.
                    if (TextUtils.isEmpty(firstName.getText().toString())) {
                        firstName.setError(getText(R.string.provide_first_name));
                        firstName.setErrorColor(Color.parseColor(COLOR_ERROR));
                        focusView = firstName;
                        cancel = true;
                    } else if ((firstName.getText().toString().trim().length() < 2 || firstName.getText().toString().trim().length() > 20)) {
                        firstName.setError(getText(R.string.first_name_vendor));
                        firstName.setErrorColor(Color.parseColor(COLOR_ERROR));
                        focusView = firstName;
                        cancel = true;
                    }
                }
            }
        }

        // Checked last, so a failing mobile number always ends up as focusView.
        if (TextUtils.isEmpty(userMobileNumber.getText().toString())) {
            userMobileNumber.setError(getText(R.string.provide_mobile_no));
            userMobileNumber.setErrorColor(Color.parseColor(COLOR_ERROR));
            focusView = userMobileNumber;
            cancel = true;
        } else if (!userMobileNumber.getText().toString().matches("^[6-9][0-9]{9}")) {
            userMobileNumber.setError(getText(R.string.mobile_no_characters));
            userMobileNumber.setErrorColor(Color.parseColor(COLOR_ERROR));
            focusView = userMobileNumber;
            cancel = true;
        }
        // cancel is set only together with focusView, so focusView is not null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            submitComplaint();
        }
    }

    /**
     * Reads every field into locals, builds the request with RequestBuilder, attaches jsonFiles
     * and posts it. The reply decides whether the screen closes, stays open, or the session is
     * reset.
     */
    private void submitComplaint() {
        // Indeterminate dialog with no title, dismissed in both callbacks.
        progressDialog = ProgressDialog.show(AddComplainActivity.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        final String lId = appPreferences.getLoginId();
        final String lTime = appPreferences.getLastLoginTime();
        final String custId;
        // A customer id of 0 is sent as null, which marks the person as not a known customer.
        if (customerLoginId == 0) {
            custId = null;
        } else {
            custId = Integer.toString(customerLoginId);
        }
        final String uMobileNumber = userMobileNumber.getText().toString();
        final String fName = firstName.getText().toString();
        final String lName = lastName.getText().toString();
        // An agent user sends the logged-in login id. Otherwise the spinner's choice is sent, and
        // the placeholder "0" becomes null.
        String aId;
        if (isAgent) {
            aId = appPreferences.getLoginId();
        } else {
            if (agentId.equals("0"))
                aId = null;
            else
                aId = agentId;
        }
        final String cId = categoryId;
        final String tId = typeId;
        final String dValue = dateValue;
        final String cTitle = complainTitle.getText().toString();
        final String cDescription = complainDescription.getText().toString();
        final String bId = bankId;
        final String tNumber = transactionNumber.getText().toString();
        final String tPlaza = tollPlaza.getText().toString();
        final String vnumber = vrnNumber.getText().toString();

        // Arguments are positional, so their order must follow buildRegisterComplaintRequest's
        // parameters. The four "" values go out as empty strings.
        JsonObject paramObject = new RequestBuilder().buildRegisterComplaintRequest(lId, lTime, custId, uMobileNumber, fName, lName, aId, "", "", "", "", cId, tId, dValue, cTitle, cDescription, bId, tNumber, tPlaza, vnumber, ConfigForAPIURL.requestByIdUrl, appPreferences.getLoginId());
        // Adds the shared attachment array under "FileNames", next to the fields the builder set.
        paramObject.add("FileNames", jsonFiles);
        Call<JsonObject> request = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.registerComplaintUrl, paramObject);

        // Retrofit on Android runs these callbacks on the main thread, so they can touch views and
        // show dialogs directly.
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Checked first because the same field may already have been dismissed or replaced
                // by another request.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Shown when no HTTP response arrived. OK retries the whole submission, and Cancel
                // closes every activity in the task with finishAffinity.
                final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                networkDialog.setContentView(R.layout.dialog_demo);
                TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) networkDialog.findViewById(R.id.header);
                header.setText(AddComplainActivity.this.getString(R.string.error));
                info.setText(AddComplainActivity.this.getString(R.string.error_msg));
                Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry calls submitComplaint again, which reads the fields anew and
                        // opens a new progress dialog.
                        submitComplaint();
                        networkDialog.dismiss();
                    }
                });
                Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.setCancelable(false);
                networkDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // Retrofit returns a null body for non-2xx codes. The body is used only inside the
                // 200 branch.
                JsonObject responseData = response.body();
                JSONObject jsonObject;
                if (response.code() == 200) {
                    try {
                        jsonObject = new RequestBuilder().parseResponse(responseData);
                        // Three nested flags. IsValid false shows the message and keeps the form.
                        // An unauthorised user gets the session reset and the task closed. IsSaved
                        // decides whether the screen closes after the message.
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                if (jsonObject.getBoolean("IsSaved")) {
                                    Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                    // Closes only after a save, so a failed save keeps everything
                                    // the user entered.
                                    finish();
                                } else {
                                    Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                // Config.initAppSession runs before finishAffinity, so the session
                                // is reset even though every activity in the task then closes.
                                Config.initAppSession(AddComplainActivity.this);
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.setContentView(R.layout.dialog_demo);
                    TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) networkDialog.findViewById(R.id.header);
                    // The header shows the HTTP reason and code, for example "Not Found - 404".
                    header.setText(response.message() + " - " + response.code());
                    info.setText(getString(R.string.error_msg));
                    Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitComplaint();
                            networkDialog.dismiss();
                        }
                    });
                    Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        });
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app returns its picture in the "data" extra that
     * onActivityResult reads under request code 1.
     */
    private void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    /**
     * Asks the server about the typed number and reshapes the form from the reply.
     */
    private void checkMobileNumber() {
        progressDialog = ProgressDialog.show(AddComplainActivity.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(AddComplainActivity.this);
        final String lId = appPreferences.getLoginId();
        final String lTime = appPreferences.getLastLoginTime();
        // The number is read when the call is made, so a retry from the error dialog sends
        // whatever the field holds then.
        String uId = userMobileNumber.getText().toString();
        JsonObject paramObject = new RequestBuilder().buildCheckUserRequest(lId, lTime, uId);
        Call<JsonObject> request = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.checkComplaintUserNameUrl, paramObject);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                networkDialog.setContentView(R.layout.dialog_demo);
                TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);

                TextView header = (TextView) networkDialog.findViewById(R.id.header);
                header.setText(AddComplainActivity.this.getString(R.string.error));

                info.setText(AddComplainActivity.this.getString(R.string.error_msg));
                Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkMobileNumber();
                        networkDialog.dismiss();
                    }
                });
                Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.setCancelable(false);
                networkDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JsonObject responseData = response.body();
                JSONObject jsonObject;
                if (response.code() == 200) {
                    try {
                        jsonObject = new RequestBuilder().parseResponse(responseData);
                        // IsValid false means the number was refused. IsAuthorisedUser false
                        // resets the session. Otherwise IsTaltazoCustomer chooses between the
                        // customer and non-customer layouts.
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                if (jsonObject.getBoolean("IsTaltazoCustomer")) {
                                    // Stores the customer's login id, which makes submitComplaint
                                    // send it and validateForm skip the name checks.
                                    customerLoginId = jsonObject.getInt("CustomerLoginId");
                                    firstName.setVisibility(View.GONE);
                                    lastName.setVisibility(View.GONE);
                                    agentTypeLayout.setVisibility(View.GONE);
                                    agentSpinner.setVisibility(View.GONE);
                                } else {
                                    // Not a customer: both name fields appear and IsAgent decides
                                    // whether the agent row is needed.
                                    customerLoginId = 0;
                                    firstName.setVisibility(View.VISIBLE);
                                    lastName.setVisibility(View.VISIBLE);
                                    isAgent = jsonObject.getBoolean("IsAgent");
                                    if (!isAgent) {
                                        agentTypeLayout.setVisibility(View.VISIBLE);
                                        agentSpinner.setVisibility(View.VISIBLE);
                                        // "AgentList" is read as a string holding a JSON array and
                                        // parsed again with the JSONArray constructor.
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("AgentList"));
                                        JSONObject object;
                                        // New lists with the placeholder at index 0, so agent
                                        // positions line up with ids as the agent listener
                                        // expects.
                                        agentNames = new ArrayList<String>();
                                        agentIds = new ArrayList<String>();
                                        agentNames.add("Select Agent");
                                        agentIds.add("0");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            object = jsonArray.getJSONObject(i);
                                            agentNames.add(object.getString("FullName"));
                                            agentIds.add(object.getString("LoginId"));
                                        }
                                        // A new adapter is needed because the lists were replaced,
                                        // not edited.
                                        setAgentSpinner();
                                    } else {
                                        agentTypeLayout.setVisibility(View.GONE);
                                        agentSpinner.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                Config.initAppSession(AddComplainActivity.this);
                                Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            // Resets the form to its start state and clears the number, with the
                            // server's message shown.
                            customerLoginId = 0;
                            firstName.setVisibility(View.GONE);
                            lastName.setVisibility(View.GONE);
                            agentTypeLayout.setVisibility(View.GONE);
                            agentSpinner.setVisibility(View.GONE);
                            // Clearing the text fires afterTextChanged with an empty value. That
                            // fails the pattern, so customerLoginId stays 0 and no new check
                            // starts.
                            userMobileNumber.setText("");
                            Toast.makeText(AddComplainActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // As in submitComplaint, a malformed reply is only printed and the form is
                        // left as it was.
                        e.printStackTrace();
                    }
                } else {
                    final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.setContentView(R.layout.dialog_demo);
                    TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) networkDialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    info.setText(getString(R.string.error_msg));
                    Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkMobileNumber();
                            networkDialog.dismiss();
                        }
                    });
                    Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        });
    }

    /**
     * Encodes at quality 90 of 100 and returns the whole JPEG in memory for the callers to
     * Base64-encode.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        byte[] jpegBytes = stream.toByteArray();

        return jpegBytes;
    }

    /**
     * Offers only the two spreadsheet MIME types, the legacy and the newer format. The result
     * comes back under request code 12.
     */
    private void pickDocument() {
        String[] mimeTypes =
                {"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        startActivityForResult(intent, 12);
    }

    /**
     * Dexter reports an error here instead of a result, and the user is pointed to app settings.
     */
    private void onPermissionError(DexterError dexterError) {
        showPermissionDialog();
        Toast.makeText(this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches on the text of the tapped item, so these labels must match those in
     * showImageOptions exactly.
     */
    private void onImageOptionSelected(CharSequence[] items, DialogInterface dialog, int item) {
        if (items[item].equals("Take Photo")) {

            int permissionCheckMedia = ContextCompat.checkSelfPermission(this.getApplication(), android.Manifest.permission.CAMERA);

            // A permission request is made when the camera permission is missing. The capture
            // returns only a thumbnail, so storage is not needed to open the camera.
            if (permissionCheckMedia != PackageManager.PERMISSION_GRANTED) {
                requestMediaPermissions(true);
            } else {
                openCamera();
            }

        } else if (items[item].equals("Choose Image From Gallery")) {
            // The request runs only when both storage permissions are missing. Holding either one
            // opens the gallery picker directly.
            int permissionCheckMedia = ContextCompat.checkSelfPermission(this.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionCheckMedia1 = ContextCompat.checkSelfPermission(this.getApplication(), android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if ((permissionCheckMedia != PackageManager.PERMISSION_GRANTED) && (permissionCheckMedia1 != PackageManager.PERMISSION_GRANTED)) {
                requestMediaPermissions(false);
            } else {
                pickFromGallery();
            }
        } else if (items[item].equals("Choose Document From Gallery")) {
                // Uses the platform request with code 123, not Dexter. A grant reopens the chooser
                // through onRequestPermissionsResult, so the user taps the document option again.
                int permissionCheckMedia = ContextCompat.checkSelfPermission(this.getApplication(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
                if ((permissionCheckMedia != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(AddComplainActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                } else {
                    pickDocument();
                }

        } else if (items[item].equals("Cancel")) {
            // Only this item dismisses the dialog explicitly.
            dialog.dismiss();
        }
    }

    /**
     * Cancels the dialog before leaving, so it is not left showing when the user returns from
     * settings.
     */
    private void onSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    /**
     * Static because it uses only the dialog it receives.
     */
    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * navigating user to app settings
     */
    private void openAppSettings() {
        // The "package" Uri with this app's name opens this app's own details page, where
        // permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Asks for storage read, storage write and camera together. It continues to the camera only
     * when all three are granted, and to the gallery once storage read is granted. Any permanent
     * denial shows the settings dialog
     * instead.
     */
    private void requestMediaPermissions(final boolean isCamera) {
        // Dexter asks for all three permissions in one system request, whichever option started
        // it.
        Dexter.withActivity(this)
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted() || (!isCamera && ContextCompat.checkSelfPermission(AddComplainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                            if (isCamera) {
                                openCamera();
                            } else {
                                pickFromGallery();
                            }
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system dialog show again. The toast is
                        // shown every time a rationale is due.
                        token.continuePermissionRequest();
                        Toast.makeText(AddComplainActivity.this, "Storage Permission Denied.", Toast.LENGTH_SHORT).show();
                    }
                })
                .withErrorListener(error -> onPermissionError(error))
                .onSameThread()
                .check();
    }

    private void showImageOptions() {
        // onImageOptionSelected compares against these exact strings, so a change here must be
        // made there as well.
        final CharSequence[] items = {"Take Photo", "Choose Image From Gallery", "Choose Document From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Image!");
        builder.setItems(items, (dialog, item) -> onImageOptionSelected(items, dialog, item));
        builder.show();
    }

    /**
     * Each call builds a new adapter over the list object the field holds now, so the list must be
     * filled first. The next lookup replaces the list and calls this again.
     */
    private void setAgentSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.custom_spinner, agentNames);
        agentSpinner.setAdapter(spinnerArrayAdapter);
    }

    private void setBankSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.custom_spinner, bankNames);
        bankSpinner.setAdapter(spinnerArrayAdapter);
    }

    private void setTypeSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.custom_spinner, typeNames);
        typeSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * The maximum is reset to the current moment on each open, so a future time cannot be picked
     * even when the screen has been open a long time.
     */
    private void showDatePicker() {
        dateTimePicker.startAtCalendarView();
        java.util.Date currentTime = new GregorianCalendar().getTime();
        dateTimePicker.setMaximumDateTime(currentTime);
        dateTimePicker.show(getSupportFragmentManager(), "TAG_DATETIME_FRAGMENT");

        // The listener is set again on each open. Neutral and negative do nothing, so cancelling
        // keeps the last chosen dateValue and field text.
        dateTimePicker.setOnButtonClickListener(new DateTimePickerFragment.OnDateTimeSetListener() {
            @Override
            public void onNeutralButtonClick(java.util.Date date) {
            }

            @Override
            public void onNegativeButtonClick(java.util.Date date) {
            }

            @Override
            public void onPositiveButtonClick(java.util.Date date) {
                // Same two patterns as onCreate, now with the default locale passed. dateValue
                // gets 24-hour time and the field gets 12-hour time with AM/PM.
                SimpleDateFormat dateFormat = new SimpleDateFormat("M d yyyy HH:mm", Locale.getDefault());
                dateValue = dateFormat.format(date);
                dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
                String dateFormatted = dateFormat.format(date);
                dateField.setText(dateFormatted);
            }
        });
    }

    private void setCategorySpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this, R.layout.custom_spinner, categoryNames);
        categorySpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Shown for permanent denial and for Dexter errors. The positive button opens this app's
     * settings page, the negative button only closes the dialog.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> onSettingsClicked(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClicked(dialog, which));
        builder.show();
    }

    /**
     * ACTION_PICK on the external images content Uri. The chosen item's Uri comes back under
     * request code 2.
     */
    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, 2);
    }

    /**
     * No progress dialog is shown. A valid reply replaces both bank lists, with the placeholder at
     * index 0, from the "TaltazoPartnerName" array.
     */
    private void loadBankList() {
        // Unlike the type and user lookups, no progress dialog is shown, so the form stays usable
        // while banks load.
        AppPreferences appPreferences = new AppPreferences(this);
        String lId = appPreferences.getLoginId();
        String lTime = appPreferences.getLastLoginTime();

        // Uses the same body builder as loadCategories; only the URL differs.
        JsonObject paramObject = new RequestBuilder().buildCategoriesRequest(lId, lTime);
        Call<JsonObject> request = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, paramObject);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // OK retries only the bank lookup, and Cancel closes the whole task.
                final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                networkDialog.setContentView(R.layout.dialog_demo);
                TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) networkDialog.findViewById(R.id.header);
                header.setText(AddComplainActivity.this.getString(R.string.error));
                info.setText(AddComplainActivity.this.getString(R.string.error_msg));
                Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBankList();
                        networkDialog.dismiss();
                    }
                });
                Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.setCancelable(false);
                networkDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONObject jsonObject;
                int statusCode = response.code();
                JsonObject object = response.body();
                if (statusCode == 200) {
                    // Placed outside the try, which compiles only because parseResponse declares
                    // no checked JSONException.
                    JSONObject jsonObject1 = new RequestBuilder().parseResponse(object);
                    try {
                        if (jsonObject1.getBoolean("IsValid")) {
                            if (jsonObject1.getBoolean("IsAuthorisedUser")) {
                                // New lists are built only for a valid, authorised reply, so an
                                // error leaves the old bank list in place.
                                bankNames = new ArrayList<String>();
                                bankIds = new ArrayList<String>();
                                bankNames.add("Select Bank");
                                bankIds.add("0");
                                JSONArray recipientsArray = new JSONArray(jsonObject1.getString("TaltazoPartnerName"));
                                for (int i = 0; i < recipientsArray.length(); i++) {
                                    jsonObject = recipientsArray.getJSONObject(i);
                                    bankNames.add(jsonObject.getString("Name"));
                                    bankIds.add(jsonObject.getString("Id"));
                                }
                                setBankSpinner();
                            } else {
                                Config.initAppSession(AddComplainActivity.this);
                                Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.setContentView(R.layout.dialog_demo);
                    TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) networkDialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    info.setText(getString(R.string.error_msg));
                    Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadBankList();
                            networkDialog.dismiss();
                        }
                    });
                    Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        });
    }

    /**
     * Runs from onCreate and from its own retry buttons, with no progress dialog.
     */
    private void loadCategories() {
        AppPreferences appPreferences = new AppPreferences(this);
        String lId = appPreferences.getLoginId();
        String lTime = appPreferences.getLastLoginTime();

        JsonObject paramObject = new RequestBuilder().buildCategoriesRequest(lId, lTime);
        Call<JsonObject> request = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.complaintCategoryUrl, paramObject);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                networkDialog.setContentView(R.layout.dialog_demo);
                TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) networkDialog.findViewById(R.id.header);
                header.setText(AddComplainActivity.this.getString(R.string.error));
                info.setText(AddComplainActivity.this.getString(R.string.error_msg));
                Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCategories();
                        networkDialog.dismiss();
                    }
                });
                Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.setCancelable(false);
                networkDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JSONObject jsonObject1;
                int statusCode = response.code();
                JsonObject object = response.body();
                if (statusCode == 200) {
                    try {
                        // The string under "ComplaintCategory" holds a JSON array and is parsed a
                        // second time below.
                        jsonObject1 = new RequestBuilder().parseResponse(object);
                        if (jsonObject1.getBoolean("IsValid")) {
                            if (jsonObject1.getBoolean("IsAuthorisedUser")) {
                                JSONArray recipientsArray = new JSONArray(jsonObject1.getString("ComplaintCategory"));
                                JSONObject jsonObject;
                                categoryNames = new ArrayList<String>();
                                categoryIds = new ArrayList<String>();
                                // Placeholder at index 0 with id "0", which the category listener
                                // skips and validateForm reports as no choice.
                                categoryNames.add("Select Complain Category");
                                categoryIds.add("0");
                                for (int i = 0; i < recipientsArray.length(); i++) {
                                    jsonObject = recipientsArray.getJSONObject(i);
                                    categoryNames.add(jsonObject.getString("Name"));
                                    categoryIds.add(jsonObject.getString("Id"));
                                }
                                // Setting the adapter selects position 0, which the listener
                                // ignores, so no type lookup starts until the user picks a
                                // category.
                                setCategorySpinner();
                            } else {
                                Config.initAppSession(AddComplainActivity.this);
                                Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.setContentView(R.layout.dialog_demo);
                    TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) networkDialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    info.setText(getString(R.string.error_msg));
                    Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCategories();
                            networkDialog.dismiss();
                        }
                    });
                    Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        });
    }

    /**
     * Shows a progress dialog so that no type can be picked while the list for the new category
     * loads.
     */
    private void loadComplaintTypes() {
        progressDialog = ProgressDialog.show(AddComplainActivity.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(AddComplainActivity.this);
        String lId = appPreferences.getLoginId();
        String lTime = appPreferences.getLastLoginTime();

        // categoryId is read when the call is made, so a retry asks for the category chosen at
        // that time.
        JsonObject paramObject = new RequestBuilder().buildComplaintTypeRequest(lId, lTime, categoryId);
        Call<JsonObject> request = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.complaintTypeUrl, paramObject);

        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                networkDialog.setContentView(R.layout.dialog_demo);
                TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);

                TextView header = (TextView) networkDialog.findViewById(R.id.header);
                header.setText(AddComplainActivity.this.getString(R.string.error));

                info.setText(AddComplainActivity.this.getString(R.string.error_msg));
                Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadComplaintTypes();
                        networkDialog.dismiss();
                    }
                });
                Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                networkDialog.setCanceledOnTouchOutside(false);
                networkDialog.setCancelable(false);
                networkDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                JSONObject jsonObject1;
                int statusCode = response.code();
                JsonObject object = response.body();
                if (statusCode == 200) {
                    try {
                        jsonObject1 = new RequestBuilder().parseResponse(object);
                        if (jsonObject1.getBoolean("IsValid")) {
                            if (jsonObject1.getBoolean("IsAuthorisedUser")) {
                                // New lists replace the old ones only on success. An error reply
                                // keeps the previous category's types in the spinner.
                                typeNames = new ArrayList<String>();
                                typeIds = new ArrayList<String>();
                                JSONArray recipientsArray = new JSONArray(jsonObject1.getString("ComplaintType"));
                                JSONObject jsonObject;
                                typeNames.add("Select Complain Type");
                                typeIds.add("0");
                                for (int i = 0; i < recipientsArray.length(); i++) {
                                    jsonObject = recipientsArray.getJSONObject(i);
                                    typeNames.add(jsonObject.getString("Name"));
                                    typeIds.add(jsonObject.getString("Id"));
                                }
                                setTypeSpinner();
                            } else {
                                Config.initAppSession(AddComplainActivity.this);
                                Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(AddComplainActivity.this, jsonObject1.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog networkDialog = new Dialog(AddComplainActivity.this);
                    networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    networkDialog.setContentView(R.layout.dialog_demo);
                    TextView info = (TextView) networkDialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) networkDialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    info.setText(getString(R.string.error_msg));
                    Button ok = (Button) networkDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadComplaintTypes();
                            networkDialog.dismiss();
                        }
                    });
                    Button cancel = (Button) networkDialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    networkDialog.setCanceledOnTouchOutside(false);
                    networkDialog.setCancelable(false);
                    networkDialog.show();
                }
            }
        });
    }


    /**
     * Compresses pickedFile, then decodes the result and re-encodes it as JPEG quality 90. The
     * thumbnail is added to the strip, and the Base64 text is added to both encodedImages and
     * jsonFiles. The compressed file path goes into filePaths. On error nothing is added, the
     * error is logged and the user is told.
     */
    public void loadAttachment() {

        // ImageCompressor runs with putGear(3). The listener receives a start call and then either
        // an error or the compressed file.
        ImageCompressor.load(this, pickedFile)
                .putGear(3)
                .launch(new CompressListener() {
                    @Override
                    public void onStart() {
                        Log.i("TAG", "start");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("TAG", "compress error", throwable);
                        Toast.makeText(AddComplainActivity.this, "Image could not be added.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(File compressedFile) {
                        // The compressed path is kept in filePaths. The image sent is the
                        // re-encoded JPEG, not the file itself.
                        String path = compressedFile.getPath();
                        filePaths.add(path);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoded at full size with default options. The same bitmap feeds both
                        // the thumbnail and the JPEG bytes.
                        Bitmap bmp = BitmapFactory.decodeFile(path, options);
                        byte[] arr = toJpegBytes(bmp);

                        // A new 400 by 400 pixel box with small margins for each thumbnail. The
                        // field is reassigned each time.
                        imageLayoutParams = new LinearLayout.LayoutParams(400, 400);
                        imageLayoutParams.setMargins(5, 2, 5, 2);
                        imageLayoutParams.gravity = Gravity.CENTER;
                        ImageView imgView = new ImageView(AddComplainActivity.this);
                        imgView.setBackgroundColor(ContextCompat.getColor(AddComplainActivity.this, R.color.colorPrimary));
                        imgView.setPadding(2, 2, 2, 2);
                        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imgView.setImageBitmap(bmp);
                        imgView.setLayoutParams(imageLayoutParams);
                        // Thumbnails are appended in attachment order, which matches the order of
                        // images in jsonFiles.
                        imageContainer.addView(imgView);
                        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so
                        // the "File" text contains line breaks.
                        encodedFile = Base64.encodeToString(arr, Base64.DEFAULT);
                        encodedImages.add(encodedFile);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("File", encodedFile);
                        // The extension is always ".jpg", since the image was re-encoded as JPEG
                        // whatever format was picked.
                        jsonObject.addProperty("Extension", ".jpg");
                        jsonFiles.add(jsonObject);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request codes 1, 2 and 12, set by openCamera, pickFromGallery and
        // pickDocument. Any other code or a cancelled result adds nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the camera. A cancelled capture, a result without extras or a null
        // bitmap skips adding an attachment.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // The camera app puts its picture under the "data" extra.
            Bitmap bmp = (Bitmap) data.getExtras().get("data");
            if (bmp != null) {
                byte[] arr = toJpegBytes(bmp);

                // Same thumbnail and encoding steps as the success path of loadAttachment, without
                // compression.
                imageLayoutParams = new LinearLayout.LayoutParams(400, 400);
                imageLayoutParams.setMargins(5, 2, 5, 2);
                imageLayoutParams.gravity = Gravity.CENTER;
                ImageView imgView = new ImageView(this);
                imgView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
                imgView.setPadding(2, 2, 2, 2);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setImageBitmap(bmp);
                imgView.setLayoutParams(imageLayoutParams);
                imageContainer.addView(imgView);
                encodedFile = Base64.encodeToString(arr, Base64.DEFAULT);
                encodedImages.add(encodedFile);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("File", encodedFile);
                jsonObject.addProperty("Extension", ".jpg");
                jsonFiles.add(jsonObject);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                // If the copy throws, loadAttachment is not run and nothing is attached.
                pickedFile = FileUtil.fromUri(this, data.getData());
                // Compression runs asynchronously, so the attachment is added later, from the
                // listener.
                loadAttachment();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            // A spreadsheet goes with the form as it is, with its own extension.
            try {
                // A spreadsheet is copied to a local file so that its length and name can be read.
                File document = FileUtil.fromUri(this, data.getData());
                // The buffer is sized from the file length. readFully fills it exactly or throws
                // EOFException, an IOException caught below.
                byte[] bytes = new byte[(int) document.length()];
                // try-with-resources closes the stream even when the read throws.
                try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(document))) {
                    in.readFully(bytes);
                }
                encodedFile = Base64.encodeToString(bytes, Base64.DEFAULT);
                // Counts toward the six-attachment limit, but no thumbnail is added for a
                // document.
                encodedImages.add(encodedFile);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("File", encodedFile);
                // Takes everything from the last dot, so "report.xlsx" gives ".xlsx".
                jsonObject.addProperty("Extension", document.getName().substring(document.getName().lastIndexOf('.')));
                jsonFiles.add(jsonObject);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 123 comes from the document option. A grant reopens the chooser, not the document
            // picker itself.
            case 123: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageOptions();
                } else {
                    Toast.makeText(getApplication(), "Storage Permission Not Granted", Toast.LENGTH_LONG).show();
                }
                break;
            }
            // A grant again reopens the chooser. Any other answer shows a toast and attaches
            // nothing.
            case 124: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImageOptions();
                } else {
                    Toast.makeText(getApplication(), "Camera Permission Not Granted", Toast.LENGTH_LONG).show();
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static views only if they still belong to this instance, so a newer instance
        // that already set its own views in onCreate keeps them.
        if (dateField != null && dateField.getContext() == this) {
            dateField = null;
            dateError = null;
        }
    }
}
