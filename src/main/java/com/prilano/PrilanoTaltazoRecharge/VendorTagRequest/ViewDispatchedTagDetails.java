/*
 * Shows the full record of one dispatched tag request, picked by the "Id" string extra of the
 * starting intent, and lists its tag series in a grid. onCreate binds every view and posts a first
 * load to the swipe layout. loadDetails, called for that load and for each swipe through
 * onRefresh, sends one asynchronous POST built from stored login values and that id. The response
 * callback checks the HTTP code and then the IsValid and IsAuthorisedUser flags. It fills the
 * vendor, accepted, payment, approved and dispatched sections and turns each series entry into a
 * TagRequestItem in tagItems, which the inner adapter shows. Network failures and non-200 replies
 * open a blocking dialog that either retries the load or closes this activity and those below it.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.MyGridView;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

public class ViewDispatchedTagDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list for the series grid. onResponse replaces it with a new list on every 200 reply,
     * and each adapter built there is given that same list.
     */
    List<TagRequestItem> tagItems = new ArrayList<>();
    /**
     * Recreated by every loadDetails call; both callbacks check isShowing before dismissing it.
     */
    ProgressDialog progressDialog;
    MyGridView gridView;
    LinearLayout dataLayout, paymentDetailsLayout;
    /**
     * Filled from each request record in onResponse; a missing value shows either "Not Available"
     * or an empty string, depending on the field.
     */
    TextView noCountText, agentId, requestId, addedDate, tagRequestId, approvedBy,
            vendorName, channelPartnerName, submittedRemark, acceptedBy, acceptedDate,
            quantity, acceptedRemark, paymentDate, utrNumber, paymentStatus, paymentIdentifier,
            paymentRemark, amount, paymentNotAddedText, approvedDate, approvedRemark,
            dispatchedBy, dispatchedDate, dispatchedRemark;
    ImageButton backButton;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onRefresh() {
        // Empties the grid before reloading, so old series rows don't stay visible while the new
        // request runs; with an empty list there is nothing to clear and the reload starts at
        // once. The recycled pool is cleared only when a RecyclerView has been assigned to that
        // field.
        if (tagItems.size() != 0) {
            tagItems.clear();
            if (recyclerView != null) {
                recyclerView.getRecycledViewPool().clear();
            }
            adapter.notifyDataSetChanged();
        }
        loadDetails();
    }

    private void loadDetails() {
        // The swipe spinner is switched off at once and the modal progress dialog stands in for it
        // during the call, so a swipe never shows both indicators.
        swipeRefreshLayout.setRefreshing(false);
        progressDialog = ProgressDialog.show(ViewDispatchedTagDetails.this, "", "Please wait...", true);
        // The stored user id is sent both as user id and as app id, and the stored last login time
        // is sent as the pass code.
        AppPreferences pref = new AppPreferences(ViewDispatchedTagDetails.this);
        String userId = pref.getUserId();
        String passCode = pref.getLastLoginTime();
        String appId = pref.getUserId();
        // getStringExtra gives null when the starting intent carries no "Id" extra, and that null
        // is passed on to the builder.
        String dispatchId = getIntent().getStringExtra("Id");
        // Arguments are positional: besides the four values above, only the literal "4", four
        // empty strings and the ints 0 and 10 are set; all other slots are null.
        JsonObject requestPayload = new RequestBuilder().buildRequestListBody(userId, passCode, appId, dispatchId, null, null, "4", null, null, null, null, null, null, null, null, "", "", "", "", 0, 10, null, null);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // enqueue runs the POST off the main thread, and Retrofit on Android delivers onFailure or
        // onResponse on the main thread, which is why the callbacks can touch views directly.
        Call<JsonObject> request = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, requestPayload);
        request.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                // Reached when no HTTP response arrives, for example with no connection or on a
                // timeout. The dialog can't be closed by back or an outside touch, so the user
                // must choose retry, which runs loadDetails again with a new progress dialog, or
                // cancel, which calls finishAffinity.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(ViewDispatchedTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView body = dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                body.setText(getString(R.string.error_msg));
                Button yes = dialog.findViewById(R.id.dialog_ok);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // loadDetails returns as soon as the call is queued, so the dialog closes
                        // right after and the new result arrives later.
                        loadDetails();
                        dialog.dismiss();
                    }
                });
                Button no = dialog.findViewById(R.id.dialog_cancel);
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
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                // body() is null for non-2xx codes, so it is only used inside the 200 branch.
                JsonObject jsonObject = response.body();
                if (response.code() == 200) {
                    try {
                        // A fresh list for this reply; series rows parsed below are appended to it
                        // and handed to the adapter.
                        tagItems = new ArrayList<>();
                        // parseResponse yields an org.json object, and every lookup below uses
                        // org.json getters, which throw JSONException when a key is missing or a
                        // value can't be converted, ending the parse at the catch below.
                        JSONObject jsonObject1 = new RequestBuilder().parseResponse(jsonObject);
                        // IsValid false only shows the server message. IsAuthorisedUser false also
                        // resets the session with Config.initAppSession and closes the activity
                        // stack.
                        if (jsonObject1.getBoolean("IsValid")) {
                            if (jsonObject1.getBoolean("IsAuthorisedUser")) {
                                // AllRequest holds a JSON array encoded as a string, hence the
                                // second parse; an empty array shows the no-data text instead of
                                // the details layout.
                                JSONArray jsonArray = new JSONArray(jsonObject1.getString("AllRequest"));
                                if (jsonArray.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);
                                    // Every record writes into the same header views, so when
                                    // several records arrive only the last one's fields stay
                                    // visible, while the series rows of all records accumulate in
                                    // tagItems.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        requestId.setText("#" + jsonObject2.getString("Id"));
                                        addedDate.setText(Config.formatDateTime(jsonObject2.getString("AddedDt")));
                                        vendorName.setText(jsonObject2.getString("AddedByName"));
                                        // An Agent vendor shows "AP/" with its AgentId, and any
                                        // other type shows "CP/" with ChannelPartnerBankId.
                                        // Example: type Agent with AgentId "" gives "AP/Not
                                        // Available".
                                        if (jsonObject2.getString("VendorType").equals("Agent")) {
                                            agentId.setText("AP/" + (jsonObject2.getString("AgentId") != null && !jsonObject2.getString("AgentId").isEmpty() && !jsonObject2.getString("AgentId").equals("null") ? jsonObject2.getString("AgentId") : "Not Available"));
                                        } else {
                                            agentId.setText("CP/" + (jsonObject2.getString("ChannelPartnerBankId") != null && !jsonObject2.getString("ChannelPartnerBankId").isEmpty() && !jsonObject2.getString("ChannelPartnerBankId").equals("null") ? jsonObject2.getString("ChannelPartnerBankId") : "Not Available"));
                                        }
                                        // org.json getString returns the text "null" for a JSON
                                        // null, so that literal counts as empty just like "" in
                                        // this and the similar checks below.
                                        if (jsonObject2.getString("TagRequestId") != null && !jsonObject2.getString("TagRequestId").isEmpty() && !jsonObject2.getString("TagRequestId").equals("null")) {
                                            tagRequestId.setText(jsonObject2.getString("TagRequestId"));
                                        } else {
                                            tagRequestId.setText("Not Available");
                                        }
                                        channelPartnerName.setText(jsonObject2.getString("ChannelPartnerName"));
                                        if (jsonObject2.getString("Remark") != null && !jsonObject2.getString("Remark").isEmpty() && !jsonObject2.getString("Remark").equals("null")) {
                                            submittedRemark.setText(jsonObject2.getString("Remark"));
                                        } else {
                                            submittedRemark.setText("");
                                        }
                                        // The test uses the trimmed name, so a name of only spaces
                                        // shows "Not Available", but a name that passes is shown
                                        // with its original spacing.
                                        if (jsonObject2.getString("AcceptByName").trim() != null && !jsonObject2.getString("AcceptByName").trim().isEmpty() && !jsonObject2.getString("AcceptByName").trim().equals("null")) {
                                            acceptedBy.setText(jsonObject2.getString("AcceptByName"));
                                        } else {
                                            acceptedBy.setText("Not Available");
                                        }
                                        if (jsonObject2.getString("AcceptDt") != null && !jsonObject2.getString("AcceptDt").isEmpty() && !jsonObject2.getString("AcceptDt").equals("null")) {
                                            acceptedDate.setText(Config.formatDateTime(jsonObject2.getString("AcceptDt")));
                                        } else {
                                            acceptedDate.setText("Not Available");
                                        }
                                        // Shows dispatched over requested count, e.g.
                                        // DespatchedQuantity 5 and RequestQuantity 8 give
                                        // "Quantity : 5 / 8".
                                        quantity.setText("Quantity : " + jsonObject2.getString("DespatchedQuantity") + " / " + jsonObject2.getString("RequestQuantity"));
                                        if (jsonObject2.getString("AcceptedRemark") != null && !jsonObject2.getString("AcceptedRemark").isEmpty() && !jsonObject2.getString("AcceptedRemark").equals("null")) {
                                            acceptedRemark.setText(jsonObject2.getString("AcceptedRemark"));
                                        } else {
                                            acceptedRemark.setText("");
                                        }
                                        // With no payment object, the payment block is hidden and
                                        // the "not added" note is shown. With an object, the
                                        // block is shown and the fields below are filled from it.
                                        if (jsonObject2.getString("PaymentDetails") != null && !jsonObject2.getString("PaymentDetails").isEmpty() && !jsonObject2.getString("PaymentDetails").equals("null")) {
                                            paymentDetailsLayout.setVisibility(View.VISIBLE);
                                            paymentNotAddedText.setVisibility(View.GONE);
                                            // PaymentDetails is itself a JSON object sent as a
                                            // string, so it is parsed a second time here.
                                            JSONObject jsonObject3 = new JSONObject(jsonObject2.getString("PaymentDetails"));
                                            if (jsonObject3.getString("PaymentDt") != null && !jsonObject3.getString("PaymentDt").isEmpty() && !jsonObject3.getString("PaymentDt").equals("null")) {
                                                paymentDate.setText(Config.formatDateTime(jsonObject3.getString("PaymentDt")));
                                            } else {
                                                paymentDate.setText("Not Available");
                                            }
                                            if (jsonObject3.getString("UTRNumber") != null && !jsonObject3.getString("UTRNumber").isEmpty() && !jsonObject3.getString("UTRNumber").equals("null")) {
                                                utrNumber.setText("UTR No : " + jsonObject3.getString("UTRNumber"));
                                            } else {
                                                utrNumber.setText("UTR No : Not Available");
                                            }
                                            // PaymentStatus picks the label, the remark key and
                                            // the text color: the idle code shows Pending in blue
                                            // with the Remark field. The active code shows
                                            // Approved in green and the closed code shows Reject
                                            // in red, both with the PaymentRemark field.
                                            if (jsonObject3.getInt("PaymentStatus") == Config.StatusCodes.idle) {
                                                paymentStatus.setText("Pending");
                                                if (jsonObject3.getString("Remark") != null && !jsonObject3.getString("Remark").isEmpty() && !jsonObject3.getString("Remark").equals("null")) {
                                                    paymentRemark.setText(jsonObject3.getString("Remark"));
                                                } else {
                                                    paymentRemark.setText("");
                                                }
                                                paymentStatus.setTextColor(androidx.core.content.ContextCompat.getColor(ViewDispatchedTagDetails.this, R.color.blue_dark));
                                            } else if (jsonObject3.getInt("PaymentStatus") == Config.StatusCodes.active) {
                                                paymentStatus.setText("Approved");
                                                if (jsonObject3.getString("PaymentRemark") != null && !jsonObject3.getString("PaymentRemark").isEmpty() && !jsonObject3.getString("PaymentRemark").equals("null")) {
                                                    paymentRemark.setText(jsonObject3.getString("PaymentRemark"));
                                                } else {
                                                    paymentRemark.setText("");
                                                }
                                                paymentStatus.setTextColor(androidx.core.content.ContextCompat.getColor(ViewDispatchedTagDetails.this, R.color.green_dark));
                                            } else if (jsonObject3.getInt("PaymentStatus") == Config.StatusCodes.closed) {
                                                paymentStatus.setText("Reject");
                                                if (jsonObject3.getString("PaymentRemark") != null && !jsonObject3.getString("PaymentRemark").isEmpty() && !jsonObject3.getString("PaymentRemark").equals("null")) {
                                                    paymentRemark.setText(jsonObject3.getString("PaymentRemark"));
                                                } else {
                                                    paymentRemark.setText("");
                                                }
                                                paymentStatus.setTextColor(androidx.core.content.ContextCompat.getColor(ViewDispatchedTagDetails.this, R.color.red_dark));
                                            } else {
                                                // For any other status code only the status label
                                                // and the note text are set; the note itself stays
                                                // hidden, as set when this block was made visible.
                                                paymentStatus.setText("Not Available");
                                                paymentNotAddedText.setText("Payment Details Not Added Yet.");
                                            }
                                            if (jsonObject3.getString("PaymentIdentifierName") != null && !jsonObject3.getString("PaymentIdentifierName").isEmpty() && !jsonObject3.getString("PaymentIdentifierName").equals("null")) {
                                                paymentIdentifier.setText("Acc. Details : " + jsonObject3.getString("PaymentIdentifierName"));
                                            } else {
                                                paymentIdentifier.setText("Acc. Details : Not Available");
                                            }
                                            // PaymentType values 1 to 7 each append a fixed
                                            // payment label in parentheses after the amount, and
                                            // any other value appends "(Not Available)". Example:
                                            // Amount "500" with type 3 gives "Rs.500 (Cash)".
                                            if (jsonObject3.getInt("PaymentType") == 1) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Paytm)");
                                            } else if (jsonObject3.getInt("PaymentType") == 2) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Phone Pe)");
                                            } else if (jsonObject3.getInt("PaymentType") == 3) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Cash)");
                                            } else if (jsonObject3.getInt("PaymentType") == 4) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Cheque)");
                                            } else if (jsonObject3.getInt("PaymentType") == 5) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Google Pay)");
                                            } else if (jsonObject3.getInt("PaymentType") == 6) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (NEFT/RTGS/IMPS)");
                                            } else if (jsonObject3.getInt("PaymentType") == 7) {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (UPI)");
                                            } else {
                                                amount.setText("Rs." + jsonObject3.getString("Amount") + " (Not Available)");
                                            }
                                        } else {
                                            paymentDetailsLayout.setVisibility(View.GONE);
                                            paymentNotAddedText.setText("Payment Details Not Added Yet.");
                                            paymentNotAddedText.setVisibility(View.VISIBLE);
                                        }
                                        approvedBy.setText(jsonObject2.getString("ApprovedByName"));
                                        approvedDate.setText(Config.formatDateTime(jsonObject2.getString("ApprovedDt")));
                                        if (jsonObject2.getString("ApprovedRemark") != null && !jsonObject2.getString("ApprovedRemark").isEmpty() && !jsonObject2.getString("ApprovedRemark").equals("null")) {
                                            approvedRemark.setText(jsonObject2.getString("ApprovedRemark"));
                                        } else {
                                            approvedRemark.setText("");
                                        }
                                        dispatchedBy.setText(jsonObject2.getString("DispatchedByName"));
                                        dispatchedDate.setText(Config.formatDateTime(jsonObject2.getString("DispatchedDt")));
                                        // The lookup key is DipatchedRemark exactly as written;
                                        // org.json keys must match exactly, so a reply without
                                        // this key throws and ends the parse.
                                        if (jsonObject2.getString("DipatchedRemark") != null && !jsonObject2.getString("DipatchedRemark").isEmpty() && !jsonObject2.getString("DipatchedRemark").equals("null")) {
                                            dispatchedRemark.setText(jsonObject2.getString("DipatchedRemark"));
                                        } else {
                                            dispatchedRemark.setText("");
                                        }
                                        // TaltazoSeries is a string holding a JSON array; each
                                        // element becomes one grid row.
                                        JSONArray jsonArray1 = new JSONArray(jsonObject2.getString("TaltazoSeries"));
                                        for (int j = 0; j < jsonArray1.length(); j++) {
                                            JSONObject jsonObject5 = jsonArray1.getJSONObject(j);
                                            TagRequestItem tagRequestItem = new TagRequestItem();
                                            // TagCategoryId must be present and numeric, or getInt
                                            // throws and the parse stops here.
                                            int categoryId = jsonObject5.getInt("TagCategoryId");
                                            // Series labels join the bank id, the lot number
                                            // padded to three digits and the series number padded
                                            // to seven. Example: bank id "B", LotNo 7 and
                                            // FromSeries 1234 give "B-007-0001234". Padding never
                                            // cuts digits, so LotNo 1234 stays "1234".
                                            tagRequestItem.fromSeries = jsonObject5.getString("TaltazoBankId") + "-" + String.format("%03d", jsonObject5.getInt("LotNo")) + "-" + String.format("%07d", jsonObject5.getInt("FromSeries"));
                                            tagRequestItem.toSeries = jsonObject5.getString("TaltazoBankId") + "-" + String.format("%03d", jsonObject5.getInt("LotNo")) + "-" + String.format("%07d", jsonObject5.getInt("ToSeries"));
                                            tagRequestItem.tagCategoryName = jsonObject5.getString("TagCategoryName");
                                            tagItems.add(tagRequestItem);
                                            // A new adapter over the same list is set after each
                                            // row, so after the loops the grid shows every row
                                            // collected from all records.
                                            adapter = new ViewDispatchedTagDetails.DispatchedTagAdapter(ViewDispatchedTagDetails.this, tagItems);
                                            gridView.setAdapter(adapter);
                                        }
                                    }
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(ViewDispatchedTagDetails.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(ViewDispatchedTagDetails.this);
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(ViewDispatchedTagDetails.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ViewDispatchedTagDetails.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any HTTP code other than 200 gets the same retry-or-exit dialog as a network
                    // failure, titled with the reason phrase and code, e.g. "Not Found - 404".
                    final Dialog dialog = new Dialog(ViewDispatchedTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView body = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    body.setText(getString(R.string.error_msg));
                    Button yes = dialog.findViewById(R.id.dialog_ok);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetails();
                            dialog.dismiss();
                        }
                    });
                    Button no = dialog.findViewById(R.id.dialog_cancel);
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
                // Runs after the success, invalid, session-reset, JSON error and non-200 paths
                // alike, so the progress dialog from loadDetails closes once the reply is handled.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before the first load, since loadDetails and its callbacks write to
        // these fields without null checks.
        setContentView(R.layout.dispatched_tag_details);
        noCountText = findViewById(R.id.noCount);
        dataLayout = findViewById(R.id.and);
        backButton = findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes only this activity, unlike the dialogs' cancel button, which calls
                // finishAffinity.
                finish();
            }
        });
        gridView = findViewById(R.id.transporterTypeGridView);
        LinearLayout vendorDetailsLayout = findViewById(R.id.vendorDetailsLL);
        LinearLayout acceptedLayout = findViewById(R.id.acceptedDetailsLL);
        paymentDetailsLayout = findViewById(R.id.paymentDetailsLL);
        LinearLayout approvedLayout = findViewById(R.id.approvedDetailsLL);
        TextView vendorDetails = findViewById(R.id.vendorDetails);
        requestId = findViewById(R.id.requestId);
        addedDate = findViewById(R.id.addedDate);
        vendorName = findViewById(R.id.vendorName);
        agentId = findViewById(R.id.agentId);
        tagRequestId = findViewById(R.id.tag_request_id);
        channelPartnerName = findViewById(R.id.channelPartner);
        submittedRemark = findViewById(R.id.submittedRemark);
        TextView acceptedDetails = findViewById(R.id.acceptedDetails);
        acceptedBy = findViewById(R.id.acceptedBy);
        acceptedDate = findViewById(R.id.acceptedDate);
        quantity = findViewById(R.id.quantity);
        acceptedRemark = findViewById(R.id.acceptedRemark);
        TextView paymentDetails = findViewById(R.id.paymentDetails);
        amount = findViewById(R.id.amount);
        paymentDate = findViewById(R.id.paymentDt);
        utrNumber = findViewById(R.id.utrNo);
        paymentStatus = findViewById(R.id.status);
        paymentIdentifier = findViewById(R.id.paymentIdentifier);
        paymentRemark = findViewById(R.id.paymentRemark);
        paymentNotAddedText = findViewById(R.id.paymentDetailsNotAdded);
        TextView approvedDetails = findViewById(R.id.approvedDetails);
        approvedBy = findViewById(R.id.approvedBy);
        approvedDate = findViewById(R.id.approvedDate);
        approvedRemark = findViewById(R.id.approvedRemark);
        dispatchedBy = findViewById(R.id.dispatchedBy);
        dispatchedDate = findViewById(R.id.dispatchedDate);
        dispatchedRemark = findViewById(R.id.dispatchedRemark);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // This activity is the swipe listener, so a pull gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load is posted to the swipe layout's queue so setRefreshing(true) applies
        // after layout; loadDetails then turns the spinner off again and shows the progress dialog
        // instead.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tagItems.clear();
                loadDetails();
            }
        });
    }

    /**
     * Grid adapter with one inflated row per TagRequestItem, showing the category name and the
     * from and to series labels.
     */
    private class DispatchedTagAdapter extends BaseAdapter {
        List<TagRequestItem> items = Collections.emptyList();
        private Context context;

        /**
         * Keeps the list reference it is given rather than a copy, so clearing that list and
         * calling notifyDataSetChanged, as onRefresh does, empties the grid.
         */
        public DispatchedTagAdapter(Context c, List<TagRequestItem> i) {
            context = c;
            LayoutInflater.from(c);
            this.items = i;
        }

        /**
         * The row count comes straight from the shared list, so it follows any change to that list
         * once the grid is notified.
         */
        public int getCount() {
            return items.size();
        }

        /**
         * Returns no item; getView reads the list by position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            final View grid;
            LayoutInflater inflater = LayoutInflater.from(context);
            grid = inflater.inflate(R.layout.show_vendor_dispatched_tag_detail, null);
            TextView tagClassName = grid.findViewById(R.id.tagClassName);
            TextView fromSeries = grid.findViewById(R.id.fromSeries);
            TextView toSeries = grid.findViewById(R.id.toSeries);
            // position must be below getCount, which is the list size.
            tagClassName.setText(items.get(position).tagCategoryName);
            fromSeries.setText(items.get(position).fromSeries);
            toSeries.setText(items.get(position).toSeries);
            return grid;
        }
    }

    /**
     * Only read in onRefresh, where it is null-checked before its recycled pool is cleared.
     */
    private RecyclerView recyclerView;
    /**
     * Assigned in onResponse each time a series row is added; onRefresh uses it only when tagItems
     * is non-empty, which can only happen after such an assignment.
     */
    private DispatchedTagAdapter adapter;

    static {
        // Loads the native library when the class is first initialized, before onCreate runs; if
        // the library can't be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // activity cannot start.
        System.loadLibrary("native-lib");
    }
}
