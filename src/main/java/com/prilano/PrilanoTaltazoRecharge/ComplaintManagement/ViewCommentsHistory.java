/*
 * Fetches and lists the comments for one complaint, whose id arrives as the "ComplaintId" intent
 * extra. onCreate posts the first load, and a swipe calls onRefresh, which empties the list and
 * reloads if the network is up or else shows an error dialog whose OK button retries onRefresh.
 * loadComments posts a request built from the stored login id and last login time through
 * Retrofit; the callback parses the JSON, appends items to the shared comments list and attaches a
 * CommentsAdapter that wraps that same list. Transport failures and non-200 codes show a dialog
 * that cannot be dismissed, offering a retry or closing the task, and an unauthorised reply resets
 * the session and closes the task.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.prefs.AppPreferences;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import models.TagRequestItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCommentsHistory extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private CommentsAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Shared between loading and display: loadComments appends to it, onRefresh and the first load
     * clear it, and CommentsAdapter holds this same list instance, so clearing it and notifying
     * the adapter empties the screen.
     */
    List<TagRequestItem> comments = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    ImageButton backButton;

    static {
        // Runs once when the class is initialised, before any instance exists; if the library
        // cannot be found it throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }


    private void loadComments(){

        // The swipe spinner is stopped here because the blocking progress dialog takes over as the
        // busy indicator until a callback dismisses it.
        swipeRefreshLayout.setRefreshing(false);
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(this);
        String loginId = appPreferences.getLoginId();
        String lastLoginTime = appPreferences.getLastLoginTime();
        // This is null if the extra was not supplied, and it is passed into the request unchanged.
        String complaintId = getIntent().getStringExtra("ComplaintId");

        JsonObject jPostBody = new RequestBuilder().buildCommentsRequest(loginId, lastLoginTime, complaintId);
        ApiService loadRequestService = ApiClient.getClient().create(ApiService.class);
        String apiUrl = ConfigForAPIURL.allCommentsByComplaintIdUrl;
        Call<JsonObject> response = loadRequestService.post(apiUrl, jPostBody);
        // The call runs asynchronously, and on Android Retrofit delivers these callbacks on the
        // main thread, so they can touch views directly.
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                final Dialog dialog = new Dialog(ViewCommentsHistory.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView tv = (TextView) dialog.findViewById(R.id.dialog_info);
                final TextView header = (TextView) dialog.findViewById(R.id.header);
                header.setText(getString(R.string.error));
                tv.setText(getString(R.string.error_msg));

                Button dialogOk = (Button) dialog.findViewById(R.id.dialog_ok);
                dialogOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry runs the whole request again, which shows a fresh progress dialog.
                        loadComments();
                        dialog.dismiss();
                    }
                });
                Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finishAffinity closes this activity along with every activity beneath it
                        // in the same task.
                        finishAffinity();
                    }
                });
                // With both of these settings the user must choose one of the two buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                JSONObject jObj;
                // For non-2xx codes the body is null, so it is used only in the 200 branch.
                JsonObject jCommentResponse = response.body();
                JSONArray jsonArray;
                int response_code = response.code();
                if (response_code == 200) {
                    try {
                        // The keys IsValid, IsAuthorisedUser and Comments must be present with the
                        // expected types; a missing key or wrong type throws JSONException, which
                        // the catch below turns into a generic error toast.
                        jObj = new RequestBuilder().parseResponse(jCommentResponse);
                        boolean isValid = jObj.getBoolean("IsValid");
                        if (isValid) {
                            boolean isAuthorisedUser = jObj.getBoolean("IsAuthorisedUser");
                            if (isAuthorisedUser) {
                                // Comments is read as a string and then reparsed, so its value is
                                // handled as JSON array text.
                                jsonArray = new JSONArray(jObj.getString("Comments"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jData = jsonArray.getJSONObject(i);
                                    TagRequestItem item = new TagRequestItem();
                                    // VendorType counts as absent when it is empty or the text
                                    // "null", which is what getString returns for a JSON null; for
                                    // example, AddedByName "A" with VendorType "Dealer" gives "A
                                    // (Dealer)", and with null gives "A (Support)".
                                    if (jData.getString("VendorType") != null && !jData.getString("VendorType").isEmpty() && !jData.getString("VendorType").equals("null")) {
                                        item.addedBy = jData.getString("AddedByName") + " (" + jData.getString("VendorType") + ")";
                                    } else {
                                        item.addedBy = jData.getString("AddedByName") + " (" + "Support" + ")";
                                    }
                                    item.comment = jData.getString("Comment");
                                    item.addedDate = jData.getString("AddedDt");

                                    // Rows are appended, not replaced, so callers clear the list
                                    // before reloading to avoid duplicates.
                                    comments.add(item);
                                    // If the Comments array is empty the loop body never runs, and
                                    // no adapter is attached by this load.
                                    recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                    adapter = new CommentsAdapter(ViewCommentsHistory.this, comments);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(ViewCommentsHistory.this));
                                }
                            } else {
                                // An unauthorised user has the session reset, sees the server's
                                // message, and then the task is closed.
                                Config.initAppSession(ViewCommentsHistory.this);
                                Toast.makeText(ViewCommentsHistory.this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                                finishAffinity();
                            }
                        } else {
                            // An invalid reply only shows the server's message; the activity stays
                            // open with its current list.
                            Toast.makeText(ViewCommentsHistory.this, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(ViewCommentsHistory.this, getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {

                    final Dialog dialog = new Dialog(ViewCommentsHistory.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView tv = (TextView) dialog.findViewById(R.id.dialog_info);
                    final TextView header = (TextView) dialog.findViewById(R.id.header);
                    // The header shows the HTTP status text and code, for example "Not Found -
                    // 404".
                    header.setText(response.message() + " - " + response.code());
                    tv.setText(getString(R.string.error_msg));

                    Button dialogOk = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadComments();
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
            }
        });


    }



    private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This placeholder is replaced in the constructor by the activity's own list, so items
         * added later appear after the adapter is notified.
         */
        List<TagRequestItem> comments = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;

        public CommentsAdapter(Context context, List<TagRequestItem> comments) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.comments = comments;
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder creates only CommentViewHolder instances.
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.commentBy.setText(comments.get(position).addedBy);
            commentViewHolder.commentText.setText(comments.get(position).comment);
            // The raw AddedDt string is formatted by Config.formatDateTime before display.
            commentViewHolder.commentDate.setText(Config.formatDateTime(comments.get(position).addedDate));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View v = inflater.inflate(R.layout.expandable_view_comments_history, parent, false);
            return new CommentViewHolder(v);
        }

        class CommentViewHolder extends RecyclerView.ViewHolder {

            TextView commentBy;
            TextView commentText;
            TextView commentDate;

            public CommentViewHolder(View itemView) {
                super(itemView);
                commentBy = (TextView) itemView.findViewById(R.id.commentBy);
                commentText = (TextView) itemView.findViewById(R.id.comments);
                commentDate = (TextView) itemView.findViewById(R.id.commentDate);
                CardView cardView = (CardView) itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Shown when no connection is detected. Only OK is offered, and it reruns onRefresh, so the
     * check repeats until the network is back.
     */
    private void showNetworkError() {
        final Dialog dialog = new Dialog(ViewCommentsHistory.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        final TextView tv = (TextView) dialog.findViewById(R.id.dialog_info);
        final TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        tv.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button dialogOk = (Button) dialog.findViewById(R.id.dialog_ok);
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, because onRefresh may immediately show a new one
                // if the device is still offline.
                onRefresh();
            }
        });
        Button dialogCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialogCancel.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Fetching data from server
        if (comments.size() != 0) {
            comments.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // The network check comes after the clear, so the list is emptied even when the device is
        // offline.
        if (Config.isNetworkAvailable(ViewCommentsHistory.this) == true) {
            loadComments();
        } else {
            showNetworkError();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_comments_history);
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The posted runnable runs after onCreate returns and the layout is attached, so the first
        // load starts once the screen is set up.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Fetching data from server
                if (Config.isNetworkAvailable(ViewCommentsHistory.this) == true) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Clearing here guarantees the first load starts from an empty list; when
                    // offline, only the error dialog is shown.
                    comments.clear();
                    loadComments();
                } else {
                    showNetworkError();
                }
            }
        });

    }
}
