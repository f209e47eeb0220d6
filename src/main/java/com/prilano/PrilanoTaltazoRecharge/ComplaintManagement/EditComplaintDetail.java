/*
 * Lets the user add a comment and a status to an existing complaint, with the complaint's other
 * details shown read-only from intent extras. The lists are fetched in a chain. onCreate calls
 * loadComplaintCategories, and populateCategorySpinner selects the stored category. The category
 * listener then calls loadComplaintTypes, and ComplaintTypeCallback fills the types and, for
 * request or enquiry categories, calls loadBanks. Each list is a pair of parallel name and id
 * ArrayLists with a placeholder at index 0 whose id is "0". progressDialog is shared by the
 * loaders that show one and by submitComplaint. Static date views are shared with
 * DatePickerFragment. Save goes through validateAndSubmit to submitComplaint.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import app.prefs.AppPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditComplaintDetail extends Activity {

    static {
        // Runs once when the class is initialised. If native-lib cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity class cannot be used.
        System.loadLibrary("native-lib");

    }

    /**
     * Holds whichever progress dialog was opened last. loadBanks, loadComplaintTypes and
     * submitComplaint each overwrite it before enqueuing, and their callbacks dismiss it.
     * loadComplaintCategories never touches it.
     */
    ProgressDialog progressDialog;
    Spinner complaintCategorySpinner;
    Button saveButton;
    Button cancelButton;

    JSONArray listdata = new JSONArray();
    /**
     * The selected ids start as the placeholder "0". onCreate replaces them with intent extras,
     * which may be null, and the spinner listeners replace them again when the user picks a
     * position above 0.
     */
    String categoryId = "0";
    String typeId = "0";
    /**
     * Display text of the chosen category. It is passed to loadComplaintTypes only so that
     * ComplaintTypeCallback can decide which extra fields to show.
     */
    String selectedCategoryName = "";

    /**
     * Each name list runs in parallel with the id list below it: entry i is shown at spinner
     * position i, and its id is entry i of the matching id list. The loaders rebuild both lists
     * together so the positions never drift apart.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    ArrayList<String> categoryIds = new ArrayList<>();
    ArrayList<String> typeNames = new ArrayList<>();
    ArrayList<String> typeIds = new ArrayList<>();
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();


    String bankId = "0";
    /**
     * Id of the complaint being edited, taken from the ComplainId extra and sent back by
     * submitComplaint.
     */
    String complainId = "0";

    Spinner complaintTypeSpinner;
    Spinner bankNameSpinner;
    Spinner statusSpinner;

    TextView complaintCategoryError;
    TextView complaintTypeError;
    TextView bankNameError;

    /**
     * These are static so that the static nested DatePickerFragment can reach them without holding
     * the activity. onCreate assigns them, and onDestroy clears them only if they still belong to
     * that instance.
     */
    public static TextView dateErrorView;
    public static EditText dateEditText;
    /**
     * Last date picked, as day/month/year text without zero padding, written by onDateSet.
     */
    public static String selectedDate="";

    /**
     * Wraps the bank spinner; ComplaintTypeCallback shows or hides it depending on the category.
     */
    LinearLayout bankNameLayout;

    MaterialEditText commentsEditText;
    MaterialEditText titleEditText;
    MaterialEditText descriptionEditText;
    MaterialEditText transactionNumberEditText;
    MaterialEditText tollPlazaEditText;
    MaterialEditText vrnEditText;

    ImageButton imageButton;

    /**
     * Fetches the bank list and fills the bank spinner. The body is built by
     * buildCategoriesRequest from the stored login id and last login time, the same builder the
     * category load uses, and is posted to bankNameUrl. A network error or a non-200 code shows a
     * non-cancelable dialog whose OK calls loadBanks again and whose Cancel calls finishAffinity.
     * A JSONException is only logged.
     */
    final void loadBanks() {
        // An indeterminate progress dialog replaces whatever progressDialog held; both callbacks
        // below dismiss it.
        this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        JsonObject jsonObject = new RequestBuilder().buildCategoriesRequest(loginId, lastLoginTime);
        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                if (EditComplaintDetail.this.progressDialog.isShowing()) {
                    EditComplaintDetail.this.progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(EditComplaintDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(EditComplaintDetail.this.getString(R.string.error));
                infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // loadBanks opens a fresh progress dialog before this error dialog is
                        // dismissed, so a progress indicator stays up during the retry.
                        EditComplaintDetail.this.loadBanks();
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                JSONObject jsonObject;
                if (EditComplaintDetail.this.progressDialog.isShowing()) {
                    EditComplaintDetail.this.progressDialog.dismiss();
                }
                JsonObject response = apiResponse.body();
                if (apiResponse.code() == 200) {
                    jsonObject = new RequestBuilder().parseResponse(response);
                    try {
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                // Rebuilding the lists on every load keeps repeated loads from
                                // duplicating banks, with "Select Bank" and id "0" at position 0.
                                EditComplaintDetail.this.bankNames = new ArrayList<>();
                                EditComplaintDetail.this.bankIds = new ArrayList<>();
                                EditComplaintDetail.this.bankNames.add("Select Bank");
                                EditComplaintDetail.this.bankIds.add("0");
                                // TaltazoPartnerName carries the bank array as JSON text. If an
                                // element lacks Name or Id, the loop stops with a JSONException
                                // before populateBankSpinner runs, so the spinner keeps its
                                // previous adapter.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("TaltazoPartnerName"));

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    String typeName = jObj.getString("Name");
                                    EditComplaintDetail.this.bankNames.add(typeName);
                                    String typeId = jObj.getString("Id");
                                    EditComplaintDetail.this.bankIds.add(typeId);
                                }
                                EditComplaintDetail.this.populateBankSpinner();
                            } else {
                                // The session is not authorised: it is reset, the message is
                                // shown, and the activities sharing this task's affinity are
                                // closed.
                                Config.initAppSession(EditComplaintDetail.this);
                                Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                EditComplaintDetail.this.finishAffinity();
                            }
                        } else {
                            // IsValid is false: a short toast is shown, and the spinner is left as
                            // it was.
                            Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // Returning here keeps the 200 case from falling through to the status-code
                    // dialog below.
                    return;

                }
                // Reached for every status other than 200, including other 2xx codes; the header
                // shows the HTTP message and the code.
                final Dialog dialog = new Dialog(EditComplaintDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(String.valueOf(apiResponse.message() + " - " + apiResponse.code()));
                infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.loadBanks();
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    /**
     * Fetches complaint categories and fills the category spinner. Unlike loadBanks and
     * loadComplaintTypes, it shows no progress dialog and never uses progressDialog. onCreate runs
     * the first load, and the OK button of either error dialog calls this method again.
     */
    private void loadComplaintCategories() {
        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        JsonObject jsonObject = new RequestBuilder().buildCategoriesRequest(loginId, lastLoginTime);
        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.complaintCategoryUrl, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                final Dialog dialog = new Dialog(EditComplaintDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(EditComplaintDetail.this.getString(R.string.error));
                infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.loadComplaintCategories();
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                JsonObject response = apiResponse.body();
                if (apiResponse.code() == 200) {
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(response);
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                // The ComplaintCategory text is parsed before the lists are reset,
                                // so an unparsable value leaves the previous lists in place.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("ComplaintCategory"));
                                EditComplaintDetail.this.categoryNames = new ArrayList<>();
                                EditComplaintDetail.this.categoryIds = new ArrayList<>();
                                // The placeholder takes position 0 with id "0", which the category
                                // listener ignores.
                                EditComplaintDetail.this.categoryNames.add("Select Complain Category");
                                EditComplaintDetail.this.categoryIds.add("0");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    String categoryName = jObj.getString("Name");
                                    EditComplaintDetail.this.categoryNames.add(categoryName);
                                    String categoryId = jObj.getString("Id");
                                    EditComplaintDetail.this.categoryIds.add(categoryId);
                                }
                                // When populateCategorySpinner selects the stored category, the
                                // category listener sees a position above 0 and the type load
                                // follows.
                                EditComplaintDetail.this.populateCategorySpinner();
                            } else {
                                Config.initAppSession(EditComplaintDetail.this);
                                Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                EditComplaintDetail.this.finishAffinity();
                            }
                        } else {
                            Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();
                    }
                    // Returning here keeps a 200 reply away from the status-code dialog.
                    return;

                }
                // The header is built from the HTTP message and code. OK reloads the categories,
                // and Cancel closes the task.
                final Dialog dialog = new Dialog(EditComplaintDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(String.valueOf(apiResponse.message() + " - " + apiResponse.code()));
                infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.loadComplaintCategories();
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });


    }

    /**
     * Requests the types for the categoryId field, not for the name argument. The name only
     * travels to ComplaintTypeCallback, which uses it to choose the visible fields, so callers
     * must set categoryId first, as the category listener does. The callback dismisses the
     * progress dialog opened here.
     */
    final void loadComplaintTypes(String categoryName) {
        this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        // The request carries the stored login id, last login time and the currently selected
        // category id.
        JsonObject jsonObject = new RequestBuilder().buildComplaintTypeRequest(loginId, lastLoginTime, this.categoryId);
        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.complaintTypeUrl, jsonObject).enqueue(new ComplaintTypeCallback(this, categoryName));
    }


    /**
     * Only the comment is required. Its old error is cleared first. Empty text sets an error in a
     * fixed red and moves focus to the field; otherwise submitComplaint runs. Text made only of
     * spaces counts as filled, because TextUtils.isEmpty checks only for null or zero length.
     */
    private void validateAndSubmit() {
        this.commentsEditText.setError(null);
        boolean cancel = false;

        View focusView = null;
        if (TextUtils.isEmpty(this.commentsEditText.getText().toString())) {
            this.commentsEditText.setError("Please Write Comment..!");
            this.commentsEditText.setErrorColor(Color.parseColor("#CC0000"));
            focusView =this. commentsEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            this.submitComplaint();
        }
    }


    /**
     * Posts the comment and the chosen status for complainId to registerComplaintUrl. Both retry
     * buttons call this method again, so a retry reads the comment and spinner as they are at that
     * moment.
     */
    private void submitComplaint() {
        this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        String complaintIdValue = this.complainId;
        // The status is sent as the spinner position in text, so the third entry becomes "2"; no
        // other mapping happens here.
        String statusSpinnerValue = Integer.toString(this.statusSpinner.getSelectedItemPosition());
        String commentsValue = this.commentsEditText.getText().toString();
        String loginId2 = appPreferences.getLoginId();
        String loginName = appPreferences.getLoginId();
        String IsBackFromDetail = ConfigForAPIURL.requestByIdUrl;
        JsonArray imageFileNameOnly = new JsonArray();
        // Most builder arguments are null. The filled ones are the login id (in three positions),
        // the last login time, the complaint id, the comment, the status and the requestByIdUrl
        // constant.
        JsonObject jsonObject = new RequestBuilder().buildRegisterComplaintRequest(loginId, lastLoginTime, loginId2, null, null, null, null, complaintIdValue, commentsValue, loginName, statusSpinnerValue,null, null, null, null, null, null, null, null, null, IsBackFromDetail,null);
        // FileNames is added as an empty array, so no image names are sent from this screen.
        jsonObject.add("FileNames", imageFileNameOnly);
        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.registerComplaintUrl, jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable th) {
                // progressDialog was set at the top of this method before enqueuing, so it is
                // non-null in both callbacks.
                EditComplaintDetail.this.progressDialog.dismiss();
                final Dialog dialog = new Dialog(EditComplaintDetail.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(EditComplaintDetail.this.getString(R.string.error));
                infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.submitComplaint();
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        EditComplaintDetail.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
                EditComplaintDetail.this.progressDialog.dismiss();
                JsonObject response = apiResponse.body();
                if (apiResponse.code() == 200) {
                    try {
                        JSONObject jsonObject = new RequestBuilder().parseResponse(response);
                        Toast toast;
                        if (jsonObject.getBoolean("IsValid")) {
                            // Authorisation is tested before IsSaved, so an unauthorised reply
                            // resets the session and closes the task whatever the save flag says.
                            if (!jsonObject.getBoolean("IsAuthorisedUser")) {
                                Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                Config.initAppSession(EditComplaintDetail.this);
                                EditComplaintDetail.this.finishAffinity();
                            } else if (jsonObject.getBoolean("IsSaved")) {
                                Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                // A successful save closes only this screen and returns to the
                                // screen that launched it.
                                EditComplaintDetail.this.finish();
                            } else {
                                // IsSaved is false: the server message is shown and the screen
                                // stays open, so the user can change the comment and save again.
                                toast = Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG);
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(EditComplaintDetail.this, jsonObject.getString("Message"), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } catch (JSONException e) {


                        e.printStackTrace();
                    }
                } else {
                    // A non-200 status shows a dialog whose OK resubmits through submitComplaint
                    // and whose Cancel closes the task.
                    final Dialog dialog = new Dialog(EditComplaintDetail.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                    ((TextView) dialog.findViewById(R.id.header)).setText(String.valueOf(apiResponse.message() + " - " + apiResponse.code()));
                    infoTxt.setText(EditComplaintDetail.this.getString(R.string.error_msg));
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            EditComplaintDetail.this.submitComplaint();
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            EditComplaintDetail.this.finishAffinity();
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
     * Binds bankNames to the spinner. When bankId holds a real id, meaning not null, empty, the
     * text "null" or "0", the spinner selects its position in bankIds and is enabled; otherwise
     * the placeholder at position 0 stays selected.
     */
    private void populateBankSpinner() {
        this.bankNameSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner, this.bankNames));
        String s = this.bankId;
        if (s != null && !s.isEmpty() && !this.bankId.equals("null") && !this.bankId.equals("0")) {
            this.bankNameSpinner.setSelection(this.bankIds.indexOf(this.bankId));
            this.bankNameSpinner.setEnabled(true);
        }
    }

    /**
     * Binds typeNames and selects the stored typeId by its index in typeIds. For example, with
     * typeIds ["0", "7", "9"] and typeId "9", position 2 is selected. A null, empty, "null" or "0"
     * id leaves the placeholder.
     */
    final void populateTypeSpinner() {
        this.complaintTypeSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner, this.typeNames));
        String s = this.typeId;
        if (s != null && !s.isEmpty() && !this.typeId.equals("null") && !this.typeId.equals("0")) {
            this.complaintTypeSpinner.setSelection(this.typeIds.indexOf(this.typeId));
            this.complaintTypeSpinner.setEnabled(true);
        }
    }

    /**
     * Shows the picker through the fragment manager; the chosen date comes back through
     * DatePickerFragment.onDateSet into the static date field.
     */
    private void showDatePicker() {
        new DatePickerFragment().show(getFragmentManager(), "Date Picker");
    }

    /**
     * Same pattern for categories. A stored id above the placeholder is selected here, and the
     * category listener reacts to that position.
     */
    private void populateCategorySpinner() {
        this.complaintCategorySpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_spinner, this.categoryNames));
        String s = this.categoryId;
        if (s != null && !s.isEmpty() && !this.categoryId.equals("null") && !this.categoryId.equals("0")) {
            this.complaintCategorySpinner.setSelection(this.categoryIds.indexOf(this.categoryId));
            this.complaintCategorySpinner.setEnabled(true);
        }
    }

    /**
     * Reads the complaint's ids and read-only details from the intent and binds the views. With a
     * connection, it starts the category load and installs the spinner and button listeners.
     * Without one, it shows only a restart dialog, and no listeners are installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_complain_layout);

        this.imageButton = (ImageButton) findViewById(R.id.btnImage);
        this.imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditComplaintDetail.this.finish();
            }
        });
        // getStringExtra returns null for an absent extra; the populate methods treat null as "no
        // stored selection".
        categoryId = getIntent().getStringExtra("ComplainCategoryId");

        typeId = getIntent().getStringExtra("ComplainTypeId");
        bankId = getIntent().getStringExtra("BankId");
        complainId = getIntent().getStringExtra("ComplainId");

        statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        JSONArray imagePathRead;
        // An absent or empty ImagePath, or the text "null", gives an empty array.
        if (getIntent().getStringExtra("ImagePath") == null || getIntent().getStringExtra("ImagePath").isEmpty() || getIntent().getStringExtra("ImagePath").equals("null")) {
            imagePathRead = new JSONArray();
        } else {
            // Each bracket becomes a quote, then every quote is removed, and the rest is split on
            // commas. For example, ["a.jpg","b.jpg"] becomes a.jpg,b.jpg, and then the two names.
            // A space after a comma stays at the start of the next name.
            String readPath = getIntent().getStringExtra("ImagePath").replace("[", "\"").replace("]", "\"").replace("\"", "");
            String[] readPathArr = readPath.split(",");
            ArrayList<String> imageList = new ArrayList<>(Arrays.asList(readPathArr));
            imagePathRead = new JSONArray(imageList);
        }

        commentsEditText = (MaterialEditText) findViewById(R.id.complain_comments);
        complaintCategoryError = (TextView) findViewById(R.id.complain_category_error);
        complaintTypeError = (TextView) findViewById(R.id.complain_type_error);
        bankNameError = (TextView) findViewById(R.id.bank_name_spinner_error);
        TextView timeError = (TextView) findViewById(R.id.time_error);
        TextView imageUploadError = (TextView) findViewById(R.id.image_upload_error);
        bankNameLayout = (LinearLayout) findViewById(R.id.bankNameLL);

        transactionNumberEditText = (MaterialEditText) findViewById(R.id.transaction_number);
        tollPlazaEditText = (MaterialEditText) findViewById(R.id.toll_plaza);
        vrnEditText = (MaterialEditText) findViewById(R.id.vrn_number);
        titleEditText = (MaterialEditText) findViewById(R.id.complain_title);
        descriptionEditText = (MaterialEditText) findViewById(R.id.complain_description);

        //set data to edit text
        titleEditText.setText(getIntent().getStringExtra("Title"));
        // The detail fields are filled but disabled, and black text keeps them readable while
        // disabled.
        titleEditText.setEnabled(false);
        titleEditText.setTextColor(Color.BLACK);
        descriptionEditText.setText(getIntent().getStringExtra("Description"));
        descriptionEditText.setEnabled(false);
        descriptionEditText.setTextColor(Color.BLACK);
        tollPlazaEditText.setText(getIntent().getStringExtra("TollPlaza"));
        tollPlazaEditText.setEnabled(false);
        tollPlazaEditText.setTextColor(Color.BLACK);
        transactionNumberEditText.setText(getIntent().getStringExtra("TransactionNumber"));
        transactionNumberEditText.setEnabled(false);
        transactionNumberEditText.setTextColor(Color.BLACK);
        vrnEditText.setText(getIntent().getStringExtra("VRN"));
        vrnEditText.setEnabled(false);
        vrnEditText.setTextColor(Color.BLACK);

        Date dateApply = null;
        dateEditText = (EditText) findViewById(R.id.date_Occured);
        // The OccuredDate extra must contain a 'T'. Without one, lastIndexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        if (getIntent().getStringExtra("OccuredDate") != null && !getIntent().getStringExtra("OccuredDate").isEmpty() && !getIntent().getStringExtra("OccuredDate").equals("null")) {
            String split = getIntent().getStringExtra("OccuredDate");
            String subDate = split.substring(0, split.lastIndexOf("T"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateApply = sdf.parse(subDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The yyyy-MM-dd part is shown again as day, short month name and year, using the
            // device's default locale for the month name. Once filled, the date field is disabled.
            SimpleDateFormat df2 = new SimpleDateFormat("dd-MMM-yyyy");
            String newDate = df2.format(dateApply);
            dateEditText.setText(newDate);
            dateEditText.setEnabled(false);
            dateEditText.setTextColor(Color.BLACK);

        }
        if (getIntent().getStringExtra("OccuredDate") != null && !getIntent().getStringExtra("OccuredDate").isEmpty() && !getIntent().getStringExtra("OccuredDate").equals("null")) {
            String split = getIntent().getStringExtra("OccuredDate");
            String subDate = split.substring(0, split.lastIndexOf("T"));
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOcurred = null;
            try {
                dateOcurred = sdf2.parse(subDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dateED = dateFormat.format(dateOcurred);

        }

        if (getIntent().getStringExtra("OccuredDate") != null && !getIntent().getStringExtra("OccuredDate").isEmpty() && !getIntent().getStringExtra("OccuredDate").equals("null")) {
            String split = getIntent().getStringExtra("OccuredDate");
            String timeDate = "";
            // The text after the last 'T' is the time part. Parsing it with HH:mm reads only the
            // leading hours and minutes, so "14:30:00" gives 14:30, which the hh:mm:a pattern
            // formats in a 12-hour style.
            timeDate = split.substring(split.lastIndexOf("T") + 1);

            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
            Date ti = null;
            try {
                ti = sdfTime.parse(timeDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdfdate = new SimpleDateFormat("hh:mm:a");
            String sDate = sdfdate.format(ti);
        }
        // Assigned before the touch listener so that the listener and DatePickerFragment find it
        // set.
        dateErrorView = (TextView) findViewById(R.id.date_Occured_error);
        dateEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only for the action value 1. Every touch event hides the date
                // error, and returning false leaves the event to the EditText's normal handling.
                if (event.getAction() == 1) {
                    EditComplaintDetail.this.showDatePicker();
                }
                dateErrorView.setVisibility(View.GONE);
                return false;
            }
        });
        Spinner hoursSpinner = (Spinner) findViewById(R.id.hours);
        Spinner minSpinner = (Spinner) findViewById(R.id.min);
        Spinner timeZoneSpinner = (Spinner) findViewById(R.id.time_zone);
        ImageView addImagesButton = (ImageView) findViewById(R.id.addImages);
        LinearLayout imagesLayout = (LinearLayout) findViewById(R.id.image_container);
        saveButton = (Button) findViewById(R.id.btnSave);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        complaintCategorySpinner = (Spinner) findViewById(R.id.complain_category_spinner);
        complaintTypeSpinner = (Spinner) findViewById(R.id.complain_type_spinner);
        bankNameSpinner = (Spinner) findViewById(R.id.bank_name_spinner);

        // The listeners are installed only on this branch; without a connection the spinners and
        // the Save and Cancel buttons stay inert behind the restart dialog.
        if (Config.isNetworkAvailable(this)) {
            EditComplaintDetail.this.loadComplaintCategories();
            complaintCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder and is ignored, so only a real category
                    // triggers the type load.
                    if (i > 0) {
                        EditComplaintDetail.this.complaintCategoryError.setVisibility(View.GONE);
                        EditComplaintDetail.this.selectedCategoryName = adapterView.getItemAtPosition(i).toString();
                        // categoryIds is indexed by the same position, so categoryId is set before
                        // loadComplaintTypes reads it.
                        EditComplaintDetail.this.categoryId = EditComplaintDetail.this.categoryIds.get(i);
                        // Disabling the spinner keeps the category fixed once its types are
                        // requested.
                        EditComplaintDetail.this.complaintCategorySpinner.setEnabled(false);
                        if (Config.isNetworkAvailable(EditComplaintDetail.this)) {
                            EditComplaintDetail editComplaintDetail = EditComplaintDetail.this;
                            editComplaintDetail.loadComplaintTypes(editComplaintDetail.selectedCategoryName);
                            return;
                        }
                        // Offline when a category is picked: OK restarts the screen with the same
                        // extras and finishes this instance. With cancel hidden, that is the only
                        // way out.
                        final Dialog dialog = new Dialog(EditComplaintDetail.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                        ((TextView) dialog.findViewById(R.id.header)).setText("Internet Error!");
                        infoTxt.setText("No internet connection available. Please make sure your device is connected to internet.");
                        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                EditComplaintDetail.this.startActivity(new Intent(EditComplaintDetail.this, EditComplaintDetail.class).putExtras(EditComplaintDetail.this.getIntent()));
                                // The two fixed animation resource ids are passed as the enter and
                                // exit animations of the restart.
                                EditComplaintDetail.this.overridePendingTransition(17432576, 17432577);
                                EditComplaintDetail.this.finish();
                            }
                        });
                        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            complaintTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i > 0) {
                        EditComplaintDetail.this.complaintTypeError.setVisibility(View.GONE);
                        // typeId is taken from typeIds at the same position; it is recorded
                        // locally and is not part of the submit request.
                        EditComplaintDetail.this.typeId = EditComplaintDetail.this.typeIds.get(i);
                        EditComplaintDetail.this.complaintTypeSpinner.setEnabled(false);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i > 0) {
                        EditComplaintDetail.this.bankNameError.setVisibility(View.GONE);
                        // bankId is taken from bankIds at the same position, and then the spinner
                        // is locked.
                        EditComplaintDetail.this.bankId = EditComplaintDetail.this.bankIds.get(i);

                        EditComplaintDetail.this.bankNameSpinner.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditComplaintDetail.this.finish();
                }
            });
            // Save validates the comment and then submits; Cancel and the back image button both
            // just finish the screen.
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    EditComplaintDetail.this.validateAndSubmit();
                }
            });
            return;
        }
        // Offline at startup: nothing is loaded. OK relaunches the activity with a copy of the
        // current extras and finishes this instance.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
        ((TextView) dialog.findViewById(R.id.header)).setText("Internet Error!");
        infoTxt.setText("No internet connection available. Please make sure your device is connected to internet.");
        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                EditComplaintDetail.this.startActivity(new Intent(EditComplaintDetail.this, EditComplaintDetail.class).putExtras(EditComplaintDetail.this.getIntent()));
                EditComplaintDetail.this.overridePendingTransition(17432576, 17432577);
                EditComplaintDetail.this.finish();
            }
        });
        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A restarted instance may already have replaced the static views, so they are cleared
        // only when they still belong to this activity's context.
        if (dateEditText != null && dateEditText.getContext() == this) {
            dateEditText = null;
            dateErrorView = null;
        }
    }

    /**
     * Date picker that writes its result into the activity's static date fields. It has no
     * reference to the activity, so the static fields must be assigned (by onCreate) before a date
     * is set.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Opens on today's date in the app's date picker theme and reports the result to
            // onDateSet on this fragment.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DatePickerDialogTheme, this, year, month, day);
            // no future dates
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            return dialog;
        }

        /**
         * Shows the picked date as day/month/year. DatePicker months start at 0, so month + 1 is
         * written: day 5 of month index 2 appears as "5/3/" followed by the year. The static views
         * must still be set, so the owning activity must not have been destroyed.
         */
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(0);
            mCal.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = mCal.getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

            // Choosing a date clears any date error that is showing.
            dateErrorView.setVisibility(View.GONE);
            dateEditText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            // selectedDate keeps the same text as the field.
            selectedDate = dateEditText.getText().toString();
            dateEditText.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }
}
