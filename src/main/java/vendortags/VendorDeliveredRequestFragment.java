/*
 * Each page is fetched by posting a RequestBuilder body that carries the current filters, status
 * "6", the running offset and a page size of 10. The JSON rows become TagRequestItem objects
 * appended to one list, and RequestAdapter reads that list directly. onResume, pull-to-refresh,
 * the no-internet retry and the filter dialog's Search and Clear all empty that list and reset the
 * offset to 0 when it holds rows, then fetch again; the scroll listener only advances the offset
 * and appends. The filter dialog keeps text filters and a bank choice in instance fields and
 * assigns the static date EditTexts that the static pickers write into, so a picker relies on that
 * dialog having been built first. Opening a row's details saves its position in a static field,
 * and the next load that parses as valid and authorised scrolls back to it.
 */
package vendortags;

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
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.DeliveredTagsDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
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

import request.RequestBuilder;

import app.prefs.AppPreferences;

/**
 * Lists the taltazo tag requests for this user, loaded 10 at a time by offset as the list scrolls,
 * with pull-to-refresh and a filter dialog. Filter dates live in static fields shared with the
 * static date-picker dialogs below.
 */
public class VendorDeliveredRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // Loads the 'native-lib' library when this class is initialised.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Text filters from the filter dialog, sent with every page request. Search copies them from
     * the dialog's fields, trimming requestId, tagRequestId and amount but not vendorName or
     * agentId; Clear puts back these starting values. loadRequests turns a null or empty requestId
     * into null but passes the other values unchanged, so an empty amount goes out as an empty
     * string.
     */
    String requestId = null, vendorName = "", agentId = "", amount = null, tagRequestId = "";
    /**
     * The single list behind the screen: loadRequests appends each parsed row here, and
     * RequestAdapter keeps this same list object, so clearing or adding here is what the adapter
     * shows after the next notify or re-attach.
     */
    List<TagRequestItem> requests = new ArrayList<>(); // Loaded tag requests
    /**
     * Stays null until the first response that contains rows, because it is only created inside
     * the row loop; this is why every reset path checks requests.size() != 0 before calling
     * adapter.notifyDataSetChanged().
     */
    private RequestAdapter adapter;
    private RecyclerView recyclerView;
    View rootView;//inflate the rootview;
    /**
     * Shared by loadRequests and the filter dialog's loadBankList; each call replaces it with a
     * new spinner dialog, so a callback dismisses whichever one was shown last.
     */
    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Shown in place of listContainer when the server reports a totalCount of 0.
     */
    TextView noCountText;
    FloatingActionButton addButton, filterButton;
    /**
     * Parallel lists filled by loadBankList: index 0 is the "Select Bank" placeholder with id "0",
     * and each later index pairs a partner name with its id, so a spinner position picks the id at
     * the same index.
     */
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();
    /**
     * "0" means no bank chosen; loadRequests sends null in its place, and populateBankSpinner only
     * restores a selection when it holds another id.
     */
    String selectedBankId = "0";
    /**
     * Date filters held as "month day year" strings without zero padding, as the pickers build
     * them, for example "3 7 " followed by the year for day 7 of March; null means that bound is
     * not set. Being static, they are shared by every instance of this fragment and outlive a
     * single view.
     */
    public static String fromDispatchDate = null, toDispatchDate = null, fromAddedDate = null,
            toAddedDate = null, fromApprovedDate = null, toApprovedDate = null, fromAcceptedDate = null, toAcceptedDate = null;
    /**
     * Captured in onCreateView and used as the Context for dialogs, preferences and toasts, and
     * for the fragment manager that shows the date pickers.
     */
    Activity hostActivity = null;

    // Filter Dialogue
    public static EditText fromDispatchDateEdit;
    /**
     * The date fields are static so the static picker classes can write to them; they are assigned
     * in FilterDialog.onCreate, so a picker may only be opened from a filter dialog that has
     * already been built.
     */
    public static EditText toDispatchDateEdit;
    /**
     * Local-midnight millis of the chosen From date, used as the To picker's minimum. 0 means none
     * chosen. The From pickers set it and Clear resets it to 0.
     */
    public static long fromDispatchMillis = 0;
    public static EditText fromAddedDateEdit;
    public static EditText toAddedDateEdit;
    /**
     * Plays the same role as fromDispatchMillis for the added-date range: FromAddedDatePicker sets
     * it and ToAddedDatePicker reads it as its minimum.
     */
    public static long fromAddedMillis = 0;
    public static EditText fromApprovedDateEdit;
    public static EditText toApprovedDateEdit;
    /**
     * Same role for the approved-date range, set by FromApprovedDatePicker and read by
     * ToApprovedDatePicker.
     */
    public static long fromApprovedMillis = 0;
    public static EditText fromAcceptedDateEdit;
    public static EditText toAcceptedDateEdit;
    /**
     * Same role for the accepted-date range, set by FromAcceptedDatePicker and read by
     * ToAcceptedDatePicker.
     */
    public static long fromAcceptedMillis = 0;
    /**
     * True only after a response whose page held rows; the scroll listener sets it back to false
     * as soon as it starts the next page, so scrolling triggers at most one page request per
     * response.
     */
    boolean canLoadMore = false;
    LinearLayout listContainer;

    // Variables for Pagination
    int offset = 0, visibleCount, lastVisiblePosition, firstVisiblePosition, loadedItemCount;
    /**
     * Rebuilt on every filter button tap, so its fields are refilled from the stored filter values
     * and the bank list is fetched again each time it opens.
     */
    FilterDialog filterDialog;
    /**
     * Row index saved when a row's details screen is opened. Being static it survives this
     * fragment's view being recreated; the next load that parses as valid and authorised scrolls
     * to it and sets it back to 0, and 0 itself never causes a scroll.
     */
    static int pendingScrollPosition = 0;

    /**
     * Inflates the list layout and wires the refresh, add, filter and paging listeners, but
     * fetches nothing itself: the first page is requested by onResume, which follows this in the
     * fragment lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        noCountText = (TextView) rootView.findViewById(R.id.noCount);
        hostActivity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        listContainer = (LinearLayout) rootView.findViewById(R.id.and);

        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted to the view's message queue, so it runs later on the main thread; it stops any
        // refresh indicator and empties requests without telling the adapter.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                requests.clear();
            }
        });

        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen for adding a request; on return, onResume reloads the list from
                // offset 0, so the list is read from the server again.
                Intent intent = new Intent(hostActivity, VendorTaltazoRequest.class);
                startActivity(intent);
            }
        });

        filterButton = (FloatingActionButton) rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog on each tap; its onCreate refills the fields from the stored
                // filters and starts a bank-list request.
                filterDialog = new FilterDialog(hostActivity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // The window attributes are copied after show(), once the dialog's window has its
                // content, and then widened to the full screen width while the height stays at the
                // content's size.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();

                lp.copyFrom(window.getAttributes());

                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // Paging starts from the first row; each later page moves the offset by 10, the same page
        // size loadRequests sends.
        offset = 0;
        // Kept as a field because onResponse attaches it to recyclerView together with each new
        // adapter, and the scroll listener reads positions from it.
        layoutManager = new LinearLayoutManager(hostActivity);
        // Load the next page when the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Here we can detect where user reached end of list
                visibleCount = VendorDeliveredRequestFragment.this.recyclerView.getChildCount();
                firstVisiblePosition = VendorDeliveredRequestFragment.this.layoutManager.getItemCount();
                lastVisiblePosition = VendorDeliveredRequestFragment.this.layoutManager.findFirstVisibleItemPosition();
                // Loads more once item count minus child views is at most the first visible index,
                // that is when the last loaded row is on screen. Example: 10 rows loaded, 6 child
                // views, first visible index 4: 10 - 6 = 4 <= 4, so offset becomes 10 and the
                // second page is requested.
                if (canLoadMore && firstVisiblePosition - visibleCount <= lastVisiblePosition) {
                    // The offset moves before the request so loadRequests sends the new page's
                    // start. Without a network it still moves; the no-internet dialog's OK then
                    // calls onRefresh, which starts again from 0 because rows are already present.
                    offset = offset + 10;
                    if (Config.isNetworkAvailable(hostActivity))
                        loadRequests();
                    else
                        showNoInternetDialog();
                    // Row count before the new page is appended; canLoadMore is dropped straight
                    // away so further scroll events wait for this page's response.
                    loadedItemCount = requests.size();
                    canLoadMore = false;
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set once the view exists, so the host activity's title reads "Recharge Taltazo" while
        // this list is shown.
        hostActivity.setTitle("Recharge Taltazo");
    }

    @Override
    public void onResume() {
        // Every resume, including the first display and the return from the details or add
        // screens, discards the loaded pages and asks for page 0 again, so the list is rebuilt
        // from the server's current data.
        super.onResume();
        // Skipped while the list is empty, since the adapter may still be null then; the recycled
        // view pool is cleared so no old row views are reused for the new data.
        if (requests.size() != 0) {
            this.requests.clear();
            offset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // Both branches end in a fetch attempt: when offline, the dialog's OK button retries
        // through onRefresh.
        if (Config.isNetworkAvailable(hostActivity))
            loadRequests();
        else
            showNoInternetDialog();
    }

    /**
     * Fetches one page of 10 rows starting at offset and appends them to requests. It shows a
     * blocking progress dialog, reads the login details from AppPreferences and posts
     * asynchronously; results come back through the callback below, where both outcomes dismiss
     * the progress dialog and stop the refresh indicator.
     */
    private void loadRequests() {

        progressDialog = ProgressDialog.show(hostActivity, "", "Please wait...", true);
        AppPreferences mPrefs = new AppPreferences(hostActivity);
        // The same login id is sent twice, as loginId and as userLoginId, in the body built below.
        String loginId = mPrefs.getLoginId();
        String lastLoginTime = mPrefs.getLastLoginTime();
        String userLoginId = mPrefs.getLoginId();

        // An empty request id is sent as null rather than as an empty string.
        String requestIdValue = requestId;
        if (requestIdValue == null || requestIdValue.isEmpty())
            requestIdValue = null;

        // The placeholder id "0" becomes null, so no bank id is sent.
        String bankId = selectedBankId;
        if (bankId.equals("0"))
            bankId = null;

        // Local copies of the static added and dispatch dates, taken when the request is built;
        // picker changes after this point do not affect this request.
        String fromAddedDateStr = fromAddedDate, toAddedDateStr = toAddedDate, fromDispatchDateStr = fromDispatchDate,
                toDispatchDateStr = toDispatchDate;

        // Arguments are positional and must keep this order: the login details, request and bank
        // ids, status code "6", the four date ranges, the text filters, then offset and the page
        // size 10. The page size is the same 10 the scroll listener adds to offset; for example
        // offset 20 asks for rows 20 to 29, the third page.
        JsonObject request = new RequestBuilder().buildRequestListBody(loginId, lastLoginTime, userLoginId, requestIdValue, null,
                bankId, "6", fromApprovedDate, toApprovedDate, fromAddedDateStr, toAddedDateStr, fromDispatchDateStr, toDispatchDateStr,
                fromAcceptedDate, toAcceptedDate, agentId, vendorName, amount, tagRequestId, offset, 10, null, null);
        // Retrofit's enqueue runs the call off the main thread and delivers the callbacks on the
        // main thread on Android, so the views can be touched directly inside them.
        Call<JsonObject> call = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRequestUrl, request);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                final Dialog dialog = new Dialog(hostActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                header.setText(hostActivity.getString(R.string.error));
                dialogInfo.setText(hostActivity.getString(R.string.error_msg));
                final Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
                dialogOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries before dismissing; the retry opens its own progress dialog.
                        loadRequests();
                        dialog.dismiss();
                    }
                });

                Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hostActivity.finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                int responseCode = response.code();
                if (responseCode == 200) {
                    JSONObject jsonObjectRequest = null;
                    try {
                        // parseResponse turns the Gson body into the org.json object read here; a
                        // missing or mistyped key below throws JSONException, which stops parsing
                        // but keeps the rows already added.
                        jsonObjectRequest = new RequestBuilder().parseResponse(jsonObject);
                        // IsValid false only shows the server's Message. IsAuthorisedUser false
                        // shows it too, resets the session through Config.initAppSession and
                        // closes the task's activities.
                        if (jsonObjectRequest.getBoolean("IsValid")) {
                            if (jsonObjectRequest.getBoolean("IsAuthorisedUser")) {
                                // AllRequest is read as a string and parsed into the array of rows
                                // for this page.
                                JSONArray allRequest = new JSONArray(jsonObjectRequest.getString("AllRequest"));
                                // A totalCount of 0 swaps the list for the empty-state text;
                                // otherwise each row of this page is copied into a TagRequestItem.
                                if (jsonObjectRequest.getInt("totalCount") != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    listContainer.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < allRequest.length(); i++) {
                                        JSONObject tagRequest = allRequest.getJSONObject(i);
                                        TagRequestItem taltazoRequestItem = new TagRequestItem();
                                        // Each key read with getString must be present: a missing
                                        // key throws and ends the loop at that row, leaving
                                        // earlier rows in the list.
                                        taltazoRequestItem.id = tagRequest.getString("Id");
                                        taltazoRequestItem.taltazoManagerName = tagRequest.getString("TaltazoManagerName");
                                        taltazoRequestItem.addedByName = tagRequest.getString("AddedByName");
                                        taltazoRequestItem.requestQuantity = tagRequest.getString("RequestQuantity");
                                        taltazoRequestItem.channelPartnerName = tagRequest.getString("ChannelPartnerName");
                                        taltazoRequestItem.despatchedQuantity = tagRequest.getString("DespatchedQuantity");
                                        taltazoRequestItem.agentId = tagRequest.getString("AgentId");
                                        taltazoRequestItem.channelPartnerBankId = tagRequest.getString("ChannelPartnerBankId");
                                        taltazoRequestItem.tagRequestId = tagRequest.getString("TagRequestId");
                                        taltazoRequestItem.vendorType = tagRequest.getString("VendorType");
                                        tagRequest.getString("VendorMobileNo");
                                        taltazoRequestItem.acceptByName = tagRequest.getString("AcceptByName");
                                        taltazoRequestItem.acceptDt = tagRequest.getString("AcceptDt");
                                        taltazoRequestItem.remark = tagRequest.getString("Remark");
                                        taltazoRequestItem.acceptedRemark = tagRequest.getString("AcceptedRemark");
                                        taltazoRequestItem.addedDt = tagRequest.getString("AddedDt");
                                        ///////////////////////////////////  Payment Details //////////////////////////////////////////////////////
                                        if (tagRequest.getString("PaymentDetails") != null && !tagRequest.getString("PaymentDetails").isEmpty() && !tagRequest.getString("PaymentDetails").equals("null")) {
                                            JSONObject payment = new JSONObject(tagRequest.getString("PaymentDetails"));
                                            taltazoRequestItem.paymentProofPath = payment.getString("PaymentProofPath");
                                            taltazoRequestItem.amount = payment.getString("Amount");
                                            taltazoRequestItem.paymentType = payment.getInt("PaymentType");
                                            taltazoRequestItem.paymentDt = payment.getString("PaymentDt");
                                            // The payment's Remark goes to paymentNote, which the
                                            // adapter shows while payment is pending;
                                            // PaymentRemark goes to paymentRemark, shown once the
                                            // payment is approved or rejected.
                                            taltazoRequestItem.paymentNote = payment.getString("Remark");
                                            taltazoRequestItem.paymentRemark = payment.getString("PaymentRemark");
                                            taltazoRequestItem.paymentStatus = payment.getInt("PaymentStatus");
                                            taltazoRequestItem.utrNumber = payment.getString("UTRNumber");
                                            taltazoRequestItem.paymentIdentifierName = payment.getString("PaymentIdentifierName");
                                            payment.getString("PaymentRemark");
                                        } else {
                                            // -1 marks a row without payment details; the adapter
                                            // then falls through to its last status branch and
                                            // shows "Payment Details Not Added Yet.", as long as
                                            // no Config.StatusCodes value is -1.
                                            taltazoRequestItem.paymentStatus = -1;
                                        }
                                        ///////////////////////////////////// End Payment Details ///////////////////////////////////////////////////
                                        taltazoRequestItem.approvedRemark = tagRequest.getString("ApprovedRemark");
                                        taltazoRequestItem.approvedDt = tagRequest.getString("ApprovedDt");
                                        taltazoRequestItem.approvedByName = tagRequest.getString("ApprovedByName");
                                        ///////////////////////////////////  Dispatch Details //////////////////////////////////////////////////////
                                        if (tagRequest.getString("DispatchDetails") != null && !tagRequest.getString("DispatchDetails").isEmpty() && !tagRequest.getString("DispatchDetails").equals("null")) {
                                            JSONObject dispatch = new JSONObject(tagRequest.getString("DispatchDetails"));
                                            taltazoRequestItem.parcelImage = dispatch.getString("ParcleImage");
                                            taltazoRequestItem.invoiceImage = dispatch.getString("InvoiceImage");
                                            taltazoRequestItem.challanImage = dispatch.getString("ChallanImage");
                                            taltazoRequestItem.docketNo = dispatch.getString("DocketNo");
                                            taltazoRequestItem.invoiceNo = dispatch.getString("InvoiceNo");
                                            taltazoRequestItem.hasDispatchDetails = true;
                                        } else {
                                            // Without dispatch details the image paths are null
                                            // and the numbers hold "Not Available", which the
                                            // adapter shows as they are.
                                            taltazoRequestItem.parcelImage = null;
                                            taltazoRequestItem.invoiceImage = null;
                                            taltazoRequestItem.challanImage = null;
                                            taltazoRequestItem.docketNo = "Not Available";
                                            taltazoRequestItem.invoiceNo = "Not Available";
                                            taltazoRequestItem.hasDispatchDetails = false;
                                        }
                                        ///////////////////////////////////// End Dispatch Details ///////////////////////////////////////////////////
                                        taltazoRequestItem.dispatchRemark = tagRequest.getString("DipatchedRemark");
                                        taltazoRequestItem.dispatchedDt = tagRequest.getString("DispatchedDt");
                                        taltazoRequestItem.dispatchedByName = tagRequest.getString("DispatchedByName");
                                        // Each row is appended and a RequestAdapter is built over
                                        // the shared requests list, so the attached adapter shows
                                        // every page loaded so far, not only this one.
                                        requests.add(taltazoRequestItem);
                                        adapter = new RequestAdapter(hostActivity, requests);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // Paging continues only while pages return rows: an empty page
                                    // leaves canLoadMore false and the scroll listener stops
                                    // asking for more.
                                    canLoadMore = allRequest.length() > 0;
                                    // Keeps the view near the rows the user had reached: after the
                                    // second page (offset 10) it scrolls to index 9, the last row
                                    // of the first page.
                                    recyclerView.scrollToPosition(offset - 1);
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    listContainer.setVisibility(View.GONE);
                                }
                                // Restores the row whose details were opened, since onResume has
                                // just reloaded from offset 0; only rows loaded by then are in the
                                // list.
                                if (pendingScrollPosition > 0) {
                                    recyclerView.scrollToPosition(pendingScrollPosition);
                                    pendingScrollPosition = 0;   // reset after use
                                }
                            } else {
                                // Same handling as an invalid session elsewhere: the message is
                                // shown, the session reset and the task's activities closed.
                                Toast.makeText(hostActivity, jsonObjectRequest.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(hostActivity);
                                hostActivity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(hostActivity, jsonObjectRequest.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Non-200 status: the header shows the status message and code, for example
                    // "Not Found - 404", with the same retry and close buttons as a failed call.
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    header.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(hostActivity.getString(R.string.error_msg));
                    final Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRequests();
                            dialog.dismiss();
                        }
                    });

                    Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Runs after the non-200 dialog and after parsing, including when a JSONException
                // was caught, since it sits outside the try.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Offline notice with only an OK button; OK calls onRefresh, which checks the network again
     * and shows this dialog anew if the device is still offline.
     */
    private void showNoInternetDialog() {

        final Dialog dialog = new Dialog(hostActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");
        final Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRefresh();
            }
        });

        Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        dialogCancelButton.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Pull-to-refresh handler, also reached from the offline dialog: it discards loaded pages and
     * fetches from offset 0. The refresh indicator is stopped by the loadRequests callbacks.
     */
    @Override
    public void onRefresh() {
        // Skipped when the list is empty because the adapter may not exist yet.
        if (requests.size() != 0) {
            this.requests.clear();
            offset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(hostActivity))
            loadRequests();
        else
            showNoInternetDialog();
    }

    // RequestAdapter
    private class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * RequestAdapter binds TagRequestItem rows to cards with four collapsible sections plus
         * dispatch details; each bind collapses the sections and resets every text, because
         * holders are reused for other rows.
         */
        private LayoutInflater inflater;
        /**
         * Replaced in the constructor by the fragment's requests list itself, so getItemCount
         * follows that list as it grows or is cleared.
         */
        List<TagRequestItem> requestList = Collections.emptyList();
        private Context context;

        /**
         * Keeps the context for drawables, colours and starting activities, and an inflater for
         * new rows.
         */
        public RequestAdapter(Context ctx, List<TagRequestItem> list) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
            this.requestList = list;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = inflater.inflate(R.layout.show_vendor_mapping_taltazo_request_data, parent, false);
            // All rows share one view type inflated from one layout; the holder caches the row's
            // child views.
            RequestViewHolder holder = new RequestViewHolder(view);
            return holder;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, final int position) {
            // - get data from your itemsData at this position
            // - replace the contents of the view with that itemsData

            // Assign TextView with data values
            final RequestViewHolder holder = (RequestViewHolder) _holder;

            // Vendor Details
            holder.vendorDetailsLayout.setVisibility(View.GONE);
            // The section was just collapsed, so the down arrow is set here; collapsing on each
            // bind keeps a reused holder from carrying an expanded section into another row.
            if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE)
                holder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                holder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            // Toggles the section and swaps the arrow; it reads holder rather than position, so it
            // acts on whatever row the holder currently shows.
            holder.vendorDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.vendorDetailsLayout.setVisibility(View.GONE);
                        holder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        holder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Text fields follow one rule throughout: null, empty or the text "null" (what
            // org.json gives for a JSON null) is shown as "Not Available", or as blank for
            // remarks.
            if (requestList.get(position).taltazoManagerName != null && !requestList.get(position).taltazoManagerName.isEmpty() && !requestList.get(position).taltazoManagerName.equals("null"))
                holder.taltazoManagerNameView.setText(requestList.get(position).taltazoManagerName);
            else
                holder.taltazoManagerNameView.setText("Not Available");
            // The server id is shown with a leading #, for example "#125".
            holder.requestIdView.setText("#" + requestList.get(position).id);
            holder.addedDateView.setText(Config.formatDateTime(requestList.get(position).addedDt));
            holder.vendorNameView.setText(requestList.get(position).addedByName);

            // vendorType "Agent" shows "AP/" with agentId; any other type shows "CP/" with
            // channelPartnerBankId. A missing value gives, for example, "AP/Not Available".
            if (requestList.get(position).vendorType.equals("Agent"))
                holder.agentIdView.setText("AP/" + (requestList.get(position).agentId != null && !requestList.get(position).agentId.isEmpty() && !requestList.get(position).agentId.equals("null") ? requestList.get(position).agentId : "Not Available"));
            else
                holder.agentIdView.setText("CP/" + (requestList.get(position).channelPartnerBankId != null && !requestList.get(position).channelPartnerBankId.isEmpty() && !requestList.get(position).channelPartnerBankId.equals("null") ? requestList.get(position).channelPartnerBankId : "Not Available"));

            if (requestList.get(position).tagRequestId != null && !requestList.get(position).tagRequestId.isEmpty() && !requestList.get(position).tagRequestId.equals("null"))
                holder.tagRequestIdView.setText(requestList.get(position).tagRequestId);
            else
                holder.tagRequestIdView.setText("Not Available");
            holder.channelPartnerView.setText(requestList.get(position).channelPartnerName);

            if (requestList.get(position).remark != null && !requestList.get(position).remark.isEmpty() && !requestList.get(position).remark.equals("null"))
                holder.submittedRemarkView.setText(requestList.get(position).remark);
            else
                holder.submittedRemarkView.setText("");
            ////////////////////////////////////////////  Vendor Details  ///////////////////////////////////////////////////////////////////////////

            // Accepted Details
            holder.acceptedDetailsLayout.setVisibility(View.GONE);
            // Same collapse-on-bind rule as the vendor section.
            if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE)
                holder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                holder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            // Toggles the accepted section and its arrow, as for the vendor section.
            holder.acceptedDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.acceptedDetailsLayout.setVisibility(View.GONE);
                        holder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The name is trimmed before the tests, so a blank name also shows "Not Available";
            // the untrimmed value is what gets displayed.
            if (requestList.get(position).acceptByName.trim() != null && !requestList.get(position).acceptByName.trim().isEmpty() && !requestList.get(position).acceptByName.trim().equals("null"))
                holder.acceptedByView.setText(requestList.get(position).acceptByName);
            else
                holder.acceptedByView.setText("Not Available");

            if (requestList.get(position).acceptDt != null && !requestList.get(position).acceptDt.isEmpty() && !requestList.get(position).acceptDt.equals("null"))
                holder.acceptedDateView.setText(Config.formatDateTime(requestList.get(position).acceptDt));
            else
                holder.acceptedDateView.setText("Not Available");
            // Dispatched quantity over requested quantity, for example "Quantity : 40 / 50".
            holder.quantityView.setText("Quantity : " + requestList.get(position).despatchedQuantity + " / " + requestList.get(position).requestQuantity);

            if (requestList.get(position).acceptedRemark != null && !requestList.get(position).acceptedRemark.isEmpty() && !requestList.get(position).acceptedRemark.equals("null"))
                holder.acceptedRemarkView.setText(requestList.get(position).acceptedRemark);
            else
                holder.acceptedRemarkView.setText("");
            ///////////////////////////////////////////////// Accepted Details  /////////////////////////////////////////////////////////////////////

            // Payment Details
            holder.paymentDetailsLayout.setVisibility(View.GONE);
            // Same collapse-on-bind rule for the payment section.
            if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE)
                holder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                holder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            holder.paymentDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.paymentDetailsLayout.setVisibility(View.GONE);
                        holder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        holder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Hidden on every bind and shown again only in the last status branch, since a reused
            // holder may still show it from an earlier row.
            holder.paymentDetailsNotAddedView.setVisibility(View.GONE);
            if (requestList.get(position).paymentDt != null && !requestList.get(position).paymentDt.isEmpty() && !requestList.get(position).paymentDt.equals("null"))
                holder.paymentDateView.setText(Config.formatDateTime(requestList.get(position).paymentDt));
            else
                holder.paymentDateView.setText("Not Available");

            // The label and the reference number are split by a newline, and a missing number
            // shows "Not Available" on that second line.
            if (requestList.get(position).utrNumber != null && !requestList.get(position).utrNumber.isEmpty() && !requestList.get(position).utrNumber.equals("null"))
                holder.utrNoView.setText("UTR No./IMPS No./Ref. No. : \n" + requestList.get(position).utrNumber);
            else
                holder.utrNoView.setText("UTR No./IMPS No./Ref. No. : \nNot Available");

            // Status picks the text, colour and remark: idle shows Pending in blue with
            // paymentNote, active shows Approved in green and closed shows Reject in red, both
            // with paymentRemark; any other value, such as -1, shows Not Available with the
            // not-added notice.
            if (requestList.get(position).paymentStatus == Config.StatusCodes.idle) {
                holder.statusView.setText("Pending");
                if (requestList.get(position).paymentNote != null && !requestList.get(position).paymentNote.isEmpty() && !requestList.get(position).paymentNote.equals("null"))
                    holder.paymentRemarkView.setText(requestList.get(position).paymentNote);
                else
                    holder.paymentRemarkView.setText("");
                holder.statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (requestList.get(position).paymentStatus == Config.StatusCodes.active) {
                holder.statusView.setText("Approved");
                if (requestList.get(position).paymentRemark != null && !requestList.get(position).paymentRemark.isEmpty() && !requestList.get(position).paymentRemark.equals("null"))
                    holder.paymentRemarkView.setText(requestList.get(position).paymentRemark);
                else
                    holder.paymentRemarkView.setText("");
                holder.statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (requestList.get(position).paymentStatus == Config.StatusCodes.closed) {
                holder.statusView.setText("Reject");
                if (requestList.get(position).paymentRemark != null && !requestList.get(position).paymentRemark.isEmpty() && !requestList.get(position).paymentRemark.equals("null"))
                    holder.paymentRemarkView.setText(requestList.get(position).paymentRemark);
                else
                    holder.paymentRemarkView.setText("");
                holder.statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                holder.statusView.setText("Not Available");
                holder.paymentRemarkView.setText("");
                holder.statusView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_dark));
                holder.paymentDetailsNotAddedView.setText("Payment Details Not Added Yet.");
                holder.paymentDetailsNotAddedView.setVisibility(View.VISIBLE);
            }

            if (requestList.get(position).paymentIdentifierName != null && !requestList.get(position).paymentIdentifierName.isEmpty() && !requestList.get(position).paymentIdentifierName.equals("null"))
                holder.paymentIdentifierView.setText("Acc. Details : " + requestList.get(position).paymentIdentifierName);
            else
                holder.paymentIdentifierView.setText("Acc. Details : Not Available");
            // paymentType codes 1 to 7 name the payment method after the amount, for example type
            // 3 with amount "500" gives "Rs.500 (Cash)". Any other code shows "(Not Available)"
            // after the amount, or just "Not Available" when amount is null.
            if (requestList.get(position).paymentType == 1)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (Paytm)");
            else if (requestList.get(position).paymentType == 2)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (Phone Pe)");
            else if (requestList.get(position).paymentType == 3)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (Cash)");
            else if (requestList.get(position).paymentType == 4)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (Cheque)");
            else if (requestList.get(position).paymentType == 5)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (Google Pay)");
            else if (requestList.get(position).paymentType == 6)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (NEFT/RTGS/IMPS)");
            else if (requestList.get(position).paymentType == 7)
                holder.amountView.setText("Rs." + requestList.get(position).amount + " (UPI)");
            else
                holder.amountView.setText(requestList.get(position).amount != null ?
                        "Rs." + requestList.get(position).amount + " (Not Available)" : "Not Available");
            //////////////////////////////////////////////////  Payment Details  //////////////////////////////////////////////////////////////////////////////

            // Approved Details
            holder.approvedDetailsLayout.setVisibility(View.GONE);
            // Same collapse-on-bind rule for the approved section.
            if (holder.approvedDetailsLayout.getVisibility() == View.VISIBLE)
                holder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                holder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            // Toggles the approved section and its arrow, as for the other sections.
            holder.approvedDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.approvedDetailsLayout.setVisibility(View.GONE);
                        holder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.approvedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });
            holder.approvedByView.setText(requestList.get(position).approvedByName);
            holder.approvedDateView.setText(Config.formatDateTime(requestList.get(position).approvedDt));
            if (requestList.get(position).approvedRemark != null && !requestList.get(position).approvedRemark.isEmpty() && !requestList.get(position).approvedRemark.equals("null"))
                holder.approvedRemarkView.setText(requestList.get(position).approvedRemark);
            else
                holder.approvedRemarkView.setText("");
            //////////////////////////////////////////////  Approved Details  ///////////////////////////////////////////////////////////////////////////

            // Dispatch Details
            holder.dispatchedByView.setText(requestList.get(position).dispatchedByName);
            // docketNo and invoiceNo already hold "Not Available" when the row had no dispatch
            // details, so no fallback is applied here.
            holder.docketNoView.setText(requestList.get(position).docketNo);
            holder.invoiceNoView.setText(requestList.get(position).invoiceNo);
            holder.dispatchedDateView.setText(Config.formatDateTime(requestList.get(position).dispatchedDt));

            if (requestList.get(position).dispatchRemark != null && !requestList.get(position).dispatchRemark.isEmpty() && !requestList.get(position).dispatchRemark.equals("null"))
                holder.dispatchedRemarkView.setText(requestList.get(position).dispatchRemark);
            else
                holder.dispatchedRemarkView.setText("");
            //////////////////////////////////////////  Dispatch Details  ///////////////////////////////////////////////////////////////////////////////

            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the row index at bind time; it is saved so the reload in
                    // onResume after returning can scroll back to this row.
                    pendingScrollPosition = position;   // save row position
                    // DeliveredTagsDetails receives the row's server id under the extra key "Id".
                    startActivity(new Intent(context, DeliveredTagsDetails.class).putExtra("Id", requestList.get(position).id));
                }
            });

            // The button does the same as tapping the card: it saves the position and opens the
            // details screen.
            holder.mappingButton.setText("View Details");
            holder.mappingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pendingScrollPosition = position;   // save row position
                    startActivity(new Intent(context, DeliveredTagsDetails.class).putExtra("Id", requestList.get(position).id));
                }
            });
        }

        // Return the size of your itemsData (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return requestList.size();
        }

        // Provide a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        class RequestViewHolder extends RecyclerView.ViewHolder {

            // Vendor Details
            LinearLayout vendorDetailsLayout;
            /**
             * Vendor section views; vendorDetailsView is the tappable header that carries the
             * arrow and toggles vendorDetailsLayout.
             */
            TextView taltazoManagerNameView, vendorDetailsView, requestIdView, addedDateView, vendorNameView, agentIdView, tagRequestIdView, channelPartnerView, submittedRemarkView;

            // Accepted Details
            LinearLayout acceptedDetailsLayout;
            /**
             * Accepted section views; acceptedDetailsView is its tappable header.
             */
            TextView acceptedDetailsView, acceptedByView, acceptedDateView, quantityView, acceptedRemarkView;

            // Payment Details
            LinearLayout paymentDetailsLayout;
            /**
             * Payment section views; paymentDetailsNotAddedView is only made visible for rows
             * without a known payment status.
             */
            TextView paymentDetailsView, amountView, paymentDateView, utrNoView, statusView, paymentIdentifierView, paymentRemarkView, paymentDetailsNotAddedView;

            // Approved Details
            LinearLayout approvedDetailsLayout;
            /**
             * Approved section views; approvedDetailsView is its tappable header.
             */
            TextView approvedDetailsView, approvedByView, approvedDateView, approvedRemarkView;

            // Dispatch Details
            TextView dispatchedByView, dispatchedDateView, dispatchedRemarkView, docketNoView, invoiceNoView;

            /**
             * cardLayout and mappingButton both open the details screen for the row.
             */
            LinearLayout cardLayout;
            Button mappingButton;

            /**
             * Looks up each child view once per inflated row, so binding only sets text,
             * visibility and listeners.
             */
            public RequestViewHolder(View itemView) {
                super(itemView);

                // Vendor Details
                vendorDetailsLayout = (LinearLayout) itemView.findViewById(R.id.vendorDetailsLL);
                taltazoManagerNameView = (TextView) itemView.findViewById(R.id.taltazoManagerName);
                vendorDetailsView = (TextView) itemView.findViewById(R.id.vendorDetails);
                requestIdView = (TextView) itemView.findViewById(R.id.requestId);
                addedDateView = (TextView) itemView.findViewById(R.id.addedDate);
                vendorNameView = (TextView) itemView.findViewById(R.id.vendorName);
                agentIdView = (TextView) itemView.findViewById(R.id.agentId);
                tagRequestIdView = (TextView) itemView.findViewById(R.id.tag_request_id);
                channelPartnerView = (TextView) itemView.findViewById(R.id.channelPartner);
                submittedRemarkView = (TextView) itemView.findViewById(R.id.submittedRemark);

                // Accepted Details
                acceptedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.acceptedDetailsLL);
                acceptedDetailsView = (TextView) itemView.findViewById(R.id.acceptedDetails);
                acceptedByView = (TextView) itemView.findViewById(R.id.acceptedBy);
                acceptedDateView = (TextView) itemView.findViewById(R.id.acceptedDate);
                quantityView = (TextView) itemView.findViewById(R.id.quantity);
                acceptedRemarkView = (TextView) itemView.findViewById(R.id.acceptedRemark);

                // Payment Details
                paymentDetailsLayout = (LinearLayout) itemView.findViewById(R.id.paymentDetailsLL);
                paymentDetailsView = (TextView) itemView.findViewById(R.id.paymentDetails);
                amountView = (TextView) itemView.findViewById(R.id.amount);
                paymentDateView = (TextView) itemView.findViewById(R.id.paymentDt);
                utrNoView = (TextView) itemView.findViewById(R.id.utrNo);
                statusView = (TextView) itemView.findViewById(R.id.status);
                paymentIdentifierView = (TextView) itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkView = (TextView) itemView.findViewById(R.id.paymentRemark);
                paymentDetailsNotAddedView = (TextView) itemView.findViewById(R.id.paymentDetailsNotAdded);

                // Approved Details
                approvedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.approvedDetailsLL);
                approvedDetailsView = (TextView) itemView.findViewById(R.id.approvedDetails);
                approvedByView = (TextView) itemView.findViewById(R.id.approvedBy);
                approvedDateView = (TextView) itemView.findViewById(R.id.approvedDate);
                approvedRemarkView = (TextView) itemView.findViewById(R.id.approvedRemark);

                // Dispatch Details
                dispatchedByView = (TextView) itemView.findViewById(R.id.dispatchedBy);
                dispatchedDateView = (TextView) itemView.findViewById(R.id.dispatchedDate);
                dispatchedRemarkView = (TextView) itemView.findViewById(R.id.dispatchedRemark);
                docketNoView = (TextView) itemView.findViewById(R.id.docketNo);
                invoiceNoView = (TextView) itemView.findViewById(R.id.invoiceNo);

                mappingButton = (Button) itemView.findViewById(R.id.btnMapping);
                cardLayout = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Collects the text filters, a bank and four date ranges. onCreate refills every field from
     * the fragment's stored values; Search copies them back and Clear resets them, and both then
     * empty the list, fetch from offset 0 and close the dialog.
     */
    private class FilterDialog extends Dialog {

        Button searchButton, clearButton;
        Spinner bankSpinner;
        /**
         * Text fields whose values Search copies into the fragment's filter fields.
         */
        MaterialEditText requestIdEdit, vendorNameEdit, agentIdEdit, tagRequestIdEdit, amountEdit;

        /**
         * Takes the host activity as its context; the content is set up in onCreate, which the
         * platform runs when show() is first called.
         */
        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Builds the form, refills it, starts loading the bank list, and wires the buttons and the
         * date fields that open the pickers.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since a window feature cannot be requested once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_cancel_request_filter);

            requestIdEdit = (MaterialEditText) findViewById(R.id.request_id);
            // Each text field starts with the stored value, so reopening the dialog shows the
            // filters currently in force.
            requestIdEdit.setText(requestId);
            vendorNameEdit = (MaterialEditText) findViewById(R.id.vendorName);
            vendorNameEdit.setText(vendorName);
            agentIdEdit = (MaterialEditText) findViewById(R.id.agentId);
            agentIdEdit.setText(agentId);
            amountEdit = (MaterialEditText) findViewById(R.id.amount);
            amountEdit.setText(amount);
            tagRequestIdEdit = (MaterialEditText) findViewById(R.id.tag_request_id);
            // tagRequestId is only put back when it holds real text, not empty or "null".
            if (tagRequestId != null && !tagRequestId.isEmpty() && !tagRequestId.equals("null"))
                tagRequestIdEdit.setText(tagRequestId);

            // Assigning the static fields here is what lets the static pickers write into this
            // dialog's date fields.
            fromDispatchDateEdit = (EditText) findViewById(R.id.fromDispatchDate);
            toDispatchDateEdit = (EditText) findViewById(R.id.toDispatchDate);
            // The stored strings are shown as saved, in "month day year" form such as "3 7 " plus
            // the year, not in the day/month/year form a picker writes on selection.
            if (fromDispatchDate != null)
                fromDispatchDateEdit.setText(fromDispatchDate);
            if (toDispatchDate != null)
                toDispatchDateEdit.setText(toDispatchDate);

            fromAddedDateEdit = (EditText) findViewById(R.id.fromDate);
            toAddedDateEdit = (EditText) findViewById(R.id.toDate);
            if (fromAddedDate != null)
                fromAddedDateEdit.setText(fromAddedDate);
            if (toAddedDate != null)
                toAddedDateEdit.setText(toAddedDate);

            fromAcceptedDateEdit = (EditText) findViewById(R.id.fromAcceptedDate);
            toAcceptedDateEdit = (EditText) findViewById(R.id.toAcceptedDate);
            if (fromAcceptedDate != null)
                fromAcceptedDateEdit.setText(fromAcceptedDate);
            if (toAcceptedDate != null)
                toAcceptedDateEdit.setText(toAcceptedDate);

            fromApprovedDateEdit = (EditText) findViewById(R.id.fromApprovedDate);
            toApprovedDateEdit = (EditText) findViewById(R.id.toApprovedDate);
            if (fromApprovedDate != null)
                fromApprovedDateEdit.setText(fromApprovedDate);
            if (toApprovedDate != null)
                toApprovedDateEdit.setText(toApprovedDate);

            // The bank request is asynchronous and its callback runs on the main thread after
            // onCreate returns, so bankSpinner is assigned below before populateBankSpinner can
            // use it.
            loadBankList();
            bankSpinner = (Spinner) findViewById(R.id.channel_partner_spinner);
            // The choice is only stored in selectedBankId; nothing is fetched until Search.
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "Select Bank" placeholder, so choosing it sets
                    // selectedBankId back to "0".
                    if (position > 0) {
                        selectedBankId = bankIds.get(position);
                    } else {
                        selectedBankId = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            searchButton = (Button) findViewById(R.id.btnSearch);
            // Copies the form into the filter fields, then resets and reloads the list; the date
            // filters need no copying because the pickers already stored them.
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    vendorName = vendorNameEdit.getText().toString();
                    agentId = agentIdEdit.getText().toString();
                    tagRequestId = tagRequestIdEdit.getText().toString().trim();
                    requestId = requestIdEdit.getText().toString().trim();
                    amount = amountEdit.getText().toString().trim();
                    // Only cleared when rows exist, because the adapter is null before the first
                    // rows arrive.
                    if (requests.size() != 0) {
                        requests.clear();
                        offset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(hostActivity))
                        loadRequests();
                    else
                        showNoInternetDialog();
                    // The dialog closes right after the fetch starts; the results appear in the
                    // list behind it.
                    dismiss();
                }
            });

            clearButton = (Button) findViewById(R.id.btnClear);
            // Puts every filter back to its starting value, including the millis that bound the To
            // pickers, then resets and reloads the list as Search does.
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fromDispatchDateEdit.setText("");
                    fromDispatchDate = null;
                    // Zeroing the millis removes the lower bound the To picker would otherwise
                    // take from the old From date; each range below is reset the same way.
                    fromDispatchMillis = 0;
                    toDispatchDateEdit.setText("");
                    toDispatchDate = null;

                    fromAddedDateEdit.setText("");
                    fromAddedDate = null;
                    fromAddedMillis = 0;
                    toAddedDateEdit.setText("");
                    toAddedDate = null;

                    fromApprovedDateEdit.setText("");
                    fromApprovedDate = null;
                    fromApprovedMillis = 0;
                    toApprovedDateEdit.setText("");
                    toApprovedDate = null;

                    fromAcceptedDateEdit.setText("");
                    fromAcceptedDate = null;
                    fromAcceptedMillis = 0;
                    toAcceptedDateEdit.setText("");
                    toAcceptedDate = null;

                    requestId = null;
                    requestIdEdit.setText("");
                    selectedBankId = "0";
                    // Moving the spinner to the placeholder keeps its display in line with
                    // selectedBankId "0".
                    bankSpinner.setSelection(0);
                    vendorName = "";
                    tagRequestId = "";
                    tagRequestIdEdit.setText("");
                    agentId = "";
                    amountEdit.setText("");
                    amount = null;
                    if (requests.size() != 0) {
                        requests.clear();
                        offset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(hostActivity))
                        loadRequests();
                    else
                        showNoInternetDialog();
                    dismiss();
                }
            });

            // Pickers open when the finger lifts; returning false leaves the touch to the
            // EditText's own handling as well.
            fromDispatchDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDispatchedFromPicker();
                    }
                    return false;
                }
            });

            // A To picker takes its lower bound from the matching From millis at the moment it
            // opens.
            toDispatchDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDispatchedToPicker();
                    }
                    return false;
                }
            });

            // Added-date range, wired the same way as the dispatch range.
            fromAddedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAddedFromPicker();
                    }
                    return false;
                }
            });

            toAddedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAddedToPicker();
                    }
                    return false;
                }
            });

            // Approved-date range, wired the same way.
            fromApprovedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedFromPicker();
                    }
                    return false;
                }
            });

            toApprovedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedToPicker();
                    }
                    return false;
                }
            });

            // Accepted-date range, wired the same way.
            fromAcceptedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAcceptedFromPicker();
                    }
                    return false;
                }
            });

            toAcceptedDateEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAcceptedToPicker();
                    }
                    return false;
                }
            });

        }

        /**
         * Fetches the partner bank list for the spinner using the login id and last login time.
         * The progress dialog is dismissed as soon as any response arrives; on success it rebuilds
         * bankNames and bankIds and fills the spinner, and failures offer the same retry or
         * close-the-task dialog as the list request.
         */
        private void loadBankList() {

            progressDialog = ProgressDialog.show(hostActivity, "", "Please wait...", true);
            AppPreferences mPrefs = new AppPreferences(hostActivity);
            String loginId = mPrefs.getLoginId();
            String lastLoginTime = mPrefs.getLastLoginTime();
            JsonObject request = new RequestBuilder().buildCategoriesRequest(loginId, lastLoginTime);
            Call<JsonObject> call = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, request);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    final Dialog dialog = new Dialog(hostActivity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    header.setText(hostActivity.getString(R.string.error));
                    dialogInfo.setText(hostActivity.getString(R.string.error_msg));
                    final Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retries the bank list only, leaving the rest of the form as it is.
                            loadBankList();
                            dialog.dismiss();
                        }
                    });

                    Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hostActivity.finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject jsonObject = response.body();
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    int responseCode = response.code();
                    if (responseCode == 200) {
                        // Parsed before the try, so only the key reads below are covered by the
                        // JSONException catch.
                        JSONObject jsonObjectRequest = new RequestBuilder().parseResponse(jsonObject);
                        try {
                            if (jsonObjectRequest.getBoolean("IsValid")) {
                                if (jsonObjectRequest.getBoolean("IsAuthorisedUser")) {
                                    // New lists on each load, so reopening the dialog does not
                                    // append the banks a second time; the placeholder goes first
                                    // to match spinner position 0.
                                    bankNames = new ArrayList<>();
                                    bankIds = new ArrayList<>();
                                    bankNames.add("Select Bank");
                                    bankIds.add("0");
                                    // TaltazoPartnerName holds the entries as a JSON array string;
                                    // each entry gives Name for the spinner and Id for the filter.
                                    JSONArray taltazoPartnerNames = new JSONArray(jsonObjectRequest.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < taltazoPartnerNames.length(); i++) {
                                        JSONObject bankName = taltazoPartnerNames.getJSONObject(i);
                                        bankNames.add(bankName.getString("Name"));
                                        bankIds.add(bankName.getString("Id"));
                                    }
                                    populateBankSpinner();
                                } else {
                                    // An unauthorised user gets the session reset, the server's
                                    // message and the task's activities closed.
                                    Config.initAppSession(hostActivity);
                                    Toast.makeText(hostActivity, jsonObjectRequest.getString("Message"), Toast.LENGTH_LONG).show();
                                    hostActivity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(hostActivity, jsonObjectRequest.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        final Dialog dialog = new Dialog(hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) dialog.findViewById(R.id.header);
                        // Non-200 status: the header shows the status message and code, with retry
                        // and close buttons as for a failed call.
                        header.setText(response.message() + " - " + response.code());
                        dialogInfo.setText(hostActivity.getString(R.string.error_msg));
                        final Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
                        dialogOkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadBankList();
                                dialog.dismiss();
                            }
                        });

                        Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hostActivity.finishAffinity();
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
         * Shows bankNames in the spinner and reselects the stored bank by id. Example: bankIds
         * "0", "12", "15" with selectedBankId "15" selects position 2.
         */
        private void populateBankSpinner() {
            ArrayAdapter<String> cityAdapter = new
                    ArrayAdapter<String>(hostActivity, R.layout.custom_spinner, bankNames);
            bankSpinner.setAdapter(cityAdapter);
            if (!selectedBankId.equals("0"))
                bankSpinner.setSelection(bankIds.indexOf(selectedBankId));
        }
    }

    /**
     * Static nested picker, so the framework can recreate it through its no-argument constructor;
     * it reaches the form only through the static fields. Opening it clears the To added date, so
     * a To value chosen under an older lower bound is not kept.
     */
    public static class FromAddedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            // The current time is the latest selectable date, so no future date can be chosen.
            dateView.setMaxDate(c.getTimeInMillis());
            // Clearing both the shown To text and the stored toAddedDate keeps the field and the
            // filter in step.
            toAddedDateEdit.setText("");
            toAddedDate = null;

            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // The month the picker passes is zero-based, hence +1. The text is first set to the
            // stored "month day year" form and read back into fromAddedDate, then replaced by the
            // displayed day/month/year form: day 7 with month index 2 stores "3 7 " plus the year
            // and shows "7/3/" plus the year.
            fromAddedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            fromAddedDate = fromAddedDateEdit.getText().toString();
            fromAddedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);

            // Parsing the stored form with "MM dd yyyy" in the default time zone gives local
            // midnight of the chosen day, which ToAddedDatePicker uses as its minimum;
            // single-digit values such as "3" still parse. On a ParseException the previous millis
            // stay.
            SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
            String inputString = fromAddedDate;
            try {
                Date date = sdf.parse(inputString);
                fromAddedMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the upper end of the added-date range, bounded by the From date's midnight and the
     * current time. It stores only the string; no millis are kept for To dates.
     */
    public static class ToAddedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // A fromAddedMillis of 0 puts the minimum at the epoch, which leaves the range open in
            // practice.
            dateView.setMinDate(fromAddedMillis);
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Same store-then-display steps as the From picker: day 15 with month index 2 stores
            // "3 15 " plus the year and shows "15/3/" plus the year.
            toAddedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            toAddedDate = toAddedDateEdit.getText().toString();
            toAddedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);
        }
    }

    /**
     * Same steps as FromAddedDatePicker, applied to the dispatch range and fromDispatchMillis.
     */
    public static class FromDispatchDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Opening it empties the To dispatch date, both the shown text and the stored string.
            toDispatchDateEdit.setText("");
            toDispatchDate = null;

            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Stored in "month day year" form and shown as day/month/year, as in the added-date
            // picker.
            fromDispatchDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            fromDispatchDate = fromDispatchDateEdit.getText().toString();
            fromDispatchDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);

            // Local midnight of the chosen day becomes the minimum for ToDispatchDatePicker.
            SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
            String inputString = fromDispatchDate;
            try {
                Date date = sdf.parse(inputString);
                fromDispatchMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper end of the dispatch range, bounded by fromDispatchMillis and the current time.
     */
    public static class ToDispatchDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Lower bound comes from fromDispatchMillis; 0 means no From Dispatch date is set.
            dateView.setMinDate(fromDispatchMillis);
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Only the string is stored for the To dispatch date.
            toDispatchDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            toDispatchDate = toDispatchDateEdit.getText().toString();
            toDispatchDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);
        }
    }

    /**
     * Same steps as FromAddedDatePicker, applied to the approved range and fromApprovedMillis.
     */
    public static class FromApprovedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Opening it empties the To approved date, both shown text and stored string.
            toApprovedDateEdit.setText("");
            toApprovedDate = null;

            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Stored in "month day year" form and shown as day/month/year.
            fromApprovedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            fromApprovedDate = fromApprovedDateEdit.getText().toString();
            fromApprovedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);

            // Local midnight of the chosen day becomes the minimum for ToApprovedDatePicker.
            SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
            String inputString = fromApprovedDate;
            try {
                Date date = sdf.parse(inputString);
                fromApprovedMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper end of the approved range, bounded by fromApprovedMillis and the current time.
     */
    public static class ToApprovedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Lower bound comes from fromApprovedMillis; 0 means no From Approved date is set.
            dateView.setMinDate(fromApprovedMillis);
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Only the string is stored for the To approved date.
            toApprovedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            toApprovedDate = toApprovedDateEdit.getText().toString();
            toApprovedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);
        }
    }

    /**
     * Same steps as FromAddedDatePicker, applied to the accepted range and fromAcceptedMillis.
     */
    public static class FromAcceptedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Opening it empties the To accepted date, both shown text and stored string.
            toAcceptedDateEdit.setText("");
            toAcceptedDate = null;

            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Stored in "month day year" form and shown as day/month/year.
            fromAcceptedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            fromAcceptedDate = fromAcceptedDateEdit.getText().toString();
            fromAcceptedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);

            // Local midnight of the chosen day becomes the minimum for ToAcceptedDatePicker.
            SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
            String inputString = fromAcceptedDate;
            try {
                Date date = sdf.parse(inputString);
                fromAcceptedMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upper end of the accepted range, bounded by fromAcceptedMillis and the current time.
     */
    public static class ToAcceptedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker dateView = dateDialog.getDatePicker();
            dateView.setMaxDate(c.getTimeInMillis());
            // Lower bound comes from fromAcceptedMillis; 0 means no From Accepted date is set.
            dateView.setMinDate(fromAcceptedMillis);
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            calendar.set(yy, mm + 1, dd, 0, 0, 0);
            Date chosenDate = calendar.getTime();
            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String result = df_medium_us.format(chosenDate);
            // Only the string is stored for the To accepted date.
            toAcceptedDateEdit.setText((mm + 1) + " " + dd + " " + yy);
            toAcceptedDate = toAcceptedDateEdit.getText().toString();
            toAcceptedDateEdit.setText(dd + "/" + (mm + 1) + "/" + yy);
        }
    }

    /**
     * The pickers are android.app.DialogFragment instances, so they go through the activity's
     * framework fragment manager rather than this androidx fragment's own manager.
     */
    public void showAddedFromPicker() {
        DialogFragment newFragment = new VendorDeliveredRequestFragment.FromAddedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * From and To pickers of a range share one tag.
     */
    public void showAddedToPicker() {
        DialogFragment newFragment = new VendorDeliveredRequestFragment.ToAddedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * Opened from the From dispatch field's touch listener.
     */
    public void showDispatchedFromPicker() {
        DialogFragment newFragment = new FromDispatchDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Opened from the To dispatch field; its minimum comes from fromDispatchMillis.
     */
    public void showDispatchedToPicker() {
        DialogFragment newFragment = new ToDispatchDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Opened from the From approved field's touch listener.
     */
    public void showApprovedFromPicker() {
        DialogFragment newFragment = new FromApprovedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Approved Date Picker");
    }

    /**
     * Opened from the To approved field; its minimum comes from fromApprovedMillis.
     */
    public void showApprovedToPicker() {
        DialogFragment newFragment = new ToApprovedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Approved Date Picker");
    }

    /**
     * Opened from the From accepted field's touch listener.
     */
    public void showAcceptedFromPicker() {
        DialogFragment newFragment = new FromAcceptedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * Opened from the To accepted field; its minimum comes from fromAcceptedMillis.
     */
    public void showAcceptedToPicker() {
        DialogFragment newFragment = new ToAcceptedDatePicker();
        newFragment.show(hostActivity.getFragmentManager(), "Accepted Date Picker");
    }

}
