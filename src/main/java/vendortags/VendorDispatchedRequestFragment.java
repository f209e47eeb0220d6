/*
 * Shows a paged list of taltazo requests with the fixed status "4", ten rows per page, as
 * expandable cards with buttons for their stored images and a tap-through to a details screen.
 * onResume, onRefresh, the filter dialog's Search and Clear buttons and the scroll listener all
 * end in loadRequests. It posts the current filter fields and pageOffset, then appends each parsed
 * row to the requests list that RequestAdapter reads directly. Text filters live in instance
 * fields that FilterDialog copies on Search. The six static date pickers write into static date
 * strings, millis bounds and EditText references shared across instances. Because responses only
 * append, any path that starts over must clear requests and reset pageOffset to 0 before loading.
 */
package vendortags;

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
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewDispatchedTagDetails;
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

import request.RequestBuilder;

import models.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import app.prefs.AppPreferences;

/**
 * Lists taltazo requests with status "4", ten rows per request, growing as the user scrolls. It
 * supports swipe-to-refresh and a filter dialog whose date ranges are held in static fields.
 */
public class VendorDispatchedRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The list gets its adapter only after a page response has parsed at least one row. Until then
     * the RecyclerView has no adapter, and every path that notifies it first checks that requests
     * is non-empty.
     */
    private RecyclerView recyclerView;
    /**
     * Pull-to-refresh gestures on this layout call onRefresh. The callbacks of loadRequests turn
     * its spinning indicator off after every response and every transport failure.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Created once in onCreateView and kept for the fragment's life. The response handler attaches
     * it to the RecyclerView, and the scroll listener reads its item count and first visible
     * position to decide when to fetch the next page.
     */
    LinearLayoutManager layoutManager;
    /**
     * Scroll bookkeeping written by the scroll listener on every scroll step. visibleCount is the
     * number of child row views currently laid out, not a count of data rows.
     */
    int visibleCount;
    /**
     * Holds the adapter's total row count as read from the layout manager, not a position.
     */
    int firstVisibleItem;
    /**
     * Holds the position of the first visible row, not the last.
     */
    int lastVisibleItem;
    /**
     * Records requests.size() at the moment a next page is requested, before the asynchronous
     * response has added anything.
     */
    int previousSize;

    /**
     * Filter values applied by the last Search, read by loadRequests for every page, including
     * pages fetched by scrolling. requestId and amount use null for no filter, while vendorName
     * and agentId use the empty string.
     */
    String requestId = null;
    String vendorName = "";
    String agentId = "";
    String amount = null;

    /**
     * Sent unchanged in every list request, the empty string when no tag request id has been
     * applied. The filter dialog refills its input only when this is neither empty nor the text
     * "null".
     */
    String tagRequestId = "";

    /**
     * The single list behind the adapter. loadRequests appends to it, and onResume, onRefresh,
     * Search and Clear clear it in place. The adapter holds this same object, so the field is
     * never reassigned and a notify is enough to show changes.
     */
    List<TagRequestItem> requests = new ArrayList<>();

    /**
     * Shared by loadRequests and loadBanks. Each call replaces the reference, and every callback
     * dismisses whichever dialog the field holds when that callback runs.
     */
    ProgressDialog progressDialog;
    /**
     * Null until the first row of a page has been parsed. Each later parsed row replaces it with a
     * new adapter over the same requests list.
     */
    private RequestAdapter adapter;
    /**
     * addButton opens VendorTaltazoRequest, and filterButton builds and shows a new FilterDialog
     * on each tap.
     */
    FloatingActionButton addButton, filterButton;
    /**
     * Made visible, with resultsLayout hidden, when a response reports a totalCount of 0. A
     * response with a non-zero totalCount reverses the swap.
     */
    TextView noCountView;
    /**
     * Captured in onCreateView and used as the Context for dialogs, preferences, Toasts, intents
     * and finishAffinity, including from inside the network callbacks.
     */
    Activity activity = null;
    /**
     * Static so the static picker classes can read and write them. As a result, the date filters
     * and bounds are shared by every instance of this fragment and outlive any single one within
     * the process. The millis fields are set by the from-pickers, as the lower bound for the
     * matching to-picker, and reset to 0 by Clear.
     */
    public static long fromDispatchMillis, fromAddedMillis, fromApprovedMillis, fromAcceptedMillis;
    /**
     * Each string holds "month day year" with spaces and no padding; null means no bound. All four
     * pairs are placed into the list request.
     */
    public static String fromDispatchDate = null, toDispatchDate = null, fromAddedDate = null, toAddedDate = null, fromApprovedDate = null, toApprovedDate = null, fromAcceptedDate = null, toAcceptedDate = null;
    /**
     * Replaced by a new instance each time the filter button is tapped, so the previous dialog
     * object is no longer referenced.
     */
    FilterDialog filterDialog;
    String vendorFilter = "";

    /**
     * Parallel lists for the bank spinner. Each bank load rebuilds them with the placeholder
     * "Select Bank" and id "0" at index 0, so a spinner position indexes both.
     */
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();
    /**
     * Id of the chosen bank, or "0" for none. It outlives the dialog, so the next dialog
     * re-selects it after its bank list loads, and loadRequests keeps filtering by it.
     */
    String selectedBankId = "0";

    /**
     * Static so the picker classes can write the chosen date back. They always refer to the views
     * of the filter dialog created most recently.
     */
    public static EditText fromDispatchDateView, toDispatchDateView, fromAddedDateView, toAddedDateView, fromApprovedDateView, toApprovedDateView, fromAcceptedDateView, toAcceptedDateView;

    View rootView;
    /**
     * Container of the list. It is hidden in favour of noCountView whenever a response reports a
     * totalCount of 0.
     */
    LinearLayout resultsLayout;

    /**
     * Gate for the scroll listener. A page that parses with at least one row arms it, and
     * requesting the next page disarms it at once, so a burst of scroll events issues at most one
     * request per page.
     */
    boolean canLoadMore = false;
    /**
     * Row offset of the page most recently requested, always a multiple of 10. The scroll listener
     * adds 10 before loading, and the restart paths set it back to 0.
     */
    int pageOffset = 0;

    //to keep track if onResume method should reload the data
    static boolean skipResumeReload = true;

    /**
     * Inflates the layout, binds the views and wires the refresh, add, filter and scroll
     * listeners. It fetches no data itself; the first load comes from onResume, which runs after
     * the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; the fragment framework
        // attaches the returned root itself.
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        activity = getActivity();
        noCountView = rootView.findViewById(R.id.noCount);
        recyclerView = rootView.findViewById(R.id.loadboardListView);
        resultsLayout = rootView.findViewById(R.id.and);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        // Makes this fragment's onRefresh the handler for pull-to-refresh gestures.
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs once the view is attached, after this method returns. It stops any
        // refresh indicator and empties the list.
        swipeRefresh.post(
                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        requests.clear();
                    }
                }
        );

        addButton = rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the screen for adding a request. Coming back triggers onResume, which
                // reloads the list from offset 0 unless skipResumeReload had been cleared.
                startActivity(new Intent(activity, VendorTaltazoRequest.class));
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog per tap means its onCreate runs every time. The inputs are refilled
                // from the fragment's fields and the bank list is fetched again on each opening.
                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // The window attributes are set after show(), once the dialog's window and content
                // exist, so the full width replaces the theme's default dialog width.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });

        // A freshly created view starts paging from the first page.
        pageOffset = 0;
        layoutManager = new LinearLayoutManager(activity);
        // Fires on every scroll step. The canLoadMore gate is what keeps repeated events near the
        // end of the list from issuing duplicate page requests.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 rows loaded and 7 row views laid out, the next page is
                // requested once the first visible position reaches 13, because 20 minus 7 is 13.
                visibleCount = VendorDispatchedRequestFragment.this.recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (canLoadMore)
                    if (firstVisibleItem - visibleCount <= lastVisibleItem) {
                        // The offset advances before the request is made. If the network is down,
                        // the retry goes through onRefresh, which restarts at offset 0 when rows
                        // are already shown.
                        pageOffset += 10;
                        if (Config.isNetworkAvailable(activity))
                            loadRequests();
                        else
                            showNoInternetDialog();
                        // Taken right after the request is enqueued, so it reflects the list
                        // before the new page arrives.
                        previousSize = requests.size();
                        // Re-armed only by a response that parses at least one row. A failed,
                        // invalid or empty page leaves scrolling unable to request more until
                        // another load succeeds or the list is restarted.
                        canLoadMore = false;
                    }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the host activity's title each time this fragment's view is created.
        activity.setTitle("Recharge Taltazo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag works as a one-shot. The image buttons clear it before opening ViewImage, so
        // the resume that follows skips the reload and sets it back to true. Every other resume,
        // including the first after creation, starts again from offset 0.
        if (skipResumeReload) {
            if (requests.size() != 0) {
                requests.clear();
                pageOffset = 0;
                // Dropping the pooled holders discards views still bound to the old rows before
                // the list is redrawn empty.
                recyclerView.getRecycledViewPool().clear();
                adapter.notifyDataSetChanged();
            }
            // Without a network the load is skipped. The dialog's OK button then retries through
            // onRefresh, which repeats this same network check.
            if (Config.isNetworkAvailable(activity))
                loadRequests();
            else
                showNoInternetDialog();
        } else {
            skipResumeReload = true;
        }
    }

    /**
     * Swipe-to-refresh and the no-internet retry both come here. Paging restarts at offset 0 only
     * when rows are already shown.
     */
    @Override
    public void onRefresh() {
        // requests becomes non-empty only after a response has also created the adapter, so this
        // size check keeps the adapter from being touched while still null. The adapter holds this
        // same list, so clearing it and notifying empties the screen before the new page arrives.
        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(activity))
            loadRequests();
        else
            showNoInternetDialog();
    }

    /**
     * Requests one page at the current pageOffset with the current filters and appends the parsed
     * rows to requests. A blocking progress dialog covers the call.
     */
    private void loadRequests() {
        // Indeterminate and not cancelable by the user. It is shown before the request is
        // enqueued, and both onFailure and the end of onResponse dismiss it if it is still
        // showing.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        // vendorId and loginId both come from getLoginId. The value returned by getLastLoginTime
        // is what fills the token argument of the request body.
        AppPreferences appPreferences = new AppPreferences(activity);
        String vendorId = appPreferences.getLoginId();
        String token = appPreferences.getLastLoginTime();
        String loginId = appPreferences.getLoginId();
        String requestID = null;
        // An empty request id is sent as null rather than "".
        if (requestId != null && !requestId.isEmpty()) {
            requestID = requestId;
        }
        String channelPartnerBankId = null;
        // "0" is the id paired with the "Select Bank" placeholder and stands for no bank filter.
        if (!selectedBankId.equals("0")) {
            channelPartnerBankId = selectedBankId;
        }
        // The list is fixed to status "4". No filter in the dialog changes this value.
        String status = "4";
        // The added and dispatched ranges pass through locals, while the approved and accepted
        // ranges go straight from the static fields. All eight are null unless a picker has set
        // them, and Clear sets them back to null.
        String addedDateFrom = fromAddedDate;
        String addedDateTo = toAddedDate;
        String dispatchedDateFrom = fromDispatchDate;
        String dispatchedDateTo = toDispatchDate;
        // pageOffset grows by 10 per page, so the value sent runs 0, 10, 20 and so on, matching
        // the page size of 10 passed beside it.
        int pageNumber = pageOffset;
        // The body carries the request id and bank id (null when unset), the fixed status "4", the
        // approved, added, dispatched and accepted date ranges, agent id, vendor name, amount,
        // tagRequestId, the offset and the page size.
        com.google.gson.JsonObject request = new RequestBuilder().buildRequestListBody(vendorId, token, loginId, requestID, null, channelPartnerBankId, status, fromApprovedDate, toApprovedDate, addedDateFrom, addedDateTo, dispatchedDateFrom, dispatchedDateTo, fromAcceptedDate, toAcceptedDate, agentId, vendorName, amount, tagRequestId, pageNumber, 10, null, null);
        // A service is created from ApiClient's client on every call. The request is enqueued
        // asynchronously, so this method returns before any rows arrive.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // Every page, filtered or not, is posted to allTaltazoRequestUrl with the same body shape.
        Call<com.google.gson.JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, request);
        call.enqueue(new Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The refresh indicator is stopped here too, because onResponse is not called on a
                // transport failure.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                swipeRefresh.setRefreshing(false);
                // The failure dialog uses the same dialog_demo layout as the HTTP error and
                // no-internet dialogs. Here its header and message come from the error string
                // resources rather than from the response.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView dialogText = dialog.findViewById(R.id.dialog_info);
                TextView header = dialog.findViewById(R.id.header);
                header.setText(activity.getString(R.string.error));
                dialogText.setText(activity.getString(R.string.error_msg));
                Button btnDismiss = (Button) dialog.findViewById(R.id.dialog_ok);
                btnDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry keeps the current pageOffset, and loadRequests shows a fresh
                        // progress dialog before this one closes. Cancel closes every activity in
                        // the task. The dialog cannot be dismissed by back or by touching outside
                        // it.
                        loadRequests();
                        dialog.dismiss();
                    }
                });
                Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for non-success codes. The body is only used inside
                // the 200 branch below.
                JsonObject responses = response.body();
                // Only an exact 200 counts as success. Any other code, including other 2xx codes,
                // leads to the HTTP error dialog.
                int statusCode = response.code();
                if (statusCode == 200) {
                    JSONObject jsonResponse = null;

                    try {
                        // A JSONException at any missing or mistyped key abandons the rest of the
                        // page. Rows already added stay in the list, canLoadMore is not re-armed,
                        // and only a stack trace is printed.
                        jsonResponse = new RequestBuilder().parseResponse(responses);
                        // An invalid response shows the server's Message in a Toast and adds no
                        // rows. The list keeps whatever it held, and the progress dialog still
                        // closes at the end of the callback.
                        boolean IsValid = jsonResponse.getBoolean("IsValid");
                        if (IsValid) {
                            // IsAuthorisedUser is read only once IsValid is true, so an invalid
                            // response need not carry it.
                            boolean IsAuthorisedUser = jsonResponse.getBoolean("IsAuthorisedUser");
                            if (IsAuthorisedUser) {
                                // getString returns the JSON text of a nested array or object as
                                // well as of a plain string, so this re-parse works either way. A
                                // JSON null comes back as the text "null", which makes the
                                // JSONArray constructor throw.
                                JSONArray jsonArray = new JSONArray(jsonResponse.getString("AllRequest"));
                                // totalCount decides only between the list and the empty-state
                                // view. Paging is driven by the length of this page's array, not
                                // by this count.
                                int totalCount = jsonResponse.getInt("totalCount");
                                // A totalCount of 0 swaps the list for the empty-state view. Any
                                // other value shows the list, and paging is re-armed only when
                                // this page held rows.
                                if (totalCount != 0) {
                                    noCountView.setVisibility(View.GONE);
                                    resultsLayout.setVisibility(View.VISIBLE);
                                    // Rows are only appended here, never replaced, so every path
                                    // that starts over clears requests and resets pageOffset
                                    // before calling loadRequests.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // A row joins the list only after all of its reads
                                        // succeed. A row that fails part-way is never added, while
                                        // the earlier rows of the same page already have been.
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TagRequestItem item = new TagRequestItem();
                                        // getString also converts numbers and booleans to text, so
                                        // numeric ids arrive as strings. A JSON null comes back as
                                        // the text "null", which is why the adapter compares many
                                        // fields against that text.
                                        item.id = jsonObject.getString("Id");
                                        item.addedByName = jsonObject.getString("AddedByName");
                                        item.requestQuantity = jsonObject.getString("RequestQuantity");
                                        item.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                        item.despatchedQuantity = jsonObject.getString("DespatchedQuantity");
                                        item.agentId = jsonObject.getString("AgentId");
                                        item.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                        item.tagRequestId = jsonObject.getString("TagRequestId");
                                        // In the adapter, a vendorType of exactly "Agent" selects
                                        // the "AP/" prefix, and any other value selects "CP/".
                                        item.vendorType = jsonObject.getString("VendorType");
                                        // The value is not kept, but the read still throws if the
                                        // key is absent, so it also acts as a presence check for
                                        // each row.
                                        jsonObject.getString("VendorMobileNo");
                                        item.acceptByName = jsonObject.getString("AcceptByName");
                                        item.acceptDt = jsonObject.getString("AcceptDt");
                                        item.remark = jsonObject.getString("Remark");
                                        item.acceptedRemark = jsonObject.getString("AcceptedRemark");
                                        item.addedDt = jsonObject.getString("AddedDt");

                                        // A DispatchDetails that is missing or JSON null throws
                                        // here and ends parsing of the page, so every row needs
                                        // this object.
                                        JSONObject dispatchedDetails = new JSONObject(jsonObject.getString("DispatchDetails"));
                                        // All three image paths are required inside
                                        // DispatchDetails. The adapter offers buttons for the
                                        // parcel and invoice paths only.
                                        item.parcelImage = dispatchedDetails.getString("ParcleImage");
                                        item.invoiceImage = dispatchedDetails.getString("InvoiceImage");
                                        item.challanImage = dispatchedDetails.getString("ChallanImage");

                                        // The dispatched and approved fields are read from the row
                                        // itself, not from DispatchDetails, and each key is
                                        // required.
                                        item.dispatchedRemark = jsonObject.getString("DipatchedRemark");
                                        item.dispatchedDt = jsonObject.getString("DispatchedDt");
                                        item.dispatchedByName = jsonObject.getString("DispatchedByName");

                                        item.approvedRemark = jsonObject.getString("ApprovedRemark");
                                        item.approvedDt = jsonObject.getString("ApprovedDt");
                                        item.approvedByName = jsonObject.getString("ApprovedByName");

                                        // A JSON null PaymentDetails is read as the text "null",
                                        // hence the third check. When the block is absent,
                                        // paymentStatus is set to -1 to mark that no payment
                                        // exists.
                                        if (jsonObject.getString("PaymentDetails") != null && !jsonObject.getString("PaymentDetails").isEmpty() && !jsonObject.getString("PaymentDetails").equals("null")) {
                                            // PaymentDetails arrives as nested JSON text and is
                                            // parsed again, like DispatchDetails. Once the block
                                            // is present, every key read from it is required.
                                            JSONObject paymentDetails = new JSONObject(jsonObject.getString("PaymentDetails"));
                                            item.paymentProofPath = paymentDetails.getString("PaymentProofPath");
                                            item.amount = paymentDetails.getString("Amount");
                                            item.paymentDt = paymentDetails.getString("PaymentDt");
                                            item.paymentNote = paymentDetails.getString("Remark");
                                            // getInt accepts JSON numbers and numeric strings but
                                            // throws on other text, which ends parsing of the
                                            // page.
                                            item.paymentType = paymentDetails.getInt("PaymentType");
                                            item.paymentStatus = paymentDetails.getInt("PaymentStatus");
                                            item.paymentRemark = paymentDetails.getString("PaymentRemark");
                                            item.utrNumber = paymentDetails.getString("UTRNumber");
                                            item.paymentIdentifierName = paymentDetails.getString("PaymentIdentifierName");
                                            paymentDetails.getString("PaymentRemark");

                                        } else
                                            item.paymentStatus = -1;

                                        JSONArray taltazoSeries = new JSONArray(jsonObject.getString("TaltazoSeries"));
                                        for (int j = 0; j < taltazoSeries.length(); j++) {
                                            // getJSONObject throws when an element is not an
                                            // object, which also keeps the row out of the list.
                                            JSONObject taltazoSeriesObject = taltazoSeries.getJSONObject(j);
                                        }

                                        // The TaltazoSeries and TagRequestList reads keep no
                                        // values. Each getString and getInt still throws when its
                                        // key is missing, so these loops decide which rows parse
                                        // successfully.
                                        JSONArray tagRequestList = new JSONArray(jsonObject.getString("TagRequestList"));
                                        for (int j = 0;
                                             j < tagRequestList.length(); j++) {
                                            JSONObject tagRequestListObject = tagRequestList.getJSONObject(j);
                                            // Ids from 1 to 7 must carry both quantity keys.
                                            // Entries with any other Id skip the quantity reads,
                                            // but each still needs an integer Id.
                                            if (tagRequestListObject.getInt("Id") == 1) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 2) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 3) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 4) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 5) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 6) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            } else if (tagRequestListObject.getInt("Id") == 7) {
                                                tagRequestListObject.getString("RequestQuantity");
                                                tagRequestListObject.getString("DespatchedQuantity");
                                            }
                                        }
                                        // Reached only when every read above succeeded for this
                                        // row.
                                        requests.add(item);
                                        // A new adapter over the same list is created and attached
                                        // after each appended row. The adapter field ends up
                                        // holding the one made for the page's last parsed row.
                                        adapter = new RequestAdapter(activity, requests);
                                        recyclerView.setAdapter(adapter);
                                        // Attaching the shared layoutManager is what gives the
                                        // scroll listener real positions to compare.
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // An empty page leaves canLoadMore false, which ends paging
                                    // until the list is restarted.
                                    canLoadMore = jsonArray.length() > 0;
                                    // Keeps the view near the rows already seen. After the second
                                    // page pageOffset is 10, so the list scrolls to position 9,
                                    // the last row of the first page.
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                } else {
                                    // A zero totalCount hides the list container without removing
                                    // rows. The restart paths have already cleared them before
                                    // this request was made.
                                    noCountView.setVisibility(View.VISIBLE);
                                    resultsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // An unauthorised user gets the message, a session restart
                                // through Config.initAppSession and the task closed, as in the bank
                                // loader.
                                Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                // The session reset runs before the task is closed, so the app has
                                // reset its session before the next launch.
                                Config.initAppSession(activity);
                                activity.finishAffinity();
                            }
                        } else
                            Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // Execution continues past the catch, so the progress dialog dismissal and
                        // the refresh reset below still run.
                        e.printStackTrace();
                    }

                } else {
                    // Any non-200 code reaches this dialog. Retry repeats the same page with the
                    // current pageOffset and filters, and cancel closes the task, as in the
                    // failure dialog.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogText = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    // The header shows the HTTP reason and code, for example "Not Found - 404".
                    header.setText(response.message() + " - " + response.code());
                    dialogText.setText(activity.getString(R.string.error_msg));
                    Button btnDismiss = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnDismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry opens a new progress dialog, and the progressDialog field
                            // now points to it.
                            loadRequests();
                            dialog.dismiss();
                        }
                    });
                    Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // The progress dialog and the refresh indicator stop for every response outcome,
                // after any error dialog has been shown.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The dialog offers only OK, which retries through onRefresh. It cannot be dismissed any other
     * way.
     */
    private void showNoInternetDialog() {
        // Reuses the dialog_demo layout with fixed header and message text instead of string
        // resources.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView dialogText = dialog.findViewById(R.id.dialog_info);
        TextView header = dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        dialogText.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button btnDismiss = (Button) dialog.findViewById(R.id.dialog_ok);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This dialog is dismissed before the retry. If the network is still down,
                // onRefresh opens a fresh copy instead of leaving two on screen.
                onRefresh();
            }
        });
        Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * A new dialog is built on each tap of the filter button. onCreate refills the inputs from the
     * fragment's last applied values, and only Search or Clear writes the text fields back. Date
     * picks are different: they reach the static fields at once, even if the dialog is then closed
     * without searching.
     */
    private class FilterDialog extends Dialog {
        /**
         * The five text inputs are refilled from the fragment's fields each time the dialog is
         * created and read back only by Search.
         */
        MaterialEditText requestIdInput, vendorNameInput, agentIdInput, amountInput, tagRequestIdInput;
        Spinner bankSpinner;
        Button searchButton, clearButton;

        /**
         * The activity is passed as the context. The layout and listeners are built in onCreate,
         * which the platform runs when show() is first called.
         */
        public FilterDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before setContentView, so this call has to stay
            // first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The filter layout supplies the five text inputs, eight date fields, the bank spinner
            // and the two buttons looked up below.
            setContentView(R.layout.taltazo_cancel_request_filter);

            requestIdInput = findViewById(R.id.request_id);
            // A null requestId leaves the field empty, because a TextView shows null text as
            // nothing.
            requestIdInput.setText(requestId);

            vendorNameInput = findViewById(R.id.vendorName);
            vendorNameInput.setText(vendorName);

            agentIdInput = findViewById(R.id.agentId);
            agentIdInput.setText(agentId);

            amountInput = findViewById(R.id.amount);
            amountInput.setText(amount);

            tagRequestIdInput = findViewById(R.id.tag_request_id);
            // The text "null" is screened out so it never appears as an entered value.
            if (tagRequestId != null && !tagRequestId.isEmpty() && !tagRequestId.equals("null")) {
                tagRequestIdInput.setText(tagRequestId);
            }

            fromDispatchDateView = findViewById(R.id.fromDispatchDate);
            toDispatchDateView = findViewById(R.id.toDispatchDate);
            if (fromDispatchDate != null) {
                // The saved strings are shown raw, in the "month day year" form stored by the
                // pickers, not in the "day/month/year" form a picker displays right after a
                // choice.
                fromDispatchDateView.setText(fromDispatchDate);
            }
            if (toDispatchDate != null) {
                toDispatchDateView.setText(toDispatchDate);
            }

            fromAddedDateView = findViewById(R.id.fromDate);
            toAddedDateView = findViewById(R.id.toDate);
            if (fromAddedDate != null) {
                fromAddedDateView.setText(fromAddedDate);
            }
            if (toAddedDate != null) {
                toAddedDateView.setText(toAddedDate);
            }

            fromAcceptedDateView = findViewById(R.id.fromAcceptedDate);
            toAcceptedDateView = findViewById(R.id.toAcceptedDate);
            if (fromAcceptedDate != null) {
                fromAcceptedDateView.setText(fromAcceptedDate);
            }
            if (toAcceptedDate != null) {
                toAcceptedDateView.setText(toAcceptedDate);
            }

            fromApprovedDateView = findViewById(R.id.fromApprovedDate);
            toApprovedDateView = findViewById(R.id.toApprovedDate);
            if (fromApprovedDate != null) {
                fromApprovedDateView.setText(fromApprovedDate);
            }
            if (toApprovedDate != null) {
                toApprovedDateView.setText(toApprovedDate);
            }

            // The bank list is fetched every time the dialog opens. The response handler uses
            // bankSpinner, which is assigned just below, so that assignment has to happen before
            // the response is handled.
            loadBanks();

            bankSpinner = findViewById(R.id.channel_partner_spinner);
            // A choice here updates the fragment's selectedBankId at once. It therefore applies to
            // later page loads even if the dialog is closed without Search.
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "Select Bank" placeholder. Choosing it resets
                    // selectedBankId to "0". bankIds and bankNames share indices.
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

            searchButton = findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vendorName = vendorNameInput.getText().toString();
                    agentId = agentIdInput.getText().toString();
                    // Only the tag request id, request id and amount are trimmed; vendor name and
                    // agent id keep any surrounding spaces.
                    tagRequestId = tagRequestIdInput.getText().toString().trim();
                    // An empty request id is kept as "" here; loadRequests turns it into null
                    // before sending.
                    requestId = requestIdInput.getText().toString().trim();
                    // The trimmed amount may be empty and is passed to the request as it is.
                    amount = amountInput.getText().toString().trim();

                    // The same restart sequence as onRefresh: rows are emptied and paging returns
                    // to offset 0 before the new filters load.
                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(activity))
                        loadRequests();
                    else
                        showNoInternetDialog();
                    // The dialog is dismissed after the load starts. The load's callbacks update
                    // the fragment's views, not the dialog's.
                    dismiss();
                }
            });

            clearButton = findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear resets the fragment state and the static date strings together with
                    // the visible fields, then reloads from offset 0.
                    fromDispatchDateView.setText("");
                    fromDispatchDate = null;
                    fromDispatchMillis = 0;
                    toDispatchDateView.setText("");
                    toDispatchDate = null;

                    fromAddedDateView.setText("");
                    fromAddedDate = null;
                    fromAddedMillis = 0;
                    toAddedDateView.setText("");
                    toAddedDate = null;

                    fromApprovedDateView.setText("");
                    fromApprovedDate = null;
                    fromApprovedMillis = 0;
                    toApprovedDateView.setText("");
                    toApprovedDate = null;

                    fromAcceptedDateView.setText("");
                    fromAcceptedDate = null;
                    fromAcceptedMillis = 0;
                    toAcceptedDateView.setText("");
                    toAcceptedDate = null;

                    // requestId and amount return to null and the other text filters to "", their
                    // starting values.
                    requestId = null;
                    requestIdInput.setText("");

                    selectedBankId = "0";
                    // Moving the spinner back to the placeholder keeps the display in step with
                    // the "0" id.
                    bankSpinner.setSelection(0);

                    vendorName = "";
                    tagRequestId = "";
                    tagRequestIdInput.setText("");
                    agentId = "";
                    amountInput.setText("");
                    amount = null;

                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(activity))
                        loadRequests();
                    else
                        showNoInternetDialog();
                    dismiss();
                }
            });

            fromDispatchDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each picker opens on ACTION_UP only, so one tap opens one picker. Returning
                    // false lets the EditText's own touch handling continue.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDispatchedFromDatePicker();
                    }
                    return false;
                }
            });
            toDispatchDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDispatchedToDatePicker();
                    }
                    return false;
                }
            });

            fromAddedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAddedFromDatePicker();
                    }
                    return false;
                }
            });
            toAddedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAddedToDatePicker();
                    }
                    return false;
                }
            });

            fromApprovedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedFromDatePicker();
                    }
                    return false;
                }
            });
            toApprovedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedToDatePicker();
                    }
                    return false;
                }
            });

            fromAcceptedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAcceptedFromDatePicker();
                    }
                    return false;
                }
            });
            toAcceptedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showAcceptedToDatePicker();
                    }
                    return false;
                }
            });
        }

        /**
         * Loads bank names and ids for the filter spinner. A failure offers either a retry or
         * closing the whole task.
         */
        private void loadBanks() {
            // Replaces the shared progressDialog reference. This load's callbacks then dismiss
            // whatever the field holds.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences appPreferences = new AppPreferences(activity);
            // Only the login id and the getLastLoginTime value go into this body, so no filter
            // affects the bank list.
            com.google.gson.JsonObject request = new RequestBuilder().buildCategoriesRequest(appPreferences.getLoginId(), appPreferences.getLastLoginTime());
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<com.google.gson.JsonObject> call = apiService.post(ConfigForAPIURL.bankNameUrl, request);
            call.enqueue(new Callback<com.google.gson.JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView dialogText = dialog.findViewById(R.id.dialog_info);
                    TextView header = dialog.findViewById(R.id.header);
                    header.setText(activity.getString(R.string.error));
                    dialogText.setText(activity.getString(R.string.error_msg));
                    Button btnDismiss = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnDismiss.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry re-requests only the bank list. Cancel closes every activity
                            // in the task.
                            loadBanks();
                            dialog.dismiss();
                        }
                    });
                    Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject responses = response.body();
                    // The progress dialog is dismissed before the body is examined, whereas
                    // loadRequests dismisses it at the end of its callback.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    int statusCode = response.code();
                    if (statusCode == 200) {
                        JSONObject jsonResponse = new RequestBuilder().parseResponse(responses);
                        try {
                            boolean IsValid = jsonResponse.getBoolean("IsValid");
                            if (IsValid) {
                                boolean IsAuthorisedUser = jsonResponse.getBoolean("IsAuthorisedUser");
                                if (IsAuthorisedUser) {
                                    // Both lists are rebuilt on each load, each seeded with the
                                    // placeholder at index 0, so a spinner position indexes both
                                    // lists alike.
                                    bankNames = new ArrayList<>();
                                    bankIds = new ArrayList<>();
                                    bankNames.add("Select Bank");
                                    bankIds.add("0");
                                    // Banks come from the TaltazoPartnerName array, and each entry
                                    // needs both Name and Id. An entry missing either ends the
                                    // loop inside the try, so populateBankSpinner is not reached
                                    // and the spinner stays unfilled.
                                    JSONArray jsonArray = new JSONArray(jsonResponse.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject item = jsonArray.getJSONObject(i);
                                        bankNames.add(item.getString("Name"));
                                        bankIds.add(item.getString("Id"));
                                    }
                                    populateBankSpinner();
                                } else {
                                    // Here the session is reset before the Toast, the reverse of
                                    // the order used in loadRequests.
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            } else
                                Toast.makeText(activity, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The header shows the HTTP reason and code, as in loadRequests.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView dialogText = dialog.findViewById(R.id.dialog_info);
                        TextView header = dialog.findViewById(R.id.header);
                        header.setText(response.message() + " - " + response.code());
                        dialogText.setText(activity.getString(R.string.error_msg));
                        Button btnDismiss = (Button) dialog.findViewById(R.id.dialog_ok);
                        btnDismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadBanks();
                                dialog.dismiss();
                            }
                        });
                        Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
         * Binds bankNames to the spinner through the custom_spinner layout. Later loads assign new
         * lists, so an adapter keeps the list it was given here.
         */
        private void populateBankSpinner() {
            ArrayAdapter<String> bankNameAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, bankNames);
            bankSpinner.setAdapter(bankNameAdapter);
            // Re-selects the applied bank when the dialog reopens, by looking its id up in the
            // newly loaded list.
            if (!selectedBankId.equals("0")) {
                // The saved id is looked up by value in the newly loaded ids, because positions
                // can change between loads.
                bankSpinner.setSelection(bankIds.indexOf(selectedBankId));
            }
        }
    }

    public void showDispatchedFromDatePicker() {
        // Opened from the dispatched from-field's touch listener on finger lift.
        DialogFragment newFragment = new DispatchedFromDatePicker();
        // The pickers extend android.app.DialogFragment, so they must be shown through the
        // activity's platform fragment manager, not this fragment's androidx one.
        newFragment.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Static and public so the framework can re-create it through its no-argument constructor. It
     * therefore reaches the fragment's filter state only through the static date fields and views.
     * The other five pickers follow the same pattern.
     */
    public static class DispatchedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date in the device's default time zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // The picker passes itself as the date-set listener, so its onDateSet receives the
            // chosen day.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Future days cannot be picked. Opening the from-picker also wipes the paired to-date,
            // even if the picker is then cancelled, so a to-date chosen earlier cannot end up
            // before the new from-date.
            datePicker.setMaxDate(c.getTimeInMillis());
            toDispatchDateView.setText("");
            toDispatchDate = null;
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            // DatePicker months are zero-based, hence month + 1. The first setText builds "month day
            // year" with single spaces and no zero padding. That string is read back into the
            // static filter and later parsed with "MM dd yyyy". The second setText then replaces
            // the field with "day/month/year" for display only. For example, day 7 of the third
            // month stores "3 7 " plus the year and shows "7/3/" plus the year. The read must stay
            // between the two setText calls.
            fromDispatchDateView.setText("" + (month + 1) + " " + day + " " + year);
            fromDispatchDate = fromDispatchDateView.getText().toString();
            fromDispatchDateView.setText(day + "/" + (month + 1) + "/" + year);

            try {
                // Parsing "MM dd yyyy" also accepts single-digit month and day. The result is
                // local midnight of the chosen day in the default time zone, and it becomes the
                // minimum of the matching to-picker. If parsing fails, the previous millis value
                // stays.
                SimpleDateFormat f = new SimpleDateFormat("MM dd yyyy");
                Date d = f.parse(fromDispatchDate);
                long milliseconds = d.getTime();
                fromDispatchMillis = milliseconds;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }

    public void showDispatchedToDatePicker() {
        DialogFragment toDatePicker = new DispatchedToDatePicker();
        // The tag only labels the fragment in the manager; both dispatched pickers use the same
        // one.
        toDatePicker.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * To-pickers store only the date string. They set no millis value, because no other picker is
     * bounded by them.
     */
    public static class DispatchedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Today is both the initial choice and, through setMaxDate, the latest day that can be
            // picked.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            // The lower bound comes from the static fromDispatchMillis. Until a from-date has been
            // picked, or after Clear, that value is 0, the epoch.
            datePicker.setMinDate(fromDispatchMillis);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            // The stored string is read back between the two setText calls, so toDispatchDate gets
            // the "month day year" form and the field ends up showing "day/month/year".
            toDispatchDateView.setText("" + (month + 1) + " " + day + " " + year);
            toDispatchDate = toDispatchDateView.getText().toString();
            toDispatchDateView.setText("" + day + "/" + (month + 1) + "/" + year);

        }
    }

    public void showApprovedFromDatePicker() {
        DialogFragment newFragment = new ApprovedFromDatePicker();
        // Opened from the approved from-field's touch listener on finger lift.
        newFragment.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    /**
     * Follows the same steps as DispatchedFromDatePicker for the approved range. Opening it clears
     * toApprovedDate, and choosing a day sets fromApprovedDate and fromApprovedMillis.
     */
    public static class ApprovedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            toApprovedDateView.setText("");
            toApprovedDate = null;
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            // As in the dispatched picker, the stored value is the text present between the two
            // setText calls.
            fromApprovedDateView.setText("" + (month + 1) + " " + day + " " + year);
            fromApprovedDate = fromApprovedDateView.getText().toString();
            fromApprovedDateView.setText(day + "/" + (month + 1) + "/" + year);
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM dd yyyy");
                Date d = f.parse(fromApprovedDate);
                long milliseconds = d.getTime();
                // This becomes the minimum day offered by ApprovedToDatePicker.
                fromApprovedMillis = milliseconds;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }

    public void showApprovedToDatePicker() {
        DialogFragment toDatePicker = new ApprovedToDatePicker();
        // Opened from the approved to-field's touch listener.
        toDatePicker.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    /**
     * Bounded below by fromApprovedMillis and above by today. It writes only toApprovedDate and
     * the visible field.
     */
    public static class ApprovedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            // The value is 0, the epoch, until an approved from-date is picked or after Clear.
            datePicker.setMinDate(fromApprovedMillis);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            // Stores "month day year" and then displays "day/month/year", as every picker here
            // does.
            toApprovedDateView.setText("" + (month + 1) + " " + day + " " + year);
            toApprovedDate = toApprovedDateView.getText().toString();
            toApprovedDateView.setText("" + day + "/" + (month + 1) + "/" + year);

        }
    }

    public void showAcceptedFromDatePicker() {
        DialogFragment newFragment = new AcceptedFromDatePicker();
        // Opened from the accepted from-field's touch listener on finger lift.
        newFragment.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * Follows the same steps as DispatchedFromDatePicker for the accepted range. Opening it clears
     * toAcceptedDate, and choosing a day sets fromAcceptedDate and fromAcceptedMillis.
     */
    public static class AcceptedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            toAcceptedDateView.setText("");
            toAcceptedDate = null;
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            fromAcceptedDateView.setText("" + (month + 1) + " " + day + " " + year);
            fromAcceptedDate = fromAcceptedDateView.getText().toString();
            fromAcceptedDateView.setText(day + "/" + (month + 1) + "/" + year);
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM dd yyyy");
                Date d = f.parse(fromAcceptedDate);
                long milliseconds = d.getTime();
                // This becomes the minimum day offered by AcceptedToDatePicker.
                fromAcceptedMillis = milliseconds;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }

    public void showAcceptedToDatePicker() {
        DialogFragment toDatePicker = new AcceptedToDatePicker();
        toDatePicker.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * Bounded below by fromAcceptedMillis and above by today. It writes only toAcceptedDate and
     * the visible field.
     */
    public static class AcceptedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            datePicker.setMinDate(fromAcceptedMillis);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            toAcceptedDateView.setText("" + (month + 1) + " " + day + " " + year);
            toAcceptedDate = toAcceptedDateView.getText().toString();
            toAcceptedDateView.setText("" + day + "/" + (month + 1) + "/" + year);

        }
    }

    public void showAddedFromDatePicker() {
        DialogFragment newFragment = new AddedFromDatePicker();
        // Opened from the added from-field, which the layout names fromDate.
        newFragment.show(activity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * Follows the same steps as DispatchedFromDatePicker for the added range. Opening it clears
     * toAddedDate, and choosing a day sets fromAddedDate and fromAddedMillis.
     */
    public static class AddedFromDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            toAddedDateView.setText("");
            toAddedDate = null;
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            fromAddedDateView.setText("" + (month + 1) + " " + day + " " + year);
            fromAddedDate = fromAddedDateView.getText().toString();
            fromAddedDateView.setText("" + day + "/" + (month + 1) + "/" + year);

            try {
                SimpleDateFormat f = new SimpleDateFormat("MM dd yyyy");
                Date d = f.parse(fromAddedDate);
                long milliseconds = d.getTime();
                // This becomes the minimum day offered by AddedToDatePicker.
                fromAddedMillis = milliseconds;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void showAddedToDatePicker() {
        DialogFragment toDatePicker = new AddedToDatePicker();
        toDatePicker.show(activity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * Bounded below by fromAddedMillis and above by today. It writes only toAddedDate and the
     * visible field.
     */
    public static class AddedToDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            datePicker.setMinDate(fromAddedMillis);
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String date = df_medium_us.format(chosenDate);
            toAddedDateView.setText("" + (month + 1) + " " + day + " " + year);
            toAddedDate = toAddedDateView.getText().toString();
            toAddedDateView.setText("" + day + "/" + (month + 1) + "/" + year);

        }
    }

    /**
     * One card per request, with collapsible vendor, accepted, payment and approved sections and
     * buttons that open the stored images.
     */
    private class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Built from the context passed in, which is the fragment's activity.
         */
        private LayoutInflater inflater;
        /**
         * The constructor replaces this empty default with the fragment's requests list, so every
         * adapter created here reads that list.
         */
        List<TagRequestItem> items = Collections.emptyList();

        private Context context;

        /**
         * items is the fragment's requests list itself, not a copy, so whatever the fragment adds
         * or clears is what the adapter shows once notified.
         */
        public RequestAdapter(Context context, List<TagRequestItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout and one ViewHolder type, so viewType is not read.
            View view = inflater.inflate(R.layout.show_vendor_dispatched_taltazo_request_data, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Each field is read from items.get(position). The click listeners capture the bound
         * position and look the row up again when clicked.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;

            // Every collapsible section is hidden on bind, so a recycled holder never carries an
            // expanded section into another row. The arrow check that follows therefore always
            // picks the down arrow.
            viewHolder.vendorDetailsLayout.setVisibility(View.GONE);
            if (viewHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE)
                viewHolder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                viewHolder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            // A tap flips the section and its arrow together. The expanded state lives only in the
            // view, so rebinding collapses it.
            viewHolder.vendorDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        viewHolder.vendorDetailsLayout.setVisibility(View.GONE);
                        viewHolder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        viewHolder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder.vendorDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Shown as "#" followed by the request's Id, for example "#42".
            viewHolder.requestIdView.setText("#" + items.get(position).id);

            viewHolder.addedDateView.setText(Config.formatDateTime(items.get(position).addedDt));

            // The name shown under vendor comes from the row's AddedByName.
            viewHolder.vendorNameView.setText(items.get(position).addedByName);

            // Rows whose vendorType is "Agent" show "AP/" plus the agent id; all others show "CP/"
            // plus the channel partner bank id. An empty or "null" id shows "Not Available".
            if (items.get(position).vendorType.equals("Agent")) {
                viewHolder.agentIdView.setText("AP/" + ((items.get(position).agentId != null && !items.get(position).agentId.isEmpty() && !items.get(position).agentId.equals("null"))
                        ? items.get(position).agentId : "Not Available"));
            } else {
                viewHolder.agentIdView.setText("CP/" + ((items.get(position).channelPartnerBankId != null && !items.get(position).channelPartnerBankId.isEmpty() && !items.get(position).channelPartnerBankId.equals("null"))
                        ? items.get(position).channelPartnerBankId : "Not Available"));
            }

            // An empty tag request id or the text "null" shows "Not Available".
            if (items.get(position).tagRequestId != null && !items.get(position).tagRequestId.isEmpty() && !items.get(position).tagRequestId.equals("null"))
                viewHolder.tagRequestIdView.setText(items.get(position).tagRequestId);
            else
                viewHolder.tagRequestIdView.setText("Not Available");

            viewHolder.channelPartnerView.setText(items.get(position).channelPartnerName);

            // A missing remark leaves the field blank rather than showing "Not Available", unlike
            // the id fields above.
            if (items.get(position).remark != null && !items.get(position).remark.isEmpty() && !items.get(position).remark.equals("null"))
                viewHolder.submittedRemarkView.setText(items.get(position).remark);
            else
                viewHolder.submittedRemarkView.setText("");

            viewHolder.acceptedDetailsLayout.setVisibility(View.GONE);
            if (viewHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE)
                viewHolder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                viewHolder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            viewHolder.acceptedDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        viewHolder.acceptedDetailsLayout.setVisibility(View.GONE);
                        viewHolder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        viewHolder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder.acceptedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The checks are made on the trimmed name, so a name of only spaces counts as missing.
            // A name that passes is shown untrimmed.
            if (items.get(position).acceptByName.trim() != null && !items.get(position).acceptByName.trim().isEmpty() && !items.get(position).acceptByName.trim().equals("null"))
                viewHolder.acceptedByView.setText(items.get(position).acceptByName);
            else
                viewHolder.acceptedByView.setText("Not Available");
            if (items.get(position).acceptDt != null && !items.get(position).acceptDt.isEmpty() && !items.get(position).acceptDt.equals("null"))
                viewHolder.acceptedDateView.setText(Config.formatDateTime(items.get(position).acceptDt));
            else
                viewHolder.acceptedDateView.setText("Not Available");
            // Shows dispatched over requested, for example "Quantity : 3 / 5".
            viewHolder.quantityView.setText("Quantity : " + items.get(position).despatchedQuantity + " / " + items.get(position).requestQuantity);
            if (items.get(position).acceptedRemark != null && !items.get(position).acceptedRemark.isEmpty() && !items.get(position).acceptedRemark.equals("null"))
                viewHolder.acceptedRemarkView.setText(items.get(position).acceptedRemark);
            else
                viewHolder.acceptedRemarkView.setText("");

            viewHolder.paymentDetailsLayout.setVisibility(View.GONE);
            if (viewHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE)
                viewHolder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                viewHolder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            viewHolder.paymentDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        viewHolder.paymentDetailsLayout.setVisibility(View.GONE);
                        viewHolder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        viewHolder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder.paymentDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Hidden on every bind and shown again only in the branch with no matching status, so
            // a recycled holder does not keep the notice.
            viewHolder.paymentNotAddedView.setVisibility(View.GONE);

            if (items.get(position).paymentDt != null && !items.get(position).paymentDt.isEmpty() && !items.get(position).paymentDt.equals("null"))
                viewHolder.paymentDateView.setText(Config.formatDateTime(items.get(position).paymentDt));
            else
                viewHolder.paymentDateView.setText("Not Available");
            // The "UTR No : " prefix is kept even when the number is missing.
            if (items.get(position).utrNumber != null && !items.get(position).utrNumber.isEmpty() && !items.get(position).utrNumber.equals("null"))
                viewHolder.utrView.setText("UTR No : " + items.get(position).utrNumber);
            else
                viewHolder.utrView.setText("UTR No : Not Available");
            // A pending payment shows the payment's Remark field, while approved and rejected
            // payments show PaymentRemark instead.
            if (items.get(position).paymentStatus == Config.StatusCodes.idle) {
                viewHolder.statusView.setText("Pending");
                if (items.get(position).paymentNote != null && !items.get(position).paymentNote.isEmpty() && !items.get(position).paymentNote.equals("null"))
                    viewHolder.paymentRemarkView.setText(items.get(position).paymentNote);
                else
                    viewHolder.paymentRemarkView.setText("");
                // Each status also gets its own text colour: blue for Pending, green for Approved,
                // red for Reject and the default dark text otherwise.
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.blue_dark));
            } else if (items.get(position).paymentStatus == Config.StatusCodes.active) {
                viewHolder.statusView.setText("Approved");
                if (items.get(position).paymentRemark != null && !items.get(position).paymentRemark.isEmpty() && !items.get(position).paymentRemark.equals("null"))
                    viewHolder.paymentRemarkView.setText(items.get(position).paymentRemark);
                else
                    viewHolder.paymentRemarkView.setText("");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            } else if (items.get(position).paymentStatus == Config.StatusCodes.closed) {
                viewHolder.statusView.setText("Reject");
                if (items.get(position).paymentRemark != null && !items.get(position).paymentRemark.isEmpty() && !items.get(position).paymentRemark.equals("null"))
                    viewHolder.paymentRemarkView.setText(items.get(position).paymentRemark);
                else
                    viewHolder.paymentRemarkView.setText("");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.red_dark));
            } else {
                // Reached when paymentStatus matches none of the three status codes. Only this
                // branch shows the not-added notice.
                viewHolder.statusView.setText("Not Available");
                viewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
                viewHolder.paymentRemarkView.setText("");
                viewHolder.paymentNotAddedView.setText("Payment Details Not Added Yet.");
                viewHolder.paymentNotAddedView.setVisibility(View.VISIBLE);
            }
            // An empty identifier or the text "null" still keeps the "Acc. Details : " prefix.
            if (items.get(position).paymentIdentifierName != null && !items.get(position).paymentIdentifierName.isEmpty() && !items.get(position).paymentIdentifierName.equals("null"))
                viewHolder.paymentIdentifierView.setText("Acc. Details : " + items.get(position).paymentIdentifierName);
            else
                viewHolder.paymentIdentifierView.setText("Acc. Details : Not Available");
            // PaymentType codes 1 to 7 map to these labels; any other value shows "(Not
            // Available)" after the amount.
            if (items.get(position).paymentType == 1)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (Paytm)");
            else if (items.get(position).paymentType == 2)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (Phone Pe)");
            else if (items.get(position).paymentType == 3)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (Cash)");
            else if (items.get(position).paymentType == 4)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (Cheque)");
            else if (items.get(position).paymentType == 5)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (Google Pay)");
            else if (items.get(position).paymentType == 6)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (NEFT/RTGS/IMPS)");
            else if (items.get(position).paymentType == 7)
                viewHolder.amountView.setText("Rs." + items.get(position).amount + " (UPI)");
            else
                viewHolder.amountView.setText(items.get(position).amount != null ?
                        "Rs." + items.get(position).amount + " (Not Available)" : "Not Available");

            viewHolder.approvedDetailsLayout.setVisibility(View.GONE);
            if (viewHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE)
                viewHolder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            else
                viewHolder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            viewHolder.approvedDetailsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                        viewHolder.approvedDetailsLayout.setVisibility(View.GONE);
                        viewHolder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        viewHolder.approvedDetailsLayout.setVisibility(View.VISIBLE);
                        viewHolder.approvedDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Approver name and date are shown as received; only the remark is blanked when
            // missing.
            viewHolder.approvedByView.setText(items.get(position).approvedByName);
            viewHolder.approvedDateView.setText(Config.formatDateTime(items.get(position).approvedDt));
            if (items.get(position).approvedRemark != null && !items.get(position).approvedRemark.isEmpty() && !items.get(position).approvedRemark.equals("null"))
                viewHolder.approvedRemarkView.setText(items.get(position).approvedRemark);
            else
                viewHolder.approvedRemarkView.setText("");

            // Dispatcher name and date are likewise shown as received, with only the remark
            // blanked when missing.
            viewHolder.dispatchedByView.setText(items.get(position).dispatchedByName);
            viewHolder.dispatchedDateView.setText(Config.formatDateTime(items.get(position).dispatchedDt));
            if (items.get(position).dispatchedRemark != null && !items.get(position).dispatchedRemark.isEmpty() && !items.get(position).dispatchedRemark.equals("null"))
                viewHolder.dispatchedRemarkView.setText(items.get(position).dispatchedRemark);
            else
                viewHolder.dispatchedRemarkView.setText("");

            // Made visible first because a recycled holder may have been hidden by an earlier row
            // that had no parcel image.
            viewHolder.viewCourierImageButton.setVisibility(View.VISIBLE);
            if (items.get(position).parcelImage.trim() != null && !items.get(position).parcelImage.trim().isEmpty() && !items.get(position).parcelImage.trim().equals("null"))
                viewHolder.viewCourierImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipResumeReload = false;
                        // The stored path is cut after the last "~" plus one more character, and
                        // the rest is appended to serverPathUrl. For "~/dir/a.jpg" the "~" is at
                        // index 0, so the URL ends in "dir/a.jpg". A path with no "~" gives index
                        // -1, so only its first character is dropped. skipResumeReload is cleared
                        // first so that closing the image screen does not reload the list and
                        // reset paging.
                        startActivity(new Intent(activity, ViewImage.class).putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + items.get(position).parcelImage.substring(items.get(position).parcelImage.lastIndexOf("~") + 2, items.get(position).parcelImage.length())));
                    }
                });

            else
                viewHolder.viewCourierImageButton.setVisibility(View.GONE);

            // Made visible first for the same reason as the courier button, then hidden again when
            // the invoice path is blank or "null".
            viewHolder.viewInvoiceImageButton.setVisibility(View.VISIBLE);
            if (items.get(position).invoiceImage.trim() != null && !items.get(position).invoiceImage.trim().isEmpty() && !items.get(position).invoiceImage.trim().equals("null"))
                viewHolder.viewInvoiceImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipResumeReload = false;
                        // Same path rule as the courier image: text after the last "~" and one
                        // more character is appended to serverPathUrl, and skipResumeReload is
                        // cleared so the list survives the trip.
                        startActivity(new Intent(activity, ViewImage.class).putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + items.get(position).invoiceImage.substring(items.get(position).invoiceImage.lastIndexOf("~") + 2, items.get(position).invoiceImage.length())));
                    }
                });
            else
                viewHolder.viewInvoiceImageButton.setVisibility(View.GONE);

            // The challan button is hidden on every row, even though challanImage is parsed.
            viewHolder.viewChallanImageButton.setVisibility(View.GONE);

            // Opening the details screen passes only the Id and leaves skipResumeReload set, so
            // coming back reloads the list from offset 0.
            viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ViewDispatchedTagDetails.class);
                    intent.putExtra("Id", items.get(position).id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so clearing requests and notifying empties the
            // display.
            return items.size();
        }

        /**
         * Looks up every view once per inflated row, so binding does no searching. Each id is
         * expected in the row layout show_vendor_dispatched_taltazo_request_data.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout vendorDetailsLayout, acceptedDetailsLayout, paymentDetailsLayout, approvedDetailsLayout;
            TextView vendorDetailsView, requestIdView, addedDateView, vendorNameView, agentIdView, tagRequestIdView, channelPartnerView, submittedRemarkView;
            TextView acceptedDetailsView, acceptedByView, acceptedDateView, quantityView, acceptedRemarkView;
            TextView paymentDetailsView, amountView, paymentDateView, utrView, statusView, paymentIdentifierView, paymentRemarkView, paymentNotAddedView;
            TextView approvedDetailsView, approvedByView, approvedDateView, approvedRemarkView;
            TextView dispatchedByView, dispatchedDateView, dispatchedRemarkView;
            Button viewCourierImageButton, viewInvoiceImageButton, viewChallanImageButton;
            LinearLayout cardLayout;

            public ViewHolder(View itemView) {
                super(itemView);

                vendorDetailsLayout = itemView.findViewById(R.id.vendorDetailsLL);
                acceptedDetailsLayout = itemView.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = itemView.findViewById(R.id.paymentDetailsLL);
                approvedDetailsLayout = itemView.findViewById(R.id.approvedDetailsLL);

                vendorDetailsView = itemView.findViewById(R.id.vendorDetails);
                requestIdView = itemView.findViewById(R.id.requestId);
                addedDateView = itemView.findViewById(R.id.addedDate);
                vendorNameView = itemView.findViewById(R.id.vendorName);
                agentIdView = itemView.findViewById(R.id.agentId);
                tagRequestIdView = itemView.findViewById(R.id.tag_request_id);
                channelPartnerView = itemView.findViewById(R.id.channelPartner);
                submittedRemarkView = itemView.findViewById(R.id.submittedRemark);

                acceptedDetailsView = itemView.findViewById(R.id.acceptedDetails);
                acceptedByView = itemView.findViewById(R.id.acceptedBy);
                acceptedDateView = itemView.findViewById(R.id.acceptedDate);
                quantityView = itemView.findViewById(R.id.quantity);
                acceptedRemarkView = itemView.findViewById(R.id.acceptedRemark);

                paymentDetailsView = itemView.findViewById(R.id.paymentDetails);
                amountView = itemView.findViewById(R.id.amount);
                paymentDateView = itemView.findViewById(R.id.paymentDt);
                utrView = itemView.findViewById(R.id.utrNo);
                statusView = itemView.findViewById(R.id.status);
                paymentIdentifierView = itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkView = itemView.findViewById(R.id.paymentRemark);
                paymentNotAddedView = itemView.findViewById(R.id.paymentDetailsNotAdded);

                approvedDetailsView = itemView.findViewById(R.id.approvedDetails);
                approvedByView = itemView.findViewById(R.id.approvedBy);
                approvedDateView = itemView.findViewById(R.id.approvedDate);
                approvedRemarkView = itemView.findViewById(R.id.approvedRemark);

                dispatchedByView = itemView.findViewById(R.id.dispatchedBy);
                dispatchedDateView = itemView.findViewById(R.id.dispatchedDate);
                dispatchedRemarkView = itemView.findViewById(R.id.dispatchedRemark);
                viewCourierImageButton = itemView.findViewById(R.id.view_courier_image);
                viewInvoiceImageButton = itemView.findViewById(R.id.viewInvoiceImage);
                viewChallanImageButton = itemView.findViewById(R.id.viewChallanImage);

                // The card container takes the tap that opens the details screen for the row.
                cardLayout = itemView.findViewById(R.id.card);
            }
        }
    }

    static {
        // Runs once, when the class is first initialised, before any instance exists. If the
        // library cannot be loaded, UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("native-lib");
    }
}
