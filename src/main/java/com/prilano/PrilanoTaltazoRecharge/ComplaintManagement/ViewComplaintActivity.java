/*
 * Shows the signed-in user's complaints as a list of folding cells. The data is fetched from the
 * server as JSON and reloaded by pull-to-refresh. onCreate and onRefresh both clear the shared
 * complaints list, check connectivity, and then either call loadComplaints or show a retry dialog
 * that leads back to onRefresh. loadComplaints posts a request built from stored preferences and
 * an optional complaint id from the launching intent, parses each returned complaint into a
 * TagRequestItem appended to complaints, and installs a ComplaintAdapter over that same list. The
 * adapter binds each item to summary and detail views, remembers which rows are unfolded, and
 * opens edit or comment-history screens from buttons inside a row.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.ramotion.foldingcell.FoldingCell;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.Splash;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import models.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

/**
 * Acts as its own refresh listener, so a swipe on swipeRefreshLayout calls onRefresh below.
 */
public class ViewComplaintActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {


    ImageButton backButton;
    ListView listView;
    /**
     * Created anew by each loadComplaints call and dismissed by whichever callback finishes that
     * call; both callbacks check isShowing first, so dismissing twice is avoided.
     */
    ProgressDialog progressDialog;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stays null until the first complaint is parsed. The clear steps call notifyDataSetChanged
     * only when complaints is non-empty, and the list only gains items in the same loop that sets
     * an adapter, so the call never runs on null.
     */
    ComplaintAdapter adapter = null;

