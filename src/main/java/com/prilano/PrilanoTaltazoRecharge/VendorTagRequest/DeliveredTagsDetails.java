/*
 * Fetches the request named by the "Id" extra and lists its mapped tag series. onCreate calls
 * fetchTags, which builds a request-list body from stored login data and posts it while a modal
 * progress dialog is open. A 200 response is parsed, and each series entry flagged IsMapped
 * becomes a MappedTag row in tagList, shown through the inner TagsAdapter. Network failures and
 * non-200 codes open a dialog whose OK repeats fetchTags and whose Cancel closes the task. A reply
 * for an unauthorised user resets the session through Config.initAppSession and also closes the
 * task.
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

import app.prefs.AppPreferences;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vendortags.MappedTag;

/**
 * Lists the mapped TaltaZo series of the request whose id arrives in the "Id" intent extra, and
 * closes itself when none are mapped.
 */
public class DeliveredTagsDetails extends Activity {
    private RecyclerView recyclerView;
    private TagsAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Rebuilt from empty on each 200 response, so a retry never adds to rows from an earlier
     * attempt. The adapter reads this same list object.
     */
    ArrayList<MappedTag> tagList = new ArrayList<>();

    // Loads the app's native library when the class is first used
    static {
        System.loadLibrary("native-lib");
    }

