/*
 * Shows a paged, filterable list of recharge requests fetched from a server. onResume,
 * swipe-to-refresh and the filter dialog's buttons all empty rechargeList, reset offset to 0 and
 * call loadRecharges. loadRecharges builds a request from the filter fields and offset, posts it
 * with Retrofit and appends each parsed TagRequestItem to rechargeList, which RechargeAdapter
 * draws. A scroll listener adds 10 to offset and loads the next page when the list nears its end,
 * with hasMorePages making sure only one page is pending at a time. The static date fields let the
 * static date-picker fragments write into the open FilterDialog, and fromDateMillis sets the
 * lowest date the to-date picker allows.
 */
package app.taltazo.recharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechargeRequest;
import com.prilano.PrilanoTaltazoRecharge.ViewImage;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

import request.RequestBuilder;

public class VendorTaltazoRechargeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Made visible when a response reports a non-zero TotalCount and hidden, with noCountText
     * shown instead, when it reports zero.
     */
    LinearLayout contentLayout;
    TextView noCountText;
    LinearLayoutManager layoutManager;
    FloatingActionButton addButton;
    FloatingActionButton filterButton;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private RechargeAdapter recordAdapter;
    /**
     * Holds the rows of every page loaded since the last reset. RechargeAdapter keeps this same
     * list object rather than a copy, so clearing it and calling notifyDataSetChanged empties the
     * screen.
     */
    List<TagRequestItem> rechargeList = new ArrayList<>();
    /**
     * Sent as given in each request; starts empty and is set back to empty by the filter dialog's
     * Clear button.
     */
    String rechargeRequestIdFilter = "";
    /**
     * Position of the payment type spinner; 0 means no filter and is sent as null, any other
     * position is sent as its number.
     */
    int paymentTypeIndex = 0;
    /**
     * Partner id chosen in the filter dialog; 0 means no filter and is sent as null.
     */
    int channelPartnerId = 0;
    /**
     * Both null and an empty string mean no amount filter; loadRecharges sends null in either
     * case.
     */
    String amountFilter = null;
    Activity activity = null;
    /**
     * Starts false, so scrolling cannot request a page before the first response has arrived.
     */
    boolean hasMorePages = false;
    /**
     * Index of the first row to request. It moves in steps of 10 to match the page size in
     * loadRecharges, and every reset puts it back to 0.
     */
    int offset = 0;
    int visibleItemCount, firstVisibleItem, lastVisibleItem, previousTotal;
    /**
     * Shared by loadRecharges and loadPartners; each call replaces the reference with a new
     * dialog, and the callbacks dismiss whichever one it points to at that moment.
     */
    ProgressDialog progressDialog;
    View rootView;
    FilterDialog filterDialog;

    /**
     * Static so that the static picker fragments, which hold no reference to this fragment, can
     * reach the filter dialog's date fields. onDestroy nulls them, which makes a late picker
     * callback do nothing.
     */
    public static EditText fromDateField, toDateField;
    /**
     * Both hold the date as month, day and year separated by spaces, which is the form sent to the
     * server; null means no date filter.
     */
    public static String fromDateText = null, toDateText = null;
    /**
     * Midnight of the chosen from-date in milliseconds, used as the to-date picker's minimum; 0
     * means no from-date has been chosen.
     */
    public static long fromDateMillis = 0;

    static {
        // Runs once when the class is first initialized; if the library cannot be found, the class
        // fails to load with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Only builds the views and attaches listeners here; the first data load happens in onResume,
     * which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vender_taltazo_recharge, container, false);
        // Cached because the network callbacks, the dialogs and the nested classes all use this
        // reference.
        activity = (Activity)getActivity();
        noCountText = (TextView)rootView.findViewById(R.id.noCount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.and);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);


        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Posted so that it runs after the view is attached, turning off any refresh spinner and
        // starting from an empty list.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   refreshLayout.setRefreshing(false);

                                   rechargeList = new ArrayList<>();
                                   rechargeList.clear();
                               }
                           }
        );


        addButton = (FloatingActionButton)rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from the request screen, onResume runs again and
                // reloads the list from the first page.
                startActivity(new Intent(activity, VendorTaltazoRechargeRequest.class));
            }
        });

        filterButton = (FloatingActionButton)rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, so its onCreate reads the current filter
                // values again and fetches the partner list again.
                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();

                //Set the width and height of the dialog screen
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        offset = 0;
        recyclerView = (RecyclerView)rootView.findViewById(R.id.loadboardListView);
        // The scroll check below uses this manager, and it is attached to the list only once the
        // first page has arrived.
        layoutManager = new LinearLayoutManager(activity);

        // Loads the next page once the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The end-of-list check compares the adapter's item count minus the child views
                // attached to the list against the first visible position. Example: with 20 items,
                // 6 children and first visible position 14, 20 − 6 = 14 is not greater than 14, so
                // the next page is requested; with first visible position 10, 14 > 10 and the
                // method returns.
                visibleItemCount = VendorTaltazoRechargeFragment.this.recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // hasMorePages is a one-shot gate. It is cleared after a page is requested and set
                // again only when a non-empty page with a non-zero TotalCount arrives. This stops
                // further scroll events from firing duplicate requests while a load is pending.
                if (!hasMorePages || (firstVisibleItem - visibleItemCount) > lastVisibleItem) {
                    return;
                }

                // For example, the second page asks for offset 10 and the third for offset 20,
                // which matches pageSize 10 in loadRecharges.
                offset = offset + 10;

                if(Config.isNetworkAvailable(activity)) {
                    loadRecharges();
                } else {
                    // The dialog has only an OK button, which calls loadRecharges; Cancel is
                    // hidden and both back press and outside taps are disabled, so the dialog
                    // stays open until OK is pressed.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView mHeader = (TextView) dialog.findViewById(R.id.header);
                    mHeader.setText("Internet Error!");
                    mStr1.setText("No internet connection available. Please make sure your device is connected to internet.");
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close dialog
                            dialog.dismiss();
                            loadRecharges();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                // Records the row count from before the new page arrives; closing the gate
                // straight after requesting the page stops more scroll events from requesting the
                // same page again.
                previousTotal = rechargeList.size();
                hasMorePages = false;
            }
        });

        return rootView;
    }

    /**
     * Runs on first display and each time the user returns to the screen, so the list always
     * restarts from offset 0. The size check also protects recordAdapter, which is created only
     * after at least one row has been added.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (rechargeList.size() != 0) {
            offset = 0;
            rechargeList.clear();
            recyclerView.getRecycledViewPool().clear();
            recordAdapter.notifyDataSetChanged();
        }

        if(Config.isNetworkAvailable(activity)) {
            loadRecharges();
        } else {
            showInternetError();
        }
    }

    /**
     * Nulls the static views so they do not keep this fragment's dialog views alive, and so a
     * picker callback arriving after destruction returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fromDateField = null;
        toDateField = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Recharge Taltazo");
    }

    /**
     * The only button calls onRefresh, which checks the network again and shows this dialog again
     * if the device is still offline.
     */
    private void showInternetError() {
        final Dialog dialog = new Dialog(activity);
        // The feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView mHeader = (TextView) dialog.findViewById(R.id.header);
        mHeader.setText("Internet Error!");
        mStr1.setText("No internet connection available. Please make sure your device is connected to internet.");
        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
                onRefresh();
            }
        });
        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        if (rechargeList.size() != 0) {
            offset = 0;
            rechargeList.clear();
            recyclerView.getRecycledViewPool().clear();
            recordAdapter.notifyDataSetChanged();
        }

        if(Config.isNetworkAvailable(activity)) {
            loadRecharges();
        } else {
            showInternetError();
        }
    }

    /**
     * Requests the page that starts at the current offset using every active filter, then appends
     * the rows on the main thread, because Retrofit on Android runs enqueue callbacks there. Every
     * path through the callbacks dismisses the progress dialog and stops the refresh spinner.
     */
    private void loadRecharges() {
        // An indeterminate progress dialog that blocks input until a callback dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(activity);

        String userId = appPreferences.getLoginId();
        String loginDateTime = appPreferences.getLastLoginTime();

        // The employee id sent to the server is the same login id as userId.
        String empId = appPreferences.getLoginId();
        // Example: a channelPartnerId of 12 is sent as "12", and 0 is sent as null so the server
        // applies no partner filter; payType and amount follow the same rule.
        String partnerId = (channelPartnerId == 0 ? null : Integer.toString(channelPartnerId));
        String payType = (paymentTypeIndex == 0 ? null : Integer.toString(paymentTypeIndex));
        String amount = (amountFilter == null || amountFilter.isEmpty() ? null : amountFilter);
        // A fixed status value of "1" is sent with every request.
        String status = "1";
        // Holds null until a date is picked, and otherwise the month, day and year text with
        // spaces that the picker stored.
        String fromDate = fromDateText;
        String toDate = toDateText;
        String areaId = "";
        String cityId = "";
        String rechageReqId = rechargeRequestIdFilter;
        String remark = null;
        // Takes the offset at call time; pageSize has to stay equal to the step of 10 used by the
        // scroll listener, or pages would overlap or leave gaps.
        int currentOffset = offset;
        int pageSize = 10;

        JsonObject request = new RequestBuilder().buildRechargeListRequest(userId,
                loginDateTime,
                empId,
                partnerId,
                payType,
                amount,
                status,
                fromDate,
                toDate,
                areaId,
                cityId,
                rechageReqId,
                remark,
                currentOffset,
                pageSize);

        // enqueue returns at once, and one of the two callbacks below runs later on the main
        // thread.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRechargeUrl, request);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);

                TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView mHeader = (TextView) dialog.findViewById(R.id.header);
                mHeader.setText(activity.getString(R.string.error));
                mStr1.setText(activity.getString(R.string.error_msg));
                ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadRecharges();
                        // Close dialog
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject responseObject = response.body();
                if (response.code() == 200) {
                    JSONObject jObj;
                    try {
                        // Any JSONException thrown from here until the end of the rows loop is
                        // caught below and shows a generic error toast.
                        jObj = new RequestBuilder().parseResponse(responseObject);
                        // IsValid false shows the server's message as a short toast;
                        // IsAuthorisedUser false resets the app session, shows the message and
                        // closes every activity in the task.
                        if (jObj.getBoolean("IsValid")) {
                            if (jObj.getBoolean("IsAuthorisedUser")) {
                                // RechargeRequest comes as a string that contains a JSON array, so
                                // it is parsed a second time.
                                JSONArray rechargeListJSon = new JSONArray(jObj.getString("RechargeRequest"));
                                int totalCount = jObj.getInt("TotalCount");

                                // A TotalCount of zero shows the empty-state text in place of the
                                // list.
                                if (totalCount != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < rechargeListJSon.length(); i++) {
                                        JSONObject c = rechargeListJSon.getJSONObject(i);
                                        TagRequestItem body = new TagRequestItem();

                                        // Each key is required; getString and getInt throw
                                        // JSONException when a key is missing, which stops the
                                        // loop, leaves any rows already added in the list and
                                        // shows the generic error toast.
                                        body.id = c.getString("Id");
                                        body.paymentType = c.getInt("PaymentType");
                                        body.approvedByName = c.getString("ApprovedByName");
                                        body.approvedRemark = c.getString("ApprovedRemark");
                                        body.rechargeAmount = c.getString("RechargeAmount");
                                        body.channelPartnerName = c.getString("TaltazoChannelPartnerName");
                                        body.approvedDate = c.getString("ApprovedDt");
                                        body.paymentProofPath = c.getString("PaymentProofPath");
                                        body.rechargeRequestId = c.getString("RechargeRequestId");
                                        rechargeList.add(body);

                                        recyclerView = rootView.findViewById(R.id.loadboardListView);
                                        // The adapter is built over the shared rechargeList, so it
                                        // shows the rows of every page loaded so far, not just
                                        // this one.
                                        recordAdapter = new RechargeAdapter(activity, rechargeList);
                                        recyclerView.setAdapter(recordAdapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }

                                    // Reopens the paging gate after a non-empty page so scrolling
                                    // near the end can request the next page.
                                    hasMorePages = rechargeListJSon.length() != 0;
                                    // Keeps the view near where the previous page ended after the
                                    // adapter is replaced; for example, at offset 10 it scrolls to
                                    // position 9, the last row of the first page.
                                    recyclerView.scrollToPosition(offset-1);
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }

                            } else {
                                Config.initAppSession(activity);
                                Toast.makeText(activity, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                                activity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(activity, jObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView mHeader = (TextView) dialog.findViewById(R.id.header);
                    mHeader.setText(response.message()+" - "+response.code());
                    mStr1.setText(activity.getString(R.string.error_msg));
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRecharges();
                            // Close dialog
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Runs for every response, error codes and parse failures included.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Draws one card per TagRequestItem. It holds the fragment's rechargeList itself, so rows that
     * loadRecharges adds show up after the next notify or adapter swap.
     */
    private class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final Context context;
        /**
         * This empty default is always replaced by the list passed to the constructor.
         */
        List<TagRequestItem> rechargeItems = Collections.emptyList();

        public RechargeAdapter(Context context, List<TagRequestItem> body) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.rechargeItems = body;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_approve_taltazo_recharge, parent, false);
            RecyclerView.ViewHolder viewHolder = new RechargeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RechargeViewHolder rechargeViewHolder = (RechargeViewHolder) holder;
            rechargeViewHolder.rechargeIdView.setText(rechargeItems.get(position).id);
            // org.json's getString turns a JSON null into the text "null", so each optional field
            // is checked for missing, empty and that text before "Not Available" is shown.
            if (rechargeItems.get(position).approvedDate == null || rechargeItems.get(position).approvedDate.isEmpty() || rechargeItems.get(position).approvedDate.equals("null")) {
                rechargeViewHolder.addedDateView.setText("Not Available");
            } else {
                rechargeViewHolder.addedDateView.setText(Config.formatDateTime(rechargeItems.get(position).approvedDate));
            }
            rechargeViewHolder.amountView.setText(rechargeItems.get(position).rechargeAmount);

            if (rechargeItems.get(position).approvedByName.trim() == null || rechargeItems.get(position).approvedByName.trim().isEmpty() || rechargeItems.get(position).approvedByName.trim().equals("null")) {
                rechargeViewHolder.statusView.setText("Not Available");
            } else {
                rechargeViewHolder.statusView.setText(rechargeItems.get(position).approvedByName);
            }

            if (rechargeItems.get(position).approvedRemark.trim() == null || rechargeItems.get(position).approvedRemark.trim().isEmpty() || rechargeItems.get(position).approvedRemark.trim().equals("null")) {
                rechargeViewHolder.remarkView.setText("Not Available");
            } else {
                rechargeViewHolder.remarkView.setText(rechargeItems.get(position).approvedRemark);
            }

            if (rechargeItems.get(position).rechargeRequestId.trim() == null || rechargeItems.get(position).rechargeRequestId.trim().isEmpty() || rechargeItems.get(position).rechargeRequestId.trim().equals("null")) {
                rechargeViewHolder.rechargeRequestIdView.setText("Not Available");
            } else {
                rechargeViewHolder.rechargeRequestIdView.setText(rechargeItems.get(position).rechargeRequestId);
            }
            rechargeViewHolder.partnerView.setText(rechargeItems.get(position).channelPartnerName);

            // Codes 0 to 7 each map to a fixed label, with 0 shown as "NA".
            if (rechargeItems.get(position).paymentType == 0) {
                rechargeViewHolder.paymentTypeView.setText("NA");
            } else if (rechargeItems.get(position).paymentType == 1) {
                rechargeViewHolder.paymentTypeView.setText("Paytm");
            } else if (rechargeItems.get(position).paymentType == 2) {
                rechargeViewHolder.paymentTypeView.setText("NEFT");
            } else if (rechargeItems.get(position).paymentType == 3) {
                rechargeViewHolder.paymentTypeView.setText("Cash");
            } else if (rechargeItems.get(position).paymentType == 4) {
                rechargeViewHolder.paymentTypeView.setText("Cheque");
            } else if (rechargeItems.get(position).paymentType == 5) {
                rechargeViewHolder.paymentTypeView.setText("RTGS");
            } else if (rechargeItems.get(position).paymentType == 6) {
                rechargeViewHolder.paymentTypeView.setText("IMPS");
            } else if (rechargeItems.get(position).paymentType == 7) {
                rechargeViewHolder.paymentTypeView.setText("UPI");
            }

            // A record without a proof path has no image to show, so its button is hidden.
            rechargeViewHolder.viewImageButton.setVisibility(rechargeItems.get(position).paymentProofPath.trim().isEmpty() || rechargeItems.get(position).paymentProofPath.trim().equals("null") ? View.GONE : View.VISIBLE);
            // position is final so that the listener opens the proof for the row it was bound to.
            rechargeViewHolder.viewImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image URL is serverPathUrl followed by the part of the path that starts
                    // two characters after the last "~". Example: for "~/Uploads/a.jpg" the last
                    // "~" is at index 0, the substring starts at index 2, and "Uploads/a.jpg" is
                    // appended.
                    startActivity( new Intent(activity, ViewImage.class)
                            .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + rechargeItems.get(position).paymentProofPath.substring(rechargeItems.get(position).paymentProofPath.lastIndexOf("~")+2)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return rechargeItems.size();
        }

        /**
         * Finds each child view once, when the row is inflated, so binding only sets text and
         * visibility.
         */
        class RechargeViewHolder extends RecyclerView.ViewHolder {
            TextView rechargeIdView;
            TextView addedDateView;
            TextView amountView;
            TextView paymentTypeView;
            TextView partnerView;
            TextView rechargeRequestIdView;
            TextView statusView;
            TextView remarkView;
            Button viewImageButton;

            public RechargeViewHolder(View itemView) {
                super(itemView);
                rechargeIdView = (TextView)itemView.findViewById(R.id.rechargeId);
                amountView = (TextView)itemView.findViewById(R.id.rechargeAmount);
                partnerView = (TextView)itemView.findViewById(R.id.channelPartner);
                paymentTypeView = (TextView)itemView.findViewById(R.id.paymentType);
                statusView = (TextView)itemView.findViewById(R.id.status);
                remarkView = (TextView)itemView.findViewById(R.id.remark);
                rechargeRequestIdView = (TextView)itemView.findViewById(R.id.rechargeRequestId);
                addedDateView = (TextView)itemView.findViewById(R.id.addedDate);
                viewImageButton = (Button)itemView.findViewById(R.id.btnViewImage);

                LinearLayout registerButton = (LinearLayout)itemView.findViewById(R.id.card);

            }
        }
    }

    /**
     * Edits the fragment's filter fields. Search copies the inputs into them, Clear sets them back
     * to no filter, and both reset the list, reload from offset 0 and close the dialog.
     */
    private class FilterDialog extends Dialog {
        Button searchButton;
        Button clearButton;
        Spinner paymentTypeSpinner;
        MaterialEditText amountField;
        Spinner channelPartnerSpinner;
        MaterialEditText rechargeRequestIdField;
        /**
         * A pair of lists kept in step by index; index 0 is a placeholder entry whose id is "0",
         * which stands for no partner filter.
         */
        ArrayList<String> partnerNames = new ArrayList<>();
        ArrayList<String> partnerIds = new ArrayList<>();

        public FilterDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must be called before setContentView; it removes the title bar from the dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.approved_taltazo_recharge_filter);

            paymentTypeSpinner = (Spinner)findViewById(R.id.paymentType);
            // Restores the last applied payment type so that reopening the dialog shows the
            // current filter.
            paymentTypeSpinner.setSelection(paymentTypeIndex);

            amountField = (MaterialEditText) findViewById(R.id.amount);
            if (amountFilter != null) {
                amountField.setText(amountFilter);
            }

            channelPartnerSpinner = (Spinner)findViewById(R.id.channelPartner);
            // Fetches the partners in the background; the spinner stays empty until
            // populatePartnerSpinner runs from the response.
            loadPartners();
            channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 0 is the placeholder, so choosing it leaves channelPartnerId as it
                    // was; only Clear sets it back to 0. Example: position 2 sets the id parsed
                    // from partnerIds.get(2).
                    if (position > 0)
                        getOuter().channelPartnerId = Integer.parseInt(partnerIds.get(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            rechargeRequestIdField = (MaterialEditText) findViewById(R.id.rechargeRequestId);
            rechargeRequestIdField.setText(rechargeRequestIdFilter);

            // These go into the static fields so the picker fragments can write the chosen dates
            // into this dialog.
            fromDateField = (EditText)findViewById(R.id.fromDate);
            toDateField = (EditText)findViewById(R.id.toDate);

            if (fromDateText != null) {
                // Turns the stored "month day year" text into the shown "day/month/year" by
                // swapping the first two groups; for example, stored "3 7" plus the year is shown
                // as "7/3/" plus the year.
                fromDateField.setText(fromDateText.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }

            if (toDateText != null) {
                toDateField.setText(toDateText.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }

            searchButton = (Button)findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the spinner, amount and request id are read here; the partner id comes
                    // from the spinner listener and the dates from the pickers, all set before
                    // Search is pressed.
                    getOuter().paymentTypeIndex = paymentTypeSpinner.getSelectedItemPosition();
                    // An empty field is stored as an empty string, which loadRecharges treats the
                    // same as null.
                    getOuter().amountFilter = amountField.getText().toString().trim();
                    getOuter().rechargeRequestIdFilter = rechargeRequestIdField.getText().toString().trim();

                    // Same reset as onRefresh; without it, the new filter's first page would be
                    // added after rows from the old filter.
                    if (rechargeList.size() != 0) {
                        offset = 0;
                        rechargeList.clear();
                        recyclerView.getRecycledViewPool().clear();
                        recordAdapter.notifyDataSetChanged();
                    }

                    if(Config.isNetworkAvailable(activity)) {
                        loadRecharges();
                    } else {
                        showInternetError();
                    }

                    dismiss();
                }
            });

            clearButton = (Button)findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every filter, including the static date text and fromDateMillis, so
                    // the to-date picker goes back to its default limits.
                    getOuter().paymentTypeIndex = 0;
                    paymentTypeSpinner.setSelection(0);

                    getOuter().channelPartnerId = 0;
                    channelPartnerSpinner.setSelection(0);

                    getOuter().amountFilter = null;
                    amountField.setText("");

                    getOuter().rechargeRequestIdFilter = "";
                    rechargeRequestIdField.setText("");

                    fromDateField.setText("");
                    fromDateText = null;

                    toDateField.setText("");
                    toDateText = null;

                    fromDateMillis = 0;

                    if (rechargeList.size() != 0) {
                        offset = 0;
                        rechargeList.clear();
                        recyclerView.getRecycledViewPool().clear();
                        recordAdapter.notifyDataSetChanged();
                    }

                    if(Config.isNetworkAvailable(activity)) {
                        loadRecharges();
                    } else {
                        showInternetError();
                    }

                    dismiss();
                }
            });

            // Opens the picker when the finger lifts; returning false lets the EditText handle the
            // touch as it normally would.
            fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        showFromDatePicker();
                    }

                    return false;
                }
            });

            toDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        showToDatePicker();
                    }

                    return false;
                }
            });
        }

        /**
         * Selects the entry whose id matches channelPartnerId; for example, an id of 12 stored at
         * index 3 selects position 3, and an id of 0 selects the placeholder.
         */
        private void populatePartnerSpinner() {
            ArrayAdapter<String> partnerAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, partnerNames);
            channelPartnerSpinner.setAdapter(partnerAdapter);
            channelPartnerSpinner.setSelection(partnerIds.indexOf(Integer.toString(channelPartnerId)));
        }

        /**
         * Loads the partner names and ids from bankNameUrl each time the dialog is created,
         * sending the login id and last login time. Its retry and exit dialogs work the same way
         * as the ones in loadRecharges.
         */
        private void loadPartners() {
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

            AppPreferences appPreferences = new AppPreferences(activity);
            JsonObject request = new RequestBuilder().buildCategoriesRequest(
                    appPreferences.getLoginId(),
                    appPreferences.getLastLoginTime());

            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<JsonObject> call = apiService.post(ConfigForAPIURL.bankNameUrl,request);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable e) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView mHeader = (TextView) dialog.findViewById(R.id.header);
                    mHeader.setText(activity.getString(R.string.error));
                    mStr1.setText(activity.getString(R.string.error_msg));
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadPartners();
                            // Close dialog
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject responseObject = response.body();
                    JSONObject jObj;
                    // Dismissed first, so the progress dialog closes on every response before the
                    // result is handled.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    if(response.code() == 200) {
                        jObj = new RequestBuilder().parseResponse(responseObject);
                        try {
                            if (jObj.getBoolean("IsValid")) {
                                if (jObj.getBoolean("IsAuthorisedUser")) {
                                    // New lists on each response, so a retry does not repeat
                                    // entries; the placeholder is added first so that it sits at
                                    // index 0.
                                    partnerNames = new ArrayList<>();
                                    partnerIds = new ArrayList<>();

                                    partnerNames.add("Select Bank");
                                    partnerIds.add("0");

                                    // TaltazoPartnerName comes as a string that contains a JSON
                                    // array, so it is parsed a second time.
                                    JSONArray jsArray = new JSONArray(jObj.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < jsArray.length(); i++) {
                                        JSONObject c = jsArray.getJSONObject(i);

                                        partnerNames.add(c.getString("Name"));
                                        partnerIds.add(c.getString("Id"));
                                    }

                                    populatePartnerSpinner();
                                } else {
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, jObj.getString("Message"), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(activity, jObj.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; populatePartnerSpinner is not reached,
                            // so the spinner stays without entries.
                            e.printStackTrace();
                        }

                    } else {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);

                        TextView mStr1 = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView mHeader = (TextView) dialog.findViewById(R.id.header);
                        mHeader.setText(response.message()+" - "+response.code());
                        mStr1.setText(activity.getString(R.string.error_msg));
                        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPartners();
                                // Close dialog
                                dialog.dismiss();
                            }
                        });
                        ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finishAffinity();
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
         * Gives the anonymous listeners a clear reference to the fragment whose filter fields they
         * change.
         */
        final VendorTaltazoRechargeFragment getOuter() {
            return VendorTaltazoRechargeFragment.this;
        }
    }

    /**
     * Uses the platform fragment manager because the picker extends android.app.DialogFragment,
     * not the androidx class.
     */
    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Static because the framework recreates fragments through a no-argument constructor, which an
     * inner class cannot offer; it returns the result through the static fields.
     */
    public static class FromDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            // Dates after today cannot be picked.
            pickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return pickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The dialog can still deliver a date after onDestroy has nulled the field; in that
            // case nothing is stored.
            if (fromDateField == null) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // DatePicker months start at zero, so month+1 is shown. The space-separated form is
            // written first and read back into fromDateText for the server, and then the field is
            // set to the day/month/year form. Example: month 2, day 7 stores "3 7" plus the year
            // and shows "7/3/" plus the year.
            fromDateField.setText("" + (month+1) + " " + day + " " + year);
            fromDateText = fromDateField.getText().toString();
            fromDateField.setText("" + day + "/" + (month+1) + "/" + year);

            // Parses the stored text at midnight in the device's time zone; the lenient parser
            // accepts single digits such as "3 7" for the "MM dd" pattern. The result becomes the
            // to-date picker's minimum.
            String myFormat = "MM dd yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            try {
                Date theDate = sdf.parse(fromDateText);
                fromDateMillis = theDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Same flow as the from-date picker, but it sets only toDateText and leaves fromDateMillis
     * unchanged.
     */
    public static class ToDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            DatePicker picker = pickerDialog.getDatePicker();
            // With no from-date chosen, the minimum and the maximum are both the current time, so
            // only today can be picked; otherwise the range runs from the from-date to today.
            picker.setMinDate(fromDateMillis == 0 ? c.getTimeInMillis() :  fromDateMillis);
            picker.setMaxDate(c.getTimeInMillis());
            return pickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (toDateField == null) {
                return;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // Same handling as the from-date picker: the space-separated text is stored for the
            // server and the day/month/year form is shown.
            toDateField.setText("" + (month+1) + " " + day + " " + year);
            toDateText = toDateField.getText().toString();
            toDateField.setText("" + day + "/" + (month+1) + "/" + year);
        }
    }
}
