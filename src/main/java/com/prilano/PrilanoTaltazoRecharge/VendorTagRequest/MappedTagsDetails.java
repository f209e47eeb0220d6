/*
 * Fetches the tag series for one request, whose id comes from the intent extra "Id", and shows
 * them as a list. onCreate sets the layout and calls loadMappedTags. That method shows a progress
 * dialog, builds a request body from stored login values, and posts it with Retrofit. On an HTTP
 * 200 reply the callback parses the nested JSON into MappedTag rows. The rows land in tagList,
 * which MappedTagsAdapter shows in the RecyclerView. On failure a dialog lets the user retry, by
 * calling loadMappedTags again, or close the app's activities.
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

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vendortags.MappedTag;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MappedTagsDetails extends Activity {

    private RecyclerView recyclerView;
    private MappedTagsAdapter tagsAdapter;
    ImageButton backButton;

    /**
     * Replaced with a new list at the start of each 200 response, so a retry never appends to rows
     * from an earlier attempt.
     */
    ArrayList<MappedTag> tagList = new ArrayList<>();

    /**
     * Kept as a field so the asynchronous callbacks can dismiss the dialog shown by the latest
     * call.
     */
    ProgressDialog progressDialog;

    static {
        // Runs once when the class is first initialized; if the library cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    private void loadMappedTags() {

        // Indeterminate and shown before the request; it is dismissed in both onFailure and
        // onResponse.
        progressDialog = ProgressDialog.show(MappedTagsDetails.this, "", "Please wait...", true);


        AppPreferences prefs = new AppPreferences(this);

        RequestBuilder reqBldr = new RequestBuilder();

        String userLoginId = prefs.getLoginId();
        String userLastLoginTime = prefs.getLastLoginTime();
        String loginId = prefs.getLoginId();
        // getStringExtra returns null when the launching intent carries no "Id" extra.
        String id = getIntent().getStringExtra("Id");
        String requestTypeName = "7";
        // The builder takes positional arguments, so each value's place in this list decides which
        // field it fills.
        JsonObject postData = reqBldr.buildRequestListBody(userLoginId, userLastLoginTime, loginId, id, null, null, requestTypeName, null, null, null, null, null, null, null, null, "", "", "", "", 0, 10, null, null);

        ApiService apiService =
                ApiClient.getClient().create(ApiService.class);

        // enqueue returns at once; Retrofit on Android runs the callbacks on the main thread, so
        // they may touch views directly.
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, postData);
        call.enqueue(new Callback<JsonObject>() {


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // onFailure covers requests that got no usable reply, such as network errors; it
                // never sees an HTTP status.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();


                Dialog alertDialog = new Dialog(MappedTagsDetails.this);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog_demo);
                final TextView dialogInfo = alertDialog.findViewById(R.id.dialog_info);
                final TextView dialogHeader = alertDialog.findViewById(R.id.header);
                dialogHeader.setText(getString(R.string.error));
                dialogInfo.setText(getString(R.string.error_msg));
                final Button ok = alertDialog.findViewById(R.id.dialog_ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retrying starts a whole new request, including a fresh progress dialog,
                        // before this dialog closes.
                        loadMappedTags();
                        alertDialog.dismiss();
                    }
                });
                final Button cancel = alertDialog.findViewById(R.id.dialog_cancel);

                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // finishAffinity closes this activity and every activity below it in the
                        // task that shares its affinity.
                        finishAffinity();
                    }
                });

                // Both flags together stop the dialog from closing on an outside touch or the back
                // key, so the user must pick OK or Cancel.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();

            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Read before the status check, but it is only used inside the 200 branch.
                JsonObject users = response.body();
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // goes to the error dialog.
                if (response.code() == 200) {
                    try {
                        tagList = new ArrayList<>();

                        JSONObject respObj = new RequestBuilder().parseResponse(users);
                        // Two checks run in turn. If IsValid is false, the screen only shows a
                        // message. If IsAuthorisedUser is false, the session is reset and the
                        // app's activities are closed.
                        if (respObj.getBoolean("IsValid")) {
                            if (respObj.getBoolean("IsAuthorisedUser")) {
                                // "AllRequest" and each "TaltazoSeries" arrive as JSON text inside
                                // a string, so they are parsed a second time.
                                JSONArray loadArrayObj = new JSONArray(respObj.getString("AllRequest"));
                                for (int i = 0; i < loadArrayObj.length(); i++) {
                                    JSONObject mappedRequestObj = loadArrayObj.getJSONObject(i);
                                    // Each request can hold several series, so one request can add
                                    // several rows.
                                    JSONArray taltazoSeriesArray = new JSONArray(mappedRequestObj.getString("TaltazoSeries"));
                                    for (int j = 0; j < taltazoSeriesArray.length(); j++) {
                                        JSONObject mappedSeriesObj = taltazoSeriesArray.getJSONObject(j);
                                        MappedTag mt = new MappedTag();

                                        int id = mappedSeriesObj.getInt("Id");

                                        boolean mapped = mappedSeriesObj.getBoolean("IsMapped");

                                        // Joins bank id, lot and start number. LotNo is padded to
                                        // at least 3 digits and FromSeries to at least 7. For
                                        // example, TaltazoBankId "B1" with LotNo 5 and FromSeries
                                        // 1234 gives "B1-005-0001234". Longer numbers are kept
                                        // whole.
                                        String fromSeries = mappedSeriesObj.getString("TaltazoBankId") + "-" + String.format("%03d", mappedSeriesObj.getInt("LotNo")) + "-" + String.format("%07d", mappedSeriesObj.getInt("FromSeries"));
                                        mt.fromSeries = fromSeries;
                                        String toSeries = mappedSeriesObj.getString("TaltazoBankId") + "-" + String.format("%03d", mappedSeriesObj.getInt("LotNo")) + "-" + String.format("%07d", mappedSeriesObj.getInt("ToSeries"));
                                        mt.toSeries = toSeries;
                                        String tagClassName = mappedSeriesObj.getString("TagCategoryName");
                                        mt.tagClassName = tagClassName;
                                        // An inclusive count of the range. For example, FromSeries
                                        // 1234 and ToSeries 1243 give 1243 - 1234 + 1 = 10.
                                        String assignQty = Integer.toString(Integer.parseInt(mappedSeriesObj.getString("ToSeries")) - Integer.parseInt(mappedSeriesObj.getString("FromSeries")) + 1);
                                        mt.assignQty = assignQty;

                                        tagList.add(mt);

                                        // The adapter wraps the shared tagList itself, so once set
                                        // it shows every row added so far.
                                        recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);

                                        tagsAdapter = new MappedTagsAdapter(MappedTagsDetails.this, tagList);
                                        recyclerView.setAdapter(tagsAdapter);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(MappedTagsDetails.this));
                                    }
                                }
                                // A valid reply with no series closes the screen without any
                                // message.
                                if (tagList.size() == 0) {
                                    finish();
                                }

                            } else {
                                Toast.makeText(MappedTagsDetails.this, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                // Config.initAppSession gets this activity before finishAffinity
                                // closes the task's activities.
                                Config.initAppSession(MappedTagsDetails.this);
                                finishAffinity();
                            }
                        } else {
                            // The screen stays open and the list is not rebuilt; the server's
                            // Message text is the only feedback.
                            Toast.makeText(MappedTagsDetails.this, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException jse) {
                        // This catches a missing key or malformed text anywhere in the parse. Rows
                        // added before the error stay in tagList and in any adapter already set.
                        jse.printStackTrace();
                        Toast.makeText(MappedTagsDetails.this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Dialog alertDialog = new Dialog(MappedTagsDetails.this);
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setContentView(R.layout.dialog_demo);
                    final TextView dialogInfo = alertDialog.findViewById(R.id.dialog_info);
                    final TextView dialogHeader = alertDialog.findViewById(R.id.header);
                    // Shows the HTTP reason and status in the header, for example "Not Found -
                    // 404".
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(getString(R.string.error_msg));
                    final Button ok = alertDialog.findViewById(R.id.dialog_ok);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMappedTags();
                            alertDialog.dismiss();
                        }
                    });
                    final Button cancel = alertDialog.findViewById(R.id.dialog_cancel);

                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            finishAffinity();
                        }
                    });

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                // Runs after either branch, so the progress dialog also closes when an error
                // dialog is shown.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapping_dispatched_tags_layout);
        backButton = (ImageButton) findViewById(R.id.btnImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after setContentView, because the response callback looks up the RecyclerView in
        // this layout.
        loadMappedTags();
    }

    /**
     * Binds MappedTag rows to the row layout. It reads the list reference handed to its
     * constructor, so it sees changes made to that same list.
     */
    private class MappedTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;

        /**
         * This default empty list is replaced by the constructor argument.
         */
        List<MappedTag> tags = Collections.emptyList();

        public MappedTagsAdapter(Context context, List<MappedTag> tagList) {
            inflater = LayoutInflater.from(context);
            this.tags = tagList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_mapping_tags_detail, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            TagViewHolder tagHolder = (TagViewHolder) holder;
            tagHolder.tagClassName.setText(tags.get(position).tagClassName);
            tagHolder.assignQty.setText(tags.get(position).assignQty);
            tagHolder.fromSeries.setText(tags.get(position).fromSeries);
            tagHolder.toSeries.setText(tags.get(position).toSeries);
            // The row layout's mapped button is hidden on every row this adapter binds.
            tagHolder.mappedButton.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding does no further
         * findViewById calls.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tagClassName;
            TextView assignQty;
            TextView fromSeries;
            TextView toSeries;
            Button mappedButton;

            public TagViewHolder(View itemView) {
                super(itemView);
                tagClassName = (TextView) itemView.findViewById(R.id.tagClassName);
                assignQty = (TextView) itemView.findViewById(R.id.assignQty);
                fromSeries = (TextView) itemView.findViewById(R.id.fromSeries);
                toSeries = (TextView) itemView.findViewById(R.id.toSeries);
                mappedButton = (Button) itemView.findViewById(R.id.btnMapped);

                LinearLayout cardView = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }

    }
}
