/*
 * Implements an enquiry form as a dialog. onCreate prefills name, phone and email from
 * AppPreferences. When the network is available, it also starts an asynchronous request for
 * message categories and wires up the spinner and the submit button. The category reply fills two
 * parallel lists, labels shown in the spinner and ids sent to the server, both led by a
 * placeholder at index 0. The spinner listener keeps selectedCategoryId in step with the chosen
 * position. Submitting runs validateForm, which either focuses a failing field or calls
 * submitEnquiry to post the form. Network and HTTP errors open a non-cancelable retry dialog: OK
 * repeats the same request and Cancel also closes this form.
 */
package app.prefs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnquiryDialog extends Dialog{
    private Context context;
    private MaterialEditText nameField,emailField,phoneField,messageField;
    private Spinner categorySpinner;
    private TextView categoryError;
    Button submitButton;
    ProgressDialog progressDialog;
    /**
     * The two lists run in parallel: categoryLabels.get(i) is shown at spinner position i and
     * categoryIds.get(i) is its id, so both must be filled in the same order and replaced
     * together.
     */
    ArrayList<String> categoryLabels = new ArrayList<String>();
    ArrayList<String> categoryIds = new ArrayList<String>();
    /**
     * "0" matches the placeholder entry and stays in place until a real category is picked.
     */
    String selectedCategoryId="0";
    EnquiryDialog(Context context){
        super(context);
        this.context=context;
    }
    /**
     * Reads the stored login id and last login time, builds the request body from them and posts
     * it without blocking. The spinner has no items until onResponse parses the reply and calls
     * populateCategorySpinner.
     */
    private void loadCategories() {
        AppPreferences appPreferences=new AppPreferences(context);
        String loginId=appPreferences.getLoginId();
        String lastLoginTime=appPreferences.getLastLoginTime();
        com.google.gson.JsonObject json = new request.RequestBuilder().buildCategoriesRequest(loginId, lastLoginTime);

        api.ApiClient.getClient().create(api.ApiService.class).post(ConfigForAPIURL.inquiryMessageCategoriesUrl, json).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialog_msg = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView title = (TextView) dialog.findViewById(R.id.header);
                title.setText(context.getString(R.string.error));
                dialog_msg.setText(context.getString(R.string.error_msg));
                final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialog_ok);
                final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);

                dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry starts a new request before this error dialog closes; if that
                        // request also fails, a fresh error dialog appears.
                        loadCategories();
                        dialog.dismiss();
                    }
                });
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() here resolves to the enclosing EnquiryDialog, so the error
                        // dialog is dismissed separately.
                        dialog.dismiss();
                        dismiss();
                    }
                });

                // Both flags are set so that neither the back key nor a tap outside can close the
                // error dialog; the user must choose retry or cancel.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                com.google.gson.JsonObject jsonObject = response.body();
                int status=response.code();
                // Only HTTP 200 is parsed. Any other code, for example 500, goes to the else
                // branch.
                if(status==200){
                    try {
                        JSONObject jsonobject = new request.RequestBuilder().parseResponse(jsonObject);
                        // Fresh lists are created rather than appended to, so repeated loads
                        // produce one "Select" entry and no duplicate categories.
                        categoryLabels = new ArrayList<String>();
                        categoryIds = new ArrayList<String>();

                        // getString also returns the text of a nested array value, so both an
                        // embedded array and an array sent as a string parse here.
                        JSONArray jsonarray = new JSONArray(jsonobject.getString("MessageCategories"));
                        // Example: categories [{Name:"Billing", Id:"7"}, {Name:"Other", Id:"9"}]
                        // give labels [Select, Billing, Other] and ids [0, 7, 9], so picking
                        // spinner position 2 selects id 9.
                        categoryLabels.add("Select");
                        categoryIds.add("0");

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject2 = jsonarray.getJSONObject(i);
                            String category_name = jsonobject2.getString("Name");
                            String category_id = jsonobject2.getString("Id");
                            categoryLabels.add(category_name);
                            categoryIds.add(category_id);
                        }
                        // The adapter is built only after both lists are filled. On a
                        // JSONException it is rebuilt from the partial lists and the retry dialog
                        // is shown.
                        populateCategorySpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        populateCategorySpinner();
                        // The JSONException is handed straight to onFailure, so a malformed body
                        // shows the same retry dialog as a network failure.
                        onFailure(call, e);
                    }
                }
                else{

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialog_msg = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView title = (TextView) dialog.findViewById(R.id.header);
                    // The title shows the HTTP status text and code, for example "Not Found -
                    // 404".
                    title.setText((response.message() + " - " + response.code()));
                    dialog_msg.setText(context.getString(R.string.error_msg));
                    final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialog_ok);
                    final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);

                    dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCategories();
                            dialog.dismiss();
                        }
                    });
                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The error dialog is closed first, then this enquiry form.
                            dismiss();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });

    }

    private void validateForm(){
        // flag records whether any check failed. focusView ends up as the last failing field in
        // check order (name, category, phone, email, message); for example, with phone and message
        // both empty, focus goes to message.
        boolean flag = false;
        View focusView = null;
        // Old errors are cleared first, so a field fixed since the last attempt loses its message.
        nameField.setError(null);
        emailField.setError(null);
        phoneField.setError(null);
        messageField.setError(null);
        if (TextUtils.isEmpty(nameField.getText().toString()
                .trim())) {
            nameField.setError(getContext().getString(
                    R.string.provide_first_name));
            focusView = nameField;
            flag = true;
        }
        // No category chosen, or the categories have not been loaded yet
        if (categorySpinner.getSelectedItemPosition() <= 0) {
            // A Spinner has no setError like the text fields, so category errors are shown through
            // the separate categoryError TextView.
            categoryError.setVisibility(View.VISIBLE);
            categoryError
                    .setText(getContext().getString(R.string.select_messge_category));
            focusView = categorySpinner;
            flag = true;
        } else if (categorySpinner.getSelectedItemPosition() > 0) {
            categoryError.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(phoneField.getText().toString()
                .trim())) {
            phoneField.setError(getContext().getString(
                    R.string.provide_mobile_no));
            focusView = phoneField;
            flag = true;
        } else if (!phoneField.getText().toString()
                .matches("^[6-9][0-9]{9}")) {
            phoneField.setError(getContext().getString(
                    R.string.mobile_no_characters));
            focusView = phoneField;
            flag = true;
        }
        if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
            emailField.setError(getContext().getString(R.string.provide_email));
            focusView = emailField;
            flag = true;
        } else if (!emailField
                .getText().toString()
                .matches(Config.emailPattern)) {

            emailField.setError(getContext().getString(
                    R.string.invalid_email));
            focusView = emailField;
            flag = true;
        }

        if (TextUtils.isEmpty(messageField.getText().toString().trim())) {
            messageField.setError(getContext().getString(R.string.write_your_messge));
            focusView = messageField;
            flag = true;

        }

        // When any check fails, only the focus moves and no request is sent.
        if (flag) {
            focusView.requestFocus();
        } else {
            submitEnquiry();
        }
    }
    private void submitEnquiry() {
        // The progress dialog is indeterminate, and both callbacks dismiss it before doing
        // anything else.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
        AppPreferences appPreferences=new AppPreferences(context);
        String loginId=appPreferences.getLoginId();
        String lastLoginTime=appPreferences.getLastLoginTime();
        String current_url="";
        String userName=nameField.getText().toString().trim();
        String userPhone=phoneField.getText().toString().trim();
        String userEmail=emailField.getText().toString();
        // The value sent as current_url is always ConfigForAPIURL.requestByIdUrl.
        current_url= ConfigForAPIURL.requestByIdUrl;

        // The label text is sent alongside selectedCategoryId; both come from the same spinner
        // position, so position 2 in the earlier example sends Other with id 9.
        String selectedCategory=categorySpinner.getSelectedItem().toString();
        String message = messageField.getText().toString();

        // Name and phone are sent trimmed, while email and message are sent as typed.
        com.google.gson.JsonObject json = new request.RequestBuilder().buildInquiryRequest(loginId, lastLoginTime, userName,userPhone, userEmail,selectedCategoryId,selectedCategory,message,current_url);

        api.ApiClient.getClient().create(api.ApiService.class).post(ConfigForAPIURL.saveInquiryUrl, json).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                progressDialog.dismiss();
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialog_msg = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView title = (TextView) dialog.findViewById(R.id.header);
                title.setText(context.getString(R.string.error));
                dialog_msg.setText(context.getString(R.string.error_msg));
                final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialog_ok);
                final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);

                dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying calls submitEnquiry again, which rereads the fields and shows a
                        // new progress dialog.
                        submitEnquiry();
                        dialog.dismiss();
                    }
                });
                dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
                progressDialog.dismiss();
                com.google.gson.JsonObject jsonObject = response.body();
                if(response.code()==200){
                    try {
                        JSONObject jsonobject = new request.RequestBuilder().parseResponse(jsonObject);
                        // If IsValid is false, the server's Message is shown in a long toast and
                        // the form stays open. If IsValid is true, the form is cleared and closed
                        // only when IsSaved is also true, and the Message is shown in a short
                        // toast either way.
                        boolean isValid=jsonobject.getBoolean("IsValid");
                        if(isValid){
                            boolean isSaved=jsonobject.getBoolean("IsSaved");
                            if(isSaved){
                                nameField.setText("");
                                emailField.setText("");
                                messageField.setText("");
                                dismiss();
                            }
                            // The toast uses the dialog's context, so it still shows after dismiss
                            // has closed the form.
                            Toast toast = Toast.makeText(context, jsonobject.getString("Message"), Toast.LENGTH_SHORT);
                            toast.show();
                        }else{
                            Toast toast = Toast.makeText(context, jsonobject.getString("Message"), Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        // A missing field in the reply is only logged; the form stays open and the
                        // user sees no message.
                        e.printStackTrace();
                    }
                }else{

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialog_msg = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView title = (TextView) dialog.findViewById(R.id.header);
                    title.setText((response.message() + " - " + response.code()));
                    dialog_msg.setText(context.getString(R.string.error_msg));
                    final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialog_ok);
                    final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);

                    dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // As in the failure branch, OK resends the form and then closes this
                            // error dialog.
                            submitEnquiry();
                            dialog.dismiss();
                        }
                    });
                    dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            dismiss();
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
     * ArrayAdapter keeps the list it is given, so after loadCategories swaps in new lists a new
     * adapter must be set for the spinner to show them.
     */
    private void populateCategorySpinner(){
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context,
                R.layout.custom_spinner, categoryLabels);
        categorySpinner.setAdapter(spinnerAdapter);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.enquiry);
        categorySpinner=findViewById(R.id.messageCategory);
        nameField =findViewById(R.id.nameEnquiry);
        emailField =findViewById(R.id.emailEnquiry);
        phoneField =findViewById(R.id.phoneEnquiry);
        messageField =findViewById(R.id.messageEnquiry);
        ProgressBar progressBar=findViewById(R.id.progress_bar);
        submitButton=findViewById(R.id.buttonEnquiry);
        categoryError=findViewById(R.id.messageCategoryError);


        // The stored values default to "", so a user with nothing stored sees empty fields.
        AppPreferences appPreferences=new AppPreferences(context);
        String userName= appPreferences.getFullName();
        String userContactEmail=appPreferences.getEmail();
        String userPhone= appPreferences.getMobileNo();

        nameField.setText(userName.toString());
        phoneField.setText(userPhone.toString());
        emailField.setText(userContactEmail.toString());
        // Name and phone are locked to the stored values and drawn in black so they stay readable
        // while disabled.
        nameField.setEnabled(false);
        nameField.setTextColor(Color.BLACK);
        phoneField.setEnabled(false);
        phoneField.setTextColor(Color.BLACK);
        // Email stays editable only when no address is stored, using the empty-string default from
        // AppPreferences.
        if(!emailField.getText().toString().isEmpty()){
            emailField.setEnabled(false);
            emailField.setTextColor(Color.BLACK);
        }else {
            emailField.setEnabled(true);
        }
        // Categories are loaded and both listeners attached only when a network is available;
        // otherwise the submit button gets no listener and the form cannot be sent.
        if(Config.isNetworkAvailable(context)) {

            loadCategories();

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // On selecting a spinner item
                    String category_id="0";
                    // Positions 0 (the placeholder) and below keep id "0"; any higher position
                    // looks up the parallel id list.
                    if(position>0){
                        categoryError.setVisibility(View.GONE);
                        category_id = categoryIds.get(position);;
                    }

                    selectedCategoryId=category_id;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateForm();
                }
            });
        }
        else {
            // This error dialog blocks the back key and outside taps, and its only button closes
            // both it and the form.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_demo);
            TextView dialog_msg = (TextView) dialog.findViewById(R.id.dialog_info);
            TextView title = (TextView) dialog.findViewById(R.id.header);
            title.setText("Internet Error!");
            dialog_msg.setText("No internet connection available. Please make sure your device is connected to internet.");
            final Button dialogButtonOK = (Button) dialog.findViewById(R.id.dialog_ok);
            final Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            // The cancel button is hidden, so OK is the only way out.
            dialogButtonCancel.setVisibility(View.GONE);
            dialogButtonOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
