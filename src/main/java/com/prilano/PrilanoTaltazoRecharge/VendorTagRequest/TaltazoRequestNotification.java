/*
 * Shows a vendor's taltazo requests fetched from the server as a list of cards, and lets the user
 * send a remark for a submitted request through a status-update call. loadRequests posts a list
 * request built from the stored login and the int extra "Id". It parses each returned row into a
 * TagRequestItem according to its Status, appends it to the activity's itemList, and attaches a
 * fresh adapter of that status's kind; the adapter attached last binds every row. All adapters
 * hold itemList by reference, so onResume and onRefresh clear it, notify the adapter picked by the
 * static status, then reload. A submitted card's cancel button starts a chain of nested listeners:
 * RejectOpenListener opens the remark dialog, RemarkSubmitListener checks and posts the remark,
 * and RemarkResponseCallback handles the reply, reloading on success or offering retry and exit.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.ViewImage;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;
import model.TagRequestItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.prefs.AppPreferences;
import request.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Lists the taltazo requests for the int extra "Id". Each request Status has its own adapter: 0
 * submitted, 1 accepted, 2 approved, 3 rejected, 4 dispatched. Data reloads from the server on
 * every resume and on swipe-to-refresh.
 */
public class TaltazoRequestNotification extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    static {
        // Runs once, when the class is first initialised and before any instance exists. If the
        // named native library is not packaged for the device, class initialisation fails with
        // UnsatisfiedLinkError and the activity cannot start at all.
        System.loadLibrary("native-lib");
    }

    /**
     * Shared by loadRequests and the remark submit path. Each of them assigns a new dialog here,
     * so a later show replaces the reference an earlier one stored. RemarkResponseCallback copies
     * the reference before anything can replace it, and dismisses through that copy.
     */
    ProgressDialog progressDialog;
    /**
     * The activity itself, set in onCreate. Callbacks and the nested listener classes reach
     * dialogs, toasts and finishAffinity through it, so it is null until onCreate has run.
     */
    Activity context = null;
    ImageButton backButton;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The single list behind whichever adapter is attached, shared by reference and not copied.
     * Only loadRequests appends rows. onResume and onRefresh clear it before reloading, so the
     * attached adapter sees the change after a notify and is not rebuilt for it.
     */
    List<TagRequestItem> itemList = new ArrayList<>();
    /**
     * Container for the list, shown when the server's totalCount is non-zero. countDisplay is the
     * empty-state text shown in its place when totalCount is 0.
     */
    LinearLayout layoutAnd;
    TextView countDisplay;
    FloatingActionButton fab_add;
    FloatingActionButton fab_filter;


    /**
     * Looked up again for each parsed row in loadRequests, and null until the first row arrives.
     * onResume and onRefresh touch it only once itemList has rows, which keeps them from
     * dereferencing it before a load.
     */
    private RecyclerView recyclerView;
    /**
     * One field per status kind. Each is replaced by a new instance for every parsed row of that
     * status. On a clear, only the one matching the static status is notified.
     */
    private SubmittedRequestAdapter submittedRequestAdapter;
    private AcceptedRequestAdapter acceptedRequestAdapter;
    private ApprovedRequestAdapter approvedRequestAdapter;
    private RejectedRequestAdapter rejectedRequestAdapter;
    private DispatchedRequestAdapter dispatchedRequestAdapter;
    /**
     * Status of the last row parsed by loadRequests, which is also the kind of adapter attached
     * last. Because it is static, every instance of this activity shares it, and its value
     * outlives a recreated activity within the same process.
     */
    static int status;
    /**
     * Static and true at start. Any image button on a dispatched card sets it false just before it
     * opens ViewImage. Being static, the flag is shared across every instance of the activity.
     */
    static boolean popUpClose = true;

    /**
     * Binds views and listeners only; no data is fetched here. The first load comes from onResume,
     * which the framework calls after onCreate and onStart, so by then context and the views are
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taltazo_request_notification);
        // Must be assigned before anything builds a dialog or calls loadRequests, because both use
        // context.
        context = this;
        countDisplay = (TextView) findViewById(R.id.noCount);
        layoutAnd = (LinearLayout) findViewById(R.id.and);
        backButton = (ImageButton) findViewById(R.id.btnImage);
        // The back arrow only finishes this activity, so whichever activity sits below it in the
        // task is shown again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ProgressBar loadBoardProgressBar = (ProgressBar) findViewById(R.id.progress_bar);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh calls onRefresh on this activity, which clears the list and reloads it
        // when the network is up.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted, so it runs on the UI thread after onCreate returns and the layout is attached.
        // It turns off the refresh indicator and gives itemList a new empty instance. Adapters
        // that loadRequests creates later wrap that instance.
        swipeRefreshLayout.post(

                new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        itemList = new ArrayList<>();
                        itemList.clear();

                    }
                }

        );

        fab_add = findViewById(R.id.fabAddRecharge);
        fab_add.setVisibility(View.GONE);
        fab_filter = findViewById(R.id.fab_filter);
        fab_filter.setVisibility(View.GONE);

    }


    /**
     * Shows a blocking dialog with only an OK button: cancel is hidden, and both outside touches
     * and back are ignored. OK calls onRefresh, which checks the network again and shows this
     * dialog anew if still offline. The user therefore stays on this dialog until a connection is
     * available.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        text.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissed before onRefresh runs, so a second no-internet dialog never stacks on
                // top of this one.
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
     * Clears stale rows before every reload, so a return from a detail, edit or payment screen
     * shows fresh server data. The adapter notified is the one matching the static status, which
     * is the adapter last attached to recyclerView, so the list drops its old item count before
     * new rows arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty list means no load has produced rows yet, so recyclerView and the adapters may
        // still be null. The whole block is skipped in that case.
        if (itemList.size() != 0) {
            itemList.clear();
            // Drops view holders parked in the RecyclerView's pool from the previous load before
            // the list empties.
            recyclerView.getRecycledViewPool().clear();
            if (status == 0) {
                submittedRequestAdapter.notifyDataSetChanged();
            } else if (status == 1) {
                acceptedRequestAdapter.notifyDataSetChanged();
            } else if (status == 2) {
                approvedRequestAdapter.notifyDataSetChanged();
            } else if (status == 3) {
                rejectedRequestAdapter.notifyDataSetChanged();
            } else if (status == 4) {
                dispatchedRequestAdapter.notifyDataSetChanged();
            }
        }
        // Config.isNetworkAvailable picks between fetching and the blocking no-internet dialog; no
        // request is attempted while offline.
        if (Config.isNetworkAvailable(context)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Follows the same clear-then-load sequence as onResume. Swipe-to-refresh calls it, as do the
     * no-internet dialog's OK button and RemarkResponseCallback after a remark is saved. Keeping
     * it identical to onResume means both entry points leave the list in the same state before
     * loading.
     */
    @Override
    public void onRefresh() {
        if (itemList.size() != 0) {
            itemList.clear();
            recyclerView.getRecycledViewPool().clear();
            if (status == 0) {
                submittedRequestAdapter.notifyDataSetChanged();
            } else if (status == 1) {
                acceptedRequestAdapter.notifyDataSetChanged();
            } else if (status == 2) {
                approvedRequestAdapter.notifyDataSetChanged();
            } else if (status == 3) {
                rejectedRequestAdapter.notifyDataSetChanged();
            } else if (status == 4) {
                dispatchedRequestAdapter.notifyDataSetChanged();
            }
        }
        if (Config.isNetworkAvailable(context)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Posts one list request and fills itemList from the reply. Retrofit delivers the reply on the
     * main thread, so the callbacks touch views directly. It does not clear itemList itself:
     * onResume and onRefresh do that before calling it, while the retry buttons of its error
     * dialogs call it directly. Each callback dismisses the progress dialog shown here and turns
     * off the swipe indicator.
     */
    final void loadRequests() {
        // An indeterminate progress dialog with an empty title, stored in the shared field so the
        // callbacks can dismiss it.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(context);
        // The login id is read twice and sent as both userId and loginId. The last-login time goes
        // in the cookie slot.
        String userId = appPreferences.getLoginId();
        String cookie = appPreferences.getLastLoginTime();
        String loginId = appPreferences.getLoginId();
        // The int extra "Id" becomes the request id string; when the extra is absent the default
        // gives "0".
        String RequestId = Integer.toString(getIntent().getIntExtra("Id", 0));
        RequestBuilder requestBuilder = new RequestBuilder();
        // The arguments are positional, so each value must line up with buildRequestListBody's
        // parameter order. Add or remove values only in step with that method.
        JsonObject jsonRequest = requestBuilder.buildRequestListBody(
                userId,
                cookie,
                loginId,
                RequestId,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "",
                "",
                "",
                "",
                0,
                10,
                null,
                null
        );
        // ApiClient's shared instance builds the service, and enqueue runs the call off the main
        // thread. The callback below is the only place where the reply is handled.
        ApiClient
                .getInstance()
                .create(ApiService.class)
                .post(ConfigForAPIURL.allTaltazoRequestUrl,jsonRequest)
                .enqueue(new Callback<JsonObject>() {
                             // Called when no usable HTTP reply is obtained, such as a network
                             // error or a body that cannot be converted. The list is left as it
                             // was.
                             @Override
                             public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                                 if (progressDialog.isShowing())
                                     progressDialog.dismiss();
                                 swipeRefreshLayout.setRefreshing(false);
                                 // The error dialog ignores outside touches and back. OK runs
                                 // loadRequests again, which shows a new progress dialog, and then
                                 // dismisses this one. Cancel calls finishAffinity, which closes
                                 // this activity and the activities below it in the task that
                                 // share its affinity.
                                 final Dialog dialog = new Dialog(context);
                                 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                 dialog.setContentView(R.layout.dialog_demo);
                                 TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                                 TextView header = (TextView) dialog.findViewById(R.id.header);
                                 header.setText(context.getString(R.string.error));
                                 text.setText(context.getString(R.string.error_msg));
                                 Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
                                 dialogOkButton.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // A retry from here does not clear itemList, so rows
                                         // already in it stay there.
                                         loadRequests();
                                         dialog.dismiss();
                                     }
                                 });
                                 Button dialogCancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                                 dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         context.finishAffinity();
                                     }
                                 });
                                 dialog.setCanceledOnTouchOutside(false);
                                 dialog.setCancelable(false);
                                 dialog.show();
                             }

                             // Called on the main thread for any HTTP reply. The status code, not
                             // the body, picks the branch.
                             @Override
                             public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse)
                             {
                                 JSONObject jsonResponse;
                                 JsonObject response = apiResponse.body();
                                 // Only 200 is parsed. Any other code, including other 2xx codes,
                                 // goes to the error dialog in the else branch, which uses
                                 // message() and code() rather than the body.
                                 if (apiResponse.code() == 200)
                                 {
                                     try {
                                         // parseResponse turns the Gson body into an org.json
                                         // object. A JSONException from it, or from any lookup
                                         // below, jumps to the catch. That catch only prints the
                                         // trace, so rows added before the failure stay in the
                                         // list.
                                         jsonResponse = new RequestBuilder().parseResponse(response);
                                         // Rows are read only when both IsValid and
                                         // IsAuthorisedUser are true. When IsValid is false, the
                                         // server's Message is shown and nothing else happens.
                                         // When IsAuthorisedUser is false, the session is reset
                                         // and the task is closed.
                                         if (jsonResponse.getBoolean("IsValid")) {
                                             if (jsonResponse.getBoolean("IsAuthorisedUser")) {
                                                 // AllRequest is read as a string and parsed again.
                                                 // This works whether the server sends a JSON array
                                                 // or the same array encoded as text.
                                                 JSONArray jsonArray = new JSONArray(jsonResponse.getString("AllRequest"));
                                                 // totalCount only decides between the empty view and
                                                 // the list; the loop runs over jsonArray.length().
                                                 // With a non-zero totalCount and an empty array, the
                                                 // list container shows with no rows in it.
                                                 int count = jsonResponse.getInt("totalCount");
                                                 // A zero count shows the empty-state text and hides
                                                 // the list container; nothing is added to itemList.
                                                 if (count == 0) {
                                                     countDisplay.setVisibility(View.VISIBLE);
                                                     layoutAnd.setVisibility(View.GONE);
                                                 } else {
                                                     countDisplay.setVisibility(View.GONE);
                                                     layoutAnd.setVisibility(View.VISIBLE);
                                                     int totalCount = jsonArray.length();
                                                     for (int i = 0; i < totalCount; i++) {
                                                         JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                         TagRequestItem request = new TagRequestItem();
                                                         // Overwritten for every row, so after the loop it
                                                         // holds the last row's Status. That matches the
                                                         // adapter attached last below.
                                                         status = jsonObject.getInt("Status");
                                                         // Status 0 rows carry only submission fields. Every
                                                         // getString throws if its key is absent. For a JSON
                                                         // null, org.json returns the text "null", which is
                                                         // why the adapters test for that exact string as
                                                         // well as for an empty one.
                                                         if (jsonObject.getInt("Status") == 0) {
                                                             request.id = jsonObject.getString("Id");
                                                             request.requestQuantity = jsonObject.getString("RequestQuantity");
                                                             request.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                                             request.addedDate = jsonObject.getString("AddedDt");
                                                             request.addedByName = jsonObject.getString("AddedByName");
                                                             request.remark = jsonObject.getString("Remark");
                                                             request.agentId = jsonObject.getString("AgentId");
                                                             request.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                                             request.vendorType = jsonObject.getString("VendorType");
                                                             request.tagRequestId = jsonObject.getString("TagRequestId");
                                                             // The value is not stored, but a missing
                                                             // VendorMobileNo key still throws here and stops the
                                                             // loop.
                                                             String mobile = jsonObject.getString("VendorMobileNo");

                                                             // The per-tag quantities are read but not kept.
                                                             JSONArray acceptArray2 = new JSONArray(jsonObject.getString("TagRequestList"));
                                                             // Every element needs an int Id. Elements with an Id
                                                             // from 1 to 7 must also have RequestQuantity and
                                                             // DespatchedQuantity, while any other Id is passed
                                                             // over without further lookups.
                                                             for (int j = 0; j < acceptArray2.length(); j++) {
                                                                 JSONObject acceptObject2 = acceptArray2.getJSONObject(j);
                                                                 if (acceptObject2.getInt("Id") == 1) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 2) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 3) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 4) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 5) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 6) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 7) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 }
                                                             }
                                                         } else if (jsonObject.getInt("Status") == 1) {
                                                             // Status 1 rows add acceptance data. Here remark
                                                             // holds AcceptedRemark and requestRemark keeps the
                                                             // submitter's Remark, so remark means a different
                                                             // thing than in status 0 rows.
                                                             request.id = jsonObject.getString("Id");
                                                             request.addedByName = jsonObject.getString("AddedByName");
                                                             request.requestQuantity = jsonObject.getString("RequestQuantity");
                                                             request.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                                             request.despatchedQuantity = jsonObject.getString("DespatchedQuantity");
                                                             request.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                                             request.vendorType = jsonObject.getString("VendorType");
                                                             request.addedDate = jsonObject.getString("AddedDt");
                                                             request.agentId = jsonObject.getString("AgentId");
                                                             request.acceptByName = jsonObject.getString("AcceptByName");
                                                             request.acceptDate = jsonObject.getString("AcceptDt");
                                                             request.remark = jsonObject.getString("AcceptedRemark");
                                                             request.tagRequestId = jsonObject.getString("TagRequestId");
                                                             request.requestRemark = jsonObject.getString("Remark");
                                                             request.acceptedRemark = jsonObject.getString("AcceptedRemark");

                                                             // The PaymentDetails key must exist. If its value is
                                                             // JSON null (read as "null") or empty, paymentStatus
                                                             // becomes -1 and the other payment fields keep
                                                             // TagRequestItem's initial values. Otherwise the
                                                             // value is parsed from its string form, which works
                                                             // both for a nested object and for one sent as text.
                                                             if (jsonObject.getString("PaymentDetails") != null && !jsonObject.getString("PaymentDetails").isEmpty() && !jsonObject.getString("PaymentDetails").equals("null")) {
                                                                 JSONObject paymentObject = new JSONObject(jsonObject.getString("PaymentDetails"));
                                                                 request.paymentProofPath = paymentObject.getString("PaymentProofPath");
                                                                 request.amount = paymentObject.getString("Amount");
                                                                 // PaymentType and PaymentStatus must be numbers or
                                                                 // numeric strings; getInt throws for anything else.
                                                                 request.paymentType = paymentObject.getInt("PaymentType");
                                                                 request.paymentDate = paymentObject.getString("PaymentDt");
                                                                 // paymentNote takes the payment's own Remark and
                                                                 // paymentRemark takes its PaymentRemark. The
                                                                 // adapters show the note while a payment is pending,
                                                                 // and the reviewer's remark once it is approved or
                                                                 // rejected.
                                                                 request.paymentNote = paymentObject.getString("Remark");
                                                                 request.paymentStatus = paymentObject.getInt("PaymentStatus");
                                                                 request.paymentRemark = paymentObject.getString("PaymentRemark");
                                                                 request.utrNumber = paymentObject.getString("UTRNumber");
                                                                 request.paymentIdentifierName = paymentObject.getString("PaymentIdentifierName");
                                                                 String payRemark = paymentObject.getString("PaymentRemark");
                                                             } else {
                                                                 // -1 marks a row without payment details. The
                                                                 // adapters send any paymentStatus that matches none
                                                                 // of Config.StatusCodes idle, active or closed to
                                                                 // their not-added branch.
                                                                 request.paymentStatus = -1;
                                                             }

                                                             // Same rule as for status 0: every element needs an
                                                             // int Id, and elements with an Id from 1 to 7 also
                                                             // need both quantity keys.
                                                             JSONArray acceptArray2 = new JSONArray(jsonObject.getString("TagRequestList"));
                                                             for (int j = 0; j < acceptArray2.length(); j++) {
                                                                 JSONObject acceptObject2 = acceptArray2.getJSONObject(j);
                                                                 if (acceptObject2.getInt("Id") == 1) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 2) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 3) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 4) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 5) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 6) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 7) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 }
                                                             }
                                                         } else if (jsonObject.getInt("Status") == 2) {
                                                             // Status 2 rows add acceptance, payment and approval
                                                             // data. The approval keys are looked up after the
                                                             // payment block, and all three are required.
                                                             request.id = jsonObject.getString("Id");
                                                             request.addedByName = jsonObject.getString("AddedByName");
                                                             request.requestQuantity = jsonObject.getString("RequestQuantity");
                                                             request.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                                             request.despatchedQuantity = jsonObject.getString("DespatchedQuantity");
                                                             request.agentId = jsonObject.getString("AgentId");
                                                             request.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                                             request.tagRequestId = jsonObject.getString("TagRequestId");
                                                             request.vendorType = jsonObject.getString("VendorType");

                                                             // Not kept; a missing VendorMobileNo key still stops
                                                             // parsing at this point.
                                                             String mobile = jsonObject.getString("VendorMobileNo");
                                                             request.acceptByName = jsonObject.getString("AcceptByName");
                                                             request.acceptDate = jsonObject.getString("AcceptDt");
                                                             request.requestRemark = jsonObject.getString("Remark");
                                                             request.acceptedRemark = jsonObject.getString("AcceptedRemark");
                                                             request.addedDate = jsonObject.getString("AddedDt");

                                                             // Same payment rule as status 1: empty or "null"
                                                             // PaymentDetails leaves paymentStatus at -1.
                                                             if (jsonObject.getString("PaymentDetails") != null && !jsonObject.getString("PaymentDetails").isEmpty() && !jsonObject.getString("PaymentDetails").equals("null")) {
                                                                 JSONObject paymentObject = new JSONObject(jsonObject.getString("PaymentDetails"));
                                                                 request.paymentProofPath = paymentObject.getString("PaymentProofPath");
                                                                 request.amount = paymentObject.getString("Amount");
                                                                 request.paymentType = paymentObject.getInt("PaymentType");
                                                                 request.paymentDate = paymentObject.getString("PaymentDt");
                                                                 request.paymentNote = paymentObject.getString("Remark");
                                                                 request.paymentRemark = paymentObject.getString("PaymentRemark");
                                                                 request.paymentStatus = paymentObject.getInt("PaymentStatus");
                                                                 request.utrNumber = paymentObject.getString("UTRNumber");
                                                                 request.paymentIdentifierName = paymentObject.getString("PaymentIdentifierName");
                                                                 String payRemark = paymentObject.getString("PaymentRemark");
                                                             } else {
                                                                 request.paymentStatus = -1;
                                                             }

                                                             request.approvedRemark = jsonObject.getString("ApprovedRemark");
                                                             request.approvedDate = jsonObject.getString("ApprovedDt");
                                                             request.approvedByName = jsonObject.getString("ApprovedByName");

                                                         } else if (jsonObject.getInt("Status") == 3) {
                                                             // Status 3 rows are the ones shown as rejected, and
                                                             // their remark takes ApprovedRemark. The final
                                                             // fields below decide which stage's person, date and
                                                             // remark the rejected card shows.
                                                             request.id = jsonObject.getString("Id");
                                                             request.requestQuantity = jsonObject.getString("RequestQuantity");
                                                             request.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                                             request.despatchedQuantity = jsonObject.getString("DespatchedQuantity");
                                                             request.addedDate = jsonObject.getString("AddedDt");
                                                             request.addedByName = jsonObject.getString("AddedByName");
                                                             request.vendorType = jsonObject.getString("VendorType");
                                                             request.agentId = jsonObject.getString("AgentId");
                                                             request.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                                             request.remark = jsonObject.getString("ApprovedRemark");
                                                             request.tagRequestId = jsonObject.getString("TagRequestId");

                                                             // When an approver is named, the approval stage
                                                             // supplies the final fields; otherwise the
                                                             // acceptance stage does. For example, ApprovedByName
                                                             // "null" with AcceptByName set gives finalByName
                                                             // from AcceptByName, finalDate from AcceptDt and
                                                             // finalRemark from AcceptedRemark.
                                                             if (jsonObject.getString("ApprovedByName") != null && !jsonObject.getString("ApprovedByName").isEmpty() && !jsonObject.getString("ApprovedByName").equals("null")) {
                                                                 request.finalDate = jsonObject.getString("ApprovedDt");
                                                                 request.finalByName = jsonObject.getString("ApprovedByName");
                                                                 request.finalRemark = jsonObject.getString("ApprovedRemark");
                                                             } else {
                                                                 request.finalDate = jsonObject.getString("AcceptDt");
                                                                 request.finalByName = jsonObject.getString("AcceptByName");
                                                                 request.finalRemark = jsonObject.getString("AcceptedRemark");
                                                             }

                                                             // Same element rule as the other statuses: an int Id
                                                             // on every entry, and both quantity keys when the Id
                                                             // is from 1 to 7.
                                                             JSONArray acceptArray2 = new JSONArray(jsonObject.getString("TagRequestList"));
                                                             for (int j = 0; j < acceptArray2.length(); j++) {
                                                                 JSONObject acceptObject2 = acceptArray2.getJSONObject(j);
                                                                 if (acceptObject2.getInt("Id") == 1) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 2) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 3) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 4) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 5) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 6) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 7) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 }
                                                             }


                                                         } else if (jsonObject.getInt("Status") == 4) {
                                                             // Dispatched rows need the acceptance, approval,
                                                             // dispatch and payment data, plus DispatchDetails,
                                                             // TaltazoSeries and TagRequestList. A missing key
                                                             // anywhere stops parsing.
                                                             request.id = jsonObject.getString("Id");
                                                             request.addedByName = jsonObject.getString("AddedByName");
                                                             request.requestQuantity = jsonObject.getString("RequestQuantity");
                                                             request.channelPartnerName = jsonObject.getString("ChannelPartnerName");
                                                             request.despatchedQuantity = jsonObject.getString("DespatchedQuantity");
                                                             request.agentId = jsonObject.getString("AgentId");
                                                             request.channelPartnerBankId = jsonObject.getString("ChannelPartnerBankId");
                                                             request.tagRequestId = jsonObject.getString("TagRequestId");
                                                             request.vendorType = jsonObject.getString("VendorType");
                                                             String mobile = jsonObject.getString("VendorMobileNo");
                                                             request.acceptByName = jsonObject.getString("AcceptByName");
                                                             request.acceptDate = jsonObject.getString("AcceptDt");
                                                             request.requestRemark = jsonObject.getString("Remark");
                                                             request.acceptedRemark = jsonObject.getString("AcceptedRemark");
                                                             request.addedDate = jsonObject.getString("AddedDt");
                                                             // DispatchDetails must be present and must parse as
                                                             // an object. Its three image paths are copied as
                                                             // they are, including the text "null" when the
                                                             // server sends a JSON null.
                                                             JSONObject jsonObject2 = new JSONObject(jsonObject.getString("DispatchDetails"));
                                                             request.parcelImage = jsonObject2.getString("ParcleImage");
                                                             request.invoiceImage = jsonObject2.getString("InvoiceImage");
                                                             request.challanImage = jsonObject2.getString("ChallanImage");
                                                             // Keys are matched literally, including
                                                             // DipatchedRemark here and ParcleImage above. Any
                                                             // difference from the server's key names throws and
                                                             // ends parsing.
                                                             request.dispatchedRemark = jsonObject.getString("DipatchedRemark");
                                                             request.dispatchedDate = jsonObject.getString("DispatchedDt");
                                                             request.dispatchedByName = jsonObject.getString("DispatchedByName");

                                                             request.approvedRemark = jsonObject.getString("ApprovedRemark");
                                                             request.approvedDate = jsonObject.getString("ApprovedDt");
                                                             request.approvedByName = jsonObject.getString("ApprovedByName");


                                                             // Same payment rule as the other statuses: empty or
                                                             // "null" PaymentDetails gives paymentStatus -1.
                                                             if (jsonObject.getString("PaymentDetails") != null && !jsonObject.getString("PaymentDetails").isEmpty() && !jsonObject.getString("PaymentDetails").equals("null")) {
                                                                 JSONObject paymentObject = new JSONObject(jsonObject.getString("PaymentDetails"));
                                                                 request.paymentProofPath = paymentObject.getString("PaymentProofPath");
                                                                 request.amount = paymentObject.getString("Amount");
                                                                 request.paymentType = paymentObject.getInt("PaymentType");
                                                                 request.paymentDate = paymentObject.getString("PaymentDt");
                                                                 request.paymentNote = paymentObject.getString("Remark");
                                                                 request.paymentRemark = paymentObject.getString("PaymentRemark");
                                                                 request.paymentStatus = paymentObject.getInt("PaymentStatus");
                                                                 request.utrNumber = paymentObject.getString("UTRNumber");
                                                                 request.paymentIdentifierName = paymentObject.getString("PaymentIdentifierName");
                                                                 String payRemark = paymentObject.getString("PaymentRemark");
                                                             } else {
                                                                 request.paymentStatus = -1;
                                                             }

                                                             // TaltazoSeries entries are read but not kept. Even
                                                             // so, every element must be a JSON object, or
                                                             // getJSONObject throws and parsing stops.
                                                             JSONArray serialArray = new JSONArray(jsonObject.getString("TaltazoSeries"));
                                                             for (int k = 0; k < serialArray.length(); k++) {
                                                                 serialArray.getJSONObject(k);
                                                             }

                                                             // Same element rule as the other statuses applies to
                                                             // the dispatched row's tag list.
                                                             JSONArray acceptArray2 = new JSONArray(jsonObject.getString("TagRequestList"));
                                                             for (int j = 0; j < acceptArray2.length(); j++) {
                                                                 JSONObject acceptObject2 = acceptArray2.getJSONObject(j);
                                                                 if (acceptObject2.getInt("Id") == 1) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 2) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 3) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 4) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 5) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 6) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 } else if (acceptObject2.getInt("Id") == 7) {
                                                                     String par = acceptObject2.getString("RequestQuantity");
                                                                     String par2 = acceptObject2.getString("DespatchedQuantity");
                                                                 }
                                                             }

                                                         }

                                                         // Each status has its own adapter and card layout.
                                                         if (jsonObject.getInt("Status") == 0) {
                                                             // A row is added only after its branch finished
                                                             // without an exception. A failing row, and every row
                                                             // after it, is left out, while earlier rows stay. A
                                                             // row whose Status is not 0 to 4 matches no branch
                                                             // and is neither added nor shown.
                                                             itemList.add(request);
                                                             // A fresh adapter is made and attached for every
                                                             // row, each wrapping the same itemList. The one
                                                             // attached last replaces the earlier ones, so its
                                                             // card layout binds every row regardless of each
                                                             // row's own Status. Setting the adapter also makes
                                                             // the RecyclerView read the grown list.
                                                             recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                             submittedRequestAdapter = new SubmittedRequestAdapter(context, itemList);
                                                             recyclerView.setAdapter(submittedRequestAdapter);
                                                             recyclerView.setLayoutManager(new LinearLayoutManager(context));

                                                         } else if (jsonObject.getInt("Status") == 1) {
                                                             // Same steps as the status 0 case, using the
                                                             // accepted card adapter.
                                                             itemList.add(request);
                                                             recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                             acceptedRequestAdapter = new AcceptedRequestAdapter(context, itemList);
                                                             recyclerView.setAdapter(acceptedRequestAdapter);
                                                             recyclerView.setLayoutManager(new LinearLayoutManager(context));

                                                         } else if (jsonObject.getInt("Status") == 2) {
                                                             // Same steps again, using the approved card adapter.
                                                             itemList.add(request);
                                                             recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                             approvedRequestAdapter = new ApprovedRequestAdapter(context, itemList);
                                                             recyclerView.setAdapter(approvedRequestAdapter);
                                                             recyclerView.setLayoutManager(new LinearLayoutManager(context));

                                                         } else if (jsonObject.getInt("Status") == 3) {
                                                             // Same steps again, using the rejected card adapter.
                                                             itemList.add(request);
                                                             recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                             rejectedRequestAdapter = new RejectedRequestAdapter(context, itemList);
                                                             recyclerView.setAdapter(rejectedRequestAdapter);
                                                             recyclerView.setLayoutManager(new LinearLayoutManager(context));

                                                         } else if (jsonObject.getInt("Status") == 4) {
                                                             // Same steps again, using the dispatched card
                                                             // adapter.
                                                             itemList.add(request);
                                                             recyclerView = (RecyclerView) findViewById(R.id.loadboardListView);
                                                             dispatchedRequestAdapter = new DispatchedRequestAdapter(context, itemList);
                                                             recyclerView.setAdapter(dispatchedRequestAdapter);
                                                             recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                                         }
                                                     }
                                                 }
                                             } else {
                                                 // The session is no longer authorised.
                                                 // Config.initAppSession runs before finishAffinity
                                                 // closes this activity and the ones below it that
                                                 // share its affinity.
                                                 Toast.makeText(context, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                                 Config.initAppSession(context);
                                                 finishAffinity();
                                             }
                                         } else {
                                             // When IsValid is false, only the message is shown.
                                             // The list keeps what it held, which is empty after
                                             // onResume or onRefresh.
                                             Toast.makeText(context, jsonResponse.getString("Message"), Toast.LENGTH_SHORT).show();
                                         }
                                     } catch (JSONException e) {
                                         // Parsing errors are only logged and no dialog appears.
                                         // The progress dialog and the swipe indicator are still
                                         // turned off at the end of this method.
                                         e.printStackTrace();
                                     }
                                 }
                                 else
                                 {
                                     // Non-200 replies get the same retry-or-exit dialog as
                                     // transport failures, but the header shows the HTTP reason
                                     // and code, for example "Not Found - 404".
                                     final Dialog dialog = new Dialog(context);
                                     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                     dialog.setContentView(R.layout.dialog_demo);
                                     TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                                     TextView header = (TextView) dialog.findViewById(R.id.header);
                                     header.setText(apiResponse.message() + " - " + apiResponse.code());
                                     text.setText(context.getString(R.string.error_msg));
                                     Button dialogOkButton = (Button) dialog.findViewById(R.id.dialog_ok);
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
                                             context.finishAffinity();
                                         }
                                     });
                                     dialog.setCanceledOnTouchOutside(false);
                                     dialog.setCancelable(false);
                                     dialog.show();
                                 }
                                 // Reached after both the 200 and the non-200 branches, including
                                 // after a caught JSONException and after finishAffinity has been
                                 // called.
                                 if (progressDialog.isShowing())
                                     progressDialog.dismiss();
                                 swipeRefreshLayout.setRefreshing(false);
                             }
                         }

        );
    }


    /**
     * Binds status 0 rows with edit, cancel and open-details actions. As an inner class it can
     * start activities on the outer activity directly. Its notification field gives the nested
     * listener classes the same reach.
     */
    class SubmittedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the caller's list, which is kept and not copied, so
         * changes to the activity's itemList show here after a notify.
         */
        List<TagRequestItem> itemList = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;
        /**
         * Reference to the outer activity. RejectOpenListener and the classes nested in it use it
         * to reach context, progressDialog, swipeRefreshLayout and onRefresh.
         */
        final TaltazoRequestNotification notification = TaltazoRequestNotification.this;

        public SubmittedRequestAdapter(Context context, List<TagRequestItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so clearing the activity's itemList empties the cards at the
            // next notify.
            return itemList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the view itself; parent only
            // supplies layout params. getItemViewType is not overridden, so every row uses this
            // one layout.
            View view = inflater.inflate(R.layout.show_vendor_submit_taltazo_request_data, parent, false);
            SubmittedRequestHolder submittedRequestHolder = new SubmittedRequestHolder(view);
            return (RecyclerView.ViewHolder) submittedRequestHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SubmittedRequestHolder submittedRequestHolder = (SubmittedRequestHolder) holder;
            String requestId = "#" + itemList.get(position).id;
            submittedRequestHolder.requestIdText.setText(requestId);

            // Agent rows show "AP/" plus agentId, and all other rows show "CP/" plus
            // channelPartnerBankId; an empty id or the text "null" becomes "Not Available". For
            // example, vendorType "Agent" with agentId "1025" shows "AP/1025", and a non-agent row
            // with bank id "null" shows "CP/Not Available".
            if (itemList.get(position).vendorType.equals("Agent")) {
                String agentId = "AP/";
                if (itemList.get(position).agentId != null && !itemList.get(position).agentId.isEmpty() && !itemList.get(position).agentId.equals("null")) {
                    agentId += itemList.get(position).agentId;
                } else {
                    agentId += "Not Available";
                }
                submittedRequestHolder.agentIdText.setText(agentId);
            } else {
                String agentId = "CP/";
                if (itemList.get(position).channelPartnerBankId != null && !itemList.get(position).channelPartnerBankId.isEmpty() && !itemList.get(position).channelPartnerBankId.equals("null")) {
                    agentId += itemList.get(position).channelPartnerBankId;
                } else {
                    agentId += "Not Available";
                }
                submittedRequestHolder.agentIdText.setText(agentId);
            }

            // An empty tag request id, or the text "null", is shown as "Not Available".
            if (itemList.get(position).tagRequestId != null && !itemList.get(position).tagRequestId.isEmpty() && !itemList.get(position).tagRequestId.equals("null")) {
                submittedRequestHolder.tagRequestIdText.setText(itemList.get(position).tagRequestId);
            } else {
                submittedRequestHolder.tagRequestIdText.setText("Not Available");
            }

            String addedDate = Config.formatDateTime(itemList.get(position).addedDate);
            submittedRequestHolder.addedDateText.setText(addedDate);
            String addedByName = itemList.get(position).addedByName;
            submittedRequestHolder.vendorNameText.setText(addedByName);

            // For status 0 rows, remark is the submitter's Remark. It is set without the empty or
            // "null" check used for other fields.
            submittedRequestHolder.remarkText.setText(itemList.get(position).remark);

            // For example, RequestQuantity "50" shows as "Requested Qty. : 50".
            String requestQuantity = "Requested Qty. : " + itemList.get(position).requestQuantity;
            submittedRequestHolder.totalQuantityText.setText(requestQuantity);

            String channelName = itemList.get(position).channelPartnerName;
            submittedRequestHolder.channelPartnerText.setText(channelName);

            submittedRequestHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit screen receives the row id as a String extra "Id".
                    startActivity(new Intent(context, EditVendorTaltazoRequest.class).putExtra("Id", itemList.get(position).id));
                }
            });

            // Opens the remark dialog for this row. The listener keeps this adapter and the bound
            // position, so the submit step can later read the row id and reach the activity.
            submittedRequestHolder.cancelButton.setOnClickListener(new RejectOpenListener(this, position));

            submittedRequestHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the card opens ViewSubmittedTagDetails with the row id as a String
                    // extra.
                    startActivity(new Intent(context, ViewSubmittedTagDetails.class).putExtra("Id", itemList.get(position).id));
                }
            });
        }

        /**
         * Views are looked up once per inflated card. Every id must exist in
         * show_vendor_submit_taltazo_request_data, or the matching field is null and binding
         * throws.
         */
        class SubmittedRequestHolder extends RecyclerView.ViewHolder {

            TextView requestIdText;
            TextView tagRequestIdText;
            TextView totalQuantityText;
            TextView channelPartnerText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView remarkText;
            Button editButton;
            Button cancelButton;
            LinearLayout cardLayout;

            public SubmittedRequestHolder(View view) {
                super(view);
                requestIdText = (TextView) view.findViewById(R.id.requestId);
                tagRequestIdText = (TextView) view.findViewById(R.id.tag_request_id);
                totalQuantityText = (TextView) view.findViewById(R.id.totalQuantity);
                channelPartnerText = (TextView) view.findViewById(R.id.channelPartner);
                addedDateText = (TextView) view.findViewById(R.id.addedDate);
                vendorNameText = (TextView) view.findViewById(R.id.vendorName);
                agentIdText = (TextView) view.findViewById(R.id.agentId);
                remarkText = (TextView) view.findViewById(R.id.remark);
                editButton= (Button)view.findViewById(R.id.btnEdit);
                cancelButton= (Button)view.findViewById(R.id.btnCancel);
                cardLayout= (LinearLayout)view.findViewById(R.id.card);
            }
        }

