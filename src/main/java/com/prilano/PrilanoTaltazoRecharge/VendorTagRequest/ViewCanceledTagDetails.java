/*
 * Shows the details of one canceled tag request. onCreate binds every view, registers this
 * activity as the swipe-refresh listener and posts the first call to loadCanceledTags. That method
 * sends a Retrofit POST built from stored login data and the Intent's "Id" extra. Its callback
 * writes the returned record into the bound TextViews and toggles the section layouts. The
 * progress dialog and swipeRefreshLayout are shared between the request and its callbacks.
 * Pull-to-refresh and the retry button in the error dialogs both rerun the same load, and an
 * unauthorised reply resets the session and closes the task.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import java.util.ArrayList;
import java.util.List;

import model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

import request.RequestBuilder;

import androidx.core.content.ContextCompat;

/**
 * An activity that is also its own SwipeRefreshLayout listener. All state lives in the view fields
 * below, which onCreate fills before the first load is posted, so loadCanceledTags must not run
 * before onCreate has bound them.
 */
public class ViewCanceledTagDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled from the server record on each successful load. Later records in the reply overwrite
     * what earlier ones wrote, so the screen keeps the last entry's values.
     */
    TextView noCountText,requestIdText,addedDateText,vendorNameText,agentIdText,tagRequestIdText,channelPartnerText,submittedRemarkText,acceptedByText,acceptedDateText,quantityText,acceptedRemarkText,paymentDetailsText,amountText,paymentDtText,utrNoText,statusText,paymentIdentifierText,paymentRemarkText,paymentDetailsNotAddedText,approvedDetailsText,approvedByText,approvedDateText,approvedRemarkText,dispatchedDetailsText,dispatchedByText,dispatchedDateText,dispatchedRemarkText,canceledByText,canceledDateText,canceledRemarkText;
    /**
     * Section containers whose visibility the load callback switches. contentLayout and
     * noCountText are shown as alternatives, depending on whether the reply held any record.
     */
    LinearLayout paymentDetailsLL,approvedDetailsLL,dispatchedDetailsLL,contentLayout;
    /**
     * Replaced with a new dialog on every load. The callbacks dismiss whichever dialog this field
     * holds at the moment they run.
     */
    ProgressDialog progressDialog;
    ImageButton backButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Hidden and shown together with the approved, payment and dispatched sections.
     */
    View paymentView,approvedView,dispatchedView;
    /**
     * Reset to a fresh empty list when a 200 reply arrives and cleared before each load; the
     * loading code adds no items to it.
     */
    List<TagRequestItem> tagRequestList = new ArrayList<>();

    static {
        // Loads the native library when the class is first initialised. If the library cannot be
        // found, the runtime throws UnsatisfiedLinkError and the activity class cannot be used.
        System.loadLibrary("native-lib");
    }

    /**
     * Fetches the canceled request and paints it into the views. It runs asynchronously: the
     * method returns right after enqueueing, and all UI changes happen in the Retrofit callbacks,
     * which on Android are delivered on the main thread.
     */
    private void loadCanceledTags() {
        // An indeterminate progress dialog stays up until one of the callbacks dismisses it.
        progressDialog = ProgressDialog.show(ViewCanceledTagDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(ViewCanceledTagDetails.this);
        // The same stored login id is passed twice below, once as MemberId and once as the third
        // argument, while Token is read from getLastLoginTime.
        String MemberId = appPreferences.getLoginId();
        String Token = appPreferences.getLastLoginTime();

        // Arguments are positional. The Intent's "Id" extra goes fourth, and getStringExtra yields
        // null if the launching Intent did not set it. The literal "5", the empty strings and the
        // numbers 0 and 10 are fixed values sent on every call.
        JsonObject tagRequestModel = new RequestBuilder().buildRequestListBody(
                MemberId,
                Token,
                appPreferences.getLoginId(),
                getIntent().getStringExtra("Id"),
                null,
                null,
                "5",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                "",
                "",
                "",
                0,
                10,
                null,
                null
        );

        // A Retrofit service is created from the shared ApiClient instance each time the load
        // runs.
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, tagRequestModel);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // body() is null for non-2xx replies, which is why it is only used inside the 200
                // branch.
                JsonObject responseModel = response.body();
                int statusCode = response.code();

                // Any other status, including other 2xx codes, falls through to the error dialog
                // further down.
                if (statusCode == 200) {
                    try {
                        tagRequestList = new ArrayList<>();
                        // parseResponse turns the Gson reply into an org.json object. getBoolean
                        // throws JSONException when IsValid or IsAuthorisedUser is missing, which
                        // lands in the catch below.
                        JSONObject respObj = new RequestBuilder().parseResponse(responseModel);
                        if (respObj.getBoolean("IsValid")) {
                            if (respObj.getBoolean("IsAuthorisedUser")) {
                                // AllRequest is read as a string and parsed again. This works
                                // whether the server sends a real array or an array encoded as
                                // text.
                                JSONArray jsonArray = new JSONArray(respObj.getString("AllRequest"));

                                // An empty array shows noCountText instead of the content layout.
                                if (jsonArray.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    // Each element writes to the same views, so with two records
                                    // the second one's values replace the first's. getString
                                    // throws on any missing key, which stops the loop with the
                                    // views only partly updated.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        requestIdText.setText("#" + obj.getString("Id"));
                                        addedDateText.setText(Config.formatDateTime(obj.getString("AddedDt")));
                                        vendorNameText.setText(obj.getString("AddedByName"));
                                        // Agents get an "AP/" id from AgentId and other vendors a
                                        // "CP/" id from ChannelPartnerBankId. For example,
                                        // VendorType "Agent" with AgentId "" shows "AP/Not
                                        // Available".
                                        if(obj.getString("VendorType").equals("Agent")){
                                            agentIdText.setText("AP/" + (obj.getString("AgentId") != null && !obj.getString("AgentId").isEmpty() && !obj.getString("AgentId").equals("null") ? obj.getString("AgentId") : "Not Available"));
                                        }else{
                                            agentIdText.setText("CP/" + (obj.getString("ChannelPartnerBankId") != null && !obj.getString("ChannelPartnerBankId").isEmpty() && !obj.getString("ChannelPartnerBankId").equals("null") ? obj.getString("ChannelPartnerBankId") : "Not Available"));
                                        }

                                        // org.json's getString renders a JSON null as the text
                                        // "null", so both empty values and "null" count as absent
                                        // here and in the similar checks below.
                                        if(obj.getString("TagRequestId") != null && !obj.getString("TagRequestId").isEmpty() && !obj.getString("TagRequestId").equals("null")) {
                                            tagRequestIdText.setText(obj.getString("TagRequestId"));
                                        } else {
                                            tagRequestIdText.setText("Not Available");
                                        }
                                        channelPartnerText.setText(obj.getString("ChannelPartnerName"));
                                        if(obj.getString("Remark") != null && !obj.getString("Remark").isEmpty() && !obj.getString("Remark").equals("null")) {
                                            submittedRemarkText.setText(obj.getString("Remark"));
                                        } else {
                                            submittedRemarkText.setText("");
                                        }
                                        // The name is trimmed before the tests, so a value of only
                                        // spaces counts as absent, but the untrimmed name is what
                                        // gets displayed.
                                        if(obj.getString("AcceptByName").trim() != null && !obj.getString("AcceptByName").trim().isEmpty() && !obj.getString("AcceptByName").trim().equals("null")) {
                                            acceptedByText.setText(obj.getString("AcceptByName"));
                                        } else {
                                            acceptedByText.setText("Not Available");
                                        }
                                        if(obj.getString("AcceptDt") != null && !obj.getString("AcceptDt").isEmpty() && !obj.getString("AcceptDt").equals("null")) {
                                            acceptedDateText.setText(Config.formatDateTime(obj.getString("AcceptDt")));
                                        } else {
                                            acceptedDateText.setText("Not Available");
                                        }
                                        // Shows dispatched over requested: DespatchedQuantity 3
                                        // and RequestQuantity 5 give "Quantity : 3 / 5", and a
                                        // JSON null appears as "null".
                                        quantityText.setText("Quantity : " + obj.getString("DespatchedQuantity") + " / " + obj.getString("RequestQuantity"));
                                        if(obj.getString("AcceptedRemark") != null && !obj.getString("AcceptedRemark").isEmpty() && !obj.getString("AcceptedRemark").equals("null")) {
                                            acceptedRemarkText.setText(obj.getString("AcceptedRemark"));
                                        } else {
                                            acceptedRemarkText.setText("");
                                        }
                                        // PaymentDetails holds a nested JSON object as text, and
                                        // it is parsed only when present.
                                        if(obj.getString("PaymentDetails") != null && !obj.getString("PaymentDetails").isEmpty() && !obj.getString("PaymentDetails").equals("null")) {
                                            JSONObject paymentDtlObj = new JSONObject(obj.getString("PaymentDetails"));

                                            if(paymentDtlObj.getString("PaymentDt") != null && !paymentDtlObj.getString("PaymentDt").isEmpty() && !paymentDtlObj.getString("PaymentDt").equals("null")) {
                                                paymentDtText.setText(Config.formatDateTime(paymentDtlObj.getString("PaymentDt")));
                                            } else {
                                                paymentDtText.setText("Not Available");
                                            }
                                            if(paymentDtlObj.getString("UTRNumber") != null && !paymentDtlObj.getString("UTRNumber").isEmpty() && !paymentDtlObj.getString("UTRNumber").equals("null")) {
                                                utrNoText.setText("UTR No./IMPS No./Ref. No. : \n" + paymentDtlObj.getString("UTRNumber"));
                                            } else {
                                                utrNoText.setText("UTR No./IMPS No./Ref. No. : \n" + "Not Available");
                                            }
                                            // PaymentStatus is compared with Config.StatusCodes.
                                            // Idle shows Pending with the Remark key, active shows
                                            // Approved and closed shows Reject, both with
                                            // PaymentRemark. Any other value shows Not Available
                                            // and leaves the text colour as it was.
                                            if(paymentDtlObj.getInt("PaymentStatus") == Config.StatusCodes.idle) {
                                                statusText.setText("Pending");
                                                if(paymentDtlObj.getString("Remark") != null && !paymentDtlObj.getString("Remark").isEmpty() && !paymentDtlObj.getString("Remark").equals("null")) {
                                                    paymentRemarkText.setText(paymentDtlObj.getString("Remark"));
                                                } else {
                                                    paymentRemarkText.setText("");
                                                }
                                                statusText.setTextColor(ContextCompat.getColor(ViewCanceledTagDetails.this, R.color.blue_dark));
                                            } else if(paymentDtlObj.getInt("PaymentStatus") == Config.StatusCodes.active) {
                                                statusText.setText("Approved");
                                                if(paymentDtlObj.getString("PaymentRemark") != null && !paymentDtlObj.getString("PaymentRemark").isEmpty() && !paymentDtlObj.getString("PaymentRemark").equals("null")) {
                                                    paymentRemarkText.setText(paymentDtlObj.getString("PaymentRemark"));
                                                } else {
                                                    paymentRemarkText.setText("");
                                                }
                                                statusText.setTextColor(ContextCompat.getColor(ViewCanceledTagDetails.this, R.color.green_dark));
                                            } else if(paymentDtlObj.getInt("PaymentStatus") == Config.StatusCodes.closed) {
                                                statusText.setText("Reject");
                                                if(paymentDtlObj.getString("PaymentRemark") != null && !paymentDtlObj.getString("PaymentRemark").isEmpty() && !paymentDtlObj.getString("PaymentRemark").equals("null")) {
                                                    paymentRemarkText.setText(paymentDtlObj.getString("PaymentRemark"));
                                                } else {
                                                    paymentRemarkText.setText("");
                                                }
                                                statusText.setTextColor(ContextCompat.getColor(ViewCanceledTagDetails.this, R.color.red_dark));
                                            } else {
                                                statusText.setText("Not Available");
                                            }
                                            if(paymentDtlObj.getString("PaymentIdentifierName") != null && !paymentDtlObj.getString("PaymentIdentifierName").isEmpty() && !paymentDtlObj.getString("PaymentIdentifierName").equals("null")) {
                                                paymentIdentifierText.setText("Acc. Details : " + paymentDtlObj.getString("PaymentIdentifierName"));
                                            } else {
                                                paymentIdentifierText.setText("Acc. Details : " + "Not Available");
                                            }
                                            // PaymentType selects the label after the amount. For
                                            // example, type 5 with Amount "500" shows "Rs.500
                                            // (Google Pay)", and a type outside 1 to 7 shows "(Not
                                            // Available)".
                                            if(paymentDtlObj.getInt("PaymentType") == 1) {
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Paytm)");
                                            } else if(paymentDtlObj.getInt("PaymentType") == 2){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Phone Pe)");
                                            }else if(paymentDtlObj.getInt("PaymentType") == 3){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Cash)");
                                            }else if(paymentDtlObj.getInt("PaymentType") == 4){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Cheque)");
                                            }else if(paymentDtlObj.getInt("PaymentType") == 5){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Google Pay)");
                                            }else if(paymentDtlObj.getInt("PaymentType") == 6){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (NEFT/RTGS/IMPS)");
                                            }else if(paymentDtlObj.getInt("PaymentType") == 7){
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (UPI)");
                                            }else {
                                                amountText.setText("Rs." + paymentDtlObj.getString("Amount") + " (Not Available)");
                                            }
                                        } else {
                                            // Hides the payment section when there are no payment
                                            // details. The DispatchDetails check further down runs
                                            // after this and can make paymentDetailsLL visible
                                            // again.
                                            paymentDetailsLL.setVisibility(View.GONE);
                                            paymentDetailsNotAddedText.setVisibility(View.GONE);
                                        }
                                        // Approved, dispatched and canceled names are written
                                        // without the absent-value check, so a JSON null name
                                        // shows the text "null".
                                        approvedByText.setText(obj.getString("ApprovedByName"));
                                        approvedDateText.setText(Config.formatDateTime(obj.getString("ApprovedDt")));
                                        if(obj.getString("ApprovedRemark") != null && !obj.getString("ApprovedRemark").isEmpty() && !obj.getString("ApprovedRemark").equals("null")) {
                                            approvedRemarkText.setText(obj.getString("ApprovedRemark"));
                                        } else {
                                            approvedRemarkText.setText("");
                                        }
                                        dispatchedByText.setText(obj.getString("DispatchedByName"));
                                        dispatchedDateText.setText(Config.formatDateTime(obj.getString("DispatchedDt")));
                                        // The remark is read under the key "DipatchedRemark"
                                        // exactly as spelled. A reply without that key makes
                                        // getString throw into the catch.
                                        if(obj.getString("DipatchedRemark") != null && !obj.getString("DipatchedRemark").isEmpty() && !obj.getString("DipatchedRemark").equals("null")) {
                                            dispatchedRemarkText.setText(obj.getString("DipatchedRemark"));
                                        } else {
                                            dispatchedRemarkText.setText("");
                                        }
                                        // Whether DispatchDetails is present decides the approved,
                                        // payment and dispatched sections together: all nine views
                                        // are shown or all are hidden, overriding the payment
                                        // block above. The value must be valid JSON object text,
                                        // or the JSONObject constructor throws into the catch.
                                        if((obj.getString("DispatchDetails") != null && !obj.getString("DispatchDetails").isEmpty() && !obj.getString("DispatchDetails").equals("null"))) {
                                            JSONObject despatchDetailsObj = new JSONObject(obj.getString("DispatchDetails"));
                                            approvedDetailsLL.setVisibility(View.VISIBLE);
                                            approvedDetailsText.setVisibility(View.VISIBLE);
                                            paymentDetailsLL.setVisibility(View.VISIBLE);
                                            paymentDetailsText.setVisibility(View.VISIBLE);
                                            dispatchedDetailsLL.setVisibility(View.VISIBLE);
                                            dispatchedDetailsText.setVisibility(View.VISIBLE);
                                            approvedView.setVisibility(View.VISIBLE);
                                            paymentView.setVisibility(View.VISIBLE);
                                            dispatchedView.setVisibility(View.VISIBLE);
                                        } else {
                                            approvedDetailsLL.setVisibility(View.GONE);
                                            approvedDetailsText.setVisibility(View.GONE);
                                            paymentDetailsLL.setVisibility(View.GONE);
                                            paymentDetailsText.setVisibility(View.GONE);
                                            dispatchedDetailsLL.setVisibility(View.GONE);
                                            dispatchedDetailsText.setVisibility(View.GONE);
                                            approvedView.setVisibility(View.GONE);
                                            paymentView.setVisibility(View.GONE);
                                            dispatchedView.setVisibility(View.GONE);
                                        }
                                        canceledByText.setText(obj.getString("CancelByName"));
                                        canceledDateText.setText(Config.formatDateTime(obj.getString("CancelDt")));
                                        if(obj.getString("CancelRemark") != null && !obj.getString("CancelRemark").isEmpty() && !obj.getString("CancelRemark").equals("null")) {
                                            canceledRemarkText.setText(obj.getString("CancelRemark"));
                                        } else {
                                            canceledRemarkText.setText("");
                                        }
                                    }
                                } else {
                                    // With no records, only the empty-state text is shown.
                                    noCountText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // A valid reply for an unauthorised user shows the server message,
                                // resets the app session through Config and closes every activity
                                // in the task.
                                Toast.makeText(ViewCanceledTagDetails.this, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(ViewCanceledTagDetails.this);
                                finishAffinity();
                            }
                        } else {
                            // When IsValid is false, only the server message is shown and the
                            // views keep whatever they held before.
                            Toast.makeText(ViewCanceledTagDetails.this, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // On a parse error the user is told; a pull to refresh retries.
                        e.printStackTrace();
                        Toast.makeText(ViewCanceledTagDetails.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-200 status, a blocking dialog titled with the HTTP reason and
                    // code, for example "Not Found - 404", offers retry or exit.
                    final Dialog dialog = new Dialog(ViewCanceledTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView mTextView = dialog.findViewById(R.id.dialog_info);
                    final TextView mHeader = dialog.findViewById(R.id.header);
                    mHeader.setText(response.message() + " - " + response.code());
                    mTextView.setText(getString(R.string.error_msg));
                    final Button mDialogOK = dialog.findViewById(R.id.dialog_ok);
                    mDialogOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry starts a new load, which shows a fresh progress dialog, and
                            // then closes this dialog.
                            loadCanceledTags();
                            dialog.dismiss();
                        }
                    });
                    final Button mDialogCancel = dialog.findViewById(R.id.dialog_cancel);
                    mDialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Exit closes all activities in this task, not only this screen.
                            finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false); //Prevent for closing when touch outside
                    dialog.setCancelable(false); // To prevent for Closing when Pressing Back Button.
                    dialog.show();
                }
                // Runs after every status path, including the JSON error path and the unauthorised
                // exit, so the progress dialog and pull indicator do not stay on after a reply.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network or conversion failure, the progress dialog and indicator are
                // cleared first. The same retry-or-exit dialog is then shown with a generic
                // header.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);

                final Dialog dialog = new Dialog(ViewCanceledTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView mTextView = dialog.findViewById(R.id.dialog_info);
                final TextView mHeader = dialog.findViewById(R.id.header);
                mHeader.setText(getString(R.string.error));
                mTextView.setText(getString(R.string.error_msg));
                final Button mDialogOK = dialog.findViewById(R.id.dialog_ok);
                mDialogOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCanceledTags();
                        dialog.dismiss();
                    }
                });
                final Button mDialogCancel = dialog.findViewById(R.id.dialog_cancel);
                mDialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false); //Prevent for closing when touch outside
                dialog.setCancelable(false); // To prevent for Closing when Pressing Back Button.
                dialog.show();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Empties the list before reloading; the load itself rebuilds the views from the reply.
        if(tagRequestList.size() != 0) {tagRequestList.clear();}
        loadCanceledTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.canceled_tag_details);

        noCountText = findViewById(R.id.noCount);
        // The content container with id "and"; it and noCountText swap visibility after each load.
        contentLayout = findViewById(R.id.and);

        backButton = findViewById(R.id.btnImage);
        backButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes only this activity, unlike the dialog's exit button, which closes
                // the whole task.
                finish();
            }
        });

        // These containers and headers are kept as locals only, so the load code cannot change
        // their visibility.
        LinearLayout vendorDetailsLL = findViewById(R.id.vendorDetailsLL),
                acceptedDetailsLL = findViewById(R.id.acceptedDetailsLL);
        paymentDetailsLL = findViewById(R.id.paymentDetailsLL);
        approvedDetailsLL = findViewById(R.id.approvedDetailsLL);
        dispatchedDetailsLL = findViewById(R.id.dispatchedDetailsLL);
        LinearLayout canceledDetailsLL= findViewById(R.id.canceledDetailsLL);

        TextView vendorDetails = findViewById(R.id.vendorDetails);
        requestIdText = findViewById(R.id.requestId);
        addedDateText = findViewById(R.id.addedDate);
        vendorNameText = findViewById(R.id.vendorName);
        agentIdText = findViewById(R.id.agentId);
        tagRequestIdText = findViewById(R.id.tag_request_id);
        channelPartnerText = findViewById(R.id.channelPartner);
        submittedRemarkText = findViewById(R.id.submittedRemark);
        TextView acceptedDetails = findViewById(R.id.acceptedDetails);
        acceptedByText = findViewById(R.id.acceptedBy);
        acceptedDateText = findViewById(R.id.acceptedDate);
        quantityText = findViewById(R.id.quantity);
        acceptedRemarkText = findViewById(R.id.acceptedRemark);
        paymentDetailsText = findViewById(R.id.paymentDetails);
        amountText = findViewById(R.id.amount);
        paymentDtText = findViewById(R.id.paymentDt);
        utrNoText = findViewById(R.id.utrNo);
        statusText = findViewById(R.id.status);
        paymentIdentifierText = findViewById(R.id.paymentIdentifier);
        paymentRemarkText = findViewById(R.id.paymentRemark);
        paymentDetailsNotAddedText = findViewById(R.id.paymentDetailsNotAdded);
        // Starts hidden; the load code only ever sets it to GONE.
        paymentDetailsNotAddedText.setVisibility(View.GONE);
        approvedDetailsText = findViewById(R.id.approvedDetails);
        approvedByText = findViewById(R.id.approvedBy);
        approvedDateText = findViewById(R.id.approvedDate);
        approvedRemarkText = findViewById(R.id.approvedRemark);
        dispatchedDetailsText = findViewById(R.id.dispatchedDetails);
        dispatchedByText = findViewById(R.id.dispatchedBy);
        dispatchedDateText = findViewById(R.id.dispatchedDate);
        dispatchedRemarkText = findViewById(R.id.dispatchedRemark);
        TextView canceledDetails = findViewById(R.id.canceledDetails);
        canceledByText = findViewById(R.id.canceledBy);
        canceledDateText = findViewById(R.id.canceledDate);
        canceledRemarkText = findViewById(R.id.canceledRemark);

        paymentView=findViewById(R.id.paymentView);
        approvedView=findViewById(R.id.approvedView);
        dispatchedView=findViewById(R.id.dispatchedView);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // A pull gesture calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the view's message queue runs it, after onCreate
        // returns. That way setRefreshing(true) acts on an attached view, and the pull indicator
        // shows during the initial fetch.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tagRequestList.clear();
                loadCanceledTags();
            }
        });
    }
}