    private void fetchTags() {
        // A new dialog is assigned on each call, including retries. Both callbacks dismiss it only
        // when it is still showing.
        progressDialog = ProgressDialog.show(DeliveredTagsDetails.this, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(this);
        // vendorID and userId are both read from getLoginId, so they carry the same value.
        String vendorID = appPreferences.getLoginId();
        String date = appPreferences.getLastLoginTime();
        String userId = appPreferences.getLoginId();
        // If the extra is absent, requestId is null and goes into the body as null.
        String requestId = getIntent().getStringExtra("Id");
        // The arguments are positional. Each slot must line up with the parameter order of
        // buildRequestListBody.
        JsonObject request = new RequestBuilder().buildRequestListBody(vendorID, date, userId, requestId,
                null, null, "6", null,
                null, null, null, null,
                null, null, null, "",
                "", "", "", 0,
                10, null, null);
        // enqueue is asynchronous. On Android, Retrofit runs these callbacks on the main thread,
        // so they can touch views directly.
        ApiClient.getInstance()
                .create(ApiService.class)
                .post(ConfigForAPIURL.allTaltazoRequestUrl, request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                        Dialog dialog = new Dialog(DeliveredTagsDetails.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView msg = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(getString(R.string.error));
                        msg.setText(getString(R.string.error_msg));
                        Button ok = dialog.findViewById(R.id.dialog_ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK restarts the whole fetch, which opens a fresh progress dialog
                                // before this one is dismissed.
                                fetchTags();
                                dialog.dismiss();
                            }
                        });
                        Button cancel = dialog.findViewById(R.id.dialog_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // finishAffinity closes this activity and every activity below it
                                // in the same task.
                                finishAffinity();

                            }
                        });
                        // With both outside touch and back disabled, the dialog can only be left
                        // through its two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The body can be null on error responses. It is only read inside the 200
                        // branch.
                        JsonObject outRep = response.body();
                        // Only an exact 200 counts as success. Any other code, including other 2xx
                        // codes, goes to the error dialog.
                        if(response.code() == 200){
                            try {
                                tagList = new ArrayList<>();

                                // Any missing key or malformed JSON from here on throws
                                // JSONException. That exception is only logged, so no toast or
                                // finish follows and the screen stays open with whatever rows were
                                // already set.
                                JSONObject jsonObject = new RequestBuilder().parseResponse(outRep);
                                boolean IsValid = jsonObject.getBoolean("IsValid");
                                if (IsValid) {
                                    boolean IsAuthorisedUser = jsonObject.getBoolean("IsAuthorisedUser");
                                    if(IsAuthorisedUser){
                                        // AllRequest comes back as a JSON string, not a nested
                                        // array, so it is parsed again into a JSONArray.
                                        JSONArray arr = new JSONArray(jsonObject.getString("AllRequest"));
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject object = arr.getJSONObject(i);

                                            // TaltazoSeries is also a JSON string inside each
                                            // request and needs its own parse.
                                            JSONArray jsonArray = new JSONArray(object.getString("TaltazoSeries"));
                                            for (int j = 0; j < jsonArray.length(); j++) {
                                                JSONObject o = jsonArray.getJSONObject(j);
                                                boolean isMapped = o.getBoolean("IsMapped");
                                                // Entries that are not mapped are skipped entirely
                                                // and never counted.
                                                if(isMapped) {
                                                    MappedTag bean = new MappedTag();
                                                    int id = o.getInt("Id");
                                                    isMapped = o.getBoolean("IsMapped");
                                                    // The label is the bank id, then the lot padded to 3
                                                    // digits, then the series number padded to 7. LotNo
                                                    // 5 and FromSeries 1234 give
                                                    // "<TaltazoBankId>-005-0001234". Wider values keep
                                                    // all their digits.
                                                    String fromSeries = o.getString("TaltazoBankId") + "-" + String.format("%03d", o.getInt("LotNo")) + "-" + String.format("%07d", o.getInt("FromSeries"));
                                                    // Uses the same bank-and-lot prefix as fromSeries
                                                    // but with the ToSeries number, so both ends of a
                                                    // range share a prefix.
                                                    String toSeries = o.getString("TaltazoBankId") + "-" + String.format("%03d", o.getInt("LotNo")) + "-" + String.format("%07d", o.getInt("ToSeries"));
                                                    String tagClassN = o.getString("TagCategoryName");

                                                    bean.fromSeries = fromSeries;
                                                    bean.toSeries = toSeries;
                                                    bean.tagClassName = tagClassN;
                                                    // Here from holds ToSeries and to holds FromSeries.
                                                    // With FromSeries 1000 and ToSeries 1049, from is
                                                    // 1049, to is 1000, and total is 1049 - 1000 + 1 =
                                                    // 50.
                                                    int from = Integer.parseInt(o.getString("ToSeries"));
                                                    int to = Integer.parseInt(o.getString("FromSeries"));
                                                    // The count is inclusive of both ends, so a range of
                                                    // one tag gives 1.
                                                    int total = (from-to) + 1;
                                                    bean.assignQty = Integer.toString(total);
                                                    tagList.add(bean);
                                                    // The adapter is replaced after each added row. The
                                                    // last one set covers every row, and if no entry is
                                                    // mapped no adapter is ever attached.
                                                    recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                    adapter = new TagsAdapter(DeliveredTagsDetails.this, tagList);
                                                    recyclerView.setAdapter(adapter);
                                                    recyclerView.setLayoutManager(new LinearLayoutManager(DeliveredTagsDetails.this));
                                                }
                                            }
                                        }
                                        // This check runs after all requests have been scanned. An
                                        // empty list means nothing is mapped, so only this
                                        // activity closes.
                                        if(tagList.size() == 0) {
                                            Toast.makeText(DeliveredTagsDetails.this, "No Taltazo Series Mapped Yet.", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    } else{
                                        // An unauthorised user sees the same toast text, but the
                                        // session is reset and the whole task is closed.
                                        Toast.makeText(DeliveredTagsDetails.this, "No Taltazo Series Mapped Yet.", Toast.LENGTH_SHORT).show();
                                        Config.initAppSession(DeliveredTagsDetails.this);
                                        finishAffinity();
                                    }
                                } else {
                                    // When IsValid is false, only the toast appears and the
                                    // activity stays open with no rows.
                                    Toast.makeText(DeliveredTagsDetails.this, "No Taltazo Series Mapped Yet.", Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Dialog dialog = new Dialog(DeliveredTagsDetails.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView msg = dialog.findViewById(R.id.dialog_info);
                            TextView header = dialog.findViewById(R.id.header);
                            // The header shows the HTTP status text and code, for example "Not
                            // Found - 404".
                            header.setText(response.message()+" - "+response.code());
                            msg.setText(getString(R.string.error_msg));
                            Button ok = dialog.findViewById(R.id.dialog_ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchTags();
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
                        // This sits outside the try, so the progress dialog is dismissed on every
                        // response path, including after a logged JSONException or when the error
                        // dialog opens.
                        if(progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });

    }
    ImageButton btnBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapping_dispatched_tags_layout);
        btnBack = findViewById(R.id.btnImage);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The fetch starts on every creation of the activity. Nothing is kept across recreation.
        fetchTags();
    }



    /**
     * Binds rows straight from the list passed in, so the rows shown follow that list's contents.
     */
    private class TagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * This empty default is replaced by the list given to the constructor.
         */
        List<MappedTag> items = Collections.emptyList();

        public TagsAdapter(Context context, List<MappedTag> tagList) {
            inflater = LayoutInflater.from(context);
            this.items = tagList;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns MappedViewHolder.
            MappedViewHolder vh = (MappedViewHolder) holder;
            vh.tagClassName.setText(items.get(position).tagClassName);
            vh.assignQty.setText(items.get(position).assignQty);
            vh.fromSeries.setText(items.get(position).fromSeries);
            vh.toSeries.setText(items.get(position).toSeries);
            // The mapping button in the row layout is hidden on every row, so these rows are
            // display-only.
            vh.btnMapped.setVisibility(View.GONE);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view to its parent
            // itself.
            View inflate = inflater.inflate(R.layout.show_mapping_tags_detail, parent, false);
            MappedViewHolder viewHolder = new MappedViewHolder(inflate);
            return viewHolder;
        }

        class MappedViewHolder extends RecyclerView.ViewHolder {
            TextView tagClassName, assignQty, fromSeries, toSeries;
            Button btnMapped;

            public MappedViewHolder(View itemView) {
                super(itemView);

                tagClassName = (TextView) itemView.findViewById(R.id.tagClassName);
                assignQty = (TextView) itemView.findViewById(R.id.assignQty);
                fromSeries = (TextView) itemView.findViewById(R.id.fromSeries);
                toSeries = (TextView) itemView.findViewById(R.id.toSeries);
                btnMapped = (Button) itemView.findViewById(R.id.btnMapped);
                LinearLayout card = itemView.findViewById(R.id.card);
            }

        }
    }
}