/**
 * Builds the remark dialog for one submitted row. It holds the adapter and the bound position,
 * which RemarkSubmitListener later uses to look up the row id and the activity.
 */
class RejectOpenListener implements View.OnClickListener{
        final TaltazoRequestNotification.SubmittedRequestAdapter adapter;
        final int position;

    RejectOpenListener(TaltazoRequestNotification.SubmittedRequestAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
                    public void onClick(View view) {
                        // Built on the activity context taken from the adapter's outer reference,
                        // so the dialog belongs to this activity's window.
                        Dialog rejectRequestDialog = new Dialog(adapter.notification.context);
                        rejectRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        rejectRequestDialog.setContentView(R.layout.dialog_reject_tag_request);
                        // The window background is set transparent, so only the layout's own
                        // drawing shows around the content.
                        rejectRequestDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT) );
                        Button btnClose =  rejectRequestDialog.findViewById(R.id.btnClose);
                        // Close dismisses the dialog without sending anything.
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rejectRequestDialog.dismiss();
                            }
                        });
                        final MaterialEditText editText =  rejectRequestDialog.findViewById(R.id.remark);


                        Button btnKannel =  rejectRequestDialog.findViewById(R.id.btnSubmit);
                        // Submit leaves the dialog open while the request runs.
                        // RemarkResponseCallback dismisses it only when the server reports IsSaved
                        // true.
                        btnKannel.setOnClickListener(new RemarkSubmitListener(this, editText, rejectRequestDialog));
                        // Neither an outside touch nor back closes it, so Close and a saved remark
                        // are the ways out.
                        rejectRequestDialog.setCanceledOnTouchOutside(false);
                        rejectRequestDialog.setCancelable(false);
                        rejectRequestDialog.show();
                    }
                

