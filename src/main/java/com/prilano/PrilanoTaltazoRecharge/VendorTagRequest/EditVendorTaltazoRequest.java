/*
 * Lets a user change a previously submitted tag request and send the changes back to a server.
 * onCreate binds the views and starts loadVendorPartners. On success that method fills the
 * parallel bankNames and bankIds lists and passes control through populateChannelSpinner to
 * loadRequestDetails, which copies the stored request into the inputs; this order lets the stored
 * partner name be found in the spinner. The submit button runs validateAndSubmit, which calls
 * submitEditRequest only when every check passes. The network methods share the progressDialog and
 * channelPartnerId fields and read session values from AppPreferences, and each retry button calls
 * its own method again.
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

import app.prefs.AppPreferences;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing one vendor Taltazo request, identified by the "Id" intent extra. Startup
 * chains three steps: load partners, fill the spinner, then load the request; submit posts the
 * edited form. Every network failure offers a non-cancellable retry-or-quit dialog.
 */
public class EditVendorTaltazoRequest extends Activity {

    ImageButton backButton;
    /**
     * Seven tag-class quantity inputs, the tag request id and the remark; loadRequestDetails fills
     * them from the server, and validateAndSubmit and submitEditRequest read them back.
     */
    MaterialEditText tagClass4Input, tagClass5Input, tagClass6Input, tagClass7Input, tagClass12Input, tagClass15Input, tagClass16Input, tagRequestIdInput, remarkInput;
    Spinner channelPartnerSpinner;
    TextView channelPartnerError;
    /**
     * Index-aligned with bankIds and with the spinner positions: entry 0 is the placeholder, and
     * entry n names the partner whose id is bankIds entry n.
     */
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();
    /**
     * Partner id sent on submit; it stays 0 until loadRequestDetails or the spinner listener sets
     * it.
     */
    int channelPartnerId = 0;
    /**
     * Shared by all three network calls; each call shows a new dialog and overwrites this field,
     * so any earlier dialog must already be dismissed by then.
     */
    ProgressDialog progressDialog;
    CheckBox acceptRejectCheck, amountCheck;
    TextView acceptRejectError, amountError;
    Button submitButton;

    static {
        // Runs once when the class is first initialized, before any instance exists; if the
        // library cannot be loaded, System.loadLibrary throws UnsatisfiedLinkError and the
        // activity cannot start.
        System.loadLibrary("native-lib");
    }

