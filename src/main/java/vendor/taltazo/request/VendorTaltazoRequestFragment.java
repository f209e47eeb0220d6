/*
 * Shows a paged, filterable list of vendor tag requests with their acceptance and payment details,
 * fetched from the server in pages of 10 rows. loadRequests posts the current filters and page
 * offset, turns each returned request into a TagRequestItem appended to the shared requests list,
 * and binds AcceptedRequestAdapter over that same list. The scroll listener asks for the next page
 * near the end of the list; onResume, swipe refresh and the filter dialog's buttons first clear
 * the list and reset the offset to 0. FilterDialog fills a bank spinner and holds the tag request
 * id, bank id and two date ranges that loadRequests reads. Four static DatePicker fragments write
 * those dates through static views and texts, so the filter dialog must be created before a picker
 * opens. Network, HTTP and session failures show blocking dialogs that offer a retry or close the
 * whole task.
 */
package vendor.taltazo.request;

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

import api.ApiClient;
import api.ApiService;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.AddPaymentOnTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewAcceptedTagDetails;
import com.prilano.prilano_fastagrecharge.R;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import app.prefs.AppPreferences;

import request.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull-down gesture on swipeRefreshLayout
 * calls onRefresh, which reloads the list from page 0.
 */
public class VendorTaltazoRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    LinearLayout listLayout;
    TextView noCountText;
    ProgressDialog progressDialog;
    /**
     * Set from getActivity() in onCreateView. Every dialog, toast, preference read and Intent in
     * this class uses this reference, including the network callbacks that run later.
     */
    Activity activity = null;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until the first non-empty page is parsed. The reset blocks call
     * adapter.notifyDataSetChanged() only when requests is non-empty, and requests only gains rows
     * in the same code that creates the adapter, so the adapter is set whenever those blocks reach
     * it.
     */
    private AcceptedRequestAdapter adapter;
    /**
     * pageOffset is the row offset of the next page to request and moves in steps of 10. The other
     * four are scratch values the scroll listener fills on each scroll event.
     */
    int pageOffset, visibleItemCount, firstVisibleItem, totalItemCount, lastVisibleItem;
    LinearLayoutManager layoutManager;
    /**
     * Guards paging so that one scroll burst sends only one page request. The scroll listener
     * clears it before loading, and a response that returns at least one row sets it again.
     */
    boolean canLoadMore = false;
    /**
     * The single list of loaded rows. The adapter holds this same instance, so clearing it here
     * also empties what the RecyclerView shows once it is notified.
     */
    List<TagRequestItem> requests = new ArrayList<>();
    /**
     * Tag request id filter from the filter dialog, trimmed on search. Empty means no filter and
     * is sent as an empty string.
     */
    String tagRequestIdFilter = "";
    /**
     * Parallel lists filled by loadBanks: index n of bankNames is the spinner label and index n of
     * bankIds is its id. Index 0 holds the "Select Bank" placeholder with id "0".
     */
    ArrayList<String> bankNames = new ArrayList<>(), bankIds = new ArrayList<>();
    /**
     * "0" means no bank chosen. loadRequests sends null in that case instead of the id.
     */
    String selectedBankId = "0";
    FloatingActionButton addRechargeButton;

    FloatingActionButton filterButton;
    FilterDialog filterDialog;
    /**
     * Static so the static DatePicker fragments can reach the filter dialog's fields.
     * FilterDialog.onCreate assigns them, so they point at the most recently created dialog's
     * views.
     */
    public static EditText fromAcceptedDateView, toAcceptedDateView;
    public static EditText fromDateView, toDateView;
    /**
     * Local-midnight epoch millis of the chosen From dates. They become the minimum date of the
     * matching To picker, and 0 means no From date was picked or the filters were cleared.
     */
    public static long fromAcceptedMillis, fromDateMillis;
    /**
     * Date filters in the month-first, space-separated form built by the pickers. null means the
     * filter is unset and is sent as null.
     */
    public static String fromAcceptedDateText = null, toAcceptedDateText = null;
    public static String fromDateText = null, toDateText = null;

    static {
        // Loads the native library when this class is first initialised. If the library cannot be
        // found, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * Fetches one page of 10 requests at pageOffset using the current filters, then appends the
     * rows to requests. It does not clear the list itself: callers that want a fresh list clear
     * requests and reset pageOffset before calling it.
     */
    private void loadRequests() {
        // A modal, indeterminate progress dialog shown for each call. Every branch of both
        // callbacks dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        // The login id fills both the lId and uid parameters. The last login time is sent with
        // them to identify the session.
        AppPreferences sharedPreferences = new AppPreferences(activity);
        String lId = sharedPreferences.getLoginId();
        String logTime = sharedPreferences.getLastLoginTime();
        String uid = sharedPreferences.getLoginId();
        // Maps the "0" placeholder to null so that no bank filter goes into the body.
        String bankId = (selectedBankId.equals("0")) ? null : selectedBankId;

        // Page size is fixed at 10 here and must match the steps of 10 in the scroll listener.
        // Date texts go in the month-first form the pickers store, and any unset filter goes as
        // null or an empty string.
        JsonObject requestBody = new RequestBuilder().buildRequestListBody(lId, logTime, uid, null, null, bankId, "1", null, null, fromDateText, toDateText, null, null, fromAcceptedDateText, toAcceptedDateText, "", "", "", tagRequestIdFilter, pageOffset, 10, null, null);

        // Retrofit's enqueue runs the request off the main thread and delivers both callbacks on
        // the main thread, so the callbacks can touch views directly.
        Call<JsonObject> loadListCall = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRequestUrl, requestBody);
        loadListCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Checks isShowing before dismissing so that a dialog already closed is left
                // alone.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Stops the swipe spinner in case the call was started by a pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);

                // Builds a blocking error dialog from the dialog_demo layout with Retry and Cancel
                // buttons. It cannot be dismissed by touching outside or pressing back, so the
                // user must choose one of the two.
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);

                TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView txt = (TextView) dialog.findViewById(R.id.header);
                txt.setText(activity.getString(R.string.error));
                dialog_info.setText(activity.getString(R.string.error_msg));

                Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries with the same pageOffset, so it fetches the page that failed
                        // rather than starting again from page 0.
                        loadRequests();
                        dialog.dismiss();
                    }
                });

                Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this activity and every activity below it in the same task.
                        activity.finishAffinity();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for non-2xx responses, so json is used only inside
                // the 200 branch.
                JsonObject json = response.body();
                if (response.code() == 200) {
                    try {
                        RequestBuilder cryptUtils = new RequestBuilder();
                        // parseResponse turns the Gson body into the org.json object whose keys
                        // are read below.
                        JSONObject json_object = cryptUtils.parseResponse(json);
                        // IsValid false only shows the server's Message. The list stays as it was,
                        // and canLoadMore stays false if this was a paging request.
                        if (json_object.getBoolean("IsValid")) {
                            if (json_object.getBoolean("IsAuthorisedUser")) {
                                // AllRequest holds a JSON array encoded as a string, so it is
                                // parsed a second time with new JSONArray.
                                JSONArray array = new JSONArray(json_object.getString("AllRequest"));
                                // A totalCount of zero swaps the list for the empty-state text.
                                // canLoadMore is not set again in that branch.
                                if (json_object.getInt("totalCount") != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    listLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json_tag_requests = array.getJSONObject(i);
                                        TagRequestItem request = new TagRequestItem();
                                        // Each key is read with getString, which throws
                                        // JSONException when the key is missing. That ends the
                                        // loop, and the rows already added stay in the list. A
                                        // JSON null reads back as the text "null", which is why
                                        // the adapter tests for that string.
                                        request.id = json_tag_requests.getString("Id");
                                        request.addedByName = json_tag_requests.getString("AddedByName");
                                        request.requestQuantity = json_tag_requests.getString("RequestQuantity");
                                        request.channelPartnerName = json_tag_requests.getString("ChannelPartnerName");
                                        request.despatchedQuantity = json_tag_requests.getString("DespatchedQuantity");
                                        request.channelPartnerBankId = json_tag_requests.getString("ChannelPartnerBankId");
                                        request.vendorType = json_tag_requests.getString("VendorType");
                                        request.addedDate = json_tag_requests.getString("AddedDt");
                                        request.agentId = json_tag_requests.getString("AgentId");
                                        request.acceptedByName = json_tag_requests.getString("AcceptByName");
                                        request.acceptedDate = json_tag_requests.getString("AcceptDt");
                                        request.acceptedRemark = json_tag_requests.getString("AcceptedRemark");
                                        request.tagRequestId = json_tag_requests.getString("TagRequestId");
                                        request.remark = json_tag_requests.getString("Remark");
                                        // acceptedRemarkText is read from the same AcceptedRemark
                                        // key as acceptedRemark, so the two fields hold the same
                                        // text.
                                        request.acceptedRemarkText = json_tag_requests.getString("AcceptedRemark");

                                        // PaymentDetails is a nested object sent as a string. A
                                        // missing value, an empty string or a JSON null (read as
                                        // "null") all take the else branch.
                                        if (json_tag_requests.getString("PaymentDetails") != null &&
                                                !(json_tag_requests.getString("PaymentDetails")).isEmpty() &&
                                                !(json_tag_requests.getString("PaymentDetails")).equals("null")) {

                                            // Parses the nested payment object. Any of its keys
                                            // missing throws JSONException and ends this page's
                                            // parsing.
                                            JSONObject json_tag_payment_details = new JSONObject(json_tag_requests.getString("PaymentDetails"));

                                            request.paymentProofPath = json_tag_payment_details.getString("PaymentProofPath");
                                            request.amount = json_tag_payment_details.getString("Amount");
                                            // paymentType and paymentStatus are read as ints. The
                                            // adapter maps them to a payment-method label and a
                                            // status text.
                                            request.paymentType = json_tag_payment_details.getInt("PaymentType");
                                            request.paymentDate = json_tag_payment_details.getString("PaymentDt");
                                            request.paymentNote = json_tag_payment_details.getString("Remark");
                                            request.paymentStatus = json_tag_payment_details.getInt("PaymentStatus");
                                            request.paymentRemark = json_tag_payment_details.getString("PaymentRemark");
                                            request.utrNumber = json_tag_payment_details.getString("UTRNumber");
                                            request.paymentIdentifierName = json_tag_payment_details.getString("PaymentIdentifierName");
                                            json_tag_payment_details.getString("PaymentRemark");
                                        } else {
                                            // -1 marks a request with no payment details. The
                                            // adapter handles any status other than idle, active
                                            // and closed with the "not added" text.
                                            request.paymentStatus = -1;
                                        }


                                        // TagRequestList is another string-encoded array. Each
                                        // entry needs an integer Id; for Ids 1 to 7 it also needs
                                        // RequestQuantity and DespatchedQuantity, or JSONException
                                        // stops the page parse.
                                        JSONArray array_tag_name = new JSONArray(json_tag_requests.getString("TagRequestList"));
                                        for (int t = 0; t < array_tag_name.length(); t++) {
                                            JSONObject json_tag_names = array_tag_name.getJSONObject(t);

                                            if (json_tag_names.getInt("Id") == 1) {
                                                String aQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 2) {
                                                String bQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 3) {
                                                String cQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 4) {
                                                String dQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 5) {
                                                String eQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 6) {
                                                String fQty = json_tag_names.getString("RequestQuantity");
                                            } else if (json_tag_names.getInt("Id") == 7) {
                                                String mduQty = json_tag_names.getString("RequestQuantity");
                                            }

                                            if (json_tag_names.getInt("Id") == 1) {
                                                String aQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 2) {
                                                String bQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 3) {
                                                String cQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 4) {
                                                String dQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 5) {
                                                String eQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 6) {
                                                String fQty = json_tag_names.getString("DespatchedQuantity");
                                            } else if (json_tag_names.getInt("Id") == 7) {
                                                String mduQty = json_tag_names.getString("DespatchedQuantity");
                                            }
                                        }

                                        // Appends to the shared list, so rows from earlier pages
                                        // stay above the new ones.
                                        requests.add(request);
                                        // The adapter is rebuilt over the same requests list and
                                        // reattached with the layout manager, so the RecyclerView
                                        // shows the list as it now stands.
                                        adapter = new AcceptedRequestAdapter(activity, requests);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // Keeps paging on while the server still returns rows. An
                                    // empty page turns it off until the list is reset.
                                    canLoadMore = array.length() > 0;
                                    // Scrolls to the last row of the previous page, so the new
                                    // rows appear below it. For example, after the page at offset
                                    // 10 loads, it scrolls to position 9.
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                } else {
                                    // Shows the empty-state text and hides the list.
                                    noCountText.setVisibility(View.VISIBLE);
                                    listLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // The user is no longer authorised: show the server message, reset
                                // the app session through Config, then close the task.
                                Toast.makeText(activity, json_object.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(activity);
                                activity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(activity, json_object.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged. The code after this if/else still
                        // dismisses the progress dialog and stops the refresh spinner.
                        e.printStackTrace();
                    }
                } else {
                    // For a non-200 status, the same blocking retry/cancel dialog is shown. Its
                    // header carries the HTTP message and code, for example "Not Found - 404".
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView txt = (TextView) dialog.findViewById(R.id.header);
                    txt.setText(response.message() + " - " + response.code());
                    dialog_info.setText(activity.getString(R.string.error_msg));

                    Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retries the same page, as the failure dialog does.
                            loadRequests();
                            dialog.dismiss();
                        }
                    });

                    Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });

                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    dialog.show();
                }

                // Runs after every branch of onResponse, including a JSON error, so the progress
                // dialog and the swipe spinner do not stay on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager attaches the
        // returned view.
        rootView = inflater.inflate(
                R.layout.vender_taltazo_request, container,
                false);

        // Captures the host activity here, before any click, scroll or network callback can use
        // it.
        activity = getActivity();

        noCountText = rootView.findViewById(R.id.noCount);
        recyclerView = rootView.findViewById(R.id.loadboardListView);
        // listLayout wraps the list and is swapped with noCountText for the empty state.
        listLayout = rootView.findViewById(R.id.and);
        ProgressBar pb = rootView.findViewById(R.id.progress_bar);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        // Registers this fragment so a pull-down calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the current layout pass: it stops any refresh spinner and
        // empties requests before the first load started in onResume fills it.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                requests.clear();
            }
        });

        addRechargeButton = rootView.findViewById(R.id.fabAddRecharge);
        addRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the new-request screen. When the user returns, onResume reloads the list
                // from page 0, so a new request appears.
                startActivity(new Intent(getActivity(), VendorTaltazoRequest.class));
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new FilterDialog is made on each tap. Its onCreate refills the fields from the
                // stored filters and loads the bank list again.
                filterDialog = new FilterDialog(activity);
                // The dialog's onCreate removes the title bar, so this title text is not shown.
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();

                // Copies the window's current attributes, then widens the dialog to the full
                // screen width and sizes its height to its content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // A new view starts paging from row 0.
        pageOffset = 0;
        layoutManager = new LinearLayoutManager(activity);
        // Starts the next page as the list nears its end, using canLoadMore as a latch so that one
        // page is requested at a time.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Despite their names, firstVisibleItem holds the adapter's total item count and
                // lastVisibleItem holds the position of the first visible row. visibleItemCount is
                // the number of child views now on screen.
                visibleItemCount = VendorTaltazoRequestFragment.this.recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Load the next page of 10 once the list end comes near
                if (canLoadMore) {
                    // Fires once the first visible row reaches the last screenful. For example,
                    // with 20 rows loaded and 6 on screen, it fires when the first visible
                    // position is 14 or more, since 20 - 6 = 14.
                    if (firstVisibleItem - visibleItemCount <= lastVisibleItem) {
                        // Moves to the next block of 10, matching the page size in loadRequests.
                        pageOffset += 10;
                        loadRequests();
                        totalItemCount = requests.size();
                        // Clearing the latch after starting the call stops further scroll events
                        // from sending more requests before this one answers.
                        canLoadMore = false;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set a custom title
        activity.setTitle("Recharge Taltazo");
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back into view, including on return from the screens
        // opened by the buttons and cards, so the list is always reloaded.
        super.onResume();
        // Resets paging and empties the list before reloading. The recycled view pool is cleared
        // so no old row views are reused.
        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // Loads only when Config reports a network. Otherwise a blocking dialog is shown, and its
        // OK button tries again.
        if (Config.isNetworkAvailable(activity))
            loadRequests();
        else
            showNoInternetDialog();
    }

    @Override
    public void onRefresh() {
        // Same reset-and-reload as onResume, triggered by the swipe gesture. It also serves as the
        // retry for the no-internet dialog.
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
     * Blocking dialog for a missing connection. With Cancel hidden and back or outside touches
     * ignored, OK is the only way out.
     */
    private void showNoInternetDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView txt = (TextView) dialog.findViewById(R.id.header);
        txt.setText("Internet Error!");
        dialog_info.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button button = (Button) dialog.findViewById(R.id.dialog_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // onRefresh checks the network again, so the dialog reopens if the device is still
                // offline.
                onRefresh();
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
        // Hides Cancel, so the user can only retry.
        cancelBtn.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * The filter dialog. It reads and writes the fragment's filter fields and static date state,
     * and its Search and Clear buttons reset the list and reload it.
     */
    private class FilterDialog extends Dialog {
        Spinner bankSpinner;
        Button searchButton, clearButton;
        MaterialEditText tagRequestIdInput;

        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the bank list for the spinner. It reuses the fragment's progressDialog field, so
         * it replaces any progress dialog reference loadRequests left there.
         */
        private void loadBanks() {
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences sharedPreferences = new AppPreferences(activity);
            String lId = sharedPreferences.getLoginId();
            String logTime = sharedPreferences.getLastLoginTime();

            // The bank list request carries only the login id and the last login time.
            JsonObject loadListBody = new RequestBuilder().buildCategoriesRequest(lId, logTime);

            Call<JsonObject> loadListCall = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, loadListBody);
            loadListCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);

                    TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView txt = (TextView) dialog.findViewById(R.id.header);
                    txt.setText(activity.getString(R.string.error));
                    dialog_info.setText(activity.getString(R.string.error_msg));

                    Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the bank request, since the spinner cannot be filled
                            // without it.
                            loadBanks();
                            dialog.dismiss();
                        }
                    });

                    Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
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
                    JsonObject json = response.body();
                    // Unlike loadRequests, this dismisses the progress dialog at the start of
                    // onResponse, before any branch runs.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        RequestBuilder cryptUtils = new RequestBuilder();
                        JSONObject json_object = cryptUtils.parseResponse(json);

                        try {
                            if (json_object.getBoolean("IsValid")) {
                                if (json_object.getBoolean("IsAuthorisedUser")) {
                                    // Fresh lists on each load, so reopening the dialog does not
                                    // leave duplicate banks in the spinner.
                                    bankNames = new ArrayList<>();
                                    bankIds = new ArrayList<>();

                                    // Index 0 is the placeholder pair, so spinner positions line
                                    // up with bankIds positions.
                                    bankNames.add("Select Bank");
                                    bankIds.add("0");

                                    // TaltazoPartnerName is a string-encoded array. A missing Name
                                    // or Id key throws JSONException, is logged, and leaves the
                                    // spinner unfilled.
                                    JSONArray partnerNameJSONArray = new JSONArray(json_object.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < partnerNameJSONArray.length(); i++) {
                                        JSONObject json_tables = partnerNameJSONArray.getJSONObject(i);

                                        bankNames.add(json_tables.getString("Name"));
                                        bankIds.add(json_tables.getString("Id"));
                                    }
                                    // Runs from the response callback, after onCreate has
                                    // returned, so bankSpinner has been assigned by then.
                                    populateBankSpinner();
                                } else {
                                    // This path resets the session before showing the server
                                    // message and closing the task.
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, json_object.getString("Message"), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(activity, json_object.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);

                        TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView txt = (TextView) dialog.findViewById(R.id.header);
                        // Header shows the HTTP message and status code.
                        txt.setText(response.message() + " - " + response.code());
                        dialog_info.setText(activity.getString(R.string.error_msg));

                        Button button = (Button) dialog.findViewById(R.id.dialog_ok);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadBanks();
                                dialog.dismiss();
                            }
                        });

                        Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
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
         * Binds bankNames to the spinner and reselects the bank from an earlier search.
         */
        private void populateBankSpinner() {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner, bankNames);
            bankSpinner.setAdapter(adapter);
            // Restores the earlier choice by id. For example, with bankIds ["0", "12", "15"] and
            // selectedBankId "15", the spinner selects position 2.
            if (!selectedBankId.equals("0")) {
                bankSpinner.setSelection(bankIds.indexOf(selectedBankId));
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Removes the title bar, so the dialog shows only its layout.
            setContentView(R.layout.taltazo_accepted_request_filter);

            tagRequestIdInput = (MaterialEditText) findViewById(R.id.tag_request_id);
            // Refills the tag request id field from the last search.
            tagRequestIdInput.setText(tagRequestIdFilter);

            fromAcceptedDateView = (EditText) findViewById(R.id.fromAcceptedDate);
            toAcceptedDateView = (EditText) findViewById(R.id.toAcceptedDate);

            // Restores the saved date filters into their fields. The stored text is the
            // month-first, space-separated form, not the day/month/year form a picker shows right
            // after a choice.
            if (fromAcceptedDateText != null) {
                fromAcceptedDateView.setText(fromAcceptedDateText);
            }

            if (toAcceptedDateText != null) {
                toAcceptedDateView.setText(toAcceptedDateText);
            }

            fromDateView = (EditText) findViewById(R.id.fromDate);
            toDateView = (EditText) findViewById(R.id.toDate);

            if (fromDateText != null) {
                fromDateView.setText(fromDateText);
            }

            if (toDateText != null) {
                toDateView.setText(toDateText);
            }

            // Starts the asynchronous bank load before bankSpinner is looked up. The callback runs
            // later on the main thread, by which time the spinner and its listener are set.
            loadBanks();

            bankSpinner = (Spinner) findViewById(R.id.channel_partner_spinner);
            // Keeps selectedBankId in step with the spinner, so Search reads the bank without
            // touching the spinner.
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // Row 0 is the placeholder, so picking it resets selectedBankId to "0".
                    if (position > 0) {
                        // Uses the same index into bankIds, which is valid because both lists were
                        // filled in step.
                        selectedBankId = bankIds.get(position);
                    } else {
                        selectedBankId = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            searchButton = (Button) findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tag id is read here. The bank and the dates were already saved by
                    // the spinner listener and the pickers.
                    tagRequestIdFilter = tagRequestIdInput.getText().toString().trim();

                    // Resets the list and paging, as onResume does, so the filtered results start
                    // at page 0.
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

                    // Closes the dialog after the load has started. loadRequests shows its own
                    // progress dialog on the activity.
                    dismiss();
                }
            });

            clearButton = (Button) findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every filter, both in the fields and in the saved state, then reloads
                    // the unfiltered list.
                    tagRequestIdFilter = "";
                    tagRequestIdInput.setText("");
                    fromAcceptedDateView.setText("");
                    fromAcceptedDateText = null;
                    // With the From millis at 0, the To picker's minimum date falls back to the
                    // start of the epoch.
                    fromAcceptedMillis = 0;
                    toAcceptedDateView.setText("");
                    toAcceptedDateText = null;
                    fromDateView.setText("");
                    fromDateText = null;
                    fromDateMillis = 0;
                    toDateView.setText("");
                    toDateText = null;
                    selectedBankId = "0";
                    // Moves the spinner back to the placeholder row.
                    bankSpinner.setSelection(0);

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

            // Opens the picker on finger-up, so it opens once per tap. Returning false lets the
            // EditText handle the touch as usual.
            fromAcceptedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showFromAcceptedDatePicker();
                    }
                    return false;
                }
            });

            toAcceptedDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showToAcceptedDatePicker();
                    }
                    return false;
                }
            });

            fromDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showFromDatePicker();
                    }
                    return false;
                }
            });

            toDateView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showToDatePicker();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Uses the activity's framework fragment manager, because the picker fragments extend
     * android.app.DialogFragment and not the androidx Fragment this class is built on.
     */
    public void showFromAcceptedDatePicker() {
        DialogFragment newFragment = new FromAcceptedDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Picker for the start of the accepted-date range. It writes into the static fields of the
     * enclosing fragment.
     */
    public static class FromAcceptedDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            // No date after today can be picked.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // Opening this picker clears the To accepted date, so a To date cannot stay earlier
            // than a newly picked From date.
            toAcceptedDateView.setText("");
            toAcceptedDateText = null;
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Fill the field with the date picked
            Calendar c = Calendar.getInstance();
            // Zeroes the milliseconds first, since set() below changes only the year, month, day,
            // hour, minute and second fields.
            c.setTimeInMillis(0);
            c.set(year, ++month, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String formattedDate = df.format(chosenDate);

            // month is 0-based from the picker and 1-based after the increment above. For example,
            // picking day 5 of the picker's month 2 stores "3 5 <year>". The text is read back
            // from the view into the filter field.
            fromAcceptedDateView.setText(month + " " + day + " " + year);
            fromAcceptedDateText = fromAcceptedDateView.getText().toString();

            // The field then shows day/month/year, for example "5/3/<year>", while
            // fromAcceptedDateText keeps the month-first form.
            fromAcceptedDateView.setText(day + "/" + month + "/" + year);

            try {
                // Parses the month-first text at local midnight to get the millis that the To
                // picker uses as its minimum date.
                SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
                String inputString = VendorTaltazoRequestFragment.fromAcceptedDateText;

                Date date = sdf.parse(inputString);
                fromAcceptedMillis = date.getTime();
            } catch (ParseException e) {
                // On a parse failure the earlier fromAcceptedMillis value stays in place.
                e.printStackTrace();
            }
        }
    }

    public void showToAcceptedDatePicker() {
        DialogFragment newFragment = new ToAcceptedDatePickerFragment();
        // The To picker is also shown through the framework fragment manager.
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Picker for the end of the accepted-date range. Its earliest date is the From accepted date.
     */
    public static class ToAcceptedDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // The earliest pickable date is the From accepted date, or the epoch start when
            // fromAcceptedMillis is 0.
            dialog.getDatePicker().setMinDate(fromAcceptedMillis);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Fill the field with the date picked
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, ++month, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String formattedDate = df.format(chosenDate);

            // Stores the month-first text for the request, in the same way as the From picker,
            // using the 1-based month.
            toAcceptedDateView.setText(month + " " + day + " " + year);
            toAcceptedDateText = toAcceptedDateView.getText().toString();

            // The field shows day/month/year after a pick.
            toAcceptedDateView.setText(day + "/" + month + "/" + year);
        }
    }

    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        // Opens the From picker for the added-date range.
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Picker for the start of the added-date range, which loadRequests sends as fromDateText.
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

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            // Dates after today cannot be picked.
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // Opening this picker clears the To added date, so the range is picked again from its
            // start.
            toDateView.setText("");
            toDateText = null;
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Fill the field with the date picked
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, ++month, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String formattedDate = df.format(chosenDate);

            fromDateView.setText(month + " " + day + " " + year);
            // Saves the month-first text, for example "3 5 <year>", as the From added-date filter.
            fromDateText = fromDateView.getText().toString();

            // The field shows the day/month/year form.
            fromDateView.setText(day + "/" + month + "/" + year);

            try {
                // Parses the saved text into fromDateMillis, which becomes the To picker's minimum
                // date. A failure is logged and leaves the old value.
                SimpleDateFormat sdf = new SimpleDateFormat("MM dd yyyy");
                String inputString = VendorTaltazoRequestFragment.fromDateText;

                Date date = sdf.parse(inputString);
                fromDateMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        // Opens the To picker for the added-date range.
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Picker for the end of the added-date range. Its earliest date is the From added date.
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

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // The earliest pickable date is the From added date, or the epoch start when
            // fromDateMillis is 0.
            dialog.getDatePicker().setMinDate(fromDateMillis);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Fill the field with the date picked
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, ++month, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String formattedDate = df.format(chosenDate);

            toDateView.setText(month + " " + day + " " + year);
            // Stores the month-first text as the To added-date filter.
            toDateText = toDateView.getText().toString();

            // The field shows day/month/year.
            toDateView.setText(day + "/" + month + "/" + year);
        }
    }

    /**
     * Binds each TagRequestItem to a card showing the vendor, acceptance and payment details.
     * Tapping a card or its add-payment button opens another screen for that request.
     */
    private class AcceptedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced in the constructor by the fragment's own list. The two lists are the same
         * instance, so the fragment's clear() and add() show here after a notify or a rebind.
         */
        List<TagRequestItem> requests = Collections.emptyList();
        private Context context;
        private LayoutInflater inflater;

        public AcceptedRequestAdapter(Context ctx, List<TagRequestItem> data) {
            context = ctx;
            inflater = LayoutInflater.from(ctx);
            // Keeps the caller's list without copying it.
            requests = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // Every row uses the same card layout, so the view type argument is not used.
            View view = inflater.inflate(R.layout.show_vendor_accepted_taltazo_request_data, parent, false);
            AcceptedRequestViewHolder holder = new AcceptedRequestViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows the fragment's adds and clears.
            return requests.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder r_holder, final int i) {
            // The cast is safe because onCreateViewHolder only makes AcceptedRequestViewHolder.
            final AcceptedRequestViewHolder holder = (AcceptedRequestViewHolder) r_holder;

            // Collapses the vendor details on every bind, so a recycled card does not keep another
            // row's expanded state. Because the layout was just hidden, the down arrow is applied.
            holder.vendorDetailsLayout.setVisibility(View.GONE);
            if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            // Tapping the header toggles the vendor details and flips the arrow to match.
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

            // Shows the request id with a "#" prefix. The added date goes through
            // Config.formatDateTime.
            holder.requestIdText.setText("#" + requests.get(i).id);
            holder.addedDateText.setText(Config.formatDateTime(requests.get(i).addedDate));
            holder.vendorNameText.setText(requests.get(i).addedByName);

            // Agents show "AP/" with their agent id; any other vendor type shows "CP/" with the
            // channel partner bank id. An empty, null or "null" id shows "Not Available".
            // vendorType must not be null here.
            if (requests.get(i).vendorType.equals("Agent")) {
                holder.agentIdText.setText("AP/" + ((requests.get(i).agentId != null &&
                                !requests.get(i).agentId.isEmpty() &&
                                !requests.get(i).agentId.equals("null")) ?
                        requests.get(i).agentId : "Not Available"));
            } else {
                holder.agentIdText.setText("CP/" + ((requests.get(i).channelPartnerBankId != null &&
                                !requests.get(i).channelPartnerBankId.isEmpty() &&
                                !requests.get(i).channelPartnerBankId.equals("null")) ?
                        requests.get(i).channelPartnerBankId : "Not Available"));
            }


            // The same empty, null or "null" test used throughout this method, since org.json
            // gives JSON null as the text "null".
            holder.tagRequestIdText.setText(((requests.get(i).tagRequestId != null &&
                            !requests.get(i).tagRequestId.isEmpty() &&
                            !requests.get(i).tagRequestId.equals("null")) ?
                    requests.get(i).tagRequestId : "Not Available"));


            holder.channelPartnerText.setText(requests.get(i).channelPartnerName);
            holder.submittedRemarkText.setText((requests.get(i).remark != null &&
                    !requests.get(i).remark.isEmpty() &&
                    !requests.get(i).remark.equals("null")) ?
                    requests.get(i).remark : "");

            // Checks the trimmed name but displays the untrimmed one. acceptedByName must not be
            // null, because trim() is called on it.
            holder.acceptedByText.setText((requests.get(i).acceptedByName.trim() != null &&
                    !requests.get(i).acceptedByName.trim().isEmpty() &&
                    !requests.get(i).acceptedByName.trim().equals("null")) ?
                    requests.get(i).acceptedByName : "Not Available");


            // Formats the accepted date only when it holds a real value; otherwise it shows "Not
            // Available".
            if (requests.get(i).acceptedDate != null &&
                    !requests.get(i).acceptedDate.isEmpty() &&
                    !requests.get(i).acceptedDate.equals("null")) {
                holder.acceptedDateText.setText(Config.formatDateTime(requests.get(i).acceptedDate));
            } else {
                holder.acceptedDateText.setText("Not Available");
            }

            // Shows despatched over requested, for example "Quantity : 3 / 5".
            holder.quantityText.setText("Quantity : " + requests.get(i).despatchedQuantity + " / " + requests.get(i).requestQuantity);

            // An empty or null accepted remark shows a blank line, not "Not Available".
            holder.acceptedRemarkText.setText((requests.get(i).acceptedRemarkText != null &&
                    !requests.get(i).acceptedRemarkText.isEmpty() &&
                    !requests.get(i).acceptedRemarkText.equals("null")) ?
                    requests.get(i).acceptedRemarkText : "");

            // The payment details block shows for idle, active and closed statuses, and closed also
            // shows "Payment Details Rejected.". Every other status shows the not-added text.
            if (requests.get(i).paymentStatus == Config.StatusCodes.idle || requests.get(i).paymentStatus == Config.StatusCodes.active || requests.get(i).paymentStatus == Config.StatusCodes.closed) {
                holder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                // Within the shown block, the not-added text appears only for closed, where the
                // status branch below sets it to "Payment Details Rejected.".
                holder.paymentNotAddedText.setVisibility(requests.get(i).paymentStatus == Config.StatusCodes.closed ? View.VISIBLE : View.GONE);
            } else {
                holder.paymentDetailsLayout.setVisibility(View.GONE);
                holder.paymentNotAddedText.setVisibility(View.VISIBLE);
            }

            // Rows without payment details leave paymentDate unset, so they show "Not Available".
            if (requests.get(i).paymentDate != null &&
                    !requests.get(i).paymentDate.isEmpty() &&
                    !requests.get(i).paymentDate.equals("null")) {
                holder.paymentDateText.setText(Config.formatDateTime(requests.get(i).paymentDate));
            } else {
                holder.paymentDateText.setText("Not Available");
            }

            // The "UTR No : " label is kept even when the number is missing.
            holder.utrText.setText(((requests.get(i).utrNumber != null &&
                            !requests.get(i).utrNumber.isEmpty() &&
                            !requests.get(i).utrNumber.equals("null")) ?
                    "UTR No : " + requests.get(i).utrNumber : "UTR No : Not Available"));

            // Set payment status
            if (requests.get(i).paymentStatus == Config.StatusCodes.idle) {
                holder.statusText.setText("Pending");
                // A pending payment shows the vendor's own note (paymentNote, read from the
                // payment's Remark), while approved and rejected show the reviewer's
                // paymentRemark.
                holder.paymentRemarkText.setText((requests.get(i).paymentNote != null &&
                        !requests.get(i).paymentNote.isEmpty() &&
                        !requests.get(i).paymentNote.equals("null")) ?
                        requests.get(i).paymentNote : "");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.blue_dark));
            } else if (requests.get(i).paymentStatus == Config.StatusCodes.active) {
                holder.statusText.setText("Approved");
                holder.paymentRemarkText.setText(requests.get(i).paymentRemark != null && !requests.get(i).paymentRemark.isEmpty() && !requests.get(i).paymentRemark.equals("null") ? requests.get(i).paymentRemark : "");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.green_dark));
            } else if (requests.get(i).paymentStatus == Config.StatusCodes.closed) {
                holder.statusText.setText("Reject");
                // Each branch that shows paymentNotAddedText sets its text, because a recycled
                // card may still hold another row's message.
                holder.paymentNotAddedText.setText("Payment Details Rejected.");
                holder.paymentRemarkText.setText((requests.get(i).paymentRemark != null &&
                        !requests.get(i).paymentRemark.isEmpty() &&
                        !requests.get(i).paymentRemark.equals("null")) ?
                        requests.get(i).paymentRemark : "");
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.red_dark));
            } else {
                // Covers -1 (no payment details) and any other status code. The status text is
                // "Not Available" and the not-added message is shown.
                holder.statusText.setText("Not Available");
                holder.paymentNotAddedText.setText("Payment Details Not Added Yet.");
            }

            // Shows the account details name, or "Not Available" when it is missing.
            holder.paymentIdentifierText.setText((requests.get(i).paymentIdentifierName != null &&
                    !requests.get(i).paymentIdentifierName.isEmpty() &&
                    !requests.get(i).paymentIdentifierName.equals("null")) ?
                    "Acc. Details : " + requests.get(i).paymentIdentifierName :
                    "Acc. Details : Not Available");

            // Maps payment types 1 to 7 to method labels. Any other value, including a row without
            // payment details, shows "(Not Available)" after the amount.
            if (requests.get(i).paymentType == 1) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Paytm)");
            } else if (requests.get(i).paymentType == 2) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Phone Pe)");
            } else if (requests.get(i).paymentType == 3) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Cash)");
            } else if (requests.get(i).paymentType == 4) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Cheque)");
            } else if (requests.get(i).paymentType == 5) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Google Pay)");
            } else if (requests.get(i).paymentType == 6) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (NEFT/RTGS/IMPS)");
            } else if (requests.get(i).paymentType == 7) {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (UPI)");
            } else {
                holder.amountText.setText("Rs." + requests.get(i).amount + " (Not Available)");
            }

            // The add-payment button is hidden while a payment is pending and shown for every
            // other status, including rows with no payment details.
            if (requests.get(i).paymentStatus == Config.StatusCodes.idle) {
                holder.addPaymentButton.setVisibility(View.GONE);
            } else {
                holder.addPaymentButton.setVisibility(View.VISIBLE);
            }

            // Button opens the add payment screen
            holder.addPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AddPaymentOnTaltazoRequest.class);
                    // Uses the position captured at bind time. This holds because the list is only
                    // reset or extended in ways that rebind the rows. AcceptedQuantity carries the
                    // despatched quantity.
                    intent.putExtra("Id", requests.get(i).id);
                    intent.putExtra("RequestedQuantity", requests.get(i).requestQuantity);
                    intent.putExtra("AcceptedQuantity", requests.get(i).despatchedQuantity);
                    startActivity(intent);
                }
            });

            // Tapping the card opens the details screen with the same three extras as the
            // add-payment button.
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ViewAcceptedTagDetails.class);
                    intent.putExtra("Id", requests.get(i).id);
                    intent.putExtra("RequestedQuantity", requests.get(i).requestQuantity);
                    intent.putExtra("AcceptedQuantity", requests.get(i).despatchedQuantity);
                    startActivity(intent);
                }
            });
        }

        /**
         * Looks up every view once per inflated card, so binding only sets text and visibility.
         */
        class AcceptedRequestViewHolder extends RecyclerView.ViewHolder {
            LinearLayout vendorDetailsLayout, paymentDetailsLayout;
            TextView vendorDetailsText, requestIdText, addedDateText, vendorNameText, agentIdText, tagRequestIdText,
                    channelPartnerText, submittedRemarkText, acceptedByText, acceptedDateText, quantityText, acceptedRemarkText,
                    amountText, paymentDateText, utrText, statusText, paymentIdentifierText, paymentRemarkText, paymentNotAddedText;
            Button addPaymentButton;
            LinearLayout cardLayout;

            public AcceptedRequestViewHolder(View view) {
                super(view);
                // The IDs must exist in show_vendor_accepted_taltazo_request_data, or these fields
                // are null and binding throws.
                vendorDetailsLayout = view.findViewById(R.id.vendorDetailsLL);
                LinearLayout acceptedDetailsLayout = view.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = view.findViewById(R.id.paymentDetailsLL);

                vendorDetailsText = view.findViewById(R.id.vendorDetails);
                requestIdText = view.findViewById(R.id.requestId);
                addedDateText = view.findViewById(R.id.addedDate);
                vendorNameText = view.findViewById(R.id.vendorName);
                agentIdText = view.findViewById(R.id.agentId);
                tagRequestIdText = view.findViewById(R.id.tag_request_id);
                channelPartnerText = view.findViewById(R.id.channelPartner);
                submittedRemarkText = view.findViewById(R.id.submittedRemark);
                acceptedByText = view.findViewById(R.id.acceptedBy);
                acceptedDateText = view.findViewById(R.id.acceptedDate);
                quantityText = view.findViewById(R.id.quantity);
                acceptedRemarkText = view.findViewById(R.id.acceptedRemark);

                TextView paymentDetailsText = view.findViewById(R.id.paymentDetails);
                amountText = view.findViewById(R.id.amount);
                paymentDateText = view.findViewById(R.id.paymentDt);
                utrText = view.findViewById(R.id.utrNo);
                statusText = view.findViewById(R.id.status);
                paymentIdentifierText = view.findViewById(R.id.paymentIdentifier);
                paymentRemarkText = view.findViewById(R.id.paymentRemark);

                paymentNotAddedText = view.findViewById(R.id.paymentDetailsNotAdded);
                addPaymentButton = view.findViewById(R.id.btnAddPayment);
                cardLayout = view.findViewById(R.id.card);
            }
        }
    }
}