/**
 * Checks the remark and posts it for the chosen row. The retry buttons of its error dialogs call
 * onClick(null) again. The view argument is never read, so null is accepted and the field's
 * current text is used.
 */
class RemarkSubmitListener implements View.OnClickListener {

    final RejectOpenListener openListener;
    final MaterialEditText remarkField;
    final Dialog dialog;

    RemarkSubmitListener(
            RejectOpenListener openListener,
            MaterialEditText remarkField, Dialog dialog) {
        this.openListener = openListener;
        this.remarkField = remarkField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String remark = remarkField.getText().toString().trim();
        // Blank or whitespace-only input puts an error on the field and sends nothing; the dialog
        // stays open.
        if (TextUtils.isEmpty(remark)) {
            remarkField.setError("Please provide remark.");
        } else {
            // Sends the remark for the selected request to the server
            TaltazoRequestNotification notification = openListener.adapter.notification;
            // Stored in the activity's shared field, replacing any earlier reference. onFailure
            // dismisses through that field, while onResponse first takes a copy of it.
            notification.progressDialog = ProgressDialog.show(notification.context, "", "Please wait...", true);
            AppPreferences prefs = new AppPreferences(openListener.adapter.notification.context);
            String userLoginId = prefs.getLoginId();
            String userLastLoginTime = prefs.getLastLoginTime();
            // The row is read at click time, using the position captured at bind. itemList must
            // still hold a row at that index, or get throws.
            String requestId = openListener.adapter.itemList.get(openListener.position).id;
            String requestTypeId = "5";
            // The body carries the text as typed, without the trim used for the check, so leading
            // and trailing spaces are sent.
            String remarkText = remarkField.getText().toString();
            JsonObject postData = new RequestBuilder().buildStatusUpdateRequest(userLoginId, userLastLoginTime, requestId, requestTypeId, remarkText);

            ApiService apiService =
                    ApiClient.getClient().create(ApiService.class);

            // Posted asynchronously. The callback keeps this listener so a retry can send the
            // remark again.
            Call<JsonObject> call = apiService.post(ConfigForAPIURL.paymentStatusUpdateByEmployeeUrl, postData);
            call.enqueue(new RemarkResponseCallback(this));
        }
    }

/**
 * Handles the reply to a remark post on the main thread. Every outcome reaches the activity, its
 * progress dialog and the remark dialog through the chain submitListener, openListener, adapter,
 * notification.
 */
class RemarkResponseCallback implements Callback<JsonObject> {

