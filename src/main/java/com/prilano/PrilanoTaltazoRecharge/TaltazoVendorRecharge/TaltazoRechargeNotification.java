/*
 * Fetches the logged-in user's recharge requests from the server ten at a time and shows them in
 * one RecyclerView that mixes four card layouts, chosen by each row's Status. onResume and
 * onRefresh clear the shared rechargeList and call loadRechargeRequests from offset 0. The scroll
 * listener raises offset by 10 and calls it again to append the next page. The response handler
 * turns each JSON row into a TagRequestItem, rebuilds that status's adapter and a StatusAdapter
 * over the same list, and turns paging back on through canLoadMore. Status 0 rows can be edited or
 * cancelled with a remark, and a successful cancel reloads the list through onRefresh.
 */
package com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.ViewImage;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiClient;
import api.ApiService;
import request.RequestBuilder;
import model.TagRequestItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.prefs.AppPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the login's TaltaZo recharge requests in pages of 10, with pull-to-refresh and loading on
 * scroll. Rows are shown by one of four adapters chosen by their Status.
 */
public class TaltazoRechargeNotification extends Activity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Shown instead of listLayout when the server reports a TotalCount of zero. Both response
     * branches set the two views together, so exactly one of them is visible.
     */
    TextView noDataText;
    LinearLayout listLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton addRechargeButton;
    FloatingActionButton filterButton;
    /**
     * One adapter per Status code, 0 to 3. Each is reassigned whenever a row of that status is
     * parsed, and each is given the rechargeList object of that moment. StatusAdapter reaches them
     * through these fields, so it always uses the instance built last.
     */
    private SubmittedAdapter submittedAdapter;
    private ApprovedAdapter approvedAdapter;
    private RejectedAdapter rejectedAdapter;
    private RechargeDoneAdapter rechargeDoneAdapter;
    /**
     * The adapter the parse loop attaches to recyclerView. It holds no layouts of its own and only
     * routes each row to the per-status adapter above.
     */
    private StatusAdapter statusAdapter;
    private RecyclerView recyclerView;
    /**
     * Set to this activity in onCreate. It is the Context for dialogs, preferences and intents,
     * including those built inside callbacks and inner classes.
     */
    Activity activity = null;
    /**
     * Shared by loadRechargeRequests and the cancel request. Each call replaces it with a new
     * spinner dialog, and the callbacks dismiss whichever instance the field holds when they run.
     */
    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;
    /**
     * Written by the scroll listener. firstVisibleItem receives the adapter's item count,
     * lastVisibleItem the first visible position and visibleItemCount the number of row views on
     * screen. previousListSize records the list size at the moment a page is requested.
     */
    int previousListSize, visibleItemCount, lastVisibleItem, firstVisibleItem;
    /**
     * Gate for paging. It stays false until a page with at least one row has been parsed, and the
     * listener clears it as soon as it requests another page. Because scroll events arrive one
     * after another on the main thread, one gesture cannot request the same offset twice.
     */
    boolean canLoadMore = false;
    /**
     * Backing list for every adapter. Rows are appended only during parsing and removed only by
     * the clear in onResume or onRefresh. resetList replaces the whole object.
     */
    List<TagRequestItem> rechargeList = new ArrayList<>();
    /**
     * Index of the first record of the page to request, where 0 is the first page. Each load-more
     * step adds 10, matching the page size of 10 passed to the request builder; after two steps
     * the request asks for offset 20.
     */
    int offset=0;
    /**
     * Static, so the value outlives this activity instance and is shared with any other instance.
     * It holds the Status of the last row parsed, even a row whose Status has no branch, and it
     * decides which per-status adapter onResume and onRefresh notify.
     */
    static int currentStatus=0;

    static {
        // Loads the native library named native-lib once, when the class is initialised. If the
        // library cannot be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Binds the views, hides both floating buttons and installs the scroll listener that drives
     * paging. It makes no request itself: onResume always follows onCreate and fetches the first
     * page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taltazo_recharge_notification);
        activity = this;
        noDataText = findViewById(R.id.noCount);
        listLayout = findViewById(R.id.and);
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Runs resetList once the view has been attached. resetList stops any refresh spinner and
        // gives the activity a new, empty rechargeList.
        swipeRefreshLayout.post(this::resetList);
        addRechargeButton = findViewById(R.id.fabAddRecharge);
        addRechargeButton.setVisibility(View.GONE);
        filterButton = findViewById(R.id.fab_filter);
        filterButton.setVisibility(View.GONE);
        // Paging starts from the first page. onResume and onRefresh also reset this value before
        // they reload.
        offset=0;
        recyclerView = findViewById(R.id.loadboardListView);
        // Created here but attached to the RecyclerView only when the first row of a response is
        // parsed. The scroll listener reads it through the field, not through the RecyclerView.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // All three values are read again on every scroll event, before the canLoadMore
                // gate is checked.
                visibleItemCount = TaltazoRechargeNotification.this.recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (canLoadMore) {
                    // Total rows minus on-screen rows is compared with the first visible position.
                    // With 10 rows loaded and 6 row views on screen, the test passes once the
                    // first visible position reaches 4, that is, when row 9, the last loaded row,
                    // is in view.
                    if ((firstVisibleItem - visibleItemCount) <= lastVisibleItem) {
                        // The offset is advanced before the network check, so the OK button of the
                        // offline dialog requests this new offset too.
                        offset+=10;
                        if (Config.isNetworkAvailable(activity)) {
                            loadRechargeRequests();
                        } else {
                            // Offline branch. The dialog can't be dismissed by touch or back, and
                            // its only button retries loadRechargeRequests without checking
                            // connectivity again.
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            header.setText("Internet Error!");
                            dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");

                            Button okButton = dialog.findViewById(R.id.dialog_ok);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    loadRechargeRequests();
                                }
                            });
                            Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                            cancelButton.setVisibility(View.GONE);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // Runs on both the online and the offline path, so no further page is
                        // requested until a parsed response sets canLoadMore again.
                        previousListSize = rechargeList.size();
                        canLoadMore = false;
                    }
                }
            }
        });
    }

    /**
     * Every return to this screen restarts from the first page. A non-empty list is cleared and
     * its adapters are notified, and then the first page is fetched, or the offline dialog is
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rechargeList.size() != 0) {
            offset=0;
            rechargeList.clear();
            // Discards pooled row views so that none saved before the clear are reused for the
            // reloaded rows.
            recyclerView.getRecycledViewPool().clear();
            // Only the adapter that matches currentStatus is notified, together with
            // statusAdapter, which the parse loop attached to the RecyclerView.
            if (currentStatus == 0) {
                submittedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 1) {
                approvedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 2) {
                rejectedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 3) {
                rechargeDoneAdapter.notifyDataSetChanged();
            }
            statusAdapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(activity)) {
            loadRechargeRequests();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Requests one page of 10 records starting at offset and, on success, appends its rows to
     * rechargeList. A progress dialog is shown first, and the callbacks dismiss it and stop the
     * pull-to-refresh spinner. The retry buttons in the error dialogs call this method again with
     * the same offset.
     */
    private void loadRechargeRequests() {
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        // The login id fills both the client code and the branch code of the request.
        AppPreferences preferences = new AppPreferences(activity);
        String clientCode = preferences.getLoginId();
        String lastLogin = preferences.getLastLoginTime();
        String branchCode = preferences.getLoginId();
        int pageOffset = offset;
        // An Id extra of 0, or no extra at all, sends null for the channel partner. Any other
        // value is sent as decimal text, so 42 becomes "42".
        String channelPartnerId = getIntent().getIntExtra("Id",0) != 0 ? Integer.toString(getIntent().getIntExtra("Id",0)) : null;
        // The last two arguments carry this page's offset and a page size of 10. Every filter
        // argument before the channel partner id is passed as null or empty text.
        JsonObject requestBody = new RequestBuilder().buildRechargeListRequest(clientCode,lastLogin,branchCode,null,null,null,null,null,null,"", "","",channelPartnerId,pageOffset,10);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> apiCall = apiService.post(ConfigForAPIURL.allTaltazoRechargeUrl, requestBody);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Runs when no response arrived at all. Both spinners are stopped, and a dialog
                // that can't be dismissed offers a retry of this same page, or finishAffinity,
                // which finishes this activity and those below it in its task.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                dialogInfo.setText(getString(R.string.error_msg));
                Button okButton = dialog.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(v -> {
                    loadRechargeRequests();
                    dialog.dismiss();
                });
                Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                cancelButton.setOnClickListener(v -> activity.finishAffinity());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit's body() is null for unsuccessful responses, so the body is only used
                // inside the 200 branch.
                JsonObject responseBody = response.body();
                if (response.code() == 200) {
                    JSONObject jsonObject;
                    try {
                        // parseResponse turns the Gson body into a JSONObject. From here on, a
                        // missing key or a value of the wrong type throws JSONException and lands
                        // in the catch below.
                        jsonObject = new RequestBuilder().parseResponse(responseBody);
                        // When IsValid is false, only the server's Message is shown. When
                        // IsAuthorisedUser is false, the session is reset and the task is closed.
                        if (jsonObject.getBoolean("IsValid")) {
                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                // getString yields the field's text and new JSONArray parses that
                                // text, so the rows are read whether the field holds an array or
                                // an array encoded as a string.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("RechargeRequest"));
                                // TotalCount only chooses between the list and the empty message.
                                // It is not compared with the number of rows received.
                                int totalTickets = jsonObject.getInt("TotalCount");
                                if (totalTickets != 0) {
                                    noDataText.setVisibility(View.GONE);
                                    listLayout.setVisibility(View.VISIBLE);

                                    // Each row is converted according to its Status, and the
                                    // branches read different keys for the processor's name, the
                                    // remark and the date. A row with any other Status is skipped.
                                    // A JSON null read through getString arrives as the text
                                    // "null", which is why the adapters test for it.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json_data = jsonArray.getJSONObject(i);
                                        TagRequestItem tagRequestItem = new TagRequestItem();
                                                // Assigned before the Status test, so a skipped row
                                                // of another Status still changes currentStatus.
                                                currentStatus = json_data.getInt("Status");
                                        // Submitted rows take the date from AddedDt and the remark
                                        // from Remark. No processor name is read for them.
                                        if (json_data.getInt("Status") == 0) {
                                            tagRequestItem.rechargeId = json_data.getString("Id");
                                            tagRequestItem.paymentType = json_data.getInt("PaymentType");
                                            tagRequestItem.status = json_data.getInt("Status");
                                            tagRequestItem.rechargeAmount = json_data.getString("RechargeAmount");
                                            tagRequestItem.channelPartnerName = json_data.getString("TaltazoChannelPartnerName");
                                            tagRequestItem.addedDate = json_data.getString("AddedDt");
                                            tagRequestItem.paymentProofPath = json_data.getString("PaymentProofPath");
                                            tagRequestItem.remark = json_data.getString("Remark");
                                            tagRequestItem.rechargeRequestId = json_data.getString("RechargeRequestId");


                                            rechargeList.add(tagRequestItem);
                                            // A new adapter of the row's Status is built for every
                                            // row. All four share rechargeList, and statusAdapter
                                            // binds each row with the one of its own Status.
                                            submittedAdapter = new SubmittedAdapter(activity, rechargeList);
                                            // setAdapter runs again for every parsed row, so the
                                            // list is rebound once per row, and the layout manager
                                            // is attached at the same point.
                                            statusAdapter = new StatusAdapter(rechargeList);
                                            recyclerView.setAdapter(statusAdapter);
                                            recyclerView.setLayoutManager(layoutManager);
                                        } else if (json_data.getInt("Status") == 1) {
                                            tagRequestItem.rechargeId = json_data.getString("Id");
                                            tagRequestItem.paymentType = json_data.getInt("PaymentType");
                                            tagRequestItem.status = json_data.getInt("Status");
                                            tagRequestItem.processedByName = json_data.getString("ApprovedByName");
                                            tagRequestItem.remark = json_data.getString("ApprovedRemark");
                                            tagRequestItem.rechargeAmount = json_data.getString("RechargeAmount");
                                            tagRequestItem.channelPartnerName = json_data.getString("TaltazoChannelPartnerName");
                                            tagRequestItem.addedDate = json_data.getString("ApprovedDt");
                                            tagRequestItem.paymentProofPath = json_data.getString("PaymentProofPath");
                                            tagRequestItem.rechargeRequestId = json_data.getString("RechargeRequestId");

                                            rechargeList.add(tagRequestItem);
                                            approvedAdapter = new ApprovedAdapter(activity,rechargeList);
                                            statusAdapter = new StatusAdapter(rechargeList);
                                            recyclerView.setAdapter(statusAdapter);
                                            recyclerView.setLayoutManager(layoutManager);
                                        } else if (json_data.getInt("Status") == 2) {
                                            tagRequestItem.rechargeId = json_data.getString("Id");
                                            tagRequestItem.paymentType = json_data.getInt("PaymentType");
                                            tagRequestItem.status = json_data.getInt("Status");
                                            tagRequestItem.processedByName = json_data.getString("ApprovedByName");
                                            tagRequestItem.remark = json_data.getString("ApprovedRemark");
                                            tagRequestItem.rechargeAmount = json_data.getString("RechargeAmount");
                                            tagRequestItem.channelPartnerName = json_data.getString("TaltazoChannelPartnerName");
                                            tagRequestItem.addedDate = json_data.getString("ApprovedDt");
                                            tagRequestItem.paymentProofPath = json_data.getString("PaymentProofPath");
                                            tagRequestItem.rechargeRequestId = json_data.getString("RechargeRequestId");

                                            rechargeList.add(tagRequestItem);
                                            rejectedAdapter = new RejectedAdapter(activity,rechargeList);
                                            statusAdapter = new StatusAdapter(rechargeList);
                                            recyclerView.setAdapter(statusAdapter);
                                            recyclerView.setLayoutManager(layoutManager);
                                        } else if (json_data.getInt("Status") == 3) {
                                            tagRequestItem.rechargeId = json_data.getString("Id");
                                            tagRequestItem.paymentType = json_data.getInt("PaymentType");
                                            tagRequestItem.status = json_data.getInt("Status");
                                            tagRequestItem.rechargeAmount = json_data.getString("RechargeAmount");
                                            tagRequestItem.channelPartnerName = json_data.getString("TaltazoChannelPartnerName");
                                            tagRequestItem.processedByName = json_data.getString("RechargeByName");
                                            tagRequestItem.remark = json_data.getString("RechargeRemark");
                                            tagRequestItem.addedDate = json_data.getString("RechargeDt");
                                            tagRequestItem.paymentProofPath = json_data.getString("PaymentProofPath");
                                            tagRequestItem.rechargeRequestId = json_data.getString("RechargeRequestId");

                                            rechargeList.add(tagRequestItem);
                                            rechargeDoneAdapter = new RechargeDoneAdapter(activity,rechargeList);
                                            statusAdapter = new StatusAdapter(rechargeList);
                                            recyclerView.setAdapter(statusAdapter);
                                            recyclerView.setLayoutManager(layoutManager);
                                        }
                                    }
                                   // Loading more is turned back on only after a non-empty page with a
                                   // non-zero TotalCount has been read. The scroll listener turns
                                   // it off again as soon as it asks for the next page.
                                   canLoadMore = jsonArray.length() != 0;
                                    // Brings position offset - 1 into view, the last row of the
                                    // previous page. After the second page (offset 10) that is row
                                    // 9; on the first page the argument is -1.
                                    recyclerView.scrollToPosition(offset - 1);

                                } else {
                                    // A TotalCount of 0 leaves canLoadMore unchanged. Any rows
                                    // already in rechargeList stay there while the list is hidden.
                                    noDataText.setVisibility(View.VISIBLE);
                                    listLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // An unauthorised response resets the app session, shows the
                                // server's message, then finishes this activity and those below it
                                // in the task.
                                Config.initAppSession(activity);
                                Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                activity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse error turns paging back on, so the next scroll can request the
                        // following offset. Rows parsed before the error stay in the list.
                        e.printStackTrace();
                        Toast.makeText(activity, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        canLoadMore = true;
                    }
                } else {
                    // Runs for any status code other than 200. The header shows the reason phrase
                    // and the code, for example "Not Found - 404", and OK retries the same page.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(getString(R.string.error_msg));
                    Button okButton = dialog.findViewById(R.id.dialog_ok);
                    okButton.setOnClickListener(v -> {
                        loadRechargeRequests();
                        dialog.dismiss();
                    });
                    Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                    cancelButton.setOnClickListener(v -> activity.finishAffinity());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Reached after every branch above, including the unauthorised one that closes the
                // activity, so the spinners never stay up after a response.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Called by pull-to-refresh, by the OK button of the offline dialog and after a successful
     * cancel. It restarts from the first page exactly as onResume does.
     */
    @Override
    public void onRefresh() {
        if (rechargeList.size() != 0) {
            offset = 0;
            rechargeList.clear();
            recyclerView.getRecycledViewPool().clear();
            if (currentStatus == 0) {
                submittedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 1) {
                approvedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 2) {
                rejectedAdapter.notifyDataSetChanged();
            } else if (currentStatus == 3) {
                rechargeDoneAdapter.notifyDataSetChanged();
            }
            statusAdapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(activity))
            loadRechargeRequests();
        else
            showNoInternetDialog();
    }

    /**
     * Replaces the field only. Adapters built earlier keep the list object they were given, and
     * the parse loop builds new adapters over the current one.
     */
    private void resetList() {
        swipeRefreshLayout.setRefreshing(false);
        rechargeList = new ArrayList<>();

    }

    /**
     * The dialog has no cancel button and can't be dismissed by touch or back. OK goes through
     * onRefresh, which checks connectivity again and shows this dialog again while still offline.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
        TextView header = dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button okButton = dialog.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(v -> {
            dialog.dismiss();
            onRefresh();
        });
        Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The list's adapter: each row is made and bound by the adapter of its own Status.
     */
    private class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The list object that was rechargeList when this adapter was built. The per-status
         * adapters read rows at the same positions.
         */
        List<TagRequestItem> items;

        StatusAdapter(List<TagRequestItem> data) {
            this.items = data;
        }

        /**
         * Maps 0, 1 and 2 to their adapters and every other value to rechargeDoneAdapter. The
         * fields are read at call time, so the newest instance is always the one used.
         */
        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapterOf(int status) {
            return status == 0 ? submittedAdapter : status == 1 ? approvedAdapter : status == 2 ? rejectedAdapter : rechargeDoneAdapter;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).status;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return adapterOf(viewType).onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view type is looked up again from the row, so the bind goes to the same adapter
            // that created the holder for that type.
            adapterOf(getItemViewType(position)).onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Binds Status 2 rows into the rejected card. Each optional text falls back to "Not Available"
     * when it is missing.
     */
    private class RejectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();
        public RejectedAdapter(Context context,List<TagRequestItem> data) {
            inflater = LayoutInflater.from(context);
            this.items = data;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RejectedHolder viewHolder = (RejectedHolder) holder;

            viewHolder.rechargeId.setText(items.get(position).rechargeId);
            // A date that is null, empty or the text "null" shows "Not Available". Any other value
            // is passed to Config.formatDateTime.
            if (items.get(position).addedDate != null && !items.get(position).addedDate.isEmpty() && !items.get(position).addedDate.equals("null")) {
                viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDate));
            } else
                viewHolder.addedDate.setText("Not Available");

            viewHolder.rechargeAmount.setText(items.get(position).rechargeAmount);

            // The remark is shown untrimmed, unless the trimmed text is empty or "null", in which
            // case "Not Available" is shown.
            if (items.get(position).remark.trim() != null && !items.get(position).remark.trim().isEmpty() && !items.get(position).remark.trim().equals("null"))
                viewHolder.remark.setText(items.get(position).remark);
            else
                viewHolder.remark.setText("Not Available");

            if (items.get(position).rechargeRequestId.trim()!= null && !items.get(position).rechargeRequestId.trim().isEmpty() && !items.get(position).rechargeRequestId.trim().equals("null"))
                viewHolder.rechargeRequestId.setText(items.get(position).rechargeRequestId);
            else
                viewHolder.rechargeRequestId.setText("Not Available");
            // The status view of this card shows the processor's name, read from ApprovedByName,
            // not a status label.
            if (items.get(position).processedByName.trim() != null && !items.get(position).processedByName.trim().isEmpty() && !items.get(position).processedByName.trim().equals("null"))
                viewHolder.status.setText(items.get(position).processedByName);
            else
                viewHolder.status.setText("Not Available");

            viewHolder.rechargeAmount.setText(items.get(position).rechargeAmount);
            viewHolder.channelPartner.setText(items.get(position).channelPartnerName);


            // Payment type codes 0 to 7 map to fixed labels, with 0 shown as "NA". Any other code
            // sets no text.
            if (items.get(position).paymentType == 0)
                viewHolder.paymentType.setText("NA");
            else if (items.get(position).paymentType == 1)
                viewHolder.paymentType.setText("Paytm");
            else if (items.get(position).paymentType == 2)
                viewHolder.paymentType.setText("NEFT");
            else if (items.get(position).paymentType == 3)
                viewHolder.paymentType.setText("Cash");
            else if (items.get(position).paymentType == 4)
                viewHolder.paymentType.setText("Cheque");
            else if (items.get(position).paymentType == 5)
                viewHolder.paymentType.setText("RTGS");
            else if (items.get(position).paymentType == 6)
                viewHolder.paymentType.setText("IMPS");
            else if (items.get(position).paymentType == 7)
                viewHolder.paymentType.setText("UPI");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated without attaching to parent, as RecyclerView requires, because the
            // RecyclerView adds the row view itself.
            View view = inflater.inflate(R.layout.show_vendor_rejected_taltazo_recharge, parent, false);
            return new RejectedHolder(view);
        }

        /**
         * Looks up the card's views once, so binding doesn't search the layout each time the
         * holder is reused.
         */
        class RejectedHolder extends RecyclerView.ViewHolder {
            //card views
            TextView rechargeId,rechargeAmount,channelPartner,paymentType,status,remark,rechargeRequestId,addedDate;
            LinearLayout linearLayout;
            public RejectedHolder(View itemView) {
                super(itemView);
                rechargeId = itemView.findViewById(R.id.rechargeId);
                rechargeAmount = itemView.findViewById(R.id.rechargeAmount);
                channelPartner = itemView.findViewById(R.id.channelPartner);
                paymentType = itemView.findViewById(R.id.paymentType);
                status = itemView.findViewById(R.id.status);
                remark = itemView.findViewById(R.id.remark);
                rechargeRequestId = itemView.findViewById(R.id.rechargeRequestId);
                addedDate = itemView.findViewById(R.id.addedDate);
                linearLayout = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Binds Status 1 rows. It shows the same fields as the rejected card, plus a button that opens
     * the payment proof image when a proof path exists.
     */
    private class ApprovedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();
        public ApprovedAdapter(Context context,List<TagRequestItem> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = data;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ApprovedHolder viewHolder = (ApprovedHolder) holder;

            viewHolder.rechargeId.setText(items.get(position).rechargeId);
            if (items.get(position).addedDate != null && !items.get(position).addedDate.isEmpty() && !items.get(position).addedDate.equals("null")) {
                viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDate));
            } else
                viewHolder.addedDate.setText("Not Available");


            viewHolder.rechargeAmount.setText(items.get(position).rechargeAmount);
            // The status view shows the approver's name from ApprovedByName, with the usual "Not
            // Available" fallback.
            if (items.get(position).processedByName.trim() != null && !items.get(position).processedByName.trim().isEmpty() && !items.get(position).processedByName.trim().equals("null"))
                viewHolder.status.setText(items.get(position).processedByName);
            else
                viewHolder.status.setText("Not Available");

            if (items.get(position).remark.trim() != null && !items.get(position).remark.trim().isEmpty() && !items.get(position).remark.trim().equals("null"))
                viewHolder.remark.setText(items.get(position).remark);
            else
                viewHolder.remark.setText("Not Available");

            if (items.get(position).rechargeRequestId.trim()!= null && !items.get(position).rechargeRequestId.trim().isEmpty() && !items.get(position).rechargeRequestId.trim().equals("null"))
                viewHolder.rechargeRequestId.setText(items.get(position).rechargeRequestId);
            else
                viewHolder.rechargeRequestId.setText("Not Available");


            viewHolder.channelPartner.setText(items.get(position).channelPartnerName);


            if (items.get(position).paymentType == 0)
                viewHolder.paymentType.setText("NA");
            else if (items.get(position).paymentType == 1)
                viewHolder.paymentType.setText("Paytm");
            else if (items.get(position).paymentType == 2)
                viewHolder.paymentType.setText("NEFT");
            else if (items.get(position).paymentType == 3)
                viewHolder.paymentType.setText("Cash");
            else if (items.get(position).paymentType == 4)
                viewHolder.paymentType.setText("Cheque");
            else if (items.get(position).paymentType == 5)
                viewHolder.paymentType.setText("RTGS");
            else if (items.get(position).paymentType == 6)
                viewHolder.paymentType.setText("IMPS");
            else if (items.get(position).paymentType == 7)
                viewHolder.paymentType.setText("UPI");
            // A record without a proof path has no image to show, so its button is hidden.
            viewHolder.viewImageButton.setVisibility(items.get(position).paymentProofPath.trim().isEmpty() || items.get(position).paymentProofPath.trim().equals("null") ? View.GONE : View.VISIBLE);
            // A new listener is set on every bind, replacing the one from the row this holder
            // showed before, and it captures this bind's position.
            viewHolder.viewImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is serverPathUrl plus the proof path from one character after the
                    // last '~'. "~/Uploads/a.jpg" gives "Uploads/a.jpg". A path with no '~' loses
                    // its first character, because lastIndexOf returns -1 and the substring starts
                    // at 1.
                    startActivity(new Intent(activity, ViewImage.class)
                            .putExtra("ImageURL",ConfigForAPIURL.serverPathUrl + items.get(position).paymentProofPath.substring(items.get(position).paymentProofPath.lastIndexOf("~") + 2)));
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_approve_taltazo_recharge, parent, false);
            return new ApprovedHolder(view);
        }

        class ApprovedHolder extends RecyclerView.ViewHolder {
            //card views
            TextView rechargeId,rechargeAmount,channelPartner,paymentType,status,remark,rechargeRequestId,addedDate;
            LinearLayout linearLayout;
            Button viewImageButton;
            public ApprovedHolder(View itemView) {
                super(itemView);
                rechargeId = itemView.findViewById(R.id.rechargeId);
                rechargeAmount = itemView.findViewById(R.id.rechargeAmount);
                channelPartner = itemView.findViewById(R.id.channelPartner);
                paymentType = itemView.findViewById(R.id.paymentType);
                status = itemView.findViewById(R.id.status);
                remark = itemView.findViewById(R.id.remark);
                rechargeRequestId = itemView.findViewById(R.id.rechargeRequestId);
                addedDate = itemView.findViewById(R.id.addedDate);
                viewImageButton = itemView.findViewById(R.id.btnViewImage);
                linearLayout = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Binds Status 3 rows. The status view shows the name read from RechargeByName, and this card
     * has no image button.
     */
    private class RechargeDoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();
        public RechargeDoneAdapter(Context context,List<TagRequestItem> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = data;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RechargeDoneHolder viewHolder = (RechargeDoneHolder) holder;

                viewHolder.rechargeId.setText(items.get(position).rechargeId);
            // A date that is null, empty or the text "null" shows "Not Available". Other values go
            // through Config.formatDateTime.
            if (items.get(position).addedDate != null && !items.get(position).addedDate.isEmpty() && !items.get(position).addedDate.equals("null")) {
                viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDate));
            } else
                viewHolder.addedDate.setText("Not Available");

            if (items.get(position).processedByName.trim() != null && !items.get(position).processedByName.trim().isEmpty() && !items.get(position).processedByName.trim().equals("null"))
                viewHolder.status.setText(items.get(position).processedByName);
            else
                viewHolder.status.setText("Not Available");

            if (items.get(position).remark.trim() != null && !items.get(position).remark.trim().isEmpty() && !items.get(position).remark.trim().equals("null"))
                viewHolder.remark.setText(items.get(position).remark);
            else
                viewHolder.remark.setText("Not Available");

            if (items.get(position).rechargeRequestId.trim()!= null && !items.get(position).rechargeRequestId.trim().isEmpty() && !items.get(position).rechargeRequestId.trim().equals("null"))
                viewHolder.rechargeRequestId.setText(items.get(position).rechargeRequestId);
            else
                viewHolder.rechargeRequestId.setText("Not Available");

            viewHolder.rechargeAmount.setText(items.get(position).rechargeAmount);
            viewHolder.channelPartner.setText(items.get(position).channelPartnerName);


            // Codes 0 to 7 get the same fixed labels as the other cards. Any other code sets no
            // text.
            if (items.get(position).paymentType == 0)
                viewHolder.paymentType.setText("NA");
            else if (items.get(position).paymentType == 1)
                viewHolder.paymentType.setText("Paytm");
            else if (items.get(position).paymentType == 2)
                viewHolder.paymentType.setText("NEFT");
            else if (items.get(position).paymentType == 3)
                viewHolder.paymentType.setText("Cash");
            else if (items.get(position).paymentType == 4)
                viewHolder.paymentType.setText("Cheque");
            else if (items.get(position).paymentType == 5)
                viewHolder.paymentType.setText("RTGS");
            else if (items.get(position).paymentType == 6)
                viewHolder.paymentType.setText("IMPS");
            else if (items.get(position).paymentType == 7)
                viewHolder.paymentType.setText("UPI");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_recharge_done, parent, false);
            return new RechargeDoneHolder(view);
        }

        class RechargeDoneHolder extends RecyclerView.ViewHolder {
            //card views
            TextView rechargeId,rechargeAmount,channelPartner,paymentType,status,remark,rechargeRequestId,addedDate;
            LinearLayout linearLayout;

            public RechargeDoneHolder(View itemView) {
                super(itemView);
                rechargeId = itemView.findViewById(R.id.rechargeId);
                rechargeAmount = itemView.findViewById(R.id.rechargeAmount);
                channelPartner = itemView.findViewById(R.id.channelPartner);
                paymentType = itemView.findViewById(R.id.paymentType);
                status = itemView.findViewById(R.id.status);
                remark = itemView.findViewById(R.id.remark);
                rechargeRequestId = itemView.findViewById(R.id.rechargeRequestId);
                addedDate = itemView.findViewById(R.id.addedDate);
                linearLayout = itemView.findViewById(R.id.card);
            }
        }
    }


    /**
     * Binds Status 0 rows, the only card with actions: view the payment proof, edit the request,
     * or cancel it with a remark.
     */
    private class SubmittedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();
        public SubmittedAdapter(Context context,List<TagRequestItem> data) {
            inflater = LayoutInflater.from(context);
            this.items = data;
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SubmittedHolder viewHolder = (SubmittedHolder) holder;
            viewHolder.rechargeId.setText(items.get(position).rechargeId);
            viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDate));
            viewHolder.rechargeAmount.setText(items.get(position).rechargeAmount);
            // Through StatusAdapter only Status 0 rows reach this adapter, so the label shown in
            // practice is "Requested".
            if (items.get(position).status == 0)
                viewHolder.status.setText("Requested");
            else if (items.get(position).status == 1)
                viewHolder.status.setText("Approve");
            else if (items.get(position).status == 2)
                viewHolder.status.setText("Rejected");
            else
                viewHolder.status.setText("Recharge Done");

            if (items.get(position).remark.trim() != null && !items.get(position).remark.trim().isEmpty() && !items.get(position).remark.trim().equals("null"))
                viewHolder.remark.setText(items.get(position).remark);
            else
                viewHolder.remark.setText("Not Available");
            if (items.get(position).rechargeRequestId.trim()!= null && !items.get(position).rechargeRequestId.trim().isEmpty() && !items.get(position).rechargeRequestId.trim().equals("null"))
                viewHolder.rechargeRequestId.setText(items.get(position).rechargeRequestId);
            else
                viewHolder.rechargeRequestId.setText("Not Available");
            viewHolder.channelPartner.setText(items.get(position).channelPartnerName);


            if (items.get(position).paymentType == 0)
                viewHolder.paymentType.setText("NA");
            else if (items.get(position).paymentType == 1)
                viewHolder.paymentType.setText("Paytm");
            else if (items.get(position).paymentType == 2)
                viewHolder.paymentType.setText("NEFT");
            else if (items.get(position).paymentType == 3)
                viewHolder.paymentType.setText("Cash");
            else if (items.get(position).paymentType == 4)
                viewHolder.paymentType.setText("Cheque");
            else if (items.get(position).paymentType == 5)
                viewHolder.paymentType.setText("RTGS");
            else if (items.get(position).paymentType == 6)
                viewHolder.paymentType.setText("IMPS");
            else if (items.get(position).paymentType == 7)
                viewHolder.paymentType.setText("UPI");
            // A record without a proof path has no image to show, so its button is hidden.
            viewHolder.viewImageButton.setVisibility(items.get(position).paymentProofPath.trim().isEmpty() || items.get(position).paymentProofPath.trim().equals("null") ? View.GONE : View.VISIBLE);
            // Uses the same URL rule as the approved card: the proof path from one character after
            // the last '~' is appended to serverPathUrl.
            viewHolder.viewImageButton.setOnClickListener(v -> startActivity(new Intent(activity, ViewImage.class)
                        .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + items.get(position).paymentProofPath.substring(items.get(position).paymentProofPath.lastIndexOf("~") + 2))));
            // Opens the edit screen with the record's rechargeId as a string extra named "Id".
            viewHolder.editButton.setOnClickListener(view -> {
                Intent intent = new Intent(activity, EditVendorTaltazoRechargeRequest.class);
                intent.putExtra("Id", items.get(position).rechargeId);
                startActivity(intent);
            });
            // A dialog collects a remark, and Submit sends status 4 with that remark for this
            // record. The dialog closes only on Close or on a saved result.
            viewHolder.cancelButton.setOnClickListener(view -> {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_cancel_recharge_request);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button cancelButton = dialog.findViewById(R.id.btnClose);
                cancelButton.setOnClickListener(v -> dialog.dismiss());
                MaterialEditText remark = dialog.findViewById(R.id.remark);
                Button submitButton = dialog.findViewById(R.id.btnSubmit);
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        validateRemark();
                    }

                    // A remark that is empty or only whitespace puts an error on the field and
                    // focuses it, and nothing is sent.
                    private void validateRemark() {
                        View focusView = null;
                        boolean cancel = false;
                        if (TextUtils.isEmpty(remark.getText().toString().trim())) {
                            remark.setError("Please provide Remark.");
                            focusView = remark;
                            cancel = true;
                        }
                        if (cancel)
                            focusView.requestFocus();
                        else
                            submitCancelRequest();
                    }

                    // The remark is read again at send time, so a retry from an error dialog sends
                    // whatever the field holds then.
                    private void submitCancelRequest() {
                        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
                        AppPreferences preferences = new AppPreferences(activity);
                        String clientCode = preferences.getLoginId();
                        String lastLogin = preferences.getLastLoginTime();
                        String requestId = items.get(position).rechargeId;
                        String cancelRemark = remark.getText().toString().trim();

                        // 4 is the status code sent for a cancellation, and the record is
                        // identified by its rechargeId.
                        JsonObject requestBody = new RequestBuilder().buildStatusUpdateRequest(clientCode,lastLogin,4,cancelRemark,requestId);

                        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
                        Call<JsonObject> apiCall = apiService.post(ConfigForAPIURL.rechargeStatusUpdateUrl, requestBody);
                        apiCall.enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_demo);
                                TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
                                TextView header = dialog.findViewById(R.id.header);
                                header.setText(getString(R.string.error));
                                dialogInfo.setText(getString(R.string.error_msg));
                                Button okButton = dialog.findViewById(R.id.dialog_ok);
                                okButton.setOnClickListener(v -> {
                                    submitCancelRequest();
                                    dialog.dismiss();
                                });
                                Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                                cancelButton.setOnClickListener(v -> activity.finishAffinity());
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            }

                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // The spinner is dismissed before the body is examined, so it
                                // closes on every HTTP response.
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                JsonObject responseBody = response.body();
                                if (response.code() == 200) {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new RequestBuilder().parseResponse(responseBody);
                                        if (jsonObject.getBoolean("IsValid")) {
                                            if (jsonObject.getBoolean("IsAuthorisedUser")) {
                                                // Only an IsSaved of true closes the cancel dialog
                                                // and reloads from the first page through onRefresh.
                                                // False leaves the dialog open and shows no message.
                                                if (jsonObject.getBoolean("IsSaved")) {
                                                    Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                                    dialog.dismiss();
                                                    onRefresh();
                                                }
                                            } else {
                                                // An unauthorised response resets the session and
                                                // closes the task, as in the list request.
                                                Config.initAppSession(activity);
                                                Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                                                activity.finishAffinity();
                                            }
                                        } else {
                                            Toast.makeText(activity, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(activity, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Runs for any status code other than 200. OK resends the
                                    // cancel with the remark the field holds at that time.
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_demo);
                                    TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
                                    TextView header = dialog.findViewById(R.id.header);
                                    header.setText(response.message() + " - " + response.code());
                                    dialogInfo.setText(getString(R.string.error_msg));
                                    Button okButton = dialog.findViewById(R.id.dialog_ok);
                                    okButton.setOnClickListener(v -> {
                                        submitCancelRequest();
                                        dialog.dismiss();
                                    });
                                    Button cancelButton = dialog.findViewById(R.id.dialog_cancel);
                                    cancelButton.setOnClickListener(v -> activity.finishAffinity());
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }
                        });
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The submitted layout must contain btnViewImage, btnEdit and btnCancel, because the
            // binder sets listeners on all three.
            View view = inflater.inflate(R.layout.show_vendor_submited_taltazo_recharge_data, parent, false);
            return new SubmittedHolder(view);
        }

        /**
         * Caches the views every card has, plus the three action buttons this card adds.
         */
        class SubmittedHolder extends RecyclerView.ViewHolder {
            //card views
            TextView rechargeId,rechargeAmount,channelPartner,paymentType,status,remark,rechargeRequestId,addedDate;
            LinearLayout linearLayout;
            Button viewImageButton,editButton,cancelButton;
            public SubmittedHolder(View itemView) {
                super(itemView);
                rechargeId = itemView.findViewById(R.id.rechargeId);
                rechargeAmount = itemView.findViewById(R.id.rechargeAmount);
                channelPartner = itemView.findViewById(R.id.channelPartner);
                paymentType = itemView.findViewById(R.id.paymentType);
                status = itemView.findViewById(R.id.status);
                remark = itemView.findViewById(R.id.remark);
                rechargeRequestId = itemView.findViewById(R.id.rechargeRequestId);
                addedDate = itemView.findViewById(R.id.addedDate);
                viewImageButton = itemView.findViewById(R.id.btnViewImage);
                editButton = itemView.findViewById(R.id.btnEdit);
                cancelButton = itemView.findViewById(R.id.btnCancel);
                linearLayout = itemView.findViewById(R.id.card);
            }
        }
    }

}
