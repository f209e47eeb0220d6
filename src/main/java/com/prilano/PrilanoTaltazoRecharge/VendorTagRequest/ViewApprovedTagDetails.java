/*
 * Shows the full record of one approved tag request, whose id arrives as the "Id" intent extra.
 * onCreate binds the detail TextViews and posts a first load to the swipe layout. loadDetails
 * sends a request built by RequestBuilder through Retrofit. Its callback fills the vendor,
 * acceptance, payment and approval views and gathers the per-tag rows into requestList, which
 * TagDetailsAdapter shows in the RecyclerView. Pull-to-refresh empties the list and loads again.
 * HTTP errors and network failures both open a blocking dialog whose OK retries and whose Cancel
 * closes the task's activities.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.prefs.AppPreferences;

import request.RequestBuilder;
import model.TagRequestItem;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewApprovedTagDetails extends Activity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the per-tag rows for the RecyclerView; loadDetails replaces it with a new list on each
     * successful response, and the adapter built in that response wraps that same list object.
     */
    List<TagRequestItem> requestList = new ArrayList<>();
    /**
     * Replaced by every loadDetails call, so the dismiss in the callbacks acts on the dialog from
     * the most recent load.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TagDetailsAdapter adapter;
    ImageButton backButton;
    LinearLayout contentLayout;
    /**
     * All of these are assigned in onCreate before the first posted load runs; the response
     * handler writes straight into them.
     */
    TextView noCountView, requestIdView, addedDateView, vendorNameView, agentIdView, tagRequestIdView,
            channelPartnerView, submittedRemarkView, acceptedByView, acceptedDateView, quantity, paymentDate,
            utrNumber, status, amount, paymentRemark, paymentIdentifier, paymentNotAddedView, approvedBy, approvedDate, approvedRemark,
            acceptedRemark;

    /**
     * Fetches the single request by id and fills the screen in the Retrofit callback; it is called
     * from the first posted load, from pull-to-refresh and from the OK button of either error
     * dialog.
     */
    private void loadDetails() {

        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        // The stored last login time is what goes into the session argument of the request body.
        String sessionId = appPreferences.getLastLoginTime();
        String loginId1 = appPreferences.getLoginId();
        // If the launching intent has no "Id" extra this is null and is passed to the builder as
        // is.
        String TagRequestId = getIntent().getStringExtra("Id");

        // The login id fills two argument slots. The remaining arguments are fixed literals and
        // nulls that the builder takes by position, so their order must match buildRequestListBody
        // exactly.
        JsonObject jsonObject = new RequestBuilder().buildRequestListBody(loginId, sessionId, loginId1,
                TagRequestId, null, null, "2", null,
                null, null, null,
                null, null, null,
                null, "", "", "",
                "", 0, 10,
                null, null);

        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, jsonObject);
        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, which is why the callbacks can touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // For a non-200 code the body can be null, so it is only read inside the 200
                // branch.
                JsonObject jsonResponse = response.body();
                if (response.code() == 200) {
                    try {
                        // Starts a fresh list, so rows from an earlier load are not carried into
                        // this one even if onRefresh did not clear them.
                        requestList = new ArrayList<>();
                        JSONObject json = new RequestBuilder().parseResponse(jsonResponse);
                        // IsValid false only shows the server's Message. A valid but unauthorised
                        // reply, checked next, also resets the app session and closes every
                        // activity in the task.
                        if (json.getBoolean("IsValid")) {
                            if (json.getBoolean("IsAuthorisedUser")){
                               // Reading the value with getString and then parsing it works
                               // whether the server sends a nested array or an array encoded as a
                               // string, since getString on an array returns its JSON text.
                               JSONArray jsonArray = new JSONArray(json.getString("AllRequest"));
                                // An empty AllRequest shows the "no count" view and hides the
                                // content layout instead.
                                if (jsonArray.length() != 0) {
                                    noCountView.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    // Every entry writes into the same header views, so with
                                    // several entries the last one's values stay on screen, while
                                    // tag rows from all entries are appended to requestList.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        requestIdView.setText("#" + jsonObject.getString("Id"));
                                        addedDateView.setText(Config.formatDateTime(jsonObject.getString("AddedDt")));
                                        vendorNameView.setText(jsonObject.getString("AddedByName"));
                                        // VendorType "Agent" shows "AP/" plus AgentId; any other
                                        // value shows "CP/" plus ChannelPartnerBankId. For
                                        // example, an agent whose AgentId is JSON null shows
                                        // "AP/Not Available".
                                        if (jsonObject.getString("VendorType").equals("Agent")) {
                                            // org.json's getString turns a JSON null into the text
                                            // "null", so that string is handled like an empty one.
                                            // A missing key throws JSONException, which stops the
                                            // fill part-way.
                                            agentIdView.setText("AP/" + (jsonObject.getString("AgentId") == null || jsonObject.getString("AgentId").isEmpty() || jsonObject.getString("AgentId").equals("null") ? "Not Available" : jsonObject.getString("AgentId")));
                                        } else {
                                            agentIdView.setText("CP/" + (jsonObject.getString("ChannelPartnerBankId") == null || jsonObject.getString("ChannelPartnerBankId").isEmpty() || jsonObject.getString("ChannelPartnerBankId").equals("null") ? "Not Available" : jsonObject.getString("ChannelPartnerBankId")));
                                        }
                                        tagRequestIdView.setText((jsonObject.getString("TagRequestId") == null || jsonObject.getString("TagRequestId").isEmpty() || jsonObject.getString("TagRequestId").equals("null") ? "Not Available" : jsonObject.getString("TagRequestId")));
                                        channelPartnerView.setText(jsonObject.getString("ChannelPartnerName"));
                                        submittedRemarkView.setText((jsonObject.getString("Remark") == null || jsonObject.getString("Remark").isEmpty() || jsonObject.getString("Remark").equals("null") ? "" : jsonObject.getString("Remark")));

                                        acceptedByView.setText((jsonObject.getString("AcceptByName").trim() == null || jsonObject.getString("AcceptByName").trim().isEmpty() || jsonObject.getString("AcceptByName").trim().equals("null") ? "Not Available" : jsonObject.getString("AcceptByName")));
                                        acceptedDateView.setText((jsonObject.getString("AcceptDt") == null || jsonObject.getString("AcceptDt").isEmpty() || jsonObject.getString("AcceptDt").equals("null") ? "Not Available" : Config.formatDateTime(jsonObject.getString("AcceptDt"))));
                                        // Shows despatched over requested, for example "Quantity :
                                        // 3 / 5" for DespatchedQuantity 3 and RequestQuantity 5.
                                        quantity.setText("Quantity : " + jsonObject.getString("DespatchedQuantity") + " / " + jsonObject.getString("RequestQuantity"));
                                        acceptedRemark.setText((jsonObject.getString("AcceptedRemark") == null || jsonObject.getString("AcceptedRemark").isEmpty() || jsonObject.getString("AcceptedRemark").equals("null") ? "" : jsonObject.getString("AcceptedRemark")));
                                        // When PaymentDetails is empty or null, the whole payment
                                        // block is skipped and those views keep their layout
                                        // defaults.
                                        if (jsonObject.getString("PaymentDetails") != null && !jsonObject.getString("PaymentDetails").isEmpty() && !jsonObject.getString("PaymentDetails").equals("null"))
                                        {
                                            JSONObject paymentInfo = new JSONObject(jsonObject.getString("PaymentDetails"));
                                            paymentDate.setText((paymentInfo.getString("PaymentDt") == null || paymentInfo.getString("PaymentDt").isEmpty() || paymentInfo.getString("PaymentDt").equals("null") ? "Not Available" : Config.formatDateTime(paymentInfo.getString("PaymentDt"))));
                                            utrNumber.setText((paymentInfo.getString("UTRNumber") == null || paymentInfo.getString("UTRNumber").isEmpty() || paymentInfo.getString("UTRNumber").equals("null") ? "UTR No : Not Available" : "UTR No : " + paymentInfo.getString("UTRNumber")));
                                            // Pending reads the payment's "Remark" key, whereas
                                            // Approved and Reject read "PaymentRemark". Any status
                                            // matching none of the three Config codes shows "Not
                                            // Available" and the "not added yet" message.
                                            if (paymentInfo.getInt("PaymentStatus") == Config.StatusCodes.idle){
                                                status.setText("Pending");
                                                paymentRemark.setText((paymentInfo.getString("Remark") == null || paymentInfo.getString("Remark").isEmpty() || paymentInfo.getString("Remark").equals("null") ? "" : paymentInfo.getString("Remark")));
                                                status.setTextColor(ContextCompat.getColor(ViewApprovedTagDetails.this, R.color.blue_dark));
                                            }
                                            else if (paymentInfo.getInt("PaymentStatus") == Config.StatusCodes.active){
                                                status.setText("Approved");
                                                paymentRemark.setText((paymentInfo.getString("PaymentRemark") == null || paymentInfo.getString("PaymentRemark").isEmpty() || paymentInfo.getString("PaymentRemark").equals("null") ? "" : paymentInfo.getString("PaymentRemark")));
                                                status.setTextColor(ContextCompat.getColor(ViewApprovedTagDetails.this, R.color.green_dark));
                                            }
                                            else if (paymentInfo.getInt("PaymentStatus") == Config.StatusCodes.closed){
                                                status.setText("Reject");
                                                paymentRemark.setText((paymentInfo.getString("PaymentRemark") == null || paymentInfo.getString("PaymentRemark").isEmpty() || paymentInfo.getString("PaymentRemark").equals("null") ? "" : paymentInfo.getString("PaymentRemark")));
                                                status.setTextColor(ContextCompat.getColor(ViewApprovedTagDetails.this, R.color.red_dark));
                                            }
                                            else {
                                                status.setText("Not Available");
                                                paymentNotAddedView.setText("Payment Details Not Added Yet.");
                                            }
                                            paymentIdentifier.setText((paymentInfo.getString("PaymentIdentifierName") == null || paymentInfo.getString("PaymentIdentifierName").isEmpty() || paymentInfo.getString("PaymentIdentifierName").equals("null") ? "Acc. Details : Not Available" : "Acc. Details : " + paymentInfo.getString("PaymentIdentifierName")));
                                            // PaymentType picks the label after the amount: 1
                                            // Paytm, 2 Phone Pe, 3 Cash, 4 Cheque, 5 Google Pay, 6
                                            // NEFT/RTGS/IMPS, 7 UPI, anything else "Not
                                            // Available". For example, type 5 with Amount "250"
                                            // shows "Rs.250 (Google Pay)".
                                            amount.setText((paymentInfo.getInt("PaymentType") == 1 ? "Rs." + paymentInfo.getString("Amount") + " (Paytm)" : paymentInfo.getInt("PaymentType") == 2 ? "Rs." + paymentInfo.getString("Amount") + " (Phone Pe)" : paymentInfo.getInt("PaymentType") == 3 ? "Rs." + paymentInfo.getString("Amount") + " (Cash)" : paymentInfo.getInt("PaymentType") == 4 ? "Rs." + paymentInfo.getString("Amount") + " (Cheque)" : paymentInfo.getInt("PaymentType") == 5 ? "Rs." + paymentInfo.getString("Amount") + " (Google Pay)" : paymentInfo.getInt("PaymentType") == 6 ? "Rs." + paymentInfo.getString("Amount") + " (NEFT/RTGS/IMPS)" : paymentInfo.getInt("PaymentType") == 7 ? "Rs." + paymentInfo.getString("Amount") + " (UPI)" : "Rs." + paymentInfo.getString("Amount") + " (Not Available)"));
                                        }
                                        approvedBy.setText(jsonObject.getString("ApprovedByName"));
                                        approvedDate.setText(Config.formatDateTime(jsonObject.getString("ApprovedDt")));
                                        approvedRemark.setText((jsonObject.getString("ApprovedRemark") == null || jsonObject.getString("ApprovedRemark").isEmpty() || jsonObject.getString("ApprovedRemark").equals("null") ? "" : jsonObject.getString("ApprovedRemark")));
                                        // TagRequestList is read as text and parsed again, just as
                                        // AllRequest is.
                                        JSONArray jsonArray2 = new JSONArray(jsonObject.getString("TagRequestList"));

                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                            TagRequestItem tagRequestItem = new TagRequestItem();
                                            tagRequestItem.name = jsonObject2.getString("Name");
                                            tagRequestItem.requestQuantity = jsonObject2.getString("RequestQuantity");
                                            tagRequestItem.despatchedQuantity = jsonObject2.getString("DespatchedQuantity");
                                            requestList.add(tagRequestItem);

                                            // Each inner pass rebinds the RecyclerView to a new
                                            // adapter over the same requestList, so the list shown
                                            // holds every row added so far.
                                            recyclerView = findViewById(R.id.loadboardListView);
                                            adapter = new TagDetailsAdapter(ViewApprovedTagDetails.this, requestList);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(ViewApprovedTagDetails.this));
                                        }
                                    }
                                } else {
                                    noCountView.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(ViewApprovedTagDetails.this, json.getString("Message"), Toast.LENGTH_SHORT).show();
                                // Resets the stored session through Config before finishAffinity
                                // closes this activity and those below it in the task.
                                Config.initAppSession(ViewApprovedTagDetails.this);
                                ViewApprovedTagDetails.this.finishAffinity();
                            }
                        } else {
                            Toast.makeText(ViewApprovedTagDetails.this, json.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any non-200 code opens a non-cancelable dialog whose header carries the HTTP
                    // message and code, for example "Not Found - 404".
                    final Dialog dialog = new Dialog(ViewApprovedTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialog_text = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    dialog_text.setText(getString(R.string.error_msg));
                    Button dialog_ok = dialog.findViewById(R.id.dialog_ok);
                    dialog_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry starts a new load, with its own progress dialog, before this
                            // dialog is dismissed.
                            loadDetails();
                            dialog.dismiss();
                        }
                    });
                    Button dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                    dialog_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewApprovedTagDetails.this.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                // Runs after both the 200 and non-200 paths, so the progress dialog and the swipe
                // spinner stop whatever the outcome.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(ViewApprovedTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialog_text = dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                dialog_text.setText(getString(R.string.error_msg));
                Button dialog_ok = dialog.findViewById(R.id.dialog_ok);
                dialog_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDetails();
                        dialog.dismiss();
                    }
                });
                Button dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewApprovedTagDetails.this.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }


        });
    }
    @Override
    public void onRefresh() {
        if (requestList.size() != 0) {
            requestList.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        loadDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approved_tag_details);

        noCountView = findViewById(R.id.noCount);
        contentLayout = findViewById(R.id.and);
        // The back button finishes only this activity, unlike the error and session paths, which
        // use finishAffinity.
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewApprovedTagDetails.this.finish();
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // post queues the first load on the main thread to run after onCreate returns, so every
        // TextView below is assigned before the response handler can touch it; it also lets the
        // spinner show once the layout exists.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                requestList.clear();
                loadDetails();
            }
        });

        TextView vendorDetails = findViewById(R.id.vendorDetails);
        requestIdView = findViewById(R.id.requestId);
        addedDateView = findViewById(R.id.addedDate);
        vendorNameView = findViewById(R.id.vendorName);
        agentIdView = findViewById(R.id.agentId);
        tagRequestIdView = findViewById(R.id.tag_request_id);
        channelPartnerView = findViewById(R.id.channelPartner);
        submittedRemarkView = findViewById(R.id.submittedRemark);
        TextView acceptedDetails = findViewById(R.id.acceptedDetails);
        acceptedByView = findViewById(R.id.acceptedBy);
        acceptedDateView = findViewById(R.id.acceptedDate);
        quantity = findViewById(R.id.quantity);
        acceptedRemark = findViewById(R.id.acceptedRemark);
        TextView paymentDetails = findViewById(R.id.paymentDetails);
        amount = findViewById(R.id.amount);
        paymentDate = findViewById(R.id.paymentDt);
        utrNumber = findViewById(R.id.utrNo);
        status = findViewById(R.id.status);
        paymentIdentifier = findViewById(R.id.paymentIdentifier);
        paymentRemark = findViewById(R.id.paymentRemark);
        paymentNotAddedView = findViewById(R.id.paymentDetailsNotAdded);
        approvedBy = findViewById(R.id.approvedBy);
        approvedDate = findViewById(R.id.approvedDate);
        approvedRemark = findViewById(R.id.approvedRemark);


    }

    static {
        // Loads the native library when the class is first initialised, before any instance is
        // created; a missing library throws UnsatisfiedLinkError at that point.
        System.loadLibrary("native-lib");
    }

    /**
     * Adapter that shows one row per TagRequestItem, giving its name, requested quantity and
     * despatched quantity.
     */
    private class TagDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        /**
         * Replaced by the constructor's list; the adapter keeps that reference, so clearing
         * requestList in onRefresh empties what it shows.
         */
        List<TagRequestItem> items= Collections.emptyList();

        public TagDetailsAdapter(Context context, List<TagRequestItem> tagRequestItem) {
            inflater = LayoutInflater.from(context);
            this.items=tagRequestItem;


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, since RecyclerView attaches the row view itself.
            View view = inflater.inflate(R.layout.show_vendor_approved_tag_detail, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns this adapter's
            // ViewHolder.
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tagNameView.setText(items.get(position).name);
            viewHolder.totalQuantityView.setText(items.get(position).requestQuantity);
            viewHolder.acceptQuantityView.setText(items.get(position).despatchedQuantity);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the three row TextViews so binding does not look them up again for each position.
         */
        class ViewHolder extends RecyclerView.ViewHolder {


            TextView tagNameView, totalQuantityView, acceptQuantityView;

            public ViewHolder(View itemView) {
                super(itemView);
                tagNameView = itemView.findViewById(R.id.tagName);
                totalQuantityView = itemView.findViewById(R.id.totalQuantity);
                acceptQuantityView = itemView.findViewById(R.id.acceptQuantity);
                LinearLayout card = itemView.findViewById(R.id.card);


            }
        }
    }

}