    final RemarkSubmitListener submitListener;

    RemarkResponseCallback(
            RemarkSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a transport failure the progress dialog and swipe indicator are
                        // turned off. The remark dialog stays open behind the error dialog,
                        // keeping the typed text for a retry.
                        if (submitListener.openListener.adapter.notification.progressDialog.isShowing()) {
                            submitListener.openListener.adapter.notification.progressDialog.dismiss();
                        }
                       submitListener.openListener.adapter.notification.swipeRefreshLayout.setRefreshing(false);

                        // The error dialog cannot be cancelled by touching outside it or by
                        // pressing back. Retry resends the remark and Exit closes the task.
                        Dialog errorDialog = new Dialog(submitListener.openListener.adapter.notification.context);
                        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errorDialog.setContentView(R.layout.dialog_demo);
                        final TextView dialogInfo =  errorDialog.findViewById(R.id.dialog_info);
                        final TextView dialogHeader =  errorDialog.findViewById(R.id.header);
                        dialogHeader.setText(submitListener.openListener.adapter.notification.getString(R.string.error));
                        dialogInfo.setText(submitListener.openListener.adapter.notification.getString(R.string.error_msg));
                        final Button ok =  errorDialog.findViewById(R.id.dialog_ok);
                        ok.setOnClickListener(new ErrorRetryClickListener(this, errorDialog));
                        final Button cancel =  errorDialog.findViewById(R.id.dialog_cancel);
                        cancel.setOnClickListener(new ErrorExitClickListener(this));
                        errorDialog.setCanceledOnTouchOutside(false);
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    }

