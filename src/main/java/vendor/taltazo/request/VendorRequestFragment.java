/*
 * Lists vendor tag requests from a server ten at a time, with a filter dialog, paired From/To date
 * pickers and rows whose detail sections expand on tap. fetchRequests posts the filter values and
 * pageOffset, appends each returned row to the shared requests list and binds that list through
 * RequestAdapter. onResume, onRefresh and the filter buttons empty the list and restart at offset
 * 0, and the scroll listener advances the offset by 10. FilterDialog assigns the static date
 * EditTexts that the static pickers write to, so a picker needs a FilterDialog created first.
 * Failed calls show a blocking dialog whose OK repeats the call.
 */
package vendor.taltazo.request;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewCanceledTagDetails;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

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

import androidx.core.content.ContextCompat;

import app.prefs.AppPreferences;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a swipe-down on the list calls
 * onRefresh, which reloads from the first page with the current filters.
 */
public class VendorRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    /**
     * Stays null until fetchRequests parses its first row, because the adapter is only created
     * inside that loop. The reset blocks touch it only when requests is non-empty, and rows are
     * only added in that same loop, so by then an adapter exists.
     */
    private RequestAdapter adapter;
    View rootView;
    TextView noCountText;
    SwipeRefreshLayout refreshLayout;
    LinearLayoutManager layoutManager;
    /**
     * The same list instance is handed to every RequestAdapter created. Clearing it and calling
     * notifyDataSetChanged is therefore enough to empty what the RecyclerView shows.
     */
    List<TagRequestItem> requests = new ArrayList<>();
    /**
     * Shared by fetchRequests and loadBankPartners. Each call to either one replaces this
     * reference with a new indeterminate dialog, and the matching callback dismisses whichever
     * dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreateView and used as the Context for dialogs, toasts, preferences and
     * intents throughout. Code that runs before onCreateView would see null here.
     */
    Activity activity = null;
    /**
     * These fields are static because the date picker classes below are static nested classes and
     * cannot reach a fragment instance. FilterDialog.onCreate assigns them each time a filter
     * dialog is built.
     */
    public static EditText fromDispatchDateInput;
    public static EditText toDispatchDateInput;
    /**
     * The picked dispatch From date as local-midnight milliseconds. DispatchedToDatePicker uses it
     * as its earliest selectable day, and it is 0 until a From date is picked or after Clear,
     * which leaves that bound at the epoch.
     */
    public static long dispatchFromMillis;
    public static EditText fromDateInput;
    public static EditText toDateInput;
    /**
     * Lower bound for ToDatePicker, set by FromDatePicker and reset to 0 by Clear.
     */
    public static long fromDateMillis;
    public static EditText approvedFromDateInput;
    public static EditText approvedToDateInput;
    /**
     * Lower bound for ApprovedToDatePicker, set by ApprovedFromDatePicker and reset to 0 by Clear.
     */
    public static long approvedFromMillis;
    public static EditText acceptedFromDateInput;
    public static EditText acceptedToDateInput;
    /**
     * Lower bound for AcceptedToDatePicker, set by AcceptedFromDatePicker and reset to 0 by Clear.
     */
    public static long acceptedFromMillis;
    public static EditText cancelFromDateInput;
    public static EditText cancelToDateInput;
    /**
     * Lower bound for CancelToDatePicker, set by CancelFromDatePicker and reset to 0 by Clear.
     */
    public static long cancelFromMillis;
    /**
     * The date filter texts that fetchRequests sends. null means the filter is unset. A picker
     * stores its text as month, day and year separated by spaces, without zero padding.
     */
    public static String dispatchFromText=null;
    public static String dispatchToText=null;
    public static String fromDateText=null;
    public static String toDateText=null;
    public static String approvedFromText=null;
    public static String approvedToText=null;
    public static String acceptedFromText=null;
    public static String acceptedToText=null;
    public static String cancelFromText=null;
    public static String cancelToText=null;
    /**
     * Holds the row position a tap opened in the detail screen. Because it is static, it outlives
     * the reload that onResume starts on return. After that reload succeeds the list is scrolled
     * to it, and it is then reset to 0.
     */
    static int pendingScrollPosition = 0;
    LinearLayout listLayout;
    /**
     * totalItemCount, childCount and firstVisibleItem are recomputed on every scroll event. They
     * feed the test that decides when to load the next page.
     */
    int totalItemCount;
    int childCount;
    /**
     * Filter values copied from the dialog on Search and sent as is. They are empty strings, not
     * null, when unset or cleared.
     */
    String vendorName="", agentId="";
    /**
     * Trimmed tag request id filter. An empty string means unset, and FilterDialog also treats the
     * text "null" as unset when it refills its field.
     */
    String tagRequestId="";
    /**
     * Parallel lists: index i of partnerIds is the id for the name at index i of partnerNames.
     * Index 0 holds the "Select Bank" placeholder with id "0".
     */
    ArrayList<String> partnerNames = new ArrayList<>();
    ArrayList<String> partnerIds = new ArrayList<>();
    /**
     * "0" means no partner is chosen. fetchRequests then sends null instead of an id.
     */
    String selectedPartnerId="0";

    /**
     * A fresh FilterDialog is built on every tap of the filter button. It refills its inputs from
     * the fields of this fragment.
     */
    FilterDialog filterDialog;
    FloatingActionButton addRechargeButton;
    FloatingActionButton filterButton;
    int firstVisibleItem;
    int previousTotal;
    /**
     * Trimmed request id text from the filter, or null after Clear. fetchRequests treats both null
     * and empty as "no request id".
     */
    String requestId = null;
    /**
     * Trimmed amount text from the filter, or null before any search and after Clear.
     */
    String amount = null;
    /**
     * Set in fetchRequests after a page arrives with rows, and cleared by the scroll listener as
     * soon as it asks for the next page. This keeps a single page request in flight.
     */
    boolean hasMore = false;
    /**
     * Row offset of the page to request, stepping 0, 10, 20 and so on. Every path that empties the
     * list resets it to 0.
     */
    int pageOffset = 0;

    /**
     * Posts one page request with the current filters and offset, then appends the parsed rows to
     * requests. Both callbacks dismiss the progress dialog and stop the swipe indicator. On a
     * non-200 code or a transport failure they show a retry dialog instead.
     */
    private void fetchRequests() {
        // Shows an indeterminate progress dialog that blocks the screen until a callback dismisses
        // it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        // loginId and userLoginId both come from getLoginId, so the request carries the same value
        // in both positions.
        AppPreferences prefs = new AppPreferences(activity);
        String loginId = prefs.getLoginId();
        String lastLoginTime = prefs.getLastLoginTime();
        String userLoginId = prefs.getLoginId();

        // A blank request id filter is sent as null rather than as an empty string.
        String fromRequestId = (requestId != null && !requestId.isEmpty()) ? requestId : null;
        // No upper request id is ever sent from this screen.
        String toRequestId = null;
        // The "0" placeholder id becomes null, so no partner filter is applied.
        String fromPartnerId = selectedPartnerId.equals("0") ? null : selectedPartnerId;

        // The argument order must match buildRequestListBody. pageOffset is followed by 10, the
        // page size, which matches the step the scroll listener adds to pageOffset.
        JsonObject params = new RequestBuilder().buildRequestListBody(
                loginId, lastLoginTime, userLoginId, fromRequestId, toRequestId, fromPartnerId, "5",
                approvedFromText, approvedToText, fromDateText, toDateText,
                dispatchFromText, dispatchToText, acceptedFromText, acceptedToText,
                agentId, vendorName, amount, tagRequestId, pageOffset, 10,
                cancelFromText, cancelToText
        );
        // The call runs asynchronously. Nothing here cancels it if the fragment goes away before
        // the response arrives.
        ApiClient.getInstance().create(ApiService.class)
                .post(ConfigForAPIURL.allTaltazoRequestUrl, params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Retrofit leaves body() null for a non-2xx response, and the body is only
                        // used inside the 200 branch.
                        JsonObject jsonObject = response.body();

                        // Only code 200 is treated as success. Any other code, including another
                        // 2xx code, goes to the error dialog.
                        if (response.code() == 200) {

                            try {
                                // parseResponse converts the Gson object into an org.json object.
                                // The rest of this callback reads it with org.json getters, which
                                // throw JSONException when a key is missing.
                                JSONObject jsonResponse = new RequestBuilder().parseResponse(jsonObject);

                                // IsValid false shows the server Message and leaves the list as it
                                // is.
                                if (jsonResponse.getBoolean("IsValid")) {
                                    // An unauthorised user is shown the server Message, the
                                    // session is reset through Config.initAppSession, and the
                                    // activity's affinity is finished.
                                    if (jsonResponse.getBoolean("IsAuthorisedUser")) {

                                        // AllRequest is read as a string and parsed again, so the
                                        // server sends it as JSON array text rather than as a
                                        // nested array.
                                        JSONArray requestsArray = new JSONArray(jsonResponse.getString("AllRequest"));
                                        // totalCount decides which of the empty-state text and the
                                        // list layout is visible. An empty page after an offset
                                        // still counts as non-zero if totalCount is non-zero.
                                        if (jsonResponse.getInt("totalCount") != 0) {
                                            noCountText.setVisibility(View.GONE);
                                            listLayout.setVisibility(View.VISIBLE);
                                            // A row missing any of the keys read below throws
                                            // JSONException. That ends the loop; rows already
                                            // appended stay in requests, and hasMore is left
                                            // false.
                                            for (int i = 0; i < requestsArray.length(); i++) {
                                                JSONObject request = requestsArray.getJSONObject(i);

                                                // Each returned row becomes one TagRequestItem.
                                                // Values are copied as the strings the server sent,
                                                // including the text "null" that getString returns
                                                // for a JSON null.
                                                TagRequestItem requestItem = new TagRequestItem();
                                                requestItem.id = request.getString("Id");
                                                requestItem.addedByName = request.getString("AddedByName");
                                                requestItem.requestQuantity = request.getString("RequestQuantity");
                                                requestItem.channelPartnerName = request.getString("ChannelPartnerName");
                                                requestItem.despatchedQuantity = request.getString("DespatchedQuantity");
                                                requestItem.agentId = request.getString("AgentId");
                                                requestItem.channelPartnerBankId = request.getString("ChannelPartnerBankId");
                                                requestItem.tagRequestId = request.getString("TagRequestId");
                                                requestItem.vendorType = request.getString("VendorType");
                                                request.getString("VendorMobileNo");
                                                requestItem.acceptByName = request.getString("AcceptByName");
                                                requestItem.acceptDt = request.getString("AcceptDt");
                                                requestItem.remark = request.getString("Remark");
                                                requestItem.acceptedRemark = request.getString("AcceptedRemark");
                                                requestItem.addedDt = request.getString("AddedDt");
                                                requestItem.cancelByName = request.getString("CancelByName");
                                                requestItem.cancelDt = request.getString("CancelDt");
                                                requestItem.cancelRemark = request.getString("CancelRemark");


                                                // PaymentDetails is itself JSON text. It is parsed
                                                // only when it is non-empty and not the text "null",
                                                // the form getString gives for a JSON null.
                                                if (request.getString("PaymentDetails") != null && !request.getString("PaymentDetails").isEmpty() && !request.getString("PaymentDetails").equals("null")) {
                                                    JSONObject paymentDetails = new JSONObject(request.getString("PaymentDetails"));
                                                    requestItem.paymentProofPath = paymentDetails.getString("PaymentProofPath");
                                                    requestItem.paymentAmount = paymentDetails.getString("Amount");
                                                    // PaymentType and PaymentStatus are read as
                                                    // integers, and onBindViewHolder maps them to a
                                                    // payment method label and a status label.
                                                    requestItem.paymentType = paymentDetails.getInt("PaymentType");
                                                    requestItem.paymentDt = paymentDetails.getString("PaymentDt");
                                                    // The payment Remark goes to paymentNote, which the
                                                    // adapter shows for the idle status. PaymentRemark
                                                    // is shown for the approved and rejected statuses.
                                                    requestItem.paymentNote = paymentDetails.getString("Remark");
                                                    requestItem.paymentRemark = paymentDetails.getString("PaymentRemark");
                                                    requestItem.paymentStatus = paymentDetails.getInt("PaymentStatus");
                                                    requestItem.utrNumber = paymentDetails.getString("UTRNumber");
                                                    requestItem.paymentIdentifierName = paymentDetails.getString("PaymentIdentifierName");
                                                    paymentDetails.getString("PaymentRemark");
                                                } else {
                                                    // With no payment details, -1 is meant to match none
                                                    // of the Config.StatusCodes values, so the adapter
                                                    // shows "Not Available" and the "Payment Details Not
                                                    // Added Yet." note.
                                                    requestItem.paymentStatus = -1;
                                                }

                                                requestItem.approvedRemark = request.getString("ApprovedRemark");
                                                requestItem.approvedDt = request.getString("ApprovedDt");
                                                requestItem.approvedByName = request.getString("ApprovedByName");

                                                // DispatchDetails is JSON text, handled like
                                                // PaymentDetails.
                                                if (request.getString("DispatchDetails") != null && !request.getString("DispatchDetails").isEmpty() && !request.getString("DispatchDetails").equals("null")) {
                                                    JSONObject dispatchDetails = new JSONObject(request.getString("DispatchDetails"));
                                                    // The key is read as "ParcleImage", which is the
                                                    // spelling the server response must use.
                                                    requestItem.parcelImage = dispatchDetails.getString("ParcleImage");
                                                    requestItem.invoiceImage = dispatchDetails.getString("InvoiceImage");
                                                    requestItem.challanImage = dispatchDetails.getString("ChallanImage");
                                                    requestItem.docketNo = dispatchDetails.getString("DocketNo");
                                                    requestItem.invoiceNo = dispatchDetails.getString("InvoiceNo");
                                                    // hasDispatchDetails decides in onBindViewHolder
                                                    // whether the approved, payment and dispatched
                                                    // sections appear at all.
                                                    requestItem.hasDispatchDetails = true;
                                                } else {
                                                    requestItem.parcelImage = null;
                                                    requestItem.invoiceImage = null;
                                                    requestItem.challanImage = null;
                                                    // These placeholder strings are put into the text
                                                    // views as they are by onBindViewHolder.
                                                    requestItem.docketNo = "Not Available";
                                                    requestItem.invoiceNo = "Not Available";
                                                    requestItem.hasDispatchDetails = false;
                                                }

                                                // The key is read as "DipatchedRemark", which is the
                                                // spelling the server response must use.
                                                requestItem.dispatchedRemark = request.getString("DipatchedRemark");
                                                requestItem.dispatchedDt = request.getString("DispatchedDt");
                                                requestItem.dispatchedByName = request.getString("DispatchedByName");

                                                // Each pass creates a fresh RequestAdapter over the
                                                // same list and attaches it and the layout manager
                                                // again. The layout manager first reaches the
                                                // RecyclerView here, on the first row received.
                                                requests.add(requestItem);
                                                adapter = new RequestAdapter(activity, requests);
                                                recyclerView.setAdapter(adapter);
                                                recyclerView.setLayoutManager(layoutManager);
                                            }
                                            // Re-arms the scroll listener, which clears this flag
                                            // as soon as it asks for the next page. Only a
                                            // response with a non-zero totalCount and at least
                                            // one row sets it again.
                                            hasMore = requestsArray.length() != 0;
                                            // Moves to the last row of the previous page, so the
                                            // list keeps its place after a fresh adapter is
                                            // attached. For example, when the second page loads
                                            // with pageOffset 10, position 9 is shown.
                                            recyclerView.scrollToPosition(pageOffset - 1);
                                        } else {
                                            // Zero matches hides the list and shows the
                                            // empty-state text. hasMore stays false, so scrolling
                                            // asks for nothing more.
                                            noCountText.setVisibility(View.VISIBLE);
                                            listLayout.setVisibility(View.GONE);
                                        }
                                        // Runs after both branches. It returns the user to the row
                                        // they opened, once the first page after returning has
                                        // been loaded.
                                        if (pendingScrollPosition > 0) {
                                            recyclerView.scrollToPosition(pendingScrollPosition);
                                            pendingScrollPosition = 0;
                                        }
                                    } else {
                                        // The toast is shown before finishAffinity so the message
                                        // still appears while the screens close.
                                        Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }
                                } else {
                                    // The request was rejected without a session problem, so only
                                    // the server Message is shown.
                                    Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-200 answer opens a dialog built from the shared dialog_demo
                            // layout. Its header shows the HTTP message and code, for example "Not
                            // Found - 404".
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView header = (TextView) dialog.findViewById(R.id.header);
                            header.setText(response.message() + " - " + response.code());
                            content.setText(activity.getString(R.string.error_msg));
                            // if button is clicked, close the custom dialog
                            Button btn = (Button) dialog.findViewById(R.id.dialog_ok);
                            btn.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Retry repeats the request with the same pageOffset
                                            // and filters. Rows already in requests are kept, so
                                            // results are appended to them.
                                            VendorRequestFragment.this.fetchRequests();
                                            dialog.dismiss();
                                        }
                                    });
                            btn = (Button) dialog.findViewById(R.id.dialog_cancel);
                            btn.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cancel closes this activity together with the
                                            // activities below it in the task that share its
                                            // affinity.
                                            activity.finishAffinity();
                                        }
                                    });
                            // Neither a touch outside nor the back key closes the dialog, so the
                            // user must choose retry or cancel.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }

                        // Runs for every response code, so the progress dialog never outlives a
                        // completed response.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Stops the pull-to-refresh indicator that onRefresh may have started.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // A transport failure, such as a timeout or no connection, lands here with
                        // no response code. The progress dialog and the swipe indicator are
                        // cleared before the retry dialog appears.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        refreshLayout.setRefreshing(false);
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) dialog.findViewById(R.id.header);
                        // With no response to describe, the header uses the generic error string.
                        header.setText(activity.getString(R.string.error));
                        content.setText(activity.getString(R.string.error_msg));
                        // if button is clicked, close the custom dialog
                        Button btn = (Button) dialog.findViewById(R.id.dialog_ok);
                        btn.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry calls fetchRequests again with the same offset and
                                        // filters.
                                        VendorRequestFragment.this.fetchRequests();
                                        dialog.dismiss();
                                    }
                                });
                        btn = (Button) dialog.findViewById(R.id.dialog_cancel);
                        btn.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.finishAffinity();
                                    }
                                });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
    }

    /**
     * Shown when Config.isNetworkAvailable reports no network. Its single OK button calls
     * onRefresh, which checks the network again and shows this dialog again if there is still no
     * connection.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        TextView body = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        body.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button okBtn = (Button) dialog.findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(v -> {
            dialog.dismiss();
            VendorRequestFragment.this.onRefresh();
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
        // The cancel button is hidden, so the only way out is to retry.
        cancelBtn.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called by the swipe gesture and by the no-internet dialog. It drops every loaded page and
     * reloads from offset 0 with the filters unchanged.
     */
    @Override
    public void onRefresh() {
        // pageOffset is reset only when rows exist. With an empty list the offset is left as it
        // was.
        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            // Clearing the recycled view pool discards cached row views, so no stale holder is
            // reused after the list is emptied.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // The network check comes before the request, so no progress dialog is shown when there is
        // no connection.
        if (Config.isNetworkAvailable(activity)) {
            fetchRequests();
        } else {
            this.showNoInternetDialog();
        }
    }

    /**
     * Each picker shows on the framework fragment manager because the picker classes extend
     * android.app.DialogFragment. A FilterDialog must already exist, since the picker writes into
     * the static EditTexts that it assigns.
     */
    public void showAcceptedFromPicker() {
        DialogFragment newFragment = new AcceptedFromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    public void showAcceptedToPicker() {
        DialogFragment newFragment = new AcceptedToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * Like the other show methods, this needs FilterDialog to have bound approvedFromDateInput and
     * approvedToDateInput first.
     */
    public void showApprovedFromPicker() {
        DialogFragment newFragment = new ApprovedFromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    public void showApprovedToPicker() {
        DialogFragment newFragment = new ApprovedToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    public void showDispatchedFromPicker() {
        DialogFragment newFragment = new DispatchedFromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Inflates the list screen, keeps references to its views and wires the refresh, add, filter
     * and paging handlers. No data is loaded here; onResume starts the first request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        noCountText = rootView.findViewById(R.id.noCount);
        // activity must be set before any handler below can run, because they all use it as their
        // Context.
        activity = this.getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        listLayout = rootView.findViewById(R.id.and);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // The posted runnable runs after the view is attached. It makes sure no refresh indicator
        // is showing and that the list starts empty.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                requests.clear();
            }
        });

        addRechargeButton = rootView.findViewById(R.id.fabAddRecharge);
        // Opens the screen for making a new request. onResume reloads the list when that screen
        // returns.
        addRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VendorTaltazoRequest.class);
                startActivity(intent);
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);
        // Each tap builds a new FilterDialog. Its onCreate runs during show() and rebinds the
        // static date fields to that dialog's inputs.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterDialog = new FilterDialog(activity);
                // The title has no visible effect, because FilterDialog.onCreate requests
                // FEATURE_NO_TITLE.
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // The attributes are copied from the shown window, so only width and height
                // change. The dialog stretches to the screen width and wraps its content in
                // height.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // Starts paging from the first row for this view.
        pageOffset = 0;
        // Created here but attached to the RecyclerView only when fetchRequests adds its first
        // row. The scroll listener reads it before that happens too.
        layoutManager = new LinearLayoutManager(activity);
        // Drives infinite scrolling by asking for the next page once the visible rows reach the
        // end of what is loaded.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reads the fragment's recyclerView field rather than the listener parameter. Both
                // refer to the same view.
                childCount = VendorRequestFragment.this.recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Loads more when the rows not on screen are no more than the index of the first
                // visible row. For example, with 10 loaded, 6 visible and the first visible at 4:
                // 10 - 6 = 4 and 4 <= 4, so the next page is requested.
                if (hasMore && (totalItemCount - childCount) <= firstVisibleItem) {
                    // The offset advances before the request, so fetchRequests asks for rows 10 to
                    // 19 after rows 0 to 9.
                    pageOffset += 10;
                    if (Config.isNetworkAvailable(activity)) {
                        fetchRequests();
                    } else {
                        // Without a network the offset has still advanced. The dialog's OK calls
                        // onRefresh, which restarts from 0 only if rows are present.
                        showNoInternetDialog();
                    }
                    previousTotal = requests.size();
                    // Clearing hasMore stops further scroll events from requesting the same page
                    // again until fetchRequests sets it from a non-empty page.
                    hasMore = false;
                }
            }
        });
        return rootView;
    }

    /**
     * Runs on the first display and each time the user comes back from the detail or add screens.
     * It discards the loaded rows and requests the first page again with the current filters.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Same reset as onRefresh. requests being non-empty guarantees that adapter has been
        // created.
        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(activity)) {
            fetchRequests();
        } else {
            this.showNoInternetDialog();
        }
    }

    /**
     * Sets the host activity title once the fragment's view exists.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Recharge Taltazo");
    }

    /**
     * Uses the same tag string as showDispatchedFromPicker. Both pickers are shown on the
     * framework fragment manager.
     */
    public void showDispatchedToPicker() {
        DialogFragment newFragment = new DispatchedToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * Opens the cancel-date From picker. It needs the static cancel date inputs that FilterDialog
     * binds.
     */
    public void showCancelFromPicker() {
        DialogFragment newFragment = new CancelFromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Payment Date Picker");
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Added Date Picker");
    }

    public void showCancelToPicker() {
        DialogFragment newFragment = new CancelToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Payment Date Picker");
    }

    /**
     * Picks the start of the dispatch date range. Opening it clears any chosen To date, so the To
     * date has to be picked again against the new lower bound.
     */
    public static class DispatchedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // The dialog opens on today's date in the device time zone.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            // Today is the latest date that can be picked.
            datePicker.setMaxDate(calendar.getTimeInMillis());
            // The To field and its static text are cleared as soon as the dialog is created, even
            // if the user then dismisses it without picking.
            toDispatchDateInput.setText("");
            dispatchToText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // The text written here is "month day year". For month index 2 and day 5 it reads "3
            // 5" followed by the year.
            fromDispatchDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            // The stored text is captured from the field before the field is overwritten with the
            // display form on the next line.
            dispatchFromText = fromDispatchDateInput.getText().toString();
            // The user sees day/month/year. The example above shows as "5/3" followed by the year.
            fromDispatchDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            try {
                // Parsed with the default locale and time zone, giving local midnight of the
                // chosen day. Single-digit month and day values such as "3 5" parse under the "MM
                // dd" pattern.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(dispatchFromText);
                dispatchFromMillis = d.getTime();
            } catch (ParseException e) {
                // On a parse failure dispatchFromMillis keeps its previous value.
                e.printStackTrace();
            }
        }
    }

    static {
        // Loads the native library when the class is first initialized. If the library cannot be
        // found, loading throws UnsatisfiedLinkError at that point.
        System.loadLibrary("native-lib");
    }

    /**
     * Picks the end of the dispatch date range. Unlike the From picker, it clears nothing.
     */
    public static class DispatchedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            // The earliest selectable day is the chosen From date. With no From date the bound is
            // 0, the epoch, which allows any past date.
            datePicker.setMinDate(dispatchFromMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // Stored and displayed in the same two forms as the From picker. No milliseconds are
            // kept for a To date.
            toDispatchDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            dispatchToText = toDispatchDateInput.getText().toString();
            toDispatchDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Picks the start of the added-date range. It clears the To field and its text when opened.
     */
    public static class FromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            // Clearing here keeps a previously chosen To date from standing against a new From
            // date.
            toDateInput.setText("");
            toDateText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // Same storage steps as the dispatch From picker: the space-separated text is kept in
            // fromDateText and the slash form is shown.
            fromDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            fromDateText = fromDateInput.getText().toString();
            fromDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            try {
                // fromDateMillis becomes the lower bound of ToDatePicker.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(fromDateText);
                fromDateMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the end of the added-date range, limited to the chosen From date through today.
     */
    public static class ToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            // The lower bound is 0 when no From date has been picked or after Clear.
            datePicker.setMinDate(fromDateMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // Only the text is kept, in toDateText, which fetchRequests sends.
            toDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            toDateText = toDateInput.getText().toString();
            toDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Picks the start of the approved-date range and clears the approved To field when opened.
     */
    public static class ApprovedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            approvedToDateInput.setText("");
            approvedToText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // Same text handling as the other From pickers.
            approvedFromDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            approvedFromText = approvedFromDateInput.getText().toString();
            approvedFromDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            try {
                // approvedFromMillis becomes the lower bound of ApprovedToDatePicker.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(approvedFromText);
                approvedFromMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the end of the approved-date range, between the approved From date and today.
     */
    public static class ApprovedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            datePicker.setMinDate(approvedFromMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // The space-separated text goes to approvedToText and the field shows the slash form.
            approvedToDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            approvedToText = approvedToDateInput.getText().toString();
            approvedToDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Picks the start of the accepted-date range and clears the accepted To field when opened.
     */
    public static class AcceptedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            acceptedToDateInput.setText("");
            acceptedToText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            acceptedFromDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            acceptedFromText = acceptedFromDateInput.getText().toString();
            acceptedFromDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            try {
                // acceptedFromMillis becomes the lower bound of AcceptedToDatePicker.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(acceptedFromText);
                acceptedFromMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the end of the accepted-date range, bounded by acceptedFromMillis and today.
     */
    public static class AcceptedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            datePicker.setMinDate(acceptedFromMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // The space-separated text is sent from acceptedToText; the field shows the slash
            // form.
            acceptedToDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            acceptedToText = acceptedToDateInput.getText().toString();
            acceptedToDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Picks the start of the cancel-date range and clears the cancel To field when opened.
     */
    public static class CancelFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            cancelToDateInput.setText("");
            cancelToText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            cancelFromDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            cancelFromText = cancelFromDateInput.getText().toString();
            cancelFromDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
            try {
                // cancelFromMillis becomes the lower bound of CancelToDatePicker.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(cancelFromText);
                cancelFromMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the end of the cancel-date range, bounded by cancelFromMillis and today.
     */
    public static class CancelToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, yy, mm, dd);
            DatePicker datePicker = dpDialog.getDatePicker();
            datePicker.setMaxDate(calendar.getTimeInMillis());
            datePicker.setMinDate(cancelFromMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(year, month + 1, dayOfMonth, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // The space-separated text is sent from cancelToText; the field shows the slash form.
            cancelToDateInput.setText((month + 1) + " " + dayOfMonth + " " + year);
            cancelToText = cancelToDateInput.getText().toString();
            cancelToDateInput.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Binds each TagRequestItem to a card with a summary and collapsible sections for vendor,
     * accepted, payment, approved, dispatched and canceled details. The list it shows is the
     * fragment's requests list itself.
     */
    private class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Shadows the fragment's field of the same name. The constructor sets it to the list
         * passed in, which is the fragment's list.
         */
        List<TagRequestItem> requests = Collections.emptyList();

        public RequestAdapter(Context context, List<TagRequestItem> requests) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.requests = requests;
        }

        @Override
        public int getItemCount() {
            return requests.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            final ViewHolder holder = (ViewHolder) holder1;
            // Every section starts collapsed on bind, so a recycled holder never carries another
            // row's expanded state. The check below then finds the layout hidden and sets the down
            // arrow.
            holder.vendorDetailsLayout.setVisibility(View.GONE);
            if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            // Tapping the header toggles its section and flips the arrow between down (collapsed)
            // and up (expanded). The state lives only in the view, so it is lost when the row is
            // rebound.
            holder.vendorDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.vendorDetailsLayout.setVisibility(View.GONE);
                        holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The id is shown with a leading "#", for example "#1203".
            holder.requestIdText.setText("#" + requests.get(position).id);
            holder.addedDateText.setText(Config.formatDateTime(requests.get(position).addedDt));
            holder.vendorNameText.setText(requests.get(position).addedByName);
            // Agents show "AP/" and their agent id; other vendor types show "CP/" and the channel
            // partner bank id. A missing, empty or "null" id gives, for example, "AP/Not
            // Available".
            holder.agentIdText.setText((requests.get(position).vendorType.equals("Agent")) ? "AP/" +
                    ((requests.get(position).agentId != null && !requests.get(position).agentId.isEmpty() && !requests.get(position).agentId.equals("null")) ? requests.get(position).agentId : "Not Available") :
                    "CP/" + ((requests.get(position).channelPartnerBankId != null && !requests.get(position).channelPartnerBankId.isEmpty() && !requests.get(position).channelPartnerBankId.equals("null")) ? requests.get(position).channelPartnerBankId : "Not Available"));
            // The text "null" is treated like a missing value, because that is how a JSON null
            // arrives from getString.
            if (requests.get(position).tagRequestId != null && !requests.get(position).tagRequestId.isEmpty() && !requests.get(position).tagRequestId.equals("null")) {
                holder.tagRequestIdText.setText(requests.get(position).tagRequestId);
            } else {
                holder.tagRequestIdText.setText("Not Available");
            }
            holder.channelPartnerText.setText(requests.get(position).channelPartnerName);
            // An absent remark clears the field instead of leaving text from a recycled row.
            if (requests.get(position).remark != null && !requests.get(position).remark.isEmpty() && !requests.get(position).remark.equals("null")) {
                holder.submittedRemarkText.setText(requests.get(position).remark);
            } else {
                holder.submittedRemarkText.setText("");
            }

            // The accepted section follows the same collapse-on-bind and toggle pattern as the
            // vendor section.
            holder.acceptedDetailsLayout.setVisibility(View.GONE);
            if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.acceptedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.acceptedDetailsLayout.setVisibility(View.GONE);
                        holder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // A blank or whitespace-only name, or the text "null", shows "Not Available".
            // Otherwise the untrimmed name is shown.
            if (requests.get(position).acceptByName.trim() != null && !requests.get(position).acceptByName.trim().isEmpty() && !requests.get(position).acceptByName.trim().equals("null")) {
                holder.acceptedByText.setText(requests.get(position).acceptByName);
            } else {
                holder.acceptedByText.setText("Not Available");
            }
            if (requests.get(position).acceptDt != null && !requests.get(position).acceptDt.isEmpty() && !requests.get(position).acceptDt.equals("null")) {
                holder.acceptedDateText.setText(Config.formatDateTime(requests.get(position).acceptDt));
            } else {
                holder.acceptedDateText.setText("Not Available");
            }
            // Shows dispatched over requested quantity, for example "Quantity : 4 / 10" when 4 of
            // 10 have been dispatched.
            holder.quantityText.setText("Quantity : " + requests.get(position).despatchedQuantity + " / " + requests.get(position).requestQuantity);
            if (requests.get(position).acceptedRemark != null && !requests.get(position).acceptedRemark.isEmpty() && !requests.get(position).acceptedRemark.equals("null")) {
                holder.acceptedRemarkText.setText(requests.get(position).acceptedRemark);
            } else {
                holder.acceptedRemarkText.setText("");
            }


            // The payment section uses the same collapse-on-bind and toggle pattern.
            holder.paymentDetailsLayout.setVisibility(View.GONE);
            if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.paymentDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.paymentDetailsLayout.setVisibility(View.GONE);
                        holder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        holder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The "not added" note is hidden first and only the final status branch shows it
            // again, so recycled rows don't keep it.
            holder.paymentDetailsNotAddedText.setVisibility(View.GONE);

            if (requests.get(position).paymentDt != null && !requests.get(position).paymentDt.isEmpty() && !requests.get(position).paymentDt.equals("null")) {
                holder.paymentDateText.setText(Config.formatDateTime(requests.get(position).paymentDt));
            } else {
                holder.paymentDateText.setText("Not Available");
            }

            // The label is kept even when there is no number, followed by "Not Available".
            if (requests.get(position).utrNumber != null && !requests.get(position).utrNumber.isEmpty() && !requests.get(position).utrNumber.equals("null")) {
                holder.utrNoText.setText("UTR No./IMPS No./Ref. No. : \n" + requests.get(position).utrNumber);
            } else {
                holder.utrNoText.setText("UTR No./IMPS No./Ref. No. : \n" + "Not Available");
            }

            // Picks the status label, colour and remark from paymentStatus. Idle shows the payment
            // note, while approved and rejected show the payment remark. Any other value,
            // including the -1 set when there are no payment details, shows "Not Available" and
            // the "not added" note.
            if (requests.get(position).paymentStatus == Config.StatusCodes.idle) {
                holder.statusText.setText("Pending");
                if (requests.get(position).paymentNote != null && !requests.get(position).paymentNote.isEmpty() && !requests.get(position).paymentNote.equals("null")) {
                    holder.paymentRemarkText.setText(requests.get(position).paymentNote);
                } else {
                    holder.paymentRemarkText.setText("");
                }
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.blue_dark));
            } else if (requests.get(position).paymentStatus == Config.StatusCodes.active) {
                holder.statusText.setText("Approved");
                if (requests.get(position).paymentRemark != null && !requests.get(position).paymentRemark.isEmpty() && !requests.get(position).paymentRemark.equals("null")) {
                    holder.paymentRemarkText.setText(requests.get(position).paymentRemark);
                } else {
                    holder.paymentRemarkText.setText("");
                }
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            } else if (requests.get(position).paymentStatus == Config.StatusCodes.closed) {
                holder.statusText.setText("Reject");
                if (requests.get(position).paymentRemark != null && !requests.get(position).paymentRemark.isEmpty() && !requests.get(position).paymentRemark.equals("null")) {
                    holder.paymentRemarkText.setText(requests.get(position).paymentRemark);
                } else {
                    holder.paymentRemarkText.setText("");
                }
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_dark));
            } else {
                // The remark is cleared here so a recycled row does not show a previous row's
                // remark.
                holder.statusText.setText("Not Available");
                holder.paymentRemarkText.setText("");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
                holder.paymentDetailsNotAddedText.setText("Payment Details Not Added Yet.");
                holder.paymentDetailsNotAddedText.setVisibility(View.VISIBLE);
            }

            // Prefixed with "Acc. Details : " whether or not a value exists.
            if (requests.get(position).paymentIdentifierName != null && !requests.get(position).paymentIdentifierName.isEmpty() && !requests.get(position).paymentIdentifierName.equals("null")) {
                holder.paymentIdentifierText.setText("Acc. Details : " + requests.get(position).paymentIdentifierName);
            } else {
                holder.paymentIdentifierText.setText("Acc. Details : Not Available");
            }

            // Maps paymentType 1 to 7 to a payment method label after the amount, for example type
            // 3 with amount 500 shows "Rs.500 (Cash)".
            if (requests.get(position).paymentType == 1) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (Paytm)");
            } else if (requests.get(position).paymentType == 2) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (Phone Pe)");
            } else if (requests.get(position).paymentType == 3) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (Cash)");
            } else if (requests.get(position).paymentType == 4) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (Cheque)");
            } else if (requests.get(position).paymentType == 5) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (Google Pay)");
            } else if (requests.get(position).paymentType == 6) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (NEFT/RTGS/IMPS)");
            } else if (requests.get(position).paymentType == 7) {
                holder.amountText.setText("Rs." + requests.get(position).paymentAmount + " (UPI)");
            } else {
                // For any other type, a non-null amount is shown with "(Not Available)"; a null
                // amount shows only "Not Available".
                holder.amountText.setText(requests.get(position).paymentAmount != null ?
                        "Rs." + requests.get(position).paymentAmount + " (Not Available)" : "Not Available");
            }


            // The approved section uses the same collapse-on-bind and toggle pattern.
            holder.approvedDetailsLayout.setVisibility(View.GONE);
            if (holder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.approvedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.approvedDetailsLayout.setVisibility(View.GONE);
                        holder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.approvedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });


            // Approved values are shown as received; only the remark is checked for absence.
            holder.approvedByText.setText(requests.get(position).approvedByName);
            holder.approvedDateText.setText(Config.formatDateTime(requests.get(position).approvedDt));
            if (requests.get(position).approvedRemark != null && !requests.get(position).approvedRemark.isEmpty() && !requests.get(position).approvedRemark.equals("null")) {
                holder.approvedRemarkText.setText(requests.get(position).approvedRemark);
            } else {

                holder.approvedRemarkText.setText("");
            }


            // The dispatched section uses the same collapse-on-bind and toggle pattern.
            holder.dispatchedDetailsLayout.setVisibility(View.GONE);
            if (holder.dispatchedDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.dispatchedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.dispatchedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.dispatchedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.dispatchedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.dispatchedDetailsLayout.setVisibility(View.GONE);
                        holder.dispatchedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.dispatchedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.dispatchedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            holder.dispatchedByText.setText(requests.get(position).dispatchedByName);
            // Docket and invoice numbers are "Not Available" when fetchRequests found no dispatch
            // details.
            holder.docketNoText.setText(requests.get(position).docketNo);
            holder.invoiceNoText.setText(requests.get(position).invoiceNo);
            holder.dispatchedDateText.setText(Config.formatDateTime(requests.get(position).dispatchedDt));
            if (requests.get(position).dispatchedRemark != null && !requests.get(position).dispatchedRemark.isEmpty() && !requests.get(position).dispatchedRemark.equals("null")) {
                holder.dispatchedRemarkText.setText(requests.get(position).dispatchedRemark);
            } else {
                holder.dispatchedRemarkText.setText("");
            }
            // Tapping a card opens the detail screen for that request. On return, onResume reloads
            // the list and scrolls back to this row.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Saved before leaving, so the reload that follows can restore the scroll
                    // position.
                    pendingScrollPosition = position;

                    Intent intent = new Intent(activity, ViewCanceledTagDetails.class);
                    // The detail screen receives the request Id and the name of whoever added it,
                    // under the keys "Id" and "VendorName".
                    intent.putExtra("Id", requests.get(position).id);
                    intent.putExtra("VendorName", requests.get(position).addedByName);
                    startActivity(intent);
                }
            });
            // With dispatch details, the approved, payment and dispatched headers and their
            // dividers are shown, still collapsed. Without them, headers and dividers are hidden
            // too, so those sections can't be opened.
            if (requests.get(position).hasDispatchDetails) {

                holder.approvedDetailsLayout.setVisibility(View.GONE);
                holder.approvedDetailsText.setVisibility(View.VISIBLE);
                holder.paymentDetailsLayout.setVisibility(View.GONE);
                holder.paymentDetailsText.setVisibility(View.VISIBLE);
                holder.dispatchedDetailsLayout.setVisibility(View.GONE);
                holder.dispatchedDetailsText.setVisibility(View.VISIBLE);
                holder.approvedView.setVisibility(View.VISIBLE);
                holder.paymentView.setVisibility(View.VISIBLE);
                holder.dispatchedView.setVisibility(View.VISIBLE);

            } else {

                holder.approvedDetailsLayout.setVisibility(View.GONE);
                holder.approvedDetailsText.setVisibility(View.GONE);
                holder.paymentDetailsLayout.setVisibility(View.GONE);
                holder.paymentDetailsText.setVisibility(View.GONE);
                holder.dispatchedDetailsLayout.setVisibility(View.GONE);
                holder.dispatchedDetailsText.setVisibility(View.GONE);
                holder.approvedView.setVisibility(View.GONE);
                holder.paymentView.setVisibility(View.GONE);
                holder.dispatchedView.setVisibility(View.GONE);
            }
            // Canceled values are shown as received; only the remark is checked for absence.
            holder.canceledByText.setText(requests.get(position).cancelByName);
            holder.canceledDateText.setText(Config.formatDateTime(requests.get(position).cancelDt));
            if (requests.get(position).cancelRemark != null && !requests.get(position).cancelRemark.isEmpty() && !requests.get(position).cancelRemark.equals("null")) {
                holder.canceledRemarkText.setText(requests.get(position).cancelRemark);
            } else {
                holder.canceledRemarkText.setText("");
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, as RecyclerView requires, so that RecyclerView
            // adds the view itself.
            View v = inflater.inflate(R.layout.show_vendor_canceled_taltazo_request_data, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Looks up every view of a card once, so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout vendorDetailsLayout;
            LinearLayout acceptedDetailsLayout;
            LinearLayout paymentDetailsLayout;
            LinearLayout approvedDetailsLayout;
            LinearLayout dispatchedDetailsLayout;
            TextView vendorDetailsText;
            TextView requestIdText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView tagRequestIdText;
            TextView channelPartnerText;
            TextView submittedRemarkText;
            TextView acceptedDetailsText;
            TextView acceptedByText;
            TextView acceptedDateText;
            TextView quantityText;
            TextView acceptedRemarkText;
            TextView paymentDetailsText;
            TextView amountText;
            TextView paymentDateText;
            TextView utrNoText;
            TextView statusText;
            TextView paymentIdentifierText;
            TextView paymentRemarkText;
            TextView paymentDetailsNotAddedText;
            TextView approvedDetailsText;
            TextView approvedByText;
            TextView approvedDateText;
            TextView approvedRemarkText;
            TextView dispatchedDetailsText;
            TextView dispatchedByText;
            TextView dispatchedDateText;
            TextView dispatchedRemarkText;
            TextView docketNoText;
            TextView invoiceNoText;
            TextView canceledByText;
            TextView canceledDateText;
            TextView canceledRemarkText;

            /**
             * Divider views shown or hidden together with the approved, payment and dispatched
             * headers.
             */
            View paymentView;
            View approvedView;
            View dispatchedView;
            LinearLayout card;


            public ViewHolder(View itemView) {
                super(itemView);

                vendorDetailsLayout = (LinearLayout) itemView.findViewById(R.id.vendorDetailsLL);
                acceptedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = (LinearLayout) itemView.findViewById(R.id.paymentDetailsLL);
                approvedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.approvedDetailsLL);
                dispatchedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.dispatchedDetailsLL);
                LinearLayout canceledDetailsLayout = (LinearLayout) itemView.findViewById(R.id.canceledDetailsLL);

                vendorDetailsText = (TextView) itemView.findViewById(R.id.vendorDetails);
                requestIdText = (TextView) itemView.findViewById(R.id.requestId);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                vendorNameText = (TextView) itemView.findViewById(R.id.vendorName);
                agentIdText = (TextView) itemView.findViewById(R.id.agentId);
                tagRequestIdText = itemView.findViewById(R.id.tag_request_id);
                channelPartnerText = (TextView) itemView.findViewById(R.id.channelPartner);
                submittedRemarkText = (TextView) itemView.findViewById(R.id.submittedRemark);
                acceptedDetailsText = (TextView) itemView.findViewById(R.id.acceptedDetails);
                acceptedByText = (TextView) itemView.findViewById(R.id.acceptedBy);
                acceptedDateText = (TextView) itemView.findViewById(R.id.acceptedDate);
                quantityText = (TextView) itemView.findViewById(R.id.quantity);
                acceptedRemarkText = (TextView) itemView.findViewById(R.id.acceptedRemark);
                paymentDetailsText = (TextView) itemView.findViewById(R.id.paymentDetails);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                paymentDateText = (TextView) itemView.findViewById(R.id.paymentDt);
                utrNoText = (TextView) itemView.findViewById(R.id.utrNo);
                statusText = (TextView) itemView.findViewById(R.id.status);
                paymentIdentifierText = (TextView) itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkText = (TextView) itemView.findViewById(R.id.paymentRemark);
                paymentDetailsNotAddedText = (TextView) itemView.findViewById(R.id.paymentDetailsNotAdded);
                approvedDetailsText = (TextView) itemView.findViewById(R.id.approvedDetails);
                approvedByText = (TextView) itemView.findViewById(R.id.approvedBy);
                approvedDateText = (TextView) itemView.findViewById(R.id.approvedDate);
                approvedRemarkText = (TextView) itemView.findViewById(R.id.approvedRemark);
                dispatchedDetailsText = (TextView) itemView.findViewById(R.id.dispatchedDetails);
                dispatchedByText = (TextView) itemView.findViewById(R.id.dispatchedBy);
                dispatchedDateText = (TextView) itemView.findViewById(R.id.dispatchedDate);
                dispatchedRemarkText = (TextView) itemView.findViewById(R.id.dispatchedRemark);
                docketNoText = (TextView) itemView.findViewById(R.id.docketNo);
                invoiceNoText = (TextView) itemView.findViewById(R.id.invoiceNo);
                TextView canceledDetailsText = (TextView) itemView.findViewById(R.id.canceledDetails);
                canceledByText = (TextView) itemView.findViewById(R.id.canceledBy);
                canceledDateText = (TextView) itemView.findViewById(R.id.canceledDate);
                canceledRemarkText = (TextView) itemView.findViewById(R.id.canceledRemark);

                paymentView = itemView.findViewById(R.id.paymentView);
                approvedView = itemView.findViewById(R.id.approvedView);
                dispatchedView = itemView.findViewById(R.id.dispatchedView);

                // The card root receives the tap that opens the detail screen.
                card = itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Filter form for the list. It refills its inputs from the fragment's saved filters, rebinds
     * the shared static date fields, loads the partner list, and on Search or Clear writes the
     * filters back and reloads from the first page.
     */
    private class FilterDialog extends Dialog {
        MaterialEditText requestIdInput, tagRequestIdInput;
        MaterialEditText vendorNameInput;
        MaterialEditText agentIdInput;
        MaterialEditText amountInput;
        Spinner partnerSpinner;
        Button searchButton, clearButton;

        public FilterDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature has to come before setContentView, or the platform throws when
            // the feature is requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_cancel_request_filter);
            requestIdInput = (MaterialEditText) findViewById(R.id.request_id);
            // Each text input is refilled from the value kept in the fragment, so reopening the
            // dialog shows the last search.
            requestIdInput.setText(requestId);
            vendorNameInput = (MaterialEditText) findViewById(R.id.vendorName);
            vendorNameInput.setText(VendorRequestFragment.this.vendorName);
            agentIdInput = (MaterialEditText) findViewById(R.id.agentId);
            agentIdInput.setText(VendorRequestFragment.this.agentId);
            amountInput = (MaterialEditText) findViewById(R.id.amount);
            amountInput.setText(amount);
            tagRequestIdInput = findViewById(R.id.tag_request_id);
            // The saved tag request id is refilled only when it is set and is not the text "null".
            if (tagRequestId != null && !tagRequestId.isEmpty() && !tagRequestId.equals("null")){
                tagRequestIdInput.setText(tagRequestId);
            }
            // The static date fields now point at this dialog's inputs, and the pickers write into
            // these.
            fromDispatchDateInput = findViewById(R.id.fromDispatchDate);
            toDispatchDateInput = findViewById(R.id.toDispatchDate);
            // Saved date text is put back as stored, in the space-separated form the picker kept
            // for the request.
            if (dispatchFromText != null) {
                fromDispatchDateInput.setText(dispatchFromText);
            }
            if (dispatchToText != null) {
                toDispatchDateInput.setText(dispatchToText);
            }
            fromDateInput = findViewById(R.id.fromDate);
            toDateInput = findViewById(R.id.toDate);
            if (fromDateText != null) {
                fromDateInput.setText(fromDateText);
            }
            if (toDateText != null) {
                toDateInput.setText(toDateText);
            }
            acceptedFromDateInput = findViewById(R.id.fromAcceptedDate);
            acceptedToDateInput = findViewById(R.id.toAcceptedDate);
            if (acceptedFromText != null) {
                acceptedFromDateInput.setText(acceptedFromText);
            }
            if (acceptedToText != null) {
                acceptedToDateInput.setText(acceptedToText);
            }
            approvedFromDateInput = findViewById(R.id.fromApprovedDate);
            approvedToDateInput = findViewById(R.id.toApprovedDate);
            if (approvedFromText != null) {
                approvedFromDateInput.setText(approvedFromText);
            }
            if (approvedToText != null) {
                approvedToDateInput.setText(approvedToText);
            }
            cancelFromDateInput = findViewById(R.id.fromCancelDate);
            cancelToDateInput = findViewById(R.id.toCancelDate);
            if (cancelFromText != null) {
                cancelFromDateInput.setText(cancelFromText);
            }
            if (cancelToText != null) {
                cancelToDateInput.setText(cancelToText);
            }
            // Starts the asynchronous partner load. Its callback fills partnerSpinner, which is
            // looked up on the next line.
            loadBankPartners();
            partnerSpinner = findViewById(R.id.channel_partner_spinner);
            // Keeps selectedPartnerId in step with the spinner as the user picks.
            partnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // partnerIds and partnerNames share indexes, and index 0 is the "Select Bank"
                    // placeholder. Choosing the placeholder resets selectedPartnerId to "0".
                    if (i > 0) {
                        selectedPartnerId = partnerIds.get(i);
                    } else {
                        selectedPartnerId = "0";
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            searchButton = this.findViewById(R.id.btnSearch);
            // Search copies the text inputs into the fragment's fields. Dates and partner were
            // already stored by the pickers and the spinner listener. It then reloads from the
            // first page and closes the dialog.
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // vendorName and agentId are copied untrimmed; tag request id, request id and
                    // amount are trimmed.
                    VendorRequestFragment.this.vendorName = vendorNameInput.getText().toString();
                    VendorRequestFragment.this.agentId = agentIdInput.getText().toString();
                    VendorRequestFragment.this.tagRequestId = tagRequestIdInput.getText().toString().trim();
                    VendorRequestFragment.this.requestId = requestIdInput.getText().toString().trim();
                    VendorRequestFragment.this.amount = amountInput.getText().toString().trim();
                    // The same list reset as onRefresh, so the new filters start again at offset
                    // 0.
                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(activity)) {
                        fetchRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    // The dialog closes straight away, while the request is still running.
                    dismiss();
                }
            });
            clearButton = this.findViewById(R.id.btnClear);
            // Clear resets every filter, both on screen and in the fragment, then reloads the
            // unfiltered first page and closes the dialog.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Clears both the visible field and the static text for each date, since the
                    // text is what fetchRequests sends.
                    fromDispatchDateInput.setText("");
                    dispatchFromText = null;
                    // Each From millisecond value returns to 0, which removes the lower bound of
                    // the matching To picker.
                    dispatchFromMillis = 0;
                    toDispatchDateInput.setText("");
                    dispatchToText = null;
                    fromDateInput.setText("");
                    fromDateText = null;
                    fromDateMillis = 0;
                    toDateInput.setText("");
                    toDateText = null;
                    approvedFromDateInput.setText("");
                    approvedFromText = null;
                    approvedFromMillis = 0;
                    approvedToDateInput.setText("");
                    approvedToText = null;
                    acceptedFromDateInput.setText("");
                    acceptedFromText = null;
                    acceptedFromMillis = 0;
                    acceptedToDateInput.setText("");
                    acceptedToText = null;
                    cancelFromDateInput.setText("");
                    cancelFromText = null;
                    cancelFromMillis = 0;
                    cancelToDateInput.setText("");
                    cancelToText = null;

                    // requestId and amount go back to null; vendorName, tagRequestId and agentId
                    // go back to empty strings.
                    VendorRequestFragment.this.requestId = null;
                    requestIdInput.setText("");
                    VendorRequestFragment.this.selectedPartnerId = "0";
                    // The spinner returns to the "Select Bank" placeholder at index 0, which
                    // matches selectedPartnerId "0".
                    partnerSpinner.setSelection(0);
                    VendorRequestFragment.this.vendorName = "";
                    tagRequestId = "";
                    tagRequestIdInput.setText("");
                    VendorRequestFragment.this.agentId = "";
                    amountInput.setText("");
                    VendorRequestFragment.this.amount = null;

                    // The list is reset like onRefresh before the unfiltered reload.
                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (Config.isNetworkAvailable(activity)) {
                        fetchRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    dismiss();
                }
            });

            // Each date field opens its picker on finger-up, so a single tap shows one picker, not
            // one for the press and one for the release.
            fromDispatchDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showDispatchedFromPicker();
                        // Returning false leaves the touch unconsumed, so the field still handles
                        // it normally.
                        return false;
                    }
                    return false;
                }
            });

            toDispatchDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showDispatchedToPicker();
                        return false;
                    }
                    return false;
                }
            });

            fromDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showFromDatePicker();
                        return false;
                    }
                    return false;
                }
            });

            toDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showToDatePicker();
                        return false;
                    }
                    return false;
                }
            });

            approvedFromDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showApprovedFromPicker();
                        return false;
                    }
                    return false;
                }
            });

            approvedToDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showApprovedToPicker();
                        return false;
                    }
                    return false;
                }
            });

            acceptedFromDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showAcceptedFromPicker();
                        return false;
                    }
                    return false;
                }
            });

            acceptedToDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showAcceptedToPicker();
                        return false;
                    }
                    return false;
                }
            });

            cancelFromDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showCancelFromPicker();
                        return false;
                    }
                    return false;
                }
            });

            cancelToDateInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // User tapped the EditText
                        showCancelToPicker();
                        return false;
                    }
                    return false;
                }
            });
        }

        /**
         * Fetches the partner names and ids for the spinner. Errors show the same blocking retry
         * dialog as fetchRequests, with retry calling this method again.
         */
        private void loadBankPartners() {
            // This replaces the fragment's shared progressDialog reference while the partner
            // request runs.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences prefs = new AppPreferences(activity);
            // Only the login id and last login time are sent.
            JsonObject postData = new RequestBuilder().buildCategoriesRequest(
                    prefs.getLoginId(),
                    prefs.getLastLoginTime()
            );
            ApiClient.getInstance().create(ApiService.class)
                    .post(ConfigForAPIURL.bankNameUrl, postData)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            JsonObject jsonObject = response.body();

                            // Here the progress dialog is dismissed before the response is
                            // examined, unlike fetchRequests, which dismisses it at the end.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (response.code() == 200) {
                                // parseResponse runs outside the try block, so the JSONException
                                // handler below only covers the reads that follow it.
                                JSONObject jsonResponse = new RequestBuilder().parseResponse(jsonObject);
                                try {

                                    if (jsonResponse.getBoolean("IsValid")) {
                                        if (jsonResponse.getBoolean("IsAuthorisedUser")) {
                                            // Fresh lists replace the old ones, so a retry does
                                            // not duplicate entries. The placeholder always sits
                                            // at index 0 with id "0".
                                            partnerNames = new ArrayList<>();
                                            partnerIds = new ArrayList<>();
                                            partnerNames.add("Select Bank");
                                            partnerIds.add("0");
                                            // TaltazoPartnerName is read as text and parsed into an
                                            // array. An entry missing Name or Id throws, which
                                            // stops the loop before the spinner is populated.
                                            JSONArray array = new JSONArray(jsonResponse.getString("TaltazoPartnerName"));

                                            // Entries are appended in server order after the
                                            // placeholder. For example, two partners give indexes
                                            // 1 and 2 in both lists.
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject objData = array.getJSONObject(i);

                                                partnerNames.add(objData.getString("Name"));
                                                partnerIds.add(objData.getString("Id"));
                                            }
                                            // The spinner is only filled when every entry parsed.
                                            populatePartnerSpinner();
                                        } else {
                                            // The session is reset before the toast and before
                                            // finishing the affinity.
                                            Config.initAppSession(activity);
                                            Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                            activity.finishAffinity();
                                        }
                                    } else {
                                        // IsValid false shows the server Message, and the spinner
                                        // keeps whatever adapter it had.
                                        Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {

                                    e.printStackTrace();
                                }
                            } else {
                                // A non-200 answer shows the HTTP message and code in the header,
                                // like fetchRequests does.
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_demo);
                                TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                                TextView header = (TextView) dialog.findViewById(R.id.header);
                                header.setText(response.message() + " - " + response.code());
                                content.setText(activity.getString(R.string.error_msg));
                                // if button is clicked, close the custom dialog
                                Button btn = (Button) dialog.findViewById(R.id.dialog_ok);
                                btn.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retry loads the partner list again, which shows a
                                                // new progress dialog.
                                                loadBankPartners();
                                                dialog.dismiss();
                                            }
                                        });
                                btn = (Button) dialog.findViewById(R.id.dialog_cancel);
                                btn.setOnClickListener(
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Cancel finishes the activity's affinity, the same
                                                // as on the list request.
                                                activity.finishAffinity();
                                            }
                                        });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Transport failure: the progress dialog is dismissed and the generic
                            // error header is shown.
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView content = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView header = (TextView) dialog.findViewById(R.id.header);
                            header.setText(activity.getString(R.string.error));
                            content.setText(activity.getString(R.string.error_msg));
                            // if button is clicked, close the custom dialog
                            Button btn = (Button) dialog.findViewById(R.id.dialog_ok);
                            btn.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadBankPartners();
                                            dialog.dismiss();
                                        }
                                    });
                            btn = (Button) dialog.findViewById(R.id.dialog_cancel);
                            btn.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activity.finishAffinity();
                                        }
                                    });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
        }

        /**
         * Fills the spinner from partnerNames and, when a partner was already chosen, selects it
         * again by finding its id in partnerIds.
         */
        private void populatePartnerSpinner() {
            // Uses the custom_spinner row layout for each name. The list is the partnerNames
            // instance built by the last successful load.
            ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.custom_spinner, partnerNames);
            partnerSpinner.setAdapter(adapter);
            // A saved id is found by its index in partnerIds, which also indexes partnerNames. For
            // example, with ids "0", "7" and "9", a saved "9" selects position 2.
            if (!selectedPartnerId.equals("0")) {
                partnerSpinner.setSelection(partnerIds.indexOf(selectedPartnerId));
            }
        }
    }
}