    /**
     * Submits the update request for this Taltazo request to ConfigForAPIURL.taltazoRequestUrl and handles error dialogs,
     * session handling and success/failure messages.
     */
    private void submitEditRequest() {
        // Indeterminate progress dialog, shown before the request is built; both callbacks dismiss
        // it.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences sp = new AppPreferences(this);
        // LoginId and UserId below both come from getUserId, so the request body carries the same
        // stored user id twice.
        String LoginId = sp.getUserId();
        String LastLoginTime = sp.getLastLoginTime();
        String UserId = sp.getUserId();
        String Remark = remarkInput.getText().toString();
        String TagRequestId = tagRequestIdInput.getText().toString();
        // The requestByIdUrl value travels as a body field and is not the endpoint; the call goes
        // to taltazoRequestUrl, where the Id below makes it an update.
        String P_BalanceURL = ConfigForAPIURL.requestByIdUrl;
        // A blank or whitespace-only field becomes null; any other text is sent untrimmed. For
        // example, "   " becomes null and " 5" is sent as " 5". validateAndSubmit runs first and
        // rejects " 5", so only trimmed numbers normally get here.
        String TagClass4 = TextUtils.isEmpty(tagClass4Input.getText().toString().trim())?null:tagClass4Input.getText().toString();
        String TagClass5 = TextUtils.isEmpty(tagClass5Input.getText().toString().trim())?null:tagClass5Input.getText().toString();
        String TagClass6 = TextUtils.isEmpty(tagClass6Input.getText().toString().trim())?null:tagClass6Input.getText().toString();
        String TagClass7 = TextUtils.isEmpty(tagClass7Input.getText().toString().trim())?null:tagClass7Input.getText().toString();
        String TagClass12 = TextUtils.isEmpty(tagClass12Input.getText().toString().trim())?null:tagClass12Input.getText().toString();
        String TagClass15 = TextUtils.isEmpty(tagClass15Input.getText().toString().trim())?null:tagClass15Input.getText().toString();
        String TagClass16 = TextUtils.isEmpty(tagClass16Input.getText().toString().trim())?null:tagClass16Input.getText().toString();
        // Holds the id from loadRequestDetails, or from the last spinner position above 0 that the
        // user chose.
        int ChannelPartnerId = channelPartnerId;
        boolean IsCheckedAcceptReject = acceptRejectCheck.isChecked();
        boolean IsCheckedSaveDetails = amountCheck.isChecked();
        // The same intent extra that loadRequestDetails used to fetch the record, so the update
        // targets that record.
        String requestId = getIntent().getStringExtra("Id");

        // Build request body using the network logic helper
        JsonObject reqObj = new RequestBuilder().buildVendorTaltazoRequest(LoginId, LastLoginTime,
                UserId, Remark, TagRequestId, P_BalanceURL, "0",
                TagClass4, TagClass5,
                TagClass6,
                TagClass7,
                TagClass12,
                TagClass15,
                TagClass16,
                ChannelPartnerId, IsCheckedAcceptReject, IsCheckedSaveDetails, requestId);

        // A service is created on each call from the ApiClient client; enqueue runs the POST
        // asynchronously and reports to exactly one of the two callbacks.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.post(ConfigForAPIURL.taltazoRequestUrl, reqObj).enqueue(
                new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failure callback: dialog and retry flow
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        // The dialog is built fresh on every failure, so each retry that fails
                        // again shows a new instance.
                        final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView d_info = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        d_info.setText(getString(R.string.error_msg));
                        Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry starts before the dialog is dismissed; the new call
                                // shows its own progress dialog, and the new form values are read
                                // again, so edits made since the first attempt are included.
                                submitEditRequest();
                                dialog.dismiss();
                            }
                        });
                        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes this activity and the activities below it in the same
                                // task, not just this screen.
                                finishAffinity();
                            }
                        });
                        // Both flags are cleared so that neither the back key nor a tap outside
                        // can dismiss the dialog; the user has to choose retry or quit.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Success callback: parse response and handle cases
                        JsonObject resObj = response.body();
                        // Any value of response.code() other than 200 goes to the retry dialog; the
                        // body is parsed only for 200.
                        if(response.code()==200) {
                            try {
                                // Everything below reads from the JSONObject that RequestBuilder
                                // returns; a missing or wrongly typed key throws JSONException and
                                // lands in the catch block.
                                JSONObject jsonObject = new RequestBuilder().parseResponse(resObj);
                                // Decision order: IsValid false shows the message;
                                // IsAuthorisedOwner false resets the session and quits;
                                // IsAuthorisedUser false shows the message and stays; otherwise
                                // IsSaved picks between closing and staying.
                                boolean IsValid = jsonObject.getBoolean("IsValid");
                                Toast toast;
                                if (IsValid) {
                                    // IsAuthorisedOwner is read only when IsValid is true, so a
                                    // response with IsValid false needs no owner flag.
                                    boolean IsAuthorisedOwner = jsonObject.getBoolean("IsAuthorisedOwner");
                                    if (!IsAuthorisedOwner) {
                                        // The session is reset before finishAffinity so that the
                                        // app starts from a fresh session the next time it opens.
                                        Config.initAppSession(EditVendorTaltazoRequest.this);
                                        Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        finishAffinity();
                                    } else {
                                        // Unlike the two load methods, an unauthorised user here
                                        // only gets a toast; the session is kept and the form
                                        // stays open.
                                        boolean IsAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                                        if (IsAuthorisedUser) {
                                            // IsSaved is read only for an authorised user; with
                                            // IsSaved false the message is shown and the form
                                            // stays open for another try.
                                            boolean IsSaved = jsonObject.getBoolean("IsSaved");
                                            if (IsSaved) {
                                                toast = Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"),
                                                        Toast.LENGTH_LONG);
                                                toast.show();
                                                // Only this branch closes the screen after a save;
                                                // the server's Message is shown as a long toast
                                                // first.
                                                finish();
                                            } else {
                                                toast = Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"),
                                                        Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        } else {
                                            // The screen stays open; the user can press submit
                                            // again, which runs validation again.
                                            toast = Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"),
                                                    Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    }
                                } else {
                                    // IsValid false leaves the form as it is, with the server's
                                    // Message as a short toast.
                                    toast = Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"),
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                // A malformed success response only shows a generic error; unlike
                                // the load methods, the form stays open so the edits are not lost.
                                e.printStackTrace();
                                Toast.makeText(EditVendorTaltazoRequest.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Fallback dialog for non-200 responses
                            final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView d_info = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            // The header combines the HTTP reason phrase and status code, for
                            // example "Not Found - 404". Retrofit gives a null body for responses
                            // that are not successful, so nothing is parsed on this path.
                            header.setText(response.message() + " - " + response.code());
                            d_info.setText(getString(R.string.error_msg));
                            Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitEditRequest();
                                    dialog.dismiss();
                                }
                            });
                            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // Runs after either branch, even after finish() or finishAffinity() above,
                        // so the progress dialog is always closed before the activity goes away.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });

    }

    /**
     * Loads the list of taltazo partners from ConfigForAPIURL.bankNameUrl and populates the channel partner spinner.
     */
    private void loadVendorPartners(){
        // Starts the startup chain; success ends in populateChannelSpinner, which calls
        // loadRequestDetails.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        // Build request for loading vendor partners using RequestBuilder
        AppPreferences sp = new AppPreferences(this);
        String UserId = sp.getUserId();
        String LastLoginTime = sp.getLastLoginTime();
        // The partner list request carries only the stored user id and last login time.
        JsonObject jsonObject = new RequestBuilder().buildCategoriesRequest(UserId, LastLoginTime);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.post(ConfigForAPIURL.bankNameUrl, jsonObject).enqueue(
                new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failure dialog with retry
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView d_info = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        d_info.setText(getString(R.string.error_msg));
                        Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadVendorPartners();
                                dialog.dismiss();
                            }
                        });
                        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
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
                        // Success: parse vendor partner list
                        JsonObject resObj = response.body();
                        // Dismissed before the branch because a successful load calls
                        // loadRequestDetails, which shows a new progress dialog and overwrites the
                        // field; closing the old dialog here keeps it from being orphaned.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        if(response.code()==200) {
                            // parseResponse is called outside the try block, so only the key reads
                            // below are covered by the JSONException catch.
                            JSONObject jsonObject = new RequestBuilder().parseResponse(resObj);
                            try {
                                boolean IsValid = jsonObject.getBoolean("IsValid");
                                if (IsValid) {
                                    boolean IsAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                                    if (IsAuthorisedUser) {
                                        // New lists on each success, so a retry never appends
                                        // duplicates to an earlier list.
                                        bankNames = new ArrayList<>();
                                        bankIds = new ArrayList<>();
                                        // The placeholder at index 0 pairs with id "0";
                                        // validateAndSubmit treats position 0 as no partner
                                        // chosen. For example, a response of
                                        // [{"Name":"A","Id":"7"}] gives bankNames ["Select
                                        // Bank","A"] and bankIds ["0","7"].
                                        bankNames.add("Select Bank");
                                        bankIds.add("0");
                                        // TaltazoPartnerName is read as a string and then parsed,
                                        // so the server value must be JSON array text or a JSON
                                        // array, whose string form parses the same way.
                                        JSONArray jArray = new JSONArray(jsonObject.getString("TaltazoPartnerName"));
                                        // Each element must be an object with Name and Id; a
                                        // missing key throws, and the catch closes the screen with
                                        // a generic error.
                                        for(int i=0;i<jArray.length();i++){
                                            JSONObject object = jArray.getJSONObject(i);
                                            bankNames.add(object.getString("Name"));
                                            bankIds.add(object.getString("Id"));
                                        }
                                        // Called only after both lists are complete, so the
                                        // spinner and the later name lookup see the full list.
                                        populateChannelSpinner();
                                    } else {
                                        // An unauthorised user is logged out here: the session is
                                        // reset, the message is shown, and the whole task is
                                        // closed.
                                        Config.initAppSession(EditVendorTaltazoRequest.this);
                                        Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        finishAffinity();
                                    }
                                } else {
                                    // With IsValid false, the chain stops here: the spinner keeps
                                    // no adapter and loadRequestDetails never runs, but the screen
                                    // stays open.
                                    Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Unlike a network failure, malformed data offers no retry; only
                                // this activity is closed.
                                e.printStackTrace();
                                Toast.makeText(EditVendorTaltazoRequest.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }else {
                            final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView d_info = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            // Same header format as in submitEditRequest; the retry reloads the
                            // partner list and restarts the chain from there.
                            header.setText(response.message() + " - " + response.code());
                            d_info.setText(getString(R.string.error_msg));
                            Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retrying re-runs the whole chain, including
                                    // loadRequestDetails, after a successful reload.
                                    loadVendorPartners();
                                    dialog.dismiss();
                                }
                            });
                            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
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
     * Loads the taltazo request details from ConfigForAPIURL.checkPendingTagsByIdUrl and populates the form fields.
     */
    private void loadRequestDetails(){
        // Reached only from populateChannelSpinner, or from this method's own retry, so bankNames
        // is already filled when the response arrives.
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences sp = new AppPreferences(this);
        String LoginId = sp.getUserId();
        String LastLoginTime = sp.getLastLoginTime();
        // The intent extra names the record to load; submitEditRequest sends the same extra back
        // as the id of the record to update.
        String Id = getIntent().getStringExtra("Id");

        // Build request for loading taltazo request details using RequestBuilder
        JsonObject jsonObject = new RequestBuilder().buildRequestDetails(LoginId, LastLoginTime, Id);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.post(ConfigForAPIURL.checkPendingTagsByIdUrl, jsonObject).enqueue(
                new Callback<JsonObject>() {

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Failure dialog with retry
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView d_info = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        d_info.setText(getString(R.string.error_msg));
                        Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries only the details request; the partner list and spinner
                                // adapter from the earlier step are kept.
                                loadRequestDetails();
                                dialog.dismiss();
                            }
                        });
                        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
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
                        // Success: parse request details and bind values to UI
                        JsonObject resObj = response.body();
                        if(response.code()==200) {
                            try {
                                // Here parseResponse is inside the try block, so both parsing and
                                // key reads fall through to the catch.
                                JSONObject jsonObject = new RequestBuilder().parseResponse(resObj);
                                boolean IsValid = jsonObject.getBoolean("IsValid");
                                if (IsValid) {
                                    boolean IsAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                                    if (IsAuthorisedUser) {
                                        // Result is parsed from its string form, like
                                        // TaltazoPartnerName in loadVendorPartners.
                                        JSONObject rslt = new JSONObject(jsonObject.getString("Result"));
                                        remarkInput.setText(rslt.getString("Remark"));
                                        // Each tag class is read as an int first: 0 leaves the
                                        // field blank, and any other value is shown as its string
                                        // form. For example, TagClass4 = 3 shows "3" and TagClass4
                                        // = 0 shows an empty field. A blank field is then sent as
                                        // null by submitEditRequest.
                                        if(rslt.getInt("TagClass4") == 0)
                                            tagClass4Input.setText("");
                                        else
                                            tagClass4Input.setText(rslt.getString("TagClass4"));
                                        if(rslt.getInt("TagClass5") == 0)
                                            tagClass5Input.setText("");
                                        else
                                            tagClass5Input.setText(rslt.getString("TagClass5"));
                                        if(rslt.getInt("TagClass6") == 0)
                                            tagClass6Input.setText("");
                                        else
                                            tagClass6Input.setText(rslt.getString("TagClass6"));
                                        if(rslt.getInt("TagClass7") == 0)
                                            tagClass7Input.setText("");
                                        else
                                            tagClass7Input.setText(rslt.getString("TagClass7"));
                                        if(rslt.getInt("TagClass12") == 0)
                                            tagClass12Input.setText("");
                                        else
                                            tagClass12Input.setText(rslt.getString("TagClass12"));
                                        if(rslt.getInt("TagClass15") == 0)
                                            tagClass15Input.setText("");
                                        else
                                            tagClass15Input.setText(rslt.getString("TagClass15"));
                                        if(rslt.getInt("TagClass16") == 0)
                                            tagClass16Input.setText("");
                                        else
                                            tagClass16Input.setText(rslt.getString("TagClass16"));
                                        // The selection is found by exact name match against
                                        // bankNames, which is why the partner list has to load
                                        // first; a name missing from the list gives index -1.
                                        channelPartnerSpinner.setSelection(bankNames.indexOf(rslt.getString("ChannelPartnerName")));
                                        // The id comes straight from the response; the spinner
                                        // listener overwrites it only when a position above 0 is
                                        // selected.
                                        channelPartnerId = rslt.getInt("ChannelPartnerId");
                                        tagRequestIdInput.setText(rslt.getString("TagRequestId"));
                                        // Ticking the boxes here also fires their change
                                        // listeners, which hide the matching error labels.
                                        acceptRejectCheck.setChecked(rslt.getBoolean("IsCheckedAcceptReject"));
                                        // IsCheckedAmount drives amountCheck, and
                                        // submitEditRequest sends amountCheck's state back as its
                                        // IsCheckedSaveDetails argument.
                                        amountCheck.setChecked(rslt.getBoolean("IsCheckedAmount"));
                                    } else {
                                        // As in the partner load, an unauthorised user has the
                                        // session reset and the task closed.
                                        Config.initAppSession(EditVendorTaltazoRequest.this);
                                        Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        finishAffinity();
                                    }
                                } else {
                                    // IsValid false leaves the inputs empty but keeps the screen
                                    // open.
                                    Toast.makeText(EditVendorTaltazoRequest.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(EditVendorTaltazoRequest.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                                // A malformed record, such as a non-numeric TagClass value that
                                // getInt cannot read, closes only this screen after a generic
                                // error toast.
                                finish();
                            }
                        } else {
                            final Dialog dialog = new Dialog(EditVendorTaltazoRequest.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView d_info = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            header.setText(response.message() + " - " + response.code());
                            d_info.setText(getString(R.string.error_msg));
                            Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadRequestDetails();
                                    dialog.dismiss();
                                }
                            });
                            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // Dismissed after either branch; if finish() or finishAffinity() ran
                        // above, the dialog is still closed first.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
    }

    /**
     * Validates required fields and terms checkboxes, and triggers submitEditRequest if validation passes.
     */
    private void validateAndSubmit(){
        // True means at least one check failed; every check runs, so all error labels show at once
        // rather than stopping at the first.
        boolean validate=false;
        View focusView = null;

        // Each failing check overwrites focusView, so the last failing check in this method's
        // order gets focus. For example, if the amount box is unticked and the spinner is at
        // position 0, both errors appear and the spinner gets focus.
        if (!amountCheck.isChecked()) {
            amountError.setVisibility(View.VISIBLE);
            amountError.setText("Please agree to select Deposit Amount Terms in order to proceed.");
            amountError.setTextSize(12f);
            focusView = amountCheck;
            validate = true;
        } else {
            amountError.setVisibility(View.GONE);
        }

        // A ticked box hides its label here, and the box's change listener also hides it as soon
        // as it is toggled.
        if (!acceptRejectCheck.isChecked()) {
            acceptRejectError.setVisibility(View.VISIBLE);
            acceptRejectError.setText("Please agree to select Reject or Accept Terms in order to proceed.");
            acceptRejectError.setTextSize(12f);
            focusView = acceptRejectCheck;
            validate = true;
        } else {
            acceptRejectError.setVisibility(View.GONE);
        }

        // At least one tag class must be non-blank; the all-blank case shows only a toast and
        // focuses the class 4 input, without setting a field error.
        if (TextUtils.isEmpty(tagClass4Input.getText().toString().trim()) && TextUtils.isEmpty(tagClass5Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass6Input.getText().toString().trim()) && TextUtils.isEmpty(tagClass7Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass12Input.getText().toString().trim()) && TextUtils.isEmpty(tagClass15Input.getText().toString().trim()) &&
                TextUtils.isEmpty(tagClass16Input.getText().toString().trim())) {
            Toast.makeText(EditVendorTaltazoRequest.this, "Please Request at least one tag.", Toast.LENGTH_SHORT).show();
            focusView = tagClass4Input;
            validate = true;
        } else {
            // Fields are checked from class 16 down to class 4, so among invalid quantities the
            // lowest class number ends up with focus unless the spinner check also fails.
            if (!TextUtils.isEmpty(tagClass16Input.getText().toString().trim())) {
                // A parsed value of 0, or text parseQuantity cannot read (spaces, over
                // 2147483647), is flagged here; blank fields never reach this point.
                if (parseQuantity(tagClass16Input.getText().toString()) == 0) {
                    tagClass16Input.setError("Invalid Quantity");
                    focusView = tagClass16Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass15Input.getText().toString().trim())) {
                if (parseQuantity(tagClass15Input.getText().toString()) == 0) {
                    tagClass15Input.setError("Invalid Quantity");
                    focusView = tagClass15Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass12Input.getText().toString().trim())) {
                if (parseQuantity(tagClass12Input.getText().toString()) == 0) {
                    tagClass12Input.setError("Invalid Quantity");
                    focusView = tagClass12Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass7Input.getText().toString().trim())) {
                if (parseQuantity(tagClass7Input.getText().toString()) == 0) {
                    tagClass7Input.setError("Invalid Quantity");
                    focusView = tagClass7Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass6Input.getText().toString().trim())) {
                if (parseQuantity(tagClass6Input.getText().toString()) == 0) {
                    tagClass6Input.setError("Invalid Quantity");
                    focusView = tagClass6Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass5Input.getText().toString().trim())) {
                if (parseQuantity(tagClass5Input.getText().toString()) == 0) {
                    tagClass5Input.setError("Invalid Quantity");
                    focusView = tagClass5Input;
                    validate = true;
                }
            }
            if (!TextUtils.isEmpty(tagClass4Input.getText().toString().trim())) {
                if (parseQuantity(tagClass4Input.getText().toString()) == 0) {
                    tagClass4Input.setError("Invalid Quantity");
                    focusView = tagClass4Input;
                    validate = true;
                }
            }
        }

        // The spinner check runs last, so when it fails it gets focus over every earlier failure;
        // its label is hidden again by the spinner listener, not here.
        if(channelPartnerSpinner.getSelectedItemPosition()<=0){
            channelPartnerError.setVisibility(View.VISIBLE);
            channelPartnerError.setText("Please select Channel Partner.");
            focusView = channelPartnerSpinner;
            validate = true;
        }

        // Submission happens only when nothing failed; focusView is always set whenever validate
        // is true, because every failing branch assigns it.
        if (validate)
            focusView.requestFocus();
        else
            submitEditRequest();
    }

    /**
     * Returns the parsed int, or 0 for text that Integer.parseInt rejects, so callers cannot tell
     * "0" apart from unreadable input. For example, "12" gives 12, while "abc" and "0" both give
     * 0.
     */
    private int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Populates the channel partner spinner with bankNames data and reloads selected taltazo request details.
     */
    private void populateChannelSpinner(){
        // Create an ArrayAdapter using the partner name list and a custom spinner layout
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, bankNames);
        // Apply the adapter to the spinner
        channelPartnerSpinner.setAdapter(adapter);
        // The adapter is set before the details load so that the name lookup there can select a
        // real position.
        loadRequestDetails();
    }

    /**
     * Initializes the activity UI, binds views, and triggers loading of partners and request details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they would return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_vendor_taltazo_request);
        // The back button closes only this screen, unlike the dialogs' quit buttons, which close
        // the whole task.
        backButton = findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Every view is bound before loadVendorPartners starts, because its callbacks and the
        // methods it chains to write into these views.
        remarkInput = findViewById(R.id.remark);
        channelPartnerSpinner = findViewById(R.id.channelPartner);
        tagRequestIdInput = findViewById(R.id.tagRequestId);
        channelPartnerError = findViewById(R.id.channelPartnerError);
        tagClass4Input = findViewById(R.id.tagClass4);
        tagClass5Input = findViewById(R.id.tagClass5);
        tagClass6Input = findViewById(R.id.tagClass6);
        tagClass7Input = findViewById(R.id.tagClass7);
        tagClass12Input = findViewById(R.id.tagClass12);
        tagClass15Input = findViewById(R.id.tagClass15);
        tagClass16Input = findViewById(R.id.tagClass16);
        acceptRejectCheck = findViewById(R.id.chkAcceptReject);
        acceptRejectError = findViewById(R.id.chkAcceptRejectError);
        // Any toggle, including unticking, hides the error label; validateAndSubmit shows it again
        // on the next submit if the box is still unticked.
        acceptRejectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                acceptRejectError.setVisibility(View.GONE);
            }
        });
        amountCheck = findViewById(R.id.chkAmount);
        amountError = findViewById(R.id.chkAmountError);
        amountCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                amountError.setVisibility(View.GONE);
            }
        });
        // Starts the partner list, spinner, and request details chain; the views it fills are
        // already bound above.
        loadVendorPartners();

        // Connects spinner positions to bankIds, keeping channelPartnerId in step with the user's
        // choice.
        channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and changes nothing, so channelPartnerId keeps its
                // previous value; validation still blocks submit at that position.
                if (position > 0) {
                    channelPartnerError.setVisibility(View.GONE);
                    // The entry at the same index in bankIds is parsed; an id that is not a
                    // numeric string would throw NumberFormatException here. For example, position
                    // 1 with bankIds ["0","7"] sets channelPartnerId to 7.
                    channelPartnerId = Integer.parseInt(bankIds.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Submit goes through validation first and never calls submitEditRequest directly.
        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }
}