                    /**
                     * Reads the progress dialog into remarkProgress first. A saved remark triggers
                     * onRefresh, whose loadRequests replaces the activity's progressDialog. The
                     * local copy lets the end of this method close the remark's own dialog and
                     * leave the new loading dialog open.
                     */
                    @Override
                    public void onResponse(Call<JsonObject> callh, Response<JsonObject> response) {
                        final ProgressDialog remarkProgress = submitListener.openListener.adapter.notification.progressDialog;
                        JsonObject users = response.body();
                        // Only 200 is parsed; any other code goes to the retry-or-exit dialog
                        // below.
                        if (response.code() == 200) {
                            try {
                                JSONObject respObj = new RequestBuilder().parseResponse(users);
                                if (respObj.getBoolean("IsValid")) {
                                    if (respObj.getBoolean("IsAuthorisedUser")) {
                                        // When IsSaved is true, the remark dialog closes and
                                        // onRefresh clears and reloads the list. When it is false,
                                        // only Message is shown, so the remark dialog stays open
                                        // for another try.
                                        if (respObj.getBoolean("IsSaved")) {
                                            Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                            submitListener.dialog.dismiss();
                                            submitListener.openListener.adapter.notification.onRefresh();
                                        } else {
                                            Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // For an unauthorised reply the session is reset first,
                                        // then a long toast shows, then finishAffinity closes this
                                        // activity and the ones below it that share its affinity.
                                        Config.initAppSession(submitListener.openListener.adapter.notification.context);
                                        Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_LONG).show();
                                        submitListener.openListener.adapter.notification.context.finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Only logged. The progress dialog is still dismissed below, and
                                // the remark dialog stays open.
                                e.printStackTrace();
                            }
                        } else {
                            // The header shows the reason and code, for example "Internal Server
                            // Error - 500". Retry sends again through RetryClickListener, and Exit
                            // closes the task through ExitClickListener.
                            Dialog alertDialog = new Dialog(submitListener.openListener.adapter.notification.context);
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setContentView(R.layout.dialog_demo);
                            final TextView dialogInfo = alertDialog.findViewById(R.id.dialog_info);
                            final TextView dialogHeader =  alertDialog.findViewById(R.id.header);
                            dialogHeader.setText(response.message() + " - " + response.code());
                            dialogInfo.setText(submitListener.openListener.adapter.notification.getString(R.string.error_msg));
                            final Button ok = alertDialog.findViewById(R.id.dialog_ok);
                            ok.setOnClickListener(new RetryClickListener(this, alertDialog));
                            final Button cancel = alertDialog.findViewById(R.id.dialog_cancel);
                            cancel.setOnClickListener(new ExitClickListener(this));
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }

                        // Runs for every code. It dismisses the remark's dialog captured at the
                        // start, not a newer one that a reload may have shown.
                        if (remarkProgress.isShowing()) {
                            remarkProgress.dismiss();
                        }
                        submitListener.openListener.adapter.notification.swipeRefreshLayout.setRefreshing(false);
                    }

                

/**
 * Retry button of the dialog shown when the remark update gets a non-200 status. It resends the
 * remark.
 */
class RetryClickListener implements View.OnClickListener {
    final RemarkResponseCallback callback;
    final Dialog dialog;

    RetryClickListener(
            RemarkResponseCallback callback,
            Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Resend first, then close the dialog. The dialog is not cancelable, so this button or
        // Exit is the only way out.
        callback.submitListener.onClick(null);
        dialog.dismiss();
    }
}

/**
 * Exit button of the dialog for a non-200 remark reply. finishAffinity closes this activity and
 * the ones below it in the task with the same affinity, and the remark is not sent again.
 */
class ExitClickListener implements View.OnClickListener {
    final RemarkResponseCallback callback;

    ExitClickListener(
            RemarkResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.submitListener.openListener.adapter.notification.context.finishAffinity();
    }
}

/**
 * Retry button of the dialog shown when the remark update fails in transport. It resends the
 * remark.
 */
class ErrorRetryClickListener implements View.OnClickListener {
    final RemarkResponseCallback callback;
    final Dialog dialog;

    ErrorRetryClickListener(
            RemarkResponseCallback callback,
            Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Sends again through the submit listener, which re-checks the field's current text and
        // shows a new progress dialog; only then is this error dialog closed.
        callback.submitListener.onClick(null);
        dialog.dismiss();
    }
}

/**
 * Exit button of the transport-failure dialog; it has the same effect as ExitClickListener.
 */
class ErrorExitClickListener implements View.OnClickListener {
    final RemarkResponseCallback callback;

    ErrorExitClickListener(
            RemarkResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.submitListener.openListener.adapter.notification.context.finishAffinity();
    }
}
}
}
}
    }

    /**
     * Binds status 1 rows: submission data, acceptance data and payment state. The card has a
     * collapsible vendor section, an add-payment button and a tap target that opens the details
     * screen.
     */
    private class AcceptedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the activity's shared list, so this adapter and the
         * activity always see the same rows.
         */
        List<TagRequestItem> itemList = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;

        public AcceptedRequestAdapter(Context context, List<TagRequestItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so a clear in the activity empties the cards at the next
            // notify.
            return itemList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every row inflates the accepted card layout.
            View view = inflater.inflate(R.layout.show_vendor_accepted_taltazo_request_data, parent, false);
            AcceptedRequestHolder acceptedRequestHolder = new AcceptedRequestHolder(view);
            return (RecyclerView.ViewHolder) acceptedRequestHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final AcceptedRequestHolder acceptedRequestHolder = (AcceptedRequestHolder) holder;

            // Each bind collapses the vendor section, because a reused holder may still be
            // expanded from another row. The check right after it therefore always sets the down
            // arrow.
            acceptedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
            if (acceptedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                acceptedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                acceptedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            // Tapping the header toggles the section and swaps the arrow to match. This state
            // lives only in the view and is reset on the next bind.
            acceptedRequestHolder.vendorDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (acceptedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        acceptedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
                        acceptedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        acceptedRequestHolder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        acceptedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            String requestId = "#" + itemList.get(position).id;
            acceptedRequestHolder.requestIdText.setText(requestId);

            String addedDate = Config.formatDateTime(itemList.get(position).addedDate);
            acceptedRequestHolder.addedDateText.setText(addedDate);

            String addedByName = itemList.get(position).addedByName;
            acceptedRequestHolder.vendorNameText.setText(addedByName);

            if (itemList.get(position).vendorType.equals("Agent")) {
                String agentId = "AP/";
                if (itemList.get(position).agentId != null && !itemList.get(position).agentId.isEmpty() && !itemList.get(position).agentId.equals("null")) {
                    agentId += itemList.get(position).agentId;
                } else {
                    agentId += "Not Available";
                }
                acceptedRequestHolder.agentIdText.setText(agentId);
            } else {
                String agentId = "CP/";
                if (itemList.get(position).channelPartnerBankId != null && !itemList.get(position).channelPartnerBankId.isEmpty() && !itemList.get(position).channelPartnerBankId.equals("null")) {
                    agentId += itemList.get(position).channelPartnerBankId;
                } else {
                    agentId += "Not Available";
                }
                acceptedRequestHolder.agentIdText.setText(agentId);
            }

            if (itemList.get(position).tagRequestId != null && !itemList.get(position).tagRequestId.isEmpty() && !itemList.get(position).tagRequestId.equals("null")) {
                acceptedRequestHolder.tagRequestIdText.setText(itemList.get(position).tagRequestId);
            } else {
                acceptedRequestHolder.tagRequestIdText.setText("Not Available");
            }

            String channelPartnerName = itemList.get(position).channelPartnerName;
            acceptedRequestHolder.channelPartnerText.setText(channelPartnerName);

            // An empty submitter remark, or the text "null", clears the view instead of showing
            // it.
            if (itemList.get(position).requestRemark != null && !itemList.get(position).requestRemark.isEmpty() && !itemList.get(position).requestRemark.equals("null")) {
                acceptedRequestHolder.submittedRemarkText.setText(itemList.get(position).requestRemark);
            } else {
                acceptedRequestHolder.submittedRemarkText.setText("");
            }

            // acceptByName is trimmed before the checks, so a name made only of spaces counts as
            // missing. When the name is present, the untrimmed value is shown.
            if (itemList.get(position).acceptByName.trim() != null && !itemList.get(position).acceptByName.trim().isEmpty() && !itemList.get(position).acceptByName.trim().equals("null")) {
                String acceptedByName = itemList.get(position).acceptByName;
                acceptedRequestHolder.acceptedByText.setText(acceptedByName);
            } else {
                acceptedRequestHolder.acceptedByText.setText("Not Available");
            }

            // The accept date is formatted only when it is neither empty nor "null"; otherwise
            // "Not Available" is shown.
            if (itemList.get(position).acceptDate != null && !itemList.get(position).acceptDate.isEmpty() && !itemList.get(position).acceptDate.equals("null")) {
                String accepteddate = Config.formatDateTime(itemList.get(position).acceptDate);
                acceptedRequestHolder.acceptedDateText.setText(accepteddate);
            } else {
                acceptedRequestHolder.acceptedDateText.setText("Not Available");
            }

            // Shows the accepted count against the requested one. For example, DespatchedQuantity
            // "40" and RequestQuantity "50" give "Quantity : 40 / 50".
            String quantity = "Quantity : " + itemList.get(position).despatchedQuantity + " / " + itemList.get(position).requestQuantity;
            acceptedRequestHolder.quantityText.setText(quantity);

            if (itemList.get(position).acceptedRemark != null && !itemList.get(position).acceptedRemark.isEmpty() && !itemList.get(position).acceptedRemark.equals("null")) {
                acceptedRequestHolder.acceptedRemarkText.setText(itemList.get(position).acceptedRemark);
            } else {
                acceptedRequestHolder.acceptedRemarkText.setText("");
            }

            // Payment details show for pending, approved or rejected payments; a rejected one also
            // shows "Payment Details Rejected.".
            if (itemList.get(position).paymentStatus == Config.StatusCodes.idle || itemList.get(position).paymentStatus == Config.StatusCodes.active || itemList.get(position).paymentStatus == Config.StatusCodes.closed) {
                acceptedRequestHolder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                // For a closed payment, the not-added view doubles as the rejection notice. Its
                // text is set in the status branch below.
                acceptedRequestHolder.acPaymentDetailsNotAdded.setVisibility(itemList.get(position).paymentStatus == Config.StatusCodes.closed ? View.VISIBLE : View.GONE);
            } else {
                acceptedRequestHolder.paymentDetailsLayout.setVisibility(View.GONE);
                // With no recognised payment status, such as the -1 set when PaymentDetails was
                // absent, the details are hidden and only the not-added message shows.
                acceptedRequestHolder.acPaymentDetailsNotAdded.setVisibility(View.VISIBLE);
            }

            // An empty or "null" payment date reads "Not Available" instead of being formatted.
            if (itemList.get(position).paymentDate != null && !itemList.get(position).paymentDate.isEmpty() && !itemList.get(position).paymentDate.equals("null")) {
                String paymentDate = Config.formatDateTime(itemList.get(position).paymentDate);
                acceptedRequestHolder.paymentDateText.setText(paymentDate);
            } else {
                acceptedRequestHolder.paymentDateText.setText("Not Available");
            }

            if (itemList.get(position).utrNumber != null && !itemList.get(position).utrNumber.isEmpty() && !itemList.get(position).utrNumber.equals("null")) {
                String utrNo = "UTR No : " + itemList.get(position).utrNumber;
                acceptedRequestHolder.utrNoText.setText(utrNo);
            } else {
                String utrNo = "UTR No : Not Available";
                acceptedRequestHolder.utrNoText.setText(utrNo);
            }

            // A pending payment shows the payer's note, while an approved or rejected one shows
            // the reviewer's PaymentRemark. Each known state also colours the status text blue,
            // green or red.
            if (itemList.get(position).paymentStatus == Config.StatusCodes.idle) {
                String status = "Pending";
                acceptedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentNote != null && !itemList.get(position).paymentNote.isEmpty() && !itemList.get(position).paymentNote.equals("null")) {
                    acceptedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentNote);
                } else {
                    acceptedRequestHolder.paymentRemarkText.setText("");
                }
                acceptedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.active) {
                String status = "Approved";
                acceptedRequestHolder.statusText.setText(status);
                acceptedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null") ? itemList.get(position).paymentRemark : "");
                acceptedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.closed) {
                String status = "Reject";
                acceptedRequestHolder.statusText.setText(status);
                acceptedRequestHolder.acPaymentDetailsNotAdded.setText("Payment Details Rejected.");
                if (itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null")) {
                    acceptedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark);
                } else {
                    acceptedRequestHolder.paymentRemarkText.setText("");
                }
                acceptedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                // The fallback sets neither the remark nor the status colour, so those views keep
                // whatever the layout or a previous bind left in them.
                String status = "Not Available";
                acceptedRequestHolder.statusText.setText(status);
                acceptedRequestHolder.acPaymentDetailsNotAdded.setText("Payment Details Not Added Yet.");
            }

            // The account details line falls back to "Acc. Details : Not Available" when the
            // identifier name is empty or "null".
            if (itemList.get(position).paymentIdentifierName != null && !itemList.get(position).paymentIdentifierName.isEmpty() && !itemList.get(position).paymentIdentifierName.equals("null")) {
                String paymentIdentifierName = "Acc. Details : " + itemList.get(position).paymentIdentifierName;
                acceptedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            } else {
                String paymentIdentifierName = "Acc. Details : Not Available";
                acceptedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            }

            // PaymentType codes 1 to 7 choose the method label shown after the amount, and any
            // other code shows "(Not Available)". For example, type 3 with amount "500" gives
            // "Rs.500 (Cash)".
            if (itemList.get(position).paymentType == 1) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Paytm)");
            } else if (itemList.get(position).paymentType == 2) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Phone Pe)");
            } else if (itemList.get(position).paymentType == 3) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cash)");
            } else if (itemList.get(position).paymentType == 4) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cheque)");
            } else if (itemList.get(position).paymentType == 5) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Google Pay)");
            } else if (itemList.get(position).paymentType == 6) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (NEFT/RTGS/IMPS)");
            } else if (itemList.get(position).paymentType == 7) {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (UPI)");
            } else {
                acceptedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Not Available)");
            }

            // The add-payment button is hidden while a payment is pending. It shows for an
            // approved payment, a rejected one or no payment at all.
            if (itemList.get(position).paymentStatus == Config.StatusCodes.idle) {
                acceptedRequestHolder.addPaymentButton.setVisibility(View.GONE);
            } else {
                acceptedRequestHolder.addPaymentButton.setVisibility(View.VISIBLE);
            }

            acceptedRequestHolder.addPaymentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value sent as AcceptedQuantity is the row's despatchedQuantity, read
                    // from DespatchedQuantity when the row was parsed.
                    startActivity(new Intent(context, AddPaymentOnTaltazoRequest.class)
                            .putExtra("Id", itemList.get(position).id)
                            .putExtra("RequestedQuantity", itemList.get(position).requestQuantity)
                            .putExtra("AcceptedQuantity", itemList.get(position).despatchedQuantity)
                    );
                }
            });

            acceptedRequestHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen gets the same three extras as the payment screen.
                    startActivity(new Intent(context, ViewAcceptedTagDetails.class)
                            .putExtra("Id", itemList.get(position).id)
                            .putExtra("RequestedQuantity", itemList.get(position).requestQuantity)
                            .putExtra("AcceptedQuantity", itemList.get(position).despatchedQuantity)
                    );
                }
            });
        }

        /**
         * Views are looked up once per inflated card. Every id used here must exist in
         * show_vendor_accepted_taltazo_request_data, or binding throws on a null view.
         */
        class AcceptedRequestHolder extends RecyclerView.ViewHolder {

            TextView vendorDetailsText;
            LinearLayout vendorDetailsLayout;
            TextView requestIdText;
            TextView tagRequestIdText;
            TextView channelPartnerText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView submittedRemarkText;
            TextView acceptedByText;
            TextView acceptedDateText;
            TextView quantityText;
            TextView acceptedRemarkText;
            TextView paymentDateText;
            TextView utrNoText;
            TextView statusText;
            TextView paymentIdentifierText;
            TextView paymentRemarkText;
            TextView amountText;
            LinearLayout paymentDetailsLayout;
            Button addPaymentButton;
            LinearLayout cardLayout;
            TextView acPaymentDetailsNotAdded;


            public AcceptedRequestHolder(View itemView) {
                super(itemView);
                vendorDetailsLayout = (LinearLayout) itemView.findViewById(R.id.vendorDetailsLL);
                LinearLayout acceptedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = (LinearLayout) itemView.findViewById(R.id.paymentDetailsLL);
                vendorDetailsText = (TextView) itemView.findViewById(R.id.vendorDetails);
                requestIdText = (TextView) itemView.findViewById(R.id.requestId);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                vendorNameText = (TextView) itemView.findViewById(R.id.vendorName);
                agentIdText = (TextView) itemView.findViewById(R.id.agentId);
                tagRequestIdText = (TextView) itemView.findViewById(R.id.tag_request_id);
                channelPartnerText = (TextView) itemView.findViewById(R.id.channelPartner);
                submittedRemarkText = (TextView) itemView.findViewById(R.id.submittedRemark);
                acceptedByText = (TextView) itemView.findViewById(R.id.acceptedBy);
                acceptedDateText = (TextView) itemView.findViewById(R.id.acceptedDate);
                quantityText = (TextView) itemView.findViewById(R.id.quantity);
                acceptedRemarkText = (TextView) itemView.findViewById(R.id.acceptedRemark);
                TextView paymentDetailsText = (TextView) itemView.findViewById(R.id.paymentDetails);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                paymentDateText = (TextView) itemView.findViewById(R.id.paymentDt);
                utrNoText = (TextView) itemView.findViewById(R.id.utrNo);
                statusText = (TextView) itemView.findViewById(R.id.status);
                paymentIdentifierText = (TextView) itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkText = (TextView) itemView.findViewById(R.id.paymentRemark);
                acPaymentDetailsNotAdded = (TextView) itemView.findViewById(R.id.paymentDetailsNotAdded);
                addPaymentButton = (Button) itemView.findViewById(R.id.btnAddPayment);
                cardLayout = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }


    /**
     * Binds status 2 rows: the accepted card's data plus approval fields. The vendor, acceptance
     * and payment sections each start collapsed on every bind. Tapping a card opens
     * ViewApprovedTagDetails, and this card has no payment button.
     */
    private class ApprovedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the activity's shared list, the same instance the other
         * adapters wrap.
         */
        List<TagRequestItem> itemList = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;

        public ApprovedRequestAdapter(Context context, List<TagRequestItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every row inflates the approved card layout.
            View view = inflater.inflate(R.layout.show_vendor_approved_taltazo_request_data, parent, false);
            ApprovedRequestHolder rejectedRequestHolder = new ApprovedRequestHolder(view);
            return (RecyclerView.ViewHolder) rejectedRequestHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ApprovedRequestHolder rejectedRequestHolder = (ApprovedRequestHolder) holder;

            // Same collapse-on-bind rule as the accepted card. The acceptance and payment sections
            // below repeat it with their own headers.
            rejectedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
            if (rejectedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                rejectedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                rejectedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            rejectedRequestHolder.vendorDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rejectedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        rejectedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
                        rejectedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        rejectedRequestHolder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        rejectedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            String requestId = "#" + itemList.get(position).id;
            rejectedRequestHolder.requestIdText.setText(requestId);

            String addedDate = Config.formatDateTime(itemList.get(position).addedDate);
            rejectedRequestHolder.addedDateText.setText(addedDate);
            String addedByName = itemList.get(position).addedByName;
            rejectedRequestHolder.vendorNameText.setText(addedByName);

            if (itemList.get(position).vendorType.equals("Agent")) {
                String agentId = "AP/";
                if (itemList.get(position).agentId != null && !itemList.get(position).agentId.isEmpty() && !itemList.get(position).agentId.equals("null")) {
                    agentId += itemList.get(position).agentId;
                } else {
                    agentId += "Not Available";
                }
                rejectedRequestHolder.agentIdText.setText(agentId);
            } else {
                String agentId = "CP/";
                if (itemList.get(position).channelPartnerBankId != null && !itemList.get(position).channelPartnerBankId.isEmpty() && !itemList.get(position).channelPartnerBankId.equals("null")) {
                    agentId += itemList.get(position).channelPartnerBankId;
                } else {
                    agentId += "Not Available";
                }
                rejectedRequestHolder.agentIdText.setText(agentId);
            }

            if (itemList.get(position).tagRequestId != null && !itemList.get(position).tagRequestId.isEmpty() && !itemList.get(position).tagRequestId.equals("null")) {
                rejectedRequestHolder.tagRequestIdText.setText(itemList.get(position).tagRequestId);
            } else {
                rejectedRequestHolder.tagRequestIdText.setText("Not Available");
            }

            String channelName = itemList.get(position).channelPartnerName;
            rejectedRequestHolder.channelPartnerText.setText(channelName);

            if (itemList.get(position).requestRemark != null && !itemList.get(position).requestRemark.isEmpty() && !itemList.get(position).requestRemark.equals("null")) {
                rejectedRequestHolder.submittedRemarkText.setText(itemList.get(position).requestRemark);
            } else {
                rejectedRequestHolder.submittedRemarkText.setText("");
            }

            // The acceptance section is collapsed on every bind and toggled by its header, with
            // the arrow kept in step.
            rejectedRequestHolder.acceptedDetailsLayout.setVisibility(View.GONE);
            if (rejectedRequestHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                rejectedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                rejectedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            rejectedRequestHolder.acceptedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rejectedRequestHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        rejectedRequestHolder.acceptedDetailsLayout.setVisibility(View.GONE);
                        rejectedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        rejectedRequestHolder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        rejectedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // A name made only of spaces counts as missing, because the checks run on the trimmed
            // value.
            if (itemList.get(position).acceptByName.trim() != null && !itemList.get(position).acceptByName.trim().isEmpty() && !itemList.get(position).acceptByName.trim().equals("null")) {
                String acceptedByName = itemList.get(position).acceptByName;
                rejectedRequestHolder.acceptedByText.setText(acceptedByName);
            } else {
                rejectedRequestHolder.acceptedByText.setText("Not Available");
            }


            if (itemList.get(position).acceptDate != null && !itemList.get(position).acceptDate.isEmpty() && !itemList.get(position).acceptDate.equals("null")) {
                String accepteddate = Config.formatDateTime(itemList.get(position).acceptDate);
                rejectedRequestHolder.acceptedDateText.setText(accepteddate);
            } else {
                rejectedRequestHolder.acceptedDateText.setText("Not Available");
            }

            // Shows the accepted count against the requested one, for example "Quantity : 40 /
            // 50".
            String quantity = "Quantity : " + itemList.get(position).despatchedQuantity + " / " + itemList.get(position).requestQuantity;
            rejectedRequestHolder.quantityText.setText(quantity);

            if (itemList.get(position).acceptedRemark != null && !itemList.get(position).acceptedRemark.isEmpty() && !itemList.get(position).acceptedRemark.equals("null")) {
                rejectedRequestHolder.acceptedRemarkText.setText(itemList.get(position).acceptedRemark);
            } else {
                rejectedRequestHolder.acceptedRemarkText.setText("");
            }

            // The payment section is collapsed on every bind and toggled by its header.
            rejectedRequestHolder.paymentDetailsLayout.setVisibility(View.GONE);
            if (rejectedRequestHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                rejectedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                rejectedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            rejectedRequestHolder.paymentDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rejectedRequestHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        rejectedRequestHolder.paymentDetailsLayout.setVisibility(View.GONE);
                        rejectedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        rejectedRequestHolder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        rejectedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The not-added message is hidden up front for approved cards. The final else branch
            // below gives it its text and shows it.
            rejectedRequestHolder.acPaymentDetailsNotAdded.setVisibility(View.GONE);
            if (itemList.get(position).paymentDate != null && !itemList.get(position).paymentDate.isEmpty() && !itemList.get(position).paymentDate.equals("null")) {
                String paymentDate = Config.formatDateTime(itemList.get(position).paymentDate);
                rejectedRequestHolder.paymentDateText.setText(paymentDate);
            } else {
                rejectedRequestHolder.paymentDateText.setText("Not Available");
            }

            if (itemList.get(position).utrNumber != null && !itemList.get(position).utrNumber.isEmpty() && !itemList.get(position).utrNumber.equals("null")) {
                String utrNo = "UTR No : " + itemList.get(position).utrNumber;
                rejectedRequestHolder.utrNoText.setText(utrNo);
            } else {
                String utrNo = "UTR No : Not Available";
                rejectedRequestHolder.utrNoText.setText(utrNo);
            }

            // Same pending, approved and rejected text and colours as the accepted card.
            if (itemList.get(position).paymentStatus == Config.StatusCodes.idle) {
                String status = "Pending";
                rejectedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentNote != null && !itemList.get(position).paymentNote.isEmpty() && !itemList.get(position).paymentNote.equals("null")) {
                    rejectedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentNote);
                } else {
                    rejectedRequestHolder.paymentRemarkText.setText("");
                }
                rejectedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.active) {
                String status = "Approved";
                rejectedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null")) {
                    rejectedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark);
                } else {
                    rejectedRequestHolder.paymentRemarkText.setText("");
                }
                rejectedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.closed) {
                String status = "Reject";
                rejectedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null")) {
                    rejectedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark);
                } else {
                    rejectedRequestHolder.paymentRemarkText.setText("");
                }
                rejectedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                String status = "Not Available";
                rejectedRequestHolder.statusText.setText(status);
                rejectedRequestHolder.acPaymentDetailsNotAdded.setText("Payment Details Not Added Yet.");
                rejectedRequestHolder.acPaymentDetailsNotAdded.setVisibility(View.VISIBLE);
            }

            if (itemList.get(position).paymentIdentifierName != null && !itemList.get(position).paymentIdentifierName.isEmpty() && !itemList.get(position).paymentIdentifierName.equals("null")) {
                String paymentIdentifierName = "Acc. Details : " + itemList.get(position).paymentIdentifierName;
                rejectedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            } else {
                String paymentIdentifierName = "Acc. Details : Not Available";
                rejectedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            }


            // Same PaymentType labels as the accepted card; codes outside 1 to 7 use the fallback
            // below.
            if (itemList.get(position).paymentType == 1) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Paytm)");
            } else if (itemList.get(position).paymentType == 2) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Phone Pe)");
            } else if (itemList.get(position).paymentType == 3) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cash)");
            } else if (itemList.get(position).paymentType == 4) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cheque)");
            } else if (itemList.get(position).paymentType == 5) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Google Pay)");
            } else if (itemList.get(position).paymentType == 6) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (NEFT/RTGS/IMPS)");
            } else if (itemList.get(position).paymentType == 7) {
                rejectedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (UPI)");
            } else {
                // A null amount shows plain "Not Available" instead of putting null into the text.
                rejectedRequestHolder.amountText.setText(itemList.get(position).amount != null ?
                        "Rs." + itemList.get(position).amount + " (Not Available)" : "Not Available");
            }


            // The approval fields come from ApprovedByName, ApprovedDt and ApprovedRemark, all
            // required when the row was parsed.
            String approvedByName = itemList.get(position).approvedByName;
            rejectedRequestHolder.approvedByText.setText(approvedByName);
            String approvedDate = Config.formatDateTime(itemList.get(position).approvedDate);
            rejectedRequestHolder.approvedDateText.setText(approvedDate);
            if (itemList.get(position).approvedRemark != null && !itemList.get(position).approvedRemark.isEmpty() && !itemList.get(position).approvedRemark.equals("null")) {
                rejectedRequestHolder.approvedRemarkText.setText(itemList.get(position).approvedRemark);
            } else {
                rejectedRequestHolder.approvedRemarkText.setText("");
            }

            rejectedRequestHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The details screen gets only the row id, as a String extra "Id".
                    startActivity(new Intent(context, ViewApprovedTagDetails.class).putExtra("Id", itemList.get(position).id));
                }
            });

        }

        /**
         * Every id used here must exist in show_vendor_approved_taltazo_request_data, or binding
         * throws on a null view.
         */
        class ApprovedRequestHolder extends RecyclerView.ViewHolder {

            TextView vendorDetailsText;
            LinearLayout vendorDetailsLayout;
            TextView requestIdText;
            TextView tagRequestIdText;
            TextView channelPartnerText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView submittedRemarkText;
            TextView acceptedDetailsText;
            TextView acceptedByText;
            TextView acceptedDateText;
            TextView quantityText;
            TextView acceptedRemarkText;
            TextView paymentDetailsText;
            TextView paymentDateText;
            TextView utrNoText;
            TextView statusText;
            TextView paymentIdentifierText;
            TextView paymentRemarkText;
            TextView amountText;
            LinearLayout acceptedDetailsLayout;
            LinearLayout paymentDetailsLayout;
            LinearLayout cardLayout;
            TextView acPaymentDetailsNotAdded;
            TextView approvedByText;
            TextView approvedDateText;
            TextView approvedRemarkText;

            public ApprovedRequestHolder(View itemView) {
                super(itemView);
                vendorDetailsLayout = (LinearLayout) itemView.findViewById(R.id.vendorDetailsLL);
                vendorDetailsText = (TextView) itemView.findViewById(R.id.vendorDetails);
                requestIdText = (TextView) itemView.findViewById(R.id.requestId);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                vendorNameText = (TextView) itemView.findViewById(R.id.vendorName);
                agentIdText = (TextView) itemView.findViewById(R.id.agentId);
                tagRequestIdText = (TextView) itemView.findViewById(R.id.tag_request_id);
                channelPartnerText = (TextView) itemView.findViewById(R.id.channelPartner);
                submittedRemarkText = (TextView) itemView.findViewById(R.id.submittedRemark);
                acceptedByText = (TextView) itemView.findViewById(R.id.acceptedBy);
                acceptedDateText = (TextView) itemView.findViewById(R.id.acceptedDate);
                quantityText = (TextView) itemView.findViewById(R.id.quantity);
                acceptedRemarkText = (TextView) itemView.findViewById(R.id.acceptedRemark);
                acceptedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.acceptedDetailsLL);
                acceptedDetailsText = (TextView) itemView.findViewById(R.id.acceptedDetails);
                paymentDetailsLayout = (LinearLayout) itemView.findViewById(R.id.paymentDetailsLL);
                paymentDetailsText = (TextView) itemView.findViewById(R.id.paymentDetails);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                paymentDateText = (TextView) itemView.findViewById(R.id.paymentDt);
                utrNoText = (TextView) itemView.findViewById(R.id.utrNo);
                statusText = (TextView) itemView.findViewById(R.id.status);
                paymentIdentifierText = (TextView) itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkText = (TextView) itemView.findViewById(R.id.paymentRemark);
                acPaymentDetailsNotAdded = (TextView) itemView.findViewById(R.id.paymentDetailsNotAdded);


                approvedByText = (TextView) itemView.findViewById(R.id.approvedBy);
                approvedDateText = (TextView) itemView.findViewById(R.id.approvedDate);
                approvedRemarkText = (TextView) itemView.findViewById(R.id.approvedRemark);
                cardLayout= (LinearLayout)itemView.findViewById(R.id.card);
            }
        }
    }

    /**
     * Binds status 3 rows as flat cards with no collapsible sections. The person, date and remark
     * shown for the rejection come from the final fields chosen at parse time: from approval when
     * an approver is named, otherwise from acceptance.
     */
    private class RejectedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the activity's shared list.
         */
        List<TagRequestItem> itemList = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;

        public RejectedRequestAdapter(Context context, List<TagRequestItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every row inflates the rejected card layout.
            View view = inflater.inflate(R.layout.show_vendor_rejected_taltazo_request_data, parent, false);
            RejectedRequestHolder rejectedRequestHolder = new RejectedRequestHolder(view);
            return (RecyclerView.ViewHolder) rejectedRequestHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RejectedRequestHolder rejectedRequestHolder = (RejectedRequestHolder) holder;
            // Tapping the card opens ViewRejectedTagDetails with the row id as a String extra.
            rejectedRequestHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ViewRejectedTagDetails.class).putExtra("Id", itemList.get(position).id));
                }
            });

            String requestId = "#" + itemList.get(position).id;
            rejectedRequestHolder.requestIdText.setText(requestId);

            // Same "AP/" or "CP/" prefix rule as the other cards, with "Not Available" for an
            // empty or "null" id.
            if (itemList.get(position).vendorType.equals("Agent")) {
                String agentId = "AP/";
                if (itemList.get(position).agentId != null && !itemList.get(position).agentId.isEmpty() && !itemList.get(position).agentId.equals("null")) {
                    agentId += itemList.get(position).agentId;
                } else {
                    agentId += "Not Available";
                }
                rejectedRequestHolder.agentIdText.setText(agentId);
            } else {
                String agentId = "CP/";
                if (itemList.get(position).channelPartnerBankId != null && !itemList.get(position).channelPartnerBankId.isEmpty() && !itemList.get(position).channelPartnerBankId.equals("null")) {
                    agentId += itemList.get(position).channelPartnerBankId;
                } else {
                    agentId += "Not Available";
                }
                rejectedRequestHolder.agentIdText.setText(agentId);
            }

            if (itemList.get(position).tagRequestId != null && !itemList.get(position).tagRequestId.isEmpty() && !itemList.get(position).tagRequestId.equals("null")) {
                rejectedRequestHolder.tagRequestIdText.setText(itemList.get(position).tagRequestId);
            } else {
                rejectedRequestHolder.tagRequestIdText.setText("Not Available");
            }

            String addedDate = Config.formatDateTime(itemList.get(position).addedDate);
            rejectedRequestHolder.addedDateText.setText(addedDate);

            String addedByName = itemList.get(position).addedByName;
            rejectedRequestHolder.vendorNameText.setText(addedByName);

            // For status 3 rows, remark holds ApprovedRemark. It is set as-is, without the empty
            // or "null" check applied to finalRemark below.
            String remark = itemList.get(position).remark;
            rejectedRequestHolder.remarkText.setText(remark);

            String requestQuantity = "Requested Qty. : " + itemList.get(position).requestQuantity;
            rejectedRequestHolder.totalQuantityText.setText(requestQuantity);

            String channelPartnerName = itemList.get(position).channelPartnerName;
            rejectedRequestHolder.channelPartnerText.setText(channelPartnerName);

            // finalByName and finalDate were taken from the approval stage if an approver was
            // named, or else from the acceptance stage.
            String rejectedByName = itemList.get(position).finalByName;
            rejectedRequestHolder.rejectedByText.setText(rejectedByName);

            String rejectedDate = Config.formatDateTime(itemList.get(position).finalDate);
            rejectedRequestHolder.rejectedDateText.setText(rejectedDate);

            // An empty final remark, or the text "null", clears the view.
            if (itemList.get(position).finalRemark != null && !itemList.get(position).finalRemark.isEmpty() && !itemList.get(position).finalRemark.equals("null")) {
                rejectedRequestHolder.rejectedRemarkText.setText(itemList.get(position).finalRemark);
            } else {
                rejectedRequestHolder.rejectedRemarkText.setText("");
            }

        }

        /**
         * Every id used here must exist in show_vendor_rejected_taltazo_request_data, or binding
         * throws on a null view.
         */
        class RejectedRequestHolder extends RecyclerView.ViewHolder {

            TextView requestIdText;
            TextView tagRequestIdText;
            TextView totalQuantityText;
            TextView channelPartnerText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView remarkText;
            TextView rejectedByText;
            TextView rejectedDateText;
            TextView rejectedRemarkText;
            LinearLayout cardLayout;

            public RejectedRequestHolder(View view) {
                super(view);
                requestIdText = (TextView) view.findViewById(R.id.requestId);
                tagRequestIdText = (TextView) view.findViewById(R.id.tag_request_id);
                totalQuantityText = (TextView) view.findViewById(R.id.totalQuantity);
                channelPartnerText = (TextView) view.findViewById(R.id.channelPartner);
                addedDateText = (TextView) view.findViewById(R.id.addedDate);
                vendorNameText = (TextView) view.findViewById(R.id.vendorName);
                agentIdText = (TextView) view.findViewById(R.id.agentId);
                remarkText = (TextView) view.findViewById(R.id.remark);
                rejectedByText = (TextView) view.findViewById(R.id.rejectedBy);
                rejectedDateText = (TextView) view.findViewById(R.id.rejectedDate);
                rejectedRemarkText = (TextView) view.findViewById(R.id.rejectedRemark);

                Button cancelButton = (Button) view.findViewById(R.id.btnAddPayment);
                cardLayout= (LinearLayout)view.findViewById(R.id.card);
            }
        }
    }

    /**
     * Binds status 4 rows: everything on the approved card plus dispatch details, and buttons that
     * open the parcel, invoice and challan images. The vendor, acceptance, payment and approval
     * sections each start collapsed on every bind.
     */
    private class DispatchedRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the activity's shared list.
         */
        List<TagRequestItem> itemList = Collections.emptyList();
        private final LayoutInflater inflater;
        private final Context context;

        public DispatchedRequestAdapter(Context context, List<TagRequestItem> itemList) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemList = itemList;
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so every row inflates the dispatched card layout.
            View view = inflater.inflate(R.layout.show_vendor_dispatched_taltazo_request_data, parent, false);
            DispatchedRequestHolder dispatchedRequestHolder = new DispatchedRequestHolder(view);
            return (RecyclerView.ViewHolder) dispatchedRequestHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final DispatchedRequestHolder dispatchedRequestHolder = (DispatchedRequestHolder) holder;

            // Collapsed on every bind like on the other cards. The acceptance, payment and
            // approval sections below follow the same pattern.
            dispatchedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
            if (dispatchedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                dispatchedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                dispatchedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            dispatchedRequestHolder.vendorDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dispatchedRequestHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        dispatchedRequestHolder.vendorDetailsLayout.setVisibility(View.GONE);
                        dispatchedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        dispatchedRequestHolder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        dispatchedRequestHolder.vendorDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            String requestId = "#" + itemList.get(position).id;
            dispatchedRequestHolder.requestIdText.setText(requestId);

            String addedDate = Config.formatDateTime(itemList.get(position).addedDate);
            dispatchedRequestHolder.addedDateText.setText(addedDate);
            String addedByName = itemList.get(position).addedByName;
            dispatchedRequestHolder.vendorNameText.setText(addedByName);

            if (itemList.get(position).vendorType.equals("Agent")) {
                String agentId = "AP/";
                if (itemList.get(position).agentId != null && !itemList.get(position).agentId.isEmpty() && !itemList.get(position).agentId.equals("null")) {
                    agentId += itemList.get(position).agentId;
                } else {
                    agentId += "Not Available";
                }
                dispatchedRequestHolder.agentIdText.setText(agentId);
            } else {
                String agentId = "CP/";
                if (itemList.get(position).channelPartnerBankId != null && !itemList.get(position).channelPartnerBankId.isEmpty() && !itemList.get(position).channelPartnerBankId.equals("null")) {
                    agentId += itemList.get(position).channelPartnerBankId;
                } else {
                    agentId += "Not Available";
                }
                dispatchedRequestHolder.agentIdText.setText(agentId);
            }

            if (itemList.get(position).tagRequestId != null && !itemList.get(position).tagRequestId.isEmpty() && !itemList.get(position).tagRequestId.equals("null")) {
                dispatchedRequestHolder.tagRequestIdText.setText(itemList.get(position).tagRequestId);
            } else {
                dispatchedRequestHolder.tagRequestIdText.setText("Not Available");
            }

            String channelName = itemList.get(position).channelPartnerName;
            dispatchedRequestHolder.channelPartnerText.setText(channelName);

            if (itemList.get(position).requestRemark != null && !itemList.get(position).requestRemark.isEmpty() && !itemList.get(position).requestRemark.equals("null")) {
                dispatchedRequestHolder.submittedRemarkText.setText(itemList.get(position).requestRemark);
            } else {
                dispatchedRequestHolder.submittedRemarkText.setText("");
            }

            // The acceptance section is collapsed on bind and toggled by its header.
            dispatchedRequestHolder.acceptedDetailsLayout.setVisibility(View.GONE);
            if (dispatchedRequestHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                dispatchedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                dispatchedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            dispatchedRequestHolder.acceptedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dispatchedRequestHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        dispatchedRequestHolder.acceptedDetailsLayout.setVisibility(View.GONE);
                        dispatchedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        dispatchedRequestHolder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        dispatchedRequestHolder.acceptedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // A name made only of spaces counts as missing, because the checks run on the trimmed
            // value.
            if (itemList.get(position).acceptByName.trim() != null && !itemList.get(position).acceptByName.trim().isEmpty() && !itemList.get(position).acceptByName.trim().equals("null")) {
                String acceptedByName = itemList.get(position).acceptByName;
                dispatchedRequestHolder.acceptedByText.setText(acceptedByName);
            } else {
                dispatchedRequestHolder.acceptedByText.setText("Not Available");
            }

            if (itemList.get(position).acceptDate != null && !itemList.get(position).acceptDate.isEmpty() && !itemList.get(position).acceptDate.equals("null")) {
                String accepteddate = Config.formatDateTime(itemList.get(position).acceptDate);
                dispatchedRequestHolder.acceptedDateText.setText(accepteddate);
            } else
                dispatchedRequestHolder.acceptedDateText.setText("Not Available");

            String quantity = "Quantity : " + itemList.get(position).despatchedQuantity + " / " + itemList.get(position).requestQuantity;
            dispatchedRequestHolder.quantityText.setText(quantity);

            if (itemList.get(position).acceptedRemark != null && !itemList.get(position).acceptedRemark.isEmpty() && !itemList.get(position).acceptedRemark.equals("null")) {
                dispatchedRequestHolder.acceptedRemarkText.setText(itemList.get(position).acceptedRemark);
            } else {
                dispatchedRequestHolder.acceptedRemarkText.setText("");
            }

            // The payment section is collapsed on bind and toggled by its header.
            dispatchedRequestHolder.paymentDetailsLayout.setVisibility(View.GONE);
            if (dispatchedRequestHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                dispatchedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                dispatchedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            dispatchedRequestHolder.paymentDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dispatchedRequestHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        dispatchedRequestHolder.paymentDetailsLayout.setVisibility(View.GONE);
                        dispatchedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        dispatchedRequestHolder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        dispatchedRequestHolder.paymentDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The not-added message is hidden up front. The final else branch of the status check
            // gives it its text and shows it.
            dispatchedRequestHolder.paymentNotAddedText.setVisibility(View.GONE);
            if (itemList.get(position).paymentDate != null && !itemList.get(position).paymentDate.isEmpty() && !itemList.get(position).paymentDate.equals("null")) {
                String paymentDate = Config.formatDateTime(itemList.get(position).paymentDate);
                dispatchedRequestHolder.paymentDateText.setText(paymentDate);
            } else {
                dispatchedRequestHolder.paymentDateText.setText("Not Available");
            }

            if (itemList.get(position).utrNumber != null && !itemList.get(position).utrNumber.isEmpty() && !itemList.get(position).utrNumber.equals("null")) {
                String utrNo = "UTR No : " + itemList.get(position).utrNumber;
                dispatchedRequestHolder.utrNoText.setText(utrNo);
            } else {
                String utrNo = "UTR No : Not Available";
                dispatchedRequestHolder.utrNoText.setText(utrNo);
            }
            // Same status text and colours as the other cards. Only the fallback shows the
            // not-added message.
            if (itemList.get(position).paymentStatus == Config.StatusCodes.idle) {
                String status = "Pending";
                dispatchedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentNote != null && !itemList.get(position).paymentNote.isEmpty() && !itemList.get(position).paymentNote.equals("null")) {
                    dispatchedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentNote);
                } else {
                    dispatchedRequestHolder.paymentRemarkText.setText("");
                }
                dispatchedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.active) {
                String status = "Approved";
                dispatchedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null")) {
                    dispatchedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark);
                } else {
                    dispatchedRequestHolder.paymentRemarkText.setText("");
                }
                dispatchedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (itemList.get(position).paymentStatus == Config.StatusCodes.closed) {
                String status = "Reject";
                dispatchedRequestHolder.statusText.setText(status);
                if (itemList.get(position).paymentRemark != null && !itemList.get(position).paymentRemark.isEmpty() && !itemList.get(position).paymentRemark.equals("null")) {
                    dispatchedRequestHolder.paymentRemarkText.setText(itemList.get(position).paymentRemark);
                } else {
                    dispatchedRequestHolder.paymentRemarkText.setText("");
                }
                dispatchedRequestHolder.statusText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                String status = "Not Available";
                dispatchedRequestHolder.statusText.setText(status);
                dispatchedRequestHolder.paymentNotAddedText.setText("Payment Details Not Added Yet.");
                dispatchedRequestHolder.paymentNotAddedText.setVisibility(View.VISIBLE);
            }

            if (itemList.get(position).paymentIdentifierName != null && !itemList.get(position).paymentIdentifierName.isEmpty() && !itemList.get(position).paymentIdentifierName.equals("null")) {
                String paymentIdentifierName = "Acc. Details : " + itemList.get(position).paymentIdentifierName;
                dispatchedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            } else {
                String paymentIdentifierName = "Acc. Details : Not Available";
                dispatchedRequestHolder.paymentIdentifierText.setText(paymentIdentifierName);
            }

            if (itemList.get(position).paymentType == 1) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Paytm)");
            } else if (itemList.get(position).paymentType == 2) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Phone Pe)");
            } else if (itemList.get(position).paymentType == 3) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cash)");
            } else if (itemList.get(position).paymentType == 4) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Cheque)");
            } else if (itemList.get(position).paymentType == 5) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (Google Pay)");
            } else if (itemList.get(position).paymentType == 6) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (NEFT/RTGS/IMPS)");
            } else if (itemList.get(position).paymentType == 7) {
                dispatchedRequestHolder.amountText.setText("Rs." + itemList.get(position).amount + " (UPI)");
            } else {
                // A null amount shows plain "Not Available" rather than putting null into the
                // text.
                dispatchedRequestHolder.amountText.setText(itemList.get(position).amount != null ?
                        "Rs." + itemList.get(position).amount + " (Not Available)" : "Not Available");
            }


            // The approval section is collapsed on bind and toggled by its header.
            dispatchedRequestHolder.approvedDetailsLayout.setVisibility(View.GONE);
            if (dispatchedRequestHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                dispatchedRequestHolder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                dispatchedRequestHolder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }
            dispatchedRequestHolder.approvedDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dispatchedRequestHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                        dispatchedRequestHolder.approvedDetailsLayout.setVisibility(View.GONE);
                        dispatchedRequestHolder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        dispatchedRequestHolder.approvedDetailsLayout.setVisibility(View.VISIBLE);
                        dispatchedRequestHolder.approvedDetailsText.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });
            String approvedByName = itemList.get(position).approvedByName;
            dispatchedRequestHolder.approvedByText.setText(approvedByName);
            String approvedDate = Config.formatDateTime(itemList.get(position).approvedDate);
            dispatchedRequestHolder.approvedDateText.setText(approvedDate);
            if (itemList.get(position).approvedRemark != null && !itemList.get(position).approvedRemark.isEmpty() && !itemList.get(position).approvedRemark.equals("null")) {
                dispatchedRequestHolder.approvedRemarkText.setText(itemList.get(position).approvedRemark);
            } else {
                dispatchedRequestHolder.approvedRemarkText.setText("");
            }

            // The dispatch fields come from the row's DispatchedByName, DispatchedDt and
            // DipatchedRemark.
            String dispatchedByName = itemList.get(position).dispatchedByName;
            dispatchedRequestHolder.dispatchedByText.setText(dispatchedByName);
            String dispatchedDate = Config.formatDateTime(itemList.get(position).dispatchedDate);
            dispatchedRequestHolder.dispatchedDateText.setText(dispatchedDate);
            if (itemList.get(position).dispatchedRemark != null && !itemList.get(position).dispatchedRemark.isEmpty() && !itemList.get(position).dispatchedRemark.equals("null")) {
                dispatchedRequestHolder.dispatchedRemarkText.setText(itemList.get(position).dispatchedRemark);
            } else {
                dispatchedRequestHolder.dispatchedRemarkText.setText("");
            }

            // An image button shows only when its path is non-empty after trimming and is not the
            // text "null". Otherwise it is hidden, so a reused holder does not keep a previous
            // row's button visible.
            if (!itemList.get(position).parcelImage.trim().isEmpty() && itemList.get(position).parcelImage.trim() != null && !itemList.get(position).parcelImage.trim().equals("null")) {
                dispatchedRequestHolder.courierImageButton.setVisibility(View.VISIBLE);
                dispatchedRequestHolder.courierImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // popUpClose is cleared before the app leaves for the image viewer.
                        popUpClose = false;
                        // The URL is serverPathUrl plus the path after its last "~", skipping that
                        // character and the one after it. For example, "~/Uploads/a.jpg" gives
                        // "Uploads/a.jpg". For a path without "~", lastIndexOf is -1, so only the
                        // first character is dropped: "/Uploads/a.jpg" also gives "Uploads/a.jpg".
                        startActivity(new Intent(context, ViewImage.class)
                                .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl +
                                        itemList.get(position).parcelImage.substring(itemList.get(position).parcelImage.lastIndexOf("~") + 2)));
                    }
                });
            } else {
                dispatchedRequestHolder.courierImageButton.setVisibility(View.GONE);
            }

            // Same visibility rule as the parcel button, applied to invoiceImage.
            if (!itemList.get(position).invoiceImage.trim().isEmpty() && itemList.get(position).invoiceImage.trim() != null && !itemList.get(position).invoiceImage.trim().equals("null")) {
                dispatchedRequestHolder.invoiceImageButton.setVisibility(View.VISIBLE);
                dispatchedRequestHolder.invoiceImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUpClose = false;
                        // Same URL rule as the parcel image, applied to invoiceImage.
                        startActivity(new Intent(context, ViewImage.class)
                                .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl +
                                        itemList.get(position).invoiceImage.substring(itemList.get(position).invoiceImage.lastIndexOf("~") + 2)));
                    }
                });
            } else {
                dispatchedRequestHolder.invoiceImageButton.setVisibility(View.GONE);
            }

            // Same visibility rule again, applied to challanImage.
            if (!itemList.get(position).challanImage.trim().isEmpty() && itemList.get(position).challanImage.trim() != null && !itemList.get(position).challanImage.trim().equals("null")) {
                dispatchedRequestHolder.challanImageButton.setVisibility(View.VISIBLE);
                dispatchedRequestHolder.challanImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popUpClose = false;
                        // Same URL rule again, applied to challanImage.
                        startActivity(new Intent(context, ViewImage.class)
                                .putExtra("ImageURL", ConfigForAPIURL.serverPathUrl +
                                        itemList.get(position).challanImage.substring(itemList.get(position).challanImage.lastIndexOf("~") + 2)));
                    }
                });
            } else {
                dispatchedRequestHolder.challanImageButton.setVisibility(View.GONE);
            }

            dispatchedRequestHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the card opens ViewDispatchedTagDetails with the row id as a String
                    // extra.
                    startActivity(new Intent(context, ViewDispatchedTagDetails.class).putExtra("Id", itemList.get(position).id));
                }
            });

        }

        /**
         * Every id used here must exist in show_vendor_dispatched_taltazo_request_data, or binding
         * throws on a null view.
         */
        class DispatchedRequestHolder extends RecyclerView.ViewHolder {

            TextView vendorDetailsText;
            LinearLayout vendorDetailsLayout;
            TextView requestIdText;
            TextView tagRequestIdText;
            TextView channelPartnerText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView agentIdText;
            TextView submittedRemarkText;
            TextView acceptedDetailsText;
            TextView acceptedByText;
            TextView acceptedDateText;
            TextView quantityText;
            TextView acceptedRemarkText;
            TextView paymentDetailsText;
            TextView paymentDateText;
            TextView utrNoText;
            TextView statusText;
            TextView paymentIdentifierText;
            TextView paymentRemarkText;
            TextView amountText;
            LinearLayout acceptedDetailsLayout;
            LinearLayout paymentDetailsLayout;
            LinearLayout approvedDetailsLayout;
            LinearLayout cardLayout;
            TextView paymentNotAddedText;
            TextView approvedDetailsText;
            TextView approvedByText;
            TextView approvedDateText;
            TextView approvedRemarkText;
            TextView dispatchedByText;
            TextView dispatchedDateText;
            TextView dispatchedRemarkText;
            Button courierImageButton;
            Button invoiceImageButton;
            Button challanImageButton;

            public DispatchedRequestHolder(View itemView) {
                super(itemView);
                vendorDetailsLayout = (LinearLayout) itemView.findViewById(R.id.vendorDetailsLL);
                vendorDetailsText = (TextView) itemView.findViewById(R.id.vendorDetails);
                requestIdText = (TextView) itemView.findViewById(R.id.requestId);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                vendorNameText = (TextView) itemView.findViewById(R.id.vendorName);
                agentIdText = (TextView) itemView.findViewById(R.id.agentId);
                tagRequestIdText = (TextView) itemView.findViewById(R.id.tag_request_id);
                channelPartnerText = (TextView) itemView.findViewById(R.id.channelPartner);
                submittedRemarkText = (TextView) itemView.findViewById(R.id.submittedRemark);
                acceptedByText = (TextView) itemView.findViewById(R.id.acceptedBy);
                acceptedDateText = (TextView) itemView.findViewById(R.id.acceptedDate);
                quantityText = (TextView) itemView.findViewById(R.id.quantity);
                acceptedRemarkText = (TextView) itemView.findViewById(R.id.acceptedRemark);
                acceptedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.acceptedDetailsLL);
                acceptedDetailsText = (TextView) itemView.findViewById(R.id.acceptedDetails);
                paymentDetailsLayout = (LinearLayout) itemView.findViewById(R.id.paymentDetailsLL);
                paymentDetailsText = (TextView) itemView.findViewById(R.id.paymentDetails);
                amountText = (TextView) itemView.findViewById(R.id.amount);
                paymentDateText = (TextView) itemView.findViewById(R.id.paymentDt);
                utrNoText = (TextView) itemView.findViewById(R.id.utrNo);
                statusText = (TextView) itemView.findViewById(R.id.status);
                paymentIdentifierText = (TextView) itemView.findViewById(R.id.paymentIdentifier);
                paymentRemarkText = (TextView) itemView.findViewById(R.id.paymentRemark);
                paymentNotAddedText = (TextView) itemView.findViewById(R.id.paymentDetailsNotAdded);
                approvedDetailsLayout = (LinearLayout) itemView.findViewById(R.id.approvedDetailsLL);
                approvedDetailsText = (TextView) itemView.findViewById(R.id.approvedDetails);
                approvedByText = (TextView) itemView.findViewById(R.id.approvedBy);
                approvedDateText = (TextView) itemView.findViewById(R.id.approvedDate);
                approvedRemarkText = (TextView) itemView.findViewById(R.id.approvedRemark);
                dispatchedByText = (TextView) itemView.findViewById(R.id.dispatchedBy);
                dispatchedDateText = (TextView) itemView.findViewById(R.id.dispatchedDate);
                dispatchedRemarkText = (TextView) itemView.findViewById(R.id.dispatchedRemark);

                Button addPaymentButton = (Button) itemView.findViewById(R.id.btnAddPayment);

                courierImageButton = (Button) itemView.findViewById(R.id.view_courier_image);
                invoiceImageButton = (Button) itemView.findViewById(R.id.viewInvoiceImage);
                challanImageButton = (Button) itemView.findViewById(R.id.viewChallanImage);
                cardLayout= (LinearLayout)itemView.findViewById(R.id.card);
            }
        }
    }

}