    /**
     * Shared backing list: every adapter is built over this same instance, so clearing or
     * appending here changes what the ListView shows once notifyDataSetChanged or setAdapter runs.
     */
    List<TagRequestItem> complaints = new ArrayList<>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_complain_layout);

        backButton = findViewById(R.id.btnImage);
        // Back leaves for Splash and finishes this screen, rather than just popping back to
        // whatever activity opened it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent app_page = new Intent(ViewComplaintActivity.this, Splash.class);
                startActivity(app_page);
                finish();
            }
        });

        final FloatingActionButton fabButton = findViewById(R.id.complain_filter);

        listView = findViewById(R.id.mainListView);

        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting defers the first load until the layout has been attached, so the refresh spinner
        // can be shown before the request starts.
        swipeRefreshLayout.post( new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                // Same clear-then-load sequence as onRefresh; on a first launch the list is empty
                // and the clear is skipped.
                if (complaints.size() != 0) {
                    complaints.clear();
                    adapter.notifyDataSetChanged();
                }

                if (Config.isNetworkAvailable(ViewComplaintActivity.this)) {
                    loadComplaints();
                } else {
                    showNoInternetDialog();
                }
            }
        });

        // Tapping a row flips its fold state without animation and records the position, so
        // getView can restore the same state when the cell is recycled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long l) {
                FoldingCell cell = (FoldingCell) view;
                cell.toggle(false);
                adapter.toggleSelection(pos);
            }
        });

    }

    /**
     * Renders each TagRequestItem as a FoldingCell with a folded summary face and an unfolded
     * detail face, reading fields from the list it was given.
     */
    private class ComplaintAdapter extends ArrayAdapter<TagRequestItem> {

        /**
         * Replaced in the constructor by the list passed in, which is the same list the
         * ArrayAdapter superclass reads through getItem.
         */
        List<TagRequestItem> complaints = Collections.emptyList();
        private final Context context;
        /**
         * Holds row indexes, not complaint ids. A fresh adapter is created on every load, so this
         * set starts empty after each reload.
         */
        private final HashSet<Integer> selectedPositions = new HashSet<>();


        public ComplaintAdapter(Context context, List<TagRequestItem> objects) {
            // Resource id 0 is passed because getView inflates its own layout and never falls back
            // to the superclass's default view.
            super(context, 0, objects);
            this.complaints = objects;
            this.context = context;

        }

        public void  unselect(int pos){
            selectedPositions.remove(pos);
        }

        /**
         * Called from the row click listener after the cell has already toggled itself, so this
         * set mirrors the cell's visible state.
         */
        public void toggleSelection(int pos){
            if(selectedPositions.contains(pos)){
                unselect(pos);
            }
            else {
                select(pos);
            }
        }

        public void select(int pos){
            selectedPositions.add(pos);
        }



        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final TagRequestItem item = getItem(position);

            FoldingCell cell = (FoldingCell) convertView;
            ViewHolder viewHolder;
            // A new cell is inflated and its child views are looked up once, then cached in a
            // ViewHolder stored as the cell's tag for later reuse.
            if(cell == null) {
                viewHolder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(getContext());
                cell = (FoldingCell) vi.inflate(R.layout.show_complain_layout, parent, false);
                // binding view parts to view holder
                viewHolder.titleComplaintId = cell.findViewById(R.id.titleComplaintId);
                viewHolder.titleStatus = cell.findViewById(R.id.titleComplaintStatus);
                viewHolder.titleDate = cell.findViewById(R.id.titleComplaintDate);
                viewHolder.titleTime = cell.findViewById(R.id.titleComplaintTime);
                viewHolder.titleComplaint = cell.findViewById(R.id.titleComplain);
                viewHolder.titleCategory = cell.findViewById(R.id.titleComplainCategory);
                viewHolder.titleType = cell.findViewById(R.id.titleComplainType);

                RelativeLayout titleContent = cell.findViewById(R.id.titleProfileLL);
                RelativeLayout titleStatus = cell.findViewById(R.id.titleStatusLL);


                viewHolder.editButton = cell.findViewById(R.id.btnEditComplaint);

                viewHolder.complaintId = cell.findViewById(R.id.complain_id);
                viewHolder.addedDate = cell.findViewById(R.id.added_date);
                viewHolder.complaintTitle = cell.findViewById(R.id.complain_title);
                viewHolder.status = cell.findViewById(R.id.complain_status);
                viewHolder.occurredDate = cell.findViewById(R.id.Occured_date);
                viewHolder.occurredTime = cell.findViewById(R.id.Occured_time);
                viewHolder.category = cell.findViewById(R.id.complaint_category);
                viewHolder.type = cell.findViewById(R.id.complain_type);

                viewHolder.bankName = cell.findViewById(R.id.bank_name);
                viewHolder.tollPlaza = cell.findViewById(R.id.toll_plaza);
                viewHolder.transactionNumber = cell.findViewById(R.id.transaction_number);
                viewHolder.vrn = cell.findViewById(R.id.VRN);
                viewHolder.description = cell.findViewById(R.id.complain_description);
                viewHolder.comments = cell.findViewById(R.id.comments);
                viewHolder.comments1 = cell.findViewById(R.id.comments1);
                viewHolder.comments2 = cell.findViewById(R.id.comments2);
                viewHolder.viewMoreComments = cell.findViewById(R.id.viewMoreComments);

                LinearLayout commentsLayout = cell.findViewById(R.id.commentsLL);
                RelativeLayout content = cell.findViewById(R.id.profileLL);
                LinearLayout status = cell.findViewById(R.id.statusLL);

                cell.setTag(viewHolder);
            }
            else {
                // A recycled cell may still show another row's fold state, so it is reset here
                // with animation to match this position's selection.
                if(selectedPositions.contains(position)){
                    cell.unfold(true);
                }else {
                    cell.fold(true);
                }
                viewHolder = (ViewHolder) cell.getTag();
            }

            // A null item returns the cell without binding, so it keeps whatever the holder last
            // displayed.
            if(item == null)
                return cell;



            // bind data from selected element to view through view holder
            viewHolder.titleComplaintId.setText("RNO "+complaints.get(position).id);
            viewHolder.complaintId.setText("RNO "+complaints.get(position).id);

            // Date and time both come from occurredDate. The literal text "null" counts as missing
            // because getString in loadComplaints turns a JSON null into that text.
            if (complaints.get(position).occurredDate != null && !complaints.get(position).occurredDate.isEmpty() && !complaints.get(position).occurredDate.equals("null")){

                viewHolder.titleDate.setText(Config.formatDateSimple(complaints.get(position).occurredDate));
                viewHolder.occurredDate.setText(Config.formatDateSimple(complaints.get(position).occurredDate));
            }else {
                viewHolder.titleDate.setText("Not Available");
                viewHolder.occurredDate.setText("Not Available");
            }

            // Time views are hidden rather than labelled when no date is known, so only the date
            // line reads Not Available.
            if (complaints.get(position).occurredDate != null && !complaints.get(position).occurredDate.isEmpty() && !complaints.get(position).occurredDate.equals("null")){
                viewHolder.titleTime.setVisibility(View.VISIBLE);
                viewHolder.occurredTime.setVisibility(View.VISIBLE);
                viewHolder.titleTime.setText(Config.formatTime(complaints.get(position).occurredDate));
                viewHolder.occurredTime.setText(Config.formatTime(complaints.get(position).occurredDate));
            }else {
                viewHolder.titleTime.setVisibility(View.GONE);
                viewHolder.occurredTime.setVisibility(View.GONE);
            }

            if (complaints.get(position).status != null && !complaints.get(position).status.isEmpty() && !complaints.get(position).status.equals("null")) {

                // Only "0" and "1" are mapped: "0" shows Open with the edit button, "1" shows
                // Closed without it. Any other non-empty value leaves both labels and the button
                // as this cell last showed them.
                if (complaints.get(position).status.matches("0")) {
                    viewHolder.titleStatus.setText("Open");
                    viewHolder.status.setText("Open");
                    viewHolder.editButton.setVisibility(View.VISIBLE);
                }else if (complaints.get(position).status.matches("1")) {
                    viewHolder.titleStatus.setText("Closed");
                    viewHolder.status.setText("Closed");
                    viewHolder.editButton.setVisibility(View.GONE);
                }
            }else {
                viewHolder.titleStatus.setText("Not Available");
                viewHolder.status.setText("Not Available");
                // A missing status is treated like an open complaint for editing, so the edit
                // button stays visible.
                viewHolder.editButton.setVisibility(View.VISIBLE);
            }

                // The listener is reassigned on every bind so it captures the current position; a
                // recycled cell would otherwise open the edit screen for the row it showed before.
                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, EditComplaintDetail.class);
                        // EditComplaintDetail receives the complaint only through these string
                        // extras, so renaming a key here changes what that screen can find.
                        intent.putExtra("ComplainId", complaints.get(position).id);
                        intent.putExtra("ComplainCategoryId", complaints.get(position).complaintCategoryId);
                        intent.putExtra("ComplainTypeId", complaints.get(position).complaintTypeId);
                        intent.putExtra("BankId", complaints.get(position).bankId);
                        intent.putExtra("TransactionNumber", complaints.get(position).transactionNo);
                        intent.putExtra("TollPlaza", complaints.get(position).tollPlaza);
                        intent.putExtra("OccuredDate", complaints.get(position).occurredDate);
                        intent.putExtra("Title", complaints.get(position).title);
                        intent.putExtra("Description", complaints.get(position).description);
                        intent.putExtra("VRN", complaints.get(position).vrn);
                        intent.putExtra("ImagePath", complaints.get(position).images);
                        startActivity(intent);
                    }
                });



            if (complaints.get(position).title != null && !complaints.get(position).title.isEmpty() && !complaints.get(position).title.equals("null")){
                 viewHolder.titleComplaint.setText(complaints.get(position).title);
                 viewHolder.complaintTitle.setText(complaints.get(position).title);
            }else {
                viewHolder.titleComplaint.setText("Not Available");
                viewHolder.complaintTitle.setText("Not Available");
            }

            if (complaints.get(position).complaintCategoryName != null && !complaints.get(position).complaintCategoryName.isEmpty() && !complaints.get(position).complaintCategoryName.equals("null")){
                viewHolder.titleCategory.setText(complaints.get(position).complaintCategoryName);
                viewHolder.category.setText(complaints.get(position).complaintCategoryName);
            }else {
                viewHolder.titleCategory.setText("Not Available");
                viewHolder.category.setText("Not Available");
            }

            if (complaints.get(position).complaintTypeName != null && !complaints.get(position).complaintTypeName.isEmpty() && !complaints.get(position).complaintTypeName.equals("null")){
                viewHolder.titleType.setText(complaints.get(position).complaintTypeName);
                viewHolder.type.setText(complaints.get(position).complaintTypeName);
            }else {
                viewHolder.titleType.setText("Not Available");
                viewHolder.type.setText("Not Available");
            }

            if (complaints.get(position).bankName != null && !complaints.get(position).bankName.isEmpty() && !complaints.get(position).bankName.equals("null")){
                viewHolder.bankName.setText(complaints.get(position).bankName);
            }else {
                viewHolder.bankName.setText("Not Available");
            }

            if (complaints.get(position).tollPlaza != null && !complaints.get(position).tollPlaza.isEmpty() && !complaints.get(position).tollPlaza.equals("null")){
                viewHolder.tollPlaza.setText(complaints.get(position).tollPlaza);
            }else {
                viewHolder.tollPlaza.setText("Not Available");
            }

            if (complaints.get(position).transactionNo != null && !complaints.get(position).transactionNo.isEmpty() && !complaints.get(position).transactionNo.equals("null")){
                viewHolder.transactionNumber.setText(complaints.get(position).transactionNo);
            }else {
                viewHolder.transactionNumber.setText("Not Available");
            }

            if (complaints.get(position).vrn != null && !complaints.get(position).vrn.isEmpty() && !complaints.get(position).vrn.equals("null")){
                viewHolder.vrn.setText(complaints.get(position).vrn);
            }else {
                viewHolder.vrn.setText("Not Available");
            }

            if (complaints.get(position).description != null && !complaints.get(position).description.isEmpty() && !complaints.get(position).description.equals("null")){
                viewHolder.description.setText(complaints.get(position).description);
            }else {
                viewHolder.description.setText("Not Available");
            }

            // Comments arrive as ready-built HTML from loadComplaints, so they pass through
            // Html.fromHtml to show the author and remark in bold.
            if (complaints.get(position).comment1 != null && !complaints.get(position).comment1.isEmpty() && !complaints.get(position).comment1.equals("null")){
                viewHolder.comments.setText(Html.fromHtml(complaints.get(position).comment1.trim()));
            }else {
                viewHolder.comments.setText("No Comments Added Yet.");
            }

            // The second and third comment rows are hidden when absent instead of showing a
            // placeholder; only the first row shows the no-comments text.
            if (complaints.get(position).comment2 != null && !complaints.get(position).comment2.isEmpty() && !complaints.get(position).comment2.equals("null")){
                viewHolder.comments1.setVisibility(View.VISIBLE);
                viewHolder.comments1.setText(Html.fromHtml(complaints.get(position).comment2.trim()));
            }else {
                viewHolder.comments1.setVisibility(View.GONE);
            }

            if (complaints.get(position).comment3 != null && !complaints.get(position).comment3.isEmpty() && !complaints.get(position).comment3.equals("null")){
                viewHolder.comments2.setVisibility(View.VISIBLE);
                viewHolder.comments2.setText(Html.fromHtml(complaints.get(position).comment3.trim()));
            }else {
                viewHolder.comments2.setVisibility(View.GONE);
            }

            // hasMoreComments is set in loadComplaints only when the server list holds at least
            // three comments; the link then leads to the full history.
            if (complaints.get(position).hasMoreComments)
                viewHolder.viewMoreComments.setVisibility(View.VISIBLE);
            else
                viewHolder.viewMoreComments.setVisibility(View.GONE);

            // Rebound per position for the same reason as the edit listener; the history screen
            // receives only the complaint id.
            viewHolder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ViewCommentsHistory.class);
                    intent.putExtra("ComplaintId", (complaints.get(position).id));
                    startActivity(intent);
                }
            });

            // The added date is shown with both date and time through formatDateTime, unlike the
            // occurred date, which is split across two views.
            if (complaints.get(position).addedDate != null && !complaints.get(position).addedDate.isEmpty() && !complaints.get(position).addedDate.equals("null")){
                viewHolder.addedDate.setText(Config.formatDateTime(complaints.get(position).addedDate));
            }else {
                viewHolder.addedDate.setText("Not Available");
            }


            return cell;
        }

        /**
         * Each pair of fields holds one value shown twice: once on the folded summary face and
         * once on the unfolded detail face.
         */
        private class ViewHolder {
            TextView titleComplaintId,complaintId;
            TextView titleStatus,status;
            TextView titleDate,occurredDate;
            TextView titleTime,occurredTime;
            TextView titleComplaint,complaintTitle;
            TextView titleCategory,category;
            TextView titleType,type;
            TextView addedDate;

            ImageView editButton;

            TextView bankName,tollPlaza,transactionNumber,vrn,description,comments,comments1,comments2,viewMoreComments;

        }
    }

    /**
     * Shows a blocking progress dialog, builds the request from stored login data, posts it, and
     * on success appends every returned complaint to complaints. It never clears the list itself,
     * so callers clear it first to avoid duplicates.
     */
    private void loadComplaints() {
        progressDialog = ProgressDialog.show(ViewComplaintActivity.this, "", "Please wait...", true);
        AppPreferences appObj = new AppPreferences(ViewComplaintActivity.this);
        String loginId = appObj.getLoginId();
        // The value stored under getLastLoginTime is sent in the token position of the request.
        String token = appObj.getLastLoginTime();
        String vendorLocationId = null, complaintId = null;
        int type = -1;

        // Page number and page size are fixed values passed straight to the request builder.
        int pageNo = 0;
        int pageSize = 1;

        int getId = 0;
        // An absent Id extra, or one of 0, means no complaint filter; any other value is sent as
        // text, so 25 becomes "25".
        getId = getIntent().getIntExtra("Id",0);

        if (getId != 0)
            complaintId = Integer.toString(getId);

        int getLoginRole = appObj.getRollId();

        // role 4 sends the login id as vendor location, other roles as user login
        String userLoginId;
        if (getLoginRole == 4) {
            vendorLocationId = appObj.getLoginId();
            userLoginId = null;
        } else {
            vendorLocationId = null;
            userLoginId = appObj.getLoginId();
        }

        request.RequestBuilder requestBuilder = new request.RequestBuilder();
        // Arguments are positional: a null goes in the third slot, and type stays -1 because
        // nothing here changes it.
        JsonObject jsonObject = requestBuilder.buildComplaintsRequest(loginId, token, null, complaintId, type, ConfigForAPIURL.requestByIdUrl, pageNo, pageSize, getLoginRole, vendorLocationId, userLoginId);
        api.ApiService service7 = api.ApiClient.getClient().create(api.ApiService.class);
        Call<JsonObject> call = service7.post(ConfigForAPIURL.allFilltersComplaintsUrl, jsonObject);
        // enqueue runs the call in the background and Retrofit on Android delivers both callbacks
        // on the main thread, so they can update views and dialogs directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();


                // A network failure shows a non-cancellable dialog: OK retries the whole load and
                // cancel closes every activity in the task.
                final Dialog dialog = new Dialog(ViewComplaintActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView text = dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                text.setText(getString(R.string.error_msg));

                Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts the new request before dismissing; the new request opens
                        // its own progress dialog.
                        loadComplaints();
                        dialog.dismiss();
                    }
                });
                Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // on cancel button action
                        finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // The spinner stops here for every HTTP status, before the body is looked at.
                swipeRefreshLayout.setRefreshing(false);

                // The body may be null for non-success codes, so it is only parsed inside the 200
                // branch.
                JsonObject responseJson = response.body();

                if (response.code() == 200) {
                    try {

                        request.RequestBuilder requestBuilder = new request.RequestBuilder();
                        // parseResponse converts the Gson body into an org.json object. IsValid
                        // and IsAuthorisedUser are read as required booleans, so a missing key
                        // throws JSONException, which the catch below handles.
                        org.json.JSONObject jsonObject = requestBuilder.parseResponse(responseJson);

                        boolean ISvalid = jsonObject.getBoolean("IsValid");
                        if (ISvalid) {
                            boolean IsAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                            if (IsAuthorisedUser) {

                                // Complaints holds an array serialised as a string and is parsed
                                // again here. An empty array adds nothing and sets no adapter, so
                                // the cleared list stays empty.
                                JSONArray results = new JSONArray(jsonObject.getString("Complaints"));
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject iconsData = results.getJSONObject(i);

                                    TagRequestItem item = new TagRequestItem();
                                    item.id = iconsData.getString("Id");
                                    item.complaintCategoryId = iconsData.getString("ComplaintCategoryId");
                                    item.complaintCategoryName = iconsData.getString("ComplaintCategoryName");
                                    item.complaintTypeId = iconsData.getString("ComplaintTypeId");
                                    item.complaintTypeName = iconsData.getString("ComplaintTypeIdName");
                                    item.bankName = iconsData.getString("BankName");
                                    item.occurredDate = iconsData.getString("OccuredDt");
                                    item.title = iconsData.getString("Title");
                                    item.description = iconsData.getString("Description");
                                    item.status = iconsData.getString("Status");
                                    item.bankId = iconsData.getString("BankId");
                                    item.transactionNo = iconsData.getString("TransactionNo");
                                    item.tollPlaza = iconsData.getString("TollPlaza");
                                    item.vrn = iconsData.getString("VRN");
                                    item.addedDate = iconsData.getString("AddedDt");
                                    item.images = iconsData.getString("Images");

                                    String commentsList = null;
                                    // CommentsList is kept only when it is non-empty and not the
                                    // text "null"; getString throws if the key is absent
                                    // altogether.
                                    if (iconsData.getString("CommentsList") != null && !iconsData.getString("CommentsList").isEmpty() && !iconsData.getString("CommentsList").equals("null"))
                                        commentsList = iconsData.getString("CommentsList");

                                    if (commentsList != null && !commentsList.isEmpty() && !commentsList.equals("null")) {
                                        JSONArray cl = new JSONArray(commentsList);
                                        // Only the first three comments are stored. With five
                                        // entries, indexes 0 to 2 fill comment1 to comment3 and
                                        // set hasMoreComments, while indexes 3 and 4 are passed
                                        // over. Each kept comment becomes HTML with the author and
                                        // the quoted remark in bold.
                                        for (int j = 0; j < cl.length(); j++) {
                                            JSONObject clObj = cl.getJSONObject(j);
                                            if (j == 0) {
                                                item.comment1 = "<b>"+clObj.getString("CommentBy")+"</b>  Added a Comment <b>\""+clObj.getString("Remark")+"\"</b>";

                                            }
                                            if (j == 1) {
                                                item.comment2 = "<b>"+clObj.getString("CommentBy")+"</b>  Added a Comment <b>\""+clObj.getString("Remark")+"\"</b>";
                                            }
                                            if (j == 2) {
                                                item.comment3 = "<b>"+clObj.getString("CommentBy")+"</b>  Added a Comment <b>\""+clObj.getString("Remark")+"\"</b>";
                                                item.hasMoreComments = true;
                                            }
                                        }
                                    }

                                    // Appending happens before the adapter is rebuilt, so each new
                                    // adapter already covers every item parsed so far.
                                    complaints.add(item);
                                    // A new adapter over the same list is set after every item, so
                                    // the one left in place covers the whole response and starts
                                    // with no unfolded rows.
                                    adapter = new ComplaintAdapter(ViewComplaintActivity.this, complaints);
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                // An unauthorised user gets the session reset, sees the server
                                // message, and has every activity in the task closed.
                                Config.initAppSession(ViewComplaintActivity.this);
                                Toast.makeText(ViewComplaintActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();

                                finishAffinity();
                            }
                        } else {
                            // An invalid response only shows the server message and leaves the
                            // list as it is.
                            Toast.makeText(ViewComplaintActivity.this, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged. Items appended before the failing one stay
                        // in the list, and they show only if an adapter was already set for them.
                        e.printStackTrace();
                    }
                } else {

                    // A non-200 reply shows the same retry or quit dialog, with the HTTP reason
                    // and code as header, for example "Not Found - 404".
                    final Dialog dialog = new Dialog(ViewComplaintActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView text = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    text.setText(getString(R.string.error_msg));

                    Button dialogButton = dialog.findViewById(R.id.dialog_ok);
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadComplaints();
                            dialog.dismiss();
                        }
                    });
                    Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
                    dialogCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // on cancel button action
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
     * Offers only a retry: the cancel button is hidden and the dialog cannot be dismissed by back
     * or outside touches, so the user leaves it only by retrying.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(ViewComplaintActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView text = dialog.findViewById(R.id.dialog_info);
        TextView header = dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        text.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button dialogButton = dialog.findViewById(R.id.dialog_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before retrying, so that if the network is still down, the fresh
                // dialog from onRefresh is the only one left showing.
                dialog.dismiss();
                // load again
                onRefresh();
            }
        });
        Button dialogCancel = dialog.findViewById(R.id.dialog_cancel);
        dialogCancel.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        if (complaints.size() != 0) {
            complaints.clear();
            adapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(ViewComplaintActivity.this)) {
            loadComplaints();
        } else {
            showNoInternetDialog();
        }
    }

    static {
        // Loads native-lib when the class is initialised, before any instance exists; if the
        // library cannot be found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }
}
