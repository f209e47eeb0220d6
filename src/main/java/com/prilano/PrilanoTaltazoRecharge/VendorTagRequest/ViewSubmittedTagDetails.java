/*
 * Shows one submitted vendor tag request, found by the Id extra of the launching intent. onCreate
 * binds the views and posts a first load. loadTagDetails posts a request-list query; on a valid,
 * authorised 200 reply it fills the request fields, the per-tag quantity fields and tagList.
 * bindTagDetails then writes the header views, and TagDetailsAdapter lists each tag's name and
 * requested quantity. Pull to refresh clears the list and loads again. The edit button opens the
 * edit screen for the same Id, and the cancel button starts the reject flow, whose callback
 * refreshes this screen after a saved rejection.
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

import api.ApiClient;
import api.ApiService;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import model.TagRequestItem;

import app.prefs.AppPreferences;

import request.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * progressDialog, swipeRefreshLayout and onRefresh are also used by SubmitRemarkListener and
 * SubmitRemarkCallback, so their visibility and names must stay in step with those classes.
 */
public class ViewSubmittedTagDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    TextView requestIdText, totalQuantityText, channelPartnerText, addedDateText, vendorNameText, agentIdText, remarkText, tagRequestIdText;
    /**
     * Values of the last request object parsed. bindTagDetails reads them, so when AllRequest
     * holds several objects, the last one is shown.
     */
    String requestRecordId, channelPartnerName, addedDate, agentId, vendorType, channelPartnerBankId, tagRequestId, remark, requestQuantity, addedByName, vendorMobileNo;
    ImageButton backButton;
    Button editButton, cancelButton;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView tagRecyclerView;
    private TagDetailsAdapter tagAdapter;
    /**
     * Replaced by each new load or reject submission; the callbacks dismiss whichever one the
     * field holds at that time.
     */
    ProgressDialog progressDialog;
    TextView noCountText;
    LinearLayout contentLayout;
    /**
     * Rows for the adapter: replaced by a new list on each 200 reply and cleared on refresh.
     */
    List<TagRequestItem> tagList = new ArrayList<>();
    /**
     * Filled from TagRequestList entries whose Id is 1 to 7. The flags are reset for each request
     * object, but a quantity string keeps its earlier value until the same Id appears again.
     */
    String tag1RequestQty, tag2RequestQty, tag3RequestQty, tag4RequestQty, tag5RequestQty, tag6RequestQty, tag7RequestQty;
    String tag1DespatchedQty, tag2DespatchedQty, tag3DespatchedQty, tag4DespatchedQty, tag5DespatchedQty, tag6DespatchedQty, tag7DespatchedQty;
    boolean hasTag1Request, hasTag2Request, hasTag3Request, hasTag4Request, hasTag5Request, hasTag6Request, hasTag7Request;

    static {
        // Loads the library named native-lib once, when the class is initialised, before any
        // instance exists.
        System.loadLibrary("native-lib");
    }

    /**
     * Fetches the request with the intent's Id and fills the screen. The login Id fills both the
     * authorising user and login arguments, and the last login time goes in as the session Id.
     * Each call opens a new progress dialog, and the callback dismisses it and stops the swipe
     * spinner.
     */
    private void loadTagDetails() {
        progressDialog = ProgressDialog.show(ViewSubmittedTagDetails.this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(ViewSubmittedTagDetails.this);
        String AUTHORIZED_USER_LOGIN_ID = appPreferences.getLoginId();
        String SESSION_ID = appPreferences.getLastLoginTime();
        String LOGIN_ID = appPreferences.getLoginId();
        String REQUEST_ID = getIntent().getStringExtra("Id");
        // Apart from the Id, the arguments are null, empty strings or the fixed values "0", 0 and
        // 10, whose meaning lies in buildRequestListBody.
        JsonObject payload = new RequestBuilder().buildRequestListBody(AUTHORIZED_USER_LOGIN_ID, SESSION_ID, LOGIN_ID,
                REQUEST_ID,
                null,
                null,
                "0",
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
                null);

        Call<JsonObject> call = ApiClient.getInstance().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRequestUrl, payload);
        // Retrofit delivers enqueue callbacks on the Android main thread, so both methods below
        // can touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network failure: clears the progress dialog and spinner, then shows a modal
                // error dialog. Retry calls loadTagDetails again and cancel finishes every
                // activity in the task.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(ViewSubmittedTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);

                final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                final TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(getString(R.string.error));
                dialogMessage.setText(getString(R.string.error_msg));

                Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTagDetails();
                        dialog.dismiss();
                    }
                });

                Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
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
                JsonObject responseJsonObject = response.body();
                if (response.code() == 200) {
                    JSONObject JsonObject = null;
                    try {
                        // A new list replaces the old one before parsing; the adapter keeps the
                        // old list until it is rebuilt in the tag loop below.
                        tagList = new ArrayList<>();
                        JsonObject = new RequestBuilder().parseResponse(responseJsonObject);
                        Boolean isValid = JsonObject.getBoolean("IsValid");
                        if (isValid) {
                            Boolean isAuthorised = JsonObject.getBoolean("IsAuthorisedUser");
                            if (isAuthorised) {
                                JSONArray jsonArray = new JSONArray(JsonObject.getString("AllRequest"));
                                // An empty AllRequest array shows the no-count text and hides the
                                // content layout instead.
                                if (jsonArray.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    // Each request object overwrites the header fields, while the
                                    // tags of every object are appended to tagList.
                                    for (int requestIndex = 0; requestIndex < jsonArray.length(); requestIndex++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(requestIndex);
                                        requestRecordId = jsonObject.getString("Id");
                                        channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                        addedDate = jsonObject.getString("AddedDt");
                                        addedByName = jsonObject.getString("AddedByName");
                                        agentId = jsonObject.getString("AgentId");
                                        vendorType = jsonObject.getString("VendorType");
                                        vendorMobileNo = jsonObject.getString("VendorMobileNo");
                                        channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                        tagRequestId = jsonObject.getString("TagRequestId");
                                        remark = jsonObject.getString("Remark");
                                        requestQuantity = jsonObject.getString("RequestQuantity");
                                        JSONArray tagArray = new JSONArray(jsonObject.getString("TagRequestList"));
                                        hasTag1Request = false;
                                        hasTag2Request = false;
                                        hasTag3Request = false;
                                        hasTag4Request = false;
                                        hasTag5Request = false;
                                        hasTag6Request = false;
                                        hasTag7Request = false;
                                        for (int tagIndex = 0; tagIndex < tagArray.length(); tagIndex++) {
                                            JSONObject tagObject = tagArray.getJSONObject(tagIndex);
                                            TagRequestItem tagItem = new TagRequestItem();
                                            tagItem.name = tagObject.getString("Name");
                                            tagItem.quantity = tagObject.getString("RequestQuantity");

                                            // A tag whose Id is outside 1 to 7 still gets a row in
                                            // the list but sets no flag or quantity field.
                                            if (tagObject.getInt("Id") == 1) {
                                                hasTag1Request = true;
                                                tag1RequestQty = tagObject.getString("RequestQuantity");
                                                tag1DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 2) {
                                                hasTag2Request = true;
                                                tag2RequestQty = tagObject.getString("RequestQuantity");
                                                tag2DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 3) {
                                                hasTag3Request = true;
                                                tag3RequestQty = tagObject.getString("RequestQuantity");
                                                tag3DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 4) {
                                                hasTag4Request = true;
                                                tag4RequestQty = tagObject.getString("RequestQuantity");
                                                tag4DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 5) {
                                                hasTag5Request = true;
                                                tag5RequestQty = tagObject.getString("RequestQuantity");
                                                tag5DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 6) {
                                                hasTag6Request = true;
                                                tag6RequestQty = tagObject.getString("RequestQuantity");
                                                tag6DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            } else if (tagObject.getInt("Id") == 7) {
                                                hasTag7Request = true;
                                                tag7RequestQty = tagObject.getString("RequestQuantity");
                                                tag7DespatchedQty = tagObject.getString("DespatchedQuantity");
                                            }

                                            tagList.add(tagItem);
                                            // The adapter and layout manager are rebuilt after
                                            // each tag is added, so after the loop the view holds
                                            // the full list. If no object has tags, the previous
                                            // adapter stays in place.
                                            tagRecyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                            tagAdapter = new TagDetailsAdapter(ViewSubmittedTagDetails.this, tagList);
                                            tagRecyclerView.setAdapter(tagAdapter);
                                            tagRecyclerView.setLayoutManager(new LinearLayoutManager(ViewSubmittedTagDetails.this));
                                        }
                                    }
                                    // Runs even when every tag array was empty, using the header
                                    // fields of the last request object.
                                    bindTagDetails();
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // Unauthorised user: shows the message, resets the session through
                                // Config.initAppSession and finishes every activity in the task.
                                Toast.makeText(ViewSubmittedTagDetails.this, JsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(ViewSubmittedTagDetails.this);
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(ViewSubmittedTagDetails.this, JsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 reply: the same modal dialog as on failure, with the header set to
                    // the status text and code, for example "Internal Server Error - 500".
                    final Dialog dialog = new Dialog(ViewSubmittedTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_info);
                    final TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogMessage.setText(getString(R.string.error_msg));

                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadTagDetails();
                            dialog.dismiss();
                        }
                    });

                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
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
                // Runs for every response, including the error-dialog and exception paths, after
                // the reply has been handled.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * Writes the last parsed request into the header views. getString returns the text "null" for
     * a JSON null, so each Id is checked for null, empty and "null" and falls back to "Not
     * Available". A vendorType of "Agent" shows "AP/" plus agentId and any other type shows "CP/"
     * plus the bank Id; for example, agentId "null" gives "AP/Not Available".
     */
    private void bindTagDetails() {
        requestIdText.setText("#" + requestRecordId);
        if (vendorType.equals("Agent")) {
            agentIdText.setText("AP/" + ((agentId != null && !agentId.isEmpty() && !agentId.equals("null")) ? agentId : "Not Available"));
        } else {
            agentIdText.setText("CP/" + ((channelPartnerBankId != null && !channelPartnerBankId.isEmpty() && !channelPartnerBankId.equals("null")) ? channelPartnerBankId : "Not Available"));
        }
        if (tagRequestId != null && !tagRequestId.isEmpty() && !tagRequestId.equals("null")) {
            tagRequestIdText.setText(tagRequestId);
        } else {
            tagRequestIdText.setText("Not Available");
        }
        addedDateText.setText(Config.formatDateTime(addedDate));
        vendorNameText.setText(addedByName);
        remarkText.setText(remark);
        totalQuantityText.setText("Requested Qty. : " + requestQuantity);
        channelPartnerText.setText(channelPartnerName);
    }

    @Override
    public void onRefresh() {
        // Empties the shared list and the recycled views before reloading, so old rows are not
        // shown while the request runs. tagRecyclerView and tagAdapter stay null until a load that
        // has tags, and the size check keeps them from being touched before then.
        if (tagList.size() != 0) {
            tagList.clear();
            tagRecyclerView.getRecycledViewPool().clear();
            tagAdapter.notifyDataSetChanged();
        }
        // Also called by SubmitRemarkCallback after a saved rejection.
        loadTagDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submited_tag_details);
        requestIdText = (TextView) findViewById(R.id.requestId);
        tagRequestIdText = (TextView) findViewById(R.id.tag_request_id);
        totalQuantityText = (TextView) findViewById(R.id.totalQuantity);
        channelPartnerText = (TextView) findViewById(R.id.channelPartner);
        addedDateText = (TextView) findViewById(R.id.addedDate);
        vendorNameText = (TextView) findViewById(R.id.vendorName);
        agentIdText = (TextView) findViewById(R.id.agentId);
        remarkText = (TextView) findViewById(R.id.remark);

        backButton = (ImageButton) findViewById(R.id.btnImage);
        noCountText = (TextView) findViewById(R.id.noCount);
        contentLayout = (LinearLayout) findViewById(R.id.and);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting runs the first load after the layout is attached, so setRefreshing(true) shows
        // the spinner; the load's callbacks turn it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tagList.clear();
                loadTagDetails();
            }
        });
        editButton = (Button) findViewById(R.id.btnEdit);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent editIntent = new Intent(ViewSubmittedTagDetails.this, EditVendorTaltazoRequest.class);
                // The same Id extra is passed on, and this screen finishes, so back from the edit
                // screen does not return here.
                editIntent.putExtra("Id", getIntent().getStringExtra("Id"));
                startActivity(editIntent);
                finish();
            }
        });
        // Opens the reject dialog; a saved rejection later reloads this screen through onRefresh.
        cancelButton.setOnClickListener(new OpenRejectDialogListener(ViewSubmittedTagDetails.this));
    }

    /**
     * Lists each tag's name and requested quantity. It keeps the given list object itself, so
     * clearing tagList and calling notifyDataSetChanged empties the view.
     */
    private class TagDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<TagRequestItem> items = Collections.emptyList();
        private LayoutInflater inflater;

        public TagDetailsAdapter(Context context, List<TagRequestItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_submitted_tag_detail, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.tagNameText.setText(items.get(position).name);
            viewHolder.quantityText.setText(items.get(position).quantity);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's views once per inflated row, so binding only has to set text.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tagNameText, quantityText;
            LinearLayout cardLinearLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tagNameText = (TextView) itemView.findViewById(R.id.tagName);
                quantityText = (TextView) itemView.findViewById(R.id.totalQuantity);
                cardLinearLayout = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }
}
