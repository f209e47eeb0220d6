/*
 * Shows the details of one tag request, picked by the "Id" intent extra, together with the tag
 * lines it contains, in a screen with pull-to-refresh. onCreate binds the views and posts the
 * first load; onRefresh clears the shown rows and loads again. loadTagRequests posts a
 * request-list body to the server and fills the header text views and the shared tagRequests list
 * from the reply. The nested adapter reads that same list instance, so the list, the adapter and
 * the RecyclerView must stay in step. Failed calls and non-200 replies open a blocking dialog that
 * either retries the load or closes the app's task.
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

import request.RequestBuilder;

import model.TagRequestItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

public class ViewRejectedTagDetails extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    LinearLayout dataLayout;
    TextView noCountText, requestIdText,tagRequestIdText, totalQuantityText, channelPartnerText, addedDateText,vendorNameText, agentIdText,
            remarkText, rejectedByText, rejectedDateText, rejectedRemarkText;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds one item per tag line of the loaded request and is the list the adapter reads. It is
     * replaced by a new list on every 200 reply.
     */
    List<TagRequestItem> tagRequests = new ArrayList<>();
    ProgressDialog progressDialog;
    ImageButton backButton;
    /**
     * Set only inside the parse loop of loadTagRequests. It stays null until a reply has at least
     * one tag line.
     */
    private RecyclerView recyclerView;
    private TagRequestAdapter adapter;

    static {
        // Runs once, when the class is first initialised. If the library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the activity cannot start.
        System.loadLibrary("native-lib");
    }

    /**
     * Runs one asynchronous fetch and ends the refresh spinner and the progress dialog on every
     * path, whether the call succeeds, fails or returns a non-200 code.
     */
    private void loadTagRequests() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        // The body carries the login id twice, the last login time and the request id from the
        // intent. It also carries the fixed type "3" and paging arguments 0 and 10, so at most ten
        // requests come back.
        JsonObject body = new RequestBuilder().buildRequestListBody(appPreferences.getLoginId(), appPreferences.getLastLoginTime(), appPreferences.getLoginId(), getIntent().getStringExtra("Id"), null,
                null, "3", null, null, null, null, null,
                null, null, null, "", "", "", "",
                0, 10, null, null);
        ApiClient.getInstance().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRequestUrl, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Stops the swipe spinner so the user can pull again after the dialog.
                swipeRefreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(ViewRejectedTagDetails.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                text.setText(getString(R.string.error_msg));
                Button dialogOk = (Button) dialog.findViewById(R.id.dialog_ok);
                dialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry starts a new load before the dialog closes. Each retry shows a new
                        // progress dialog and replaces the progressDialog field.
                        loadTagRequests();
                        dialog.dismiss();
                    }
                });
                Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finishAffinity closes this activity and every activity below it in the
                        // same task, not just this screen.
                        finishAffinity();
                    }
                });
                // Blocks back and outside taps, so the user must choose retry or exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Only 200 is parsed. Any other code, such as 404 or 500, goes to the error dialog
                // in the else branch.
                if (response.code() == 200) {
                    try {
                        // A fresh list drops the rows from any earlier load before this reply is
                        // parsed.
                        tagRequests = new ArrayList<>();
                        JSONObject obj = new RequestBuilder().parseResponse(body);
                        boolean isValid = obj.getBoolean("IsValid");
                        if (isValid) {
                            // An unauthorised reply resets the stored session and closes the task.
                            // The progress cleanup at the end still runs.
                            boolean isAuthorisedUser = obj.getBoolean("IsAuthorisedUser");
                            if (isAuthorisedUser) {
                                // The server sends AllRequest as a JSON string that holds an
                                // array, so it is read with getString and parsed a second time.
                                JSONArray jsonObject = new JSONArray(obj.getString("AllRequest"));
                                if (jsonObject.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);

                                    // Each request overwrites the same header views, so when
                                    // AllRequest holds several entries, the last one is shown. Tag
                                    // lines from every entry are still appended to tagRequests.
                                    for (int i = 0; i < jsonObject.length(); i++) {
                                        JSONObject object = jsonObject.getJSONObject(i);
                                        requestIdText.setText("#" + object.getString("Id"));
                                        // Agent vendors show "AP/" followed by AgentId. Any other
                                        // VendorType shows "CP/" followed by ChannelPartnerBankId.
                                        // A missing value gives, for example, "AP/Not Available".
                                        if(object.getString("VendorType").equals("Agent")){
                                            agentIdText.setText("AP/"+((object.getString("AgentId")==null||object.getString("AgentId").isEmpty()||object.getString("AgentId").equals("null")?"Not Available":object.getString("AgentId"))));
                                        }else{
                                            agentIdText.setText("CP/"+((object.getString("ChannelPartnerBankId")==null||object.getString("ChannelPartnerBankId").isEmpty()||object.getString("ChannelPartnerBankId").equals("null")?"Not Available":object.getString("ChannelPartnerBankId"))));
                                        }
                                        // org.json returns the text "null" for a JSON null, so the
                                        // check tests for that string as well as for an empty
                                        // value. getString never returns null; a missing key
                                        // throws JSONException instead.
                                        tagRequestIdText.setText(object.getString("TagRequestId")==null||object.getString("TagRequestId").isEmpty()||object.getString("TagRequestId").equals("null")?"Not Available":object.getString("TagRequestId"));
                                        addedDateText.setText(Config.formatDateTime(object.getString("AddedDt")));
                                        vendorNameText.setText(object.getString("AddedByName"));
                                        remarkText.setText(object.getString("Remark"));
                                        totalQuantityText.setText("Requested Qty. : " + object.getString("RequestQuantity"));
                                        channelPartnerText.setText(object.getString("ChannelPartnerName"));
                                        rejectedRemarkText.setText(object.getString("ApprovedRemark")==null||object.getString("ApprovedRemark").isEmpty()||object.getString("ApprovedRemark").equals("null")?"":object.getString("ApprovedRemark"));
                                        // When ApprovedByName is empty or "null", the rejection
                                        // row shows the accept stage's name, date and remark.
                                        // Otherwise it shows the approve stage's. For example,
                                        // ApprovedByName "null" with AcceptByName "R" shows "R".
                                        // Either branch overwrites the remark set just above.
                                        if(object.getString("ApprovedByName")==null||object.getString("ApprovedByName").isEmpty()||object.getString("ApprovedByName").equals("null")){
                                            rejectedByText.setText(object.getString("AcceptByName"));
                                            rejectedDateText.setText(Config.formatDateTime(object.getString("AcceptDt")));
                                            rejectedRemarkText.setText(object.getString("AcceptedRemark"));
                                        }else {
                                            rejectedByText.setText(object.getString("ApprovedByName"));
                                            rejectedDateText.setText(Config.formatDateTime(object.getString("ApprovedDt")));
                                            rejectedRemarkText.setText(object.getString("ApprovedRemark"));
                                        }
                                        // TagRequestList is also an array sent as a string, so it
                                        // needs its own parse.
                                        JSONArray jsonArray = new JSONArray(object.getString("TagRequestList"));

                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);

                                            TagRequestItem tagRequestItem = new TagRequestItem();
                                            tagRequestItem.name = jsonObject1.getString("Name");
                                            tagRequestItem.requestQuantity = jsonObject1.getString("RequestQuantity");
                                            tagRequestItem.despatchedQuantity = jsonObject1.getString("DespatchedQuantity");

                                            tagRequests.add(tagRequestItem);

                                            // A new adapter over the same list is set for every
                                            // item. After the loop the RecyclerView shows every
                                            // item added so far, and recyclerView and adapter are
                                            // non-null whenever tagRequests is non-empty.
                                            recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                            adapter = new TagRequestAdapter(ViewRejectedTagDetails.this, tagRequests);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setLayoutManager(new LinearLayoutManager(ViewRejectedTagDetails.this));
                                        }
                                    }

                                } else {
                                    // An empty AllRequest array hides the detail layout and shows
                                    // the no-data text instead.
                                    noCountText.setVisibility(View.VISIBLE);
                                    dataLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(ViewRejectedTagDetails.this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(ViewRejectedTagDetails.this);
                                finishAffinity();
                            }
                        } else {
                            Toast.makeText(ViewRejectedTagDetails.this, obj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog dialog = new Dialog(ViewRejectedTagDetails.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    // The header shows the HTTP reason and code, for example "Not Found - 404".
                    header.setText(response.message() + " - " + response.code());
                    text.setText(getString(R.string.error_msg));
                    Button dialogOk = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadTagRequests();
                            dialog.dismiss();
                        }
                    });
                    Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Checked with isShowing because onFailure may already have closed it. This also
                // covers a reply where the dialog was dismissed another way.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A non-empty list means a previous parse created the adapter and set the RecyclerView, so
        // both are safe to use here. On an empty list they may still be null, which is why this
        // step is skipped.
        if (tagRequests.size() != 0) {
            tagRequests.clear();
            // Clears cached row views so rows from the old data are not reused before the reload
            // arrives.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // The new load replaces tagRequests with a new list when it gets a 200 reply. Until then
        // the adapter shows the list that was just cleared.
        loadTagRequests();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rejected_tag_details);
        noCountText = (TextView) findViewById(R.id.noCount);
        dataLayout = (LinearLayout) findViewById(R.id.and);
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestIdText = (TextView) findViewById(R.id.requestId);
        tagRequestIdText = (TextView) findViewById(R.id.tag_request_id);
        totalQuantityText = (TextView) findViewById(R.id.totalQuantity);
        channelPartnerText = (TextView) findViewById(R.id.channelPartner);
        addedDateText= (TextView) findViewById(R.id.addedDate);
        vendorNameText = (TextView) findViewById(R.id.vendorName);
        agentIdText = (TextView) findViewById(R.id.agentId);
        remarkText = (TextView) findViewById(R.id.remark);
        rejectedByText = (TextView) findViewById(R.id.rejectedBy);
        rejectedDateText = (TextView) findViewById(R.id.rejectedDate);
        rejectedRemarkText = (TextView) findViewById(R.id.rejectedRemark);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The first load is posted so the layout is attached before setRefreshing(true). Calling
        // it directly in onCreate may not show the spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                tagRequests.clear();
                loadTagRequests();
            }
        });

    }

    /**
     * Adapter over the activity's tagRequests. It holds the same list instance, so clearing that
     * list in onRefresh empties the adapter once notifyDataSetChanged runs.
     */
    private class TagRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Empty until the constructor replaces it, so getItemCount is never called on a null list.
         */
        List<TagRequestItem> items = Collections.emptyList();
        private LayoutInflater inflater;

        /**
         * Takes the list by reference and builds the inflater from the given context.
         */
        public TagRequestAdapter(Context c, List<TagRequestItem> list) {
            inflater = LayoutInflater.from(c);
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
            // The cast holds because onCreateViewHolder only ever creates RowViewHolder instances.
            RowViewHolder rowViewHolder = (RowViewHolder) holder;

            rowViewHolder.tagNameText.setText(items.get(pos).name);
            // Fills the row's requested and despatched quantity columns with the item's text
            // values, as the server sent them.
            rowViewHolder.totalQuantityText.setText(items.get(pos).requestQuantity);
            rowViewHolder.acceptQuantityText.setText(items.get(pos).despatchedQuantity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false to inflate lets the RecyclerView attach the row itself. It still uses
            // the parent's layout parameters.
            View view = inflater.inflate(R.layout.show_vendor_rejected_tag_detail, parent, false);
            RowViewHolder holder = new RowViewHolder(view);
            return holder;
        }

        /**
         * Looks up the row's three text views once per view holder. Binding then only sets text
         * and does not search the view tree again.
         */
        class RowViewHolder extends RecyclerView.ViewHolder {
            TextView tagNameText, totalQuantityText, acceptQuantityText;

            public RowViewHolder(View itemView) {
                super(itemView);

                tagNameText = (TextView) itemView.findViewById(R.id.tagName);
                totalQuantityText= (TextView) itemView.findViewById(R.id.totalQuantity);
                acceptQuantityText= (TextView) itemView.findViewById(R.id.acceptQuantity);
                LinearLayout mainView = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }
}
