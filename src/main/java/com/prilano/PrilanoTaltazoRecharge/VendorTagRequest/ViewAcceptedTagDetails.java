/*
 * Shows one accepted tag request, picked by the "Id" intent extra, as a header of text views, a
 * payment block and a list of tag rows. onCreate binds the views and starts the first load from a
 * post on the swipe layout. onRefresh and the OK button of either error dialog call the same
 * loader again. The loader posts a request and fills the views from the response. It also collects
 * one TagRequestItem per tag entry into items, which the inner adapter shares by reference. A
 * failed call or a non-200 reply opens a blocking dialog that offers a retry or closes the app's
 * task.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.prilano.PrilanoTaltazoRecharge.ViewImage;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import model.TagRequestItem;

import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity rather than an AppCompat one, so it relies on the plain framework lifecycle; it
 * registers itself as the swipe layout's refresh listener.
 */
public class ViewAcceptedTagDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    ImageButton backButton;
    static {
        // Runs once when the class is initialised, before any instance exists; if the library
        // cannot be found, loading fails with UnsatisfiedLinkError and the screen never opens.
        System.loadLibrary("native-lib");
    }
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Header fields are filled from the request object of the response; each new response
     * overwrites whatever an earlier load put in them.
     */
    TextView requestIdText, addedDateText, vendorNameText, agentIdText, tagRequestIdText, channelPartnerText,
            submittedRemarkText, acceptedDateText, acceptedByText, acceptedRemarkText, quantityText, utrNoText,
            paymentIdentifierText, amountText, paymentDateText, statusText, paymentRemarkText, paymentNotAddedText;

    Button viewImageButton;

    /**
     * Replaced by a new dialog on every load, so only the most recent one is dismissed by the
     * callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * contentLayout and noCountText are toggled as a pair: one is visible when the response has
     * request objects, the other when the array is empty.
     */
    LinearLayout contentLayout, paymentDetailsLayout;
    TextView noCountText;

    /**
     * Read in onCreate and in the view-image click handler; the button is shown only when this
     * holds a value other than null, the empty string or the literal "null".
     */
    String imageUrl = null;
    /**
     * recyclerView and adapter stay null until a response yields at least one tag row.
     */
    private RecyclerView recyclerView;
    private TagRequestAdapter adapter;

    /**
     * Shared by reference with the adapter built in onResponse, so clearing it here changes what
     * the list shows. onResponse replaces it with a fresh list before parsing.
     */
    List<TagRequestItem> items = new ArrayList<>();

    @Override
    public void onRefresh() {
        // Items are only added in onResponse after recyclerView and adapter are assigned, so a
        // non-empty list guarantees both exist; skipping this step when empty avoids touching them
        // while null.
        if (items.size() != 0) {
            items.clear();

            // The recycled view pool is dropped along with the data so stale holders are not
            // reused while the reload runs.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // Reloads even when nothing was cleared, so a pull on an empty or failed screen still
        // retries.
        loadVendorAcceptTagRequestDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accepted_tag_details);

        noCountText = findViewById(R.id.noCount);
        contentLayout = findViewById(R.id.and);
        viewImageButton = findViewById(R.id.btnViewImage);

        // Back closes only this activity, unlike the error dialogs' cancel, which closes the whole
        // task.
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        paymentDetailsLayout = findViewById(R.id.paymentDetailsLL);
        TextView vendorDetailsText = findViewById(R.id.vendorDetails);
        requestIdText = findViewById(R.id.requestId);
        addedDateText = findViewById(R.id.addedDate);
        vendorNameText = findViewById(R.id.vendorName);
        agentIdText = findViewById(R.id.agentId);
        tagRequestIdText = findViewById(R.id.tag_request_id);
        channelPartnerText = findViewById(R.id.channelPartner);
        submittedRemarkText = findViewById(R.id.submittedRemark);
        acceptedByText = findViewById(R.id.acceptedBy);
        acceptedDateText = findViewById(R.id.acceptedDate);
        quantityText = findViewById(R.id.quantity);
        acceptedRemarkText = findViewById(R.id.acceptedRemark);
        TextView paymentDetailsText = findViewById(R.id.paymentDetails);
        amountText = findViewById(R.id.amount);
        paymentDateText = findViewById(R.id.paymentDt);
        utrNoText = findViewById(R.id.utrNo);
        statusText = findViewById(R.id.status);
        paymentIdentifierText = findViewById(R.id.paymentIdentifier);
        paymentRemarkText = findViewById(R.id.paymentRemark);
        paymentNotAddedText = findViewById(R.id.paymentDetailsNotAdded);

        // Treats null, "" and the text "null" alike as no image, because string values that came
        // from JSON nulls arrive as "null".
        if (imageUrl == null || imageUrl.isEmpty() || imageUrl.equals("null")) {
            viewImageButton.setVisibility(View.GONE);
        } else {
            viewImageButton.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load until the swipe layout is attached, so the spinner can be
        // shown before the request goes out.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                items.clear();
                loadVendorAcceptTagRequestDetails();
            }
        });

        viewImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the part after the last "~" and skips one more character. For
                // "a~/pic.jpg", lastIndexOf gives 1, so the substring starts at 3 and yields
                // "pic.jpg", appended to serverPathUrl. With no "~" the start is 1 and only the
                // first character is dropped.
                startActivity(new Intent(ViewAcceptedTagDetails.this, ViewImage.class).putExtra("ImageURL",
                        ConfigForAPIURL.serverPathUrl + imageUrl.substring(imageUrl.lastIndexOf("~") + 1 + 1, imageUrl.length())));
            }
        });

    }

    /**
     * Posts the request and fills the whole screen from the reply. Each call opens a new progress
     * dialog that one of the callbacks must dismiss.
     */
    private void loadVendorAcceptTagRequestDetails() {
        progressDialog = ProgressDialog.show(ViewAcceptedTagDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(this);
        // The user id and last login time come from app preferences and are passed into the body
        // together with the tag request id from the intent.
        String dataModel = appPreferences.getUserId();
        String version = appPreferences.getLastLoginTime();

        String userId = appPreferences.getUserId();
        String tag_requestId = getIntent().getStringExtra("Id");
        String accessKey = null;
        // Only the tag request id and the "1" flag carry values; the other filters are null, empty
        // or zero, and go into the body in the positional order buildRequestListBody expects.
        String currentFlag = "1";
        String channelPartnerId = null;
        String entityTypeId = null;
        String requestId = null;
        String vendorType = "";
        String vendorId = "";
        String entryType = "";
        String vehicleNo = "";
        int pageSize = 0;
        int pageNo = 10;
        String createdBy = null;
        String LevelId = null;

        JsonObject request = new RequestBuilder().buildRequestListBody(dataModel, version, userId, tag_requestId, accessKey, null, currentFlag, channelPartnerId, entityTypeId,
                requestId, null, null, null, null, null, vendorType, vendorId, entryType, vehicleNo, pageSize, pageNo, createdBy, LevelId);

        ApiService service = ApiClient.getInstance().create(ApiService.class);
        // enqueue is asynchronous, so this method returns at once and all view updates happen in
        // the callbacks below.
        Call<JsonObject> call = service.post(ConfigForAPIURL.allTaltazoRequestUrl, request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // Both the modal progress dialog and the swipe spinner are stopped before the
                // error dialog appears, so the retry starts from a clean state.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(ViewAcceptedTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);

                TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                TextView title = dialog.findViewById(R.id.header);
                title.setText(getString(R.string.error));
                dialog_msg.setText(getString(R.string.error_msg));

                Button ok = dialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry starts a new load with its own progress dialog before this
                        // dialog is closed.
                        loadVendorAcceptTagRequestDetails();
                        dialog.dismiss();
                    }
                });

                Button cancel = dialog.findViewById(R.id.dialog_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finishAffinity closes this activity and every activity below it in the
                        // same task, not only this screen.
                        finishAffinity();
                    }
                });

                // Back presses and outside taps are blocked, so the user must pick retry or close.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject requestModel = response.body();

                int status = response.code();
                // Only HTTP 200 is parsed; any other code, including other 2xx codes, goes to the
                // error dialog below.
                if (status == 200) {
                    try {
                        // The fresh list means rows from an earlier load are never mixed with this
                        // one.
                        items = new ArrayList<TagRequestItem>();
                        // Any missing key or wrong type from here on throws JSONException. The
                        // catch below only logs it, so fields not yet reached keep their old text,
                        // while the dialog and spinner are still dismissed at the end.
                        JSONObject jsonObject1 = new RequestBuilder().parseResponse(requestModel);
                        if (jsonObject1.getBoolean("IsValid")) {
                            if (jsonObject1.getBoolean("IsAuthorisedUser")) {
                                // AllRequest holds JSON text, not a nested array, so it is parsed
                                // a second time.
                                JSONArray jsonArray = new JSONArray(jsonObject1.getString("AllRequest"));
                                if (jsonArray.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    // Every request object writes the same header views, so when
                                    // several come back, the last one is what the screen shows;
                                    // its tag rows, however, add to those of all earlier objects.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        requestIdText.setText("#" + object.getString("Id"));
                                        addedDateText.setText(Config.formatDateTime(object.getString("AddedDt")));
                                        vendorNameText.setText(object.getString("AddedByName"));
                                        // Agent vendors get the "AP/" prefix with AgentId; all
                                        // others get "CP/" with ChannelPartnerBankId. An Agent
                                        // whose AgentId is empty or "null" shows "AP/Not
                                        // Available".
                                        if (object.getString("VendorType").equals("Agent"))
                                            agentIdText.setText("AP/" + ((object.getString("AgentId") == null || object.getString("AgentId").isEmpty() || object.getString("AgentId").equals("null") ?
                                                    "Not Available" : object.getString("AgentId"))));
                                        else
                                            agentIdText.setText("CP/" + ((object.getString("ChannelPartnerBankId") == null || object.getString("ChannelPartnerBankId").isEmpty() ||
                                                    object.getString("ChannelPartnerBankId").equals("null") ? "Not Available" : object.getString("ChannelPartnerBankId"))));

                                        if (object.getString("TagRequestId") == null || object.getString("TagRequestId").isEmpty() || object.getString("TagRequestId").equals("null"))
                                            tagRequestIdText.setText("Not Available");
                                        else
                                            tagRequestIdText.setText((object.getString("TagRequestId")));

                                        channelPartnerText.setText(object.getString("ChannelPartnerName"));

                                        if (object.getString("Remark") == null || object.getString("Remark").isEmpty() || object.getString("Remark").equals("null"))
                                            submittedRemarkText.setText("");
                                        else
                                            submittedRemarkText.setText(object.getString("Remark"));

                                        // The trim applies to all three tests, so a name made only
                                        // of spaces also counts as absent; the text shown in the
                                        // else branch is untrimmed.
                                        if (object.getString("AcceptByName").trim() == null || object.getString("AcceptByName").trim().isEmpty() ||
                                                object.getString("AcceptByName").trim().equals("null"))
                                            acceptedByText.setText("Not Available");
                                        else
                                            acceptedByText.setText(object.getString("AcceptByName"));

                                        if (object.getString("AcceptDt") == null || object.getString("AcceptDt").isEmpty() || object.getString("AcceptDt").equals("null"))
                                            acceptedDateText.setText("Not Available");
                                        else
                                            acceptedDateText.setText(Config.formatDateTime(object.getString("AcceptDt")));

                                        // Shows dispatched before requested: DespatchedQuantity 3
                                        // and RequestQuantity 5 give "Quantity : 3 / 5".
                                        quantityText.setText("Quantity : " + object.getString("DespatchedQuantity") + " / " + object.getString("RequestQuantity"));

                                        if (object.getString("AcceptedRemark") == null || object.getString("AcceptedRemark").isEmpty() || object.getString("AcceptedRemark").equals("null"))
                                            acceptedRemarkText.setText("");
                                        else
                                            acceptedRemarkText.setText(object.getString("AcceptedRemark"));

                                        // No payment record hides the whole payment block and
                                        // shows paymentNotAddedText in its place, keeping whatever
                                        // text that view already holds.
                                        if (object.getString("PaymentDetails") == null || object.getString("PaymentDetails").isEmpty() || object.getString("PaymentDetails").equals("null")) {
                                            paymentDetailsLayout.setVisibility(View.GONE);
                                            paymentNotAddedText.setVisibility(View.VISIBLE);
                                        } else {
                                            // PaymentDetails is also JSON text and is parsed into
                                            // its own object.
                                            JSONObject paymentDetailObject = new JSONObject(object.getString("PaymentDetails"));

                                            // The payment block is visible for idle, active and
                                            // closed; closed also shows paymentNotAddedText. Any
                                            // other status hides the block behind it.
                                            if (paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.idle) {
                                                paymentDetailsLayout.setVisibility(View.VISIBLE);
                                                paymentNotAddedText.setVisibility(View.GONE);
                                            } else if (paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.active || paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.closed) {
                                                paymentDetailsLayout.setVisibility(View.VISIBLE);
                                                paymentNotAddedText.setVisibility(paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.closed ? View.VISIBLE : View.GONE);
                                            } else {
                                                paymentDetailsLayout.setVisibility(View.GONE);
                                                paymentNotAddedText.setVisibility(View.VISIBLE);
                                            }

                                            // Payment date, UTR number and account details are
                                            // filled for every status, even when the block that
                                            // holds them is hidden.
                                            if (paymentDetailObject.getString("PaymentDt") == null || paymentDetailObject.getString("PaymentDt").isEmpty() || paymentDetailObject.getString("PaymentDt").equals("null"))
                                                paymentDateText.setText("Not Available");
                                            else
                                                paymentDateText.setText(Config.formatDateTime(paymentDetailObject.getString("PaymentDt")));

                                            if (paymentDetailObject.getString("UTRNumber") == null || paymentDetailObject.getString("UTRNumber").isEmpty() || paymentDetailObject.getString("UTRNumber").equals("null"))
                                                utrNoText.setText("UTR No : Not Available");
                                            else
                                                utrNoText.setText("UTR No : " + paymentDetailObject.getString("UTRNumber"));

                                            // The status label and colour follow the same three
                                            // codes as the visibility check above. Only idle and
                                            // closed set paymentRemarkText, each from its own key,
                                            // Remark and PaymentRemark.
                                            if (paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.idle) {
                                                statusText.setText("Pending");

                                                if (paymentDetailObject.getString("Remark") == null || paymentDetailObject.getString("Remark").isEmpty() || paymentDetailObject.getString("Remark").equals("null"))
                                                    paymentRemarkText.setText("");
                                                else
                                                    paymentRemarkText.setText(paymentDetailObject.getString("Remark"));
                                                statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ViewAcceptedTagDetails.this, R.color.blue_dark));
                                            } else if (paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.active) {
                                                // The approved branch leaves paymentRemarkText as it
                                                // was, so it keeps text set by an earlier load.
                                                statusText.setText("Approved");
                                                statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ViewAcceptedTagDetails.this, R.color.green_dark));
                                            } else if (paymentDetailObject.getInt("PaymentStatus") == Config.StatusCodes.closed) {
                                                statusText.setText("Reject");
                                                // For this status the text is set on
                                                // paymentNotAddedText, made visible by the block
                                                // above.
                                                paymentNotAddedText.setText("Payment Details Rejected.");

                                                if (paymentDetailObject.getString("PaymentRemark") == null || paymentDetailObject.getString("PaymentRemark").isEmpty() || paymentDetailObject.getString("PaymentRemark").equals("null"))
                                                    paymentRemarkText.setText("");   // No remark
                                                else
                                                    paymentRemarkText.setText(paymentDetailObject.getString("PaymentRemark"));
                                                statusText.setTextColor(androidx.core.content.ContextCompat.getColor(ViewAcceptedTagDetails.this, R.color.red_dark));
                                            } else {
                                                // For an unknown status the block is already hidden;
                                                // this message is what paymentNotAddedText shows in
                                                // its place.
                                                statusText.setText("Not Available");
                                                paymentNotAddedText.setText("Payment Details Not Added Yet.");
                                            }

                                            if (paymentDetailObject.getString("PaymentIdentifierName") == null || paymentDetailObject.getString("PaymentIdentifierName").isEmpty() ||
                                                    paymentDetailObject.getString("PaymentIdentifierName").equals("null"))
                                                paymentIdentifierText.setText("Acc. Details : Not Available");
                                            else
                                                paymentIdentifierText.setText("Acc. Details : " + paymentDetailObject.getString("PaymentIdentifierName"));

                                            // Payment types 1 to 7 each map to a label, and
                                            // anything else gets "(Not Available)". For example,
                                            // type 6 with Amount "500" shows "Rs.500
                                            // (NEFT/RTGS/IMPS)".
                                            if (paymentDetailObject.getInt("PaymentType") == 1)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Paytm)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 2)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Phone Pe)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 3)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Cash)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 4)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Cheque)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 5)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Google Pay)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 6)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (NEFT/RTGS/IMPS)");
                                            else if (paymentDetailObject.getInt("PaymentType") == 7)
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (UPI)");
                                            else
                                                amountText.setText("Rs." + paymentDetailObject.getString("Amount") + " (Not Available)");
                                        }

                                        // TagRequestList is JSON text too. A missing key throws
                                        // and stops the parse for this and all later request
                                        // objects.
                                        JSONArray jsonArrayTagRequest = new JSONArray(object.getString("TagRequestList"));
                                        for (int j = 0; j < jsonArrayTagRequest.length(); j++) {
                                            JSONObject objectTagRequest = jsonArrayTagRequest.getJSONObject(j);
                                            TagRequestItem item = new TagRequestItem();

                                            // The three values stay as strings, exactly as sent,
                                            // and the adapter shows them without formatting.
                                            item.name = objectTagRequest.getString("Name");
                                            item.requestQuantity = objectTagRequest.getString("RequestQuantity");
                                            item.despatchedQuantity = objectTagRequest.getString("DespatchedQuantity");

                                            items.add(item);

                                            // The adapter and layout manager are rebuilt after
                                            // each added row. The list in use is the one holding
                                            // all rows so far, so the last rebuild shows every
                                            // row.
                                            recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                            adapter = new TagRequestAdapter(ViewAcceptedTagDetails.this, items);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(ViewAcceptedTagDetails.this));
                                        }
                                    }
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // An unauthorised user sees the server message, the session is
                                // reset, and the task is closed, so the dismiss calls below run on
                                // a finishing activity.
                                Toast.makeText(ViewAcceptedTagDetails.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(ViewAcceptedTagDetails.this);
                                finishAffinity();
                            }
                        } else {
                            // When the reply is not valid, only the message is shown and the
                            // screen keeps its previous content.
                            Toast.makeText(ViewAcceptedTagDetails.this, jsonObject1.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(ViewAcceptedTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView dialog_msg = dialog.findViewById(R.id.dialog_info);
                    TextView title = dialog.findViewById(R.id.header);
                    // The title joins the HTTP reason phrase and the code, for example "Not Found
                    // - 404".
                    title.setText(response.message() + " - " + response.code());
                    dialog_msg.setText(getString(R.string.error_msg));

                    Button ok = dialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadVendorAcceptTagRequestDetails();
                            dialog.dismiss();
                        }
                    });

                    Button cancel = dialog.findViewById(R.id.dialog_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                // Reached after every 200 reply, whether parsed, rejected or failed in JSON, and
                // after the error dialog is shown for other codes. It is the only place the
                // progress dialog closes on this path.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Renders one row per TagRequestItem from the list given to it, and reads that list live on
     * every bind and count.
     */
    private class TagRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * The empty default is always replaced in the constructor by the activity's list, so
         * changes made to that list show up here.
         */
        List<TagRequestItem> items = Collections.emptyList();

        public TagRequestAdapter(Context context, List<TagRequestItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but does not attach it (false), which RecyclerView needs
            // because it adds the view itself.
            View view = inflater.inflate(R.layout.show_vendor_accepted_tag_detail, parent, false);
            TagViewHolder holder = new TagViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates TagViewHolder.
            TagViewHolder vh = (TagViewHolder) holder;
            vh.tagNameText.setText(items.get(position).name);
            // totalQuantityText shows the requested quantity and acceptQuantityText the dispatched
            // one.
            vh.totalQuantityText.setText(items.get(position).requestQuantity);
            vh.acceptQuantityText.setText(items.get(position).despatchedQuantity);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list each time, so clearing it in onRefresh gives zero rows once
            // notifyDataSetChanged runs.
            return items.size();
        }

        /**
         * Looks up its three text views once per inflated row, so binding only sets their text.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tagNameText, totalQuantityText, acceptQuantityText;

            public TagViewHolder(View itemView) {
                super(itemView);
                tagNameText = (TextView) itemView.findViewById(R.id.tagName);
                totalQuantityText = (TextView) itemView.findViewById(R.id.totalQuantity);
                acceptQuantityText = (TextView) itemView.findViewById(R.id.acceptQuantity);
                LinearLayout card = (LinearLayout) itemView.findViewById(R.id.card);

            }
        }
    }
}
