/*
 * Shows a paged, filterable list of the logged-in vendor's submitted tag requests, and lets each
 * row be opened, edited or cancelled with a remark. fetchRequests posts the filter fields and a
 * page offset to the request-list endpoint and turns each returned entry into a TagRequestItem
 * appended to requests, which the inner RequestAdapter renders. onResume, swipe-to-refresh, the
 * filter dialog's Search and Clear, and a successful cancel all reset the list to offset 0 before
 * fetching again, while scrolling near the end adds 10 to pageOffset and fetches the next page.
 * Filter state lives in instance fields and in static date fields, which the static date picker
 * fragments write and fetchRequests reads. Network failures and non-200 replies show a blocking
 * dialog whose OK retries the same call and whose Cancel closes every activity in the task.
 */
package vendortags;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.EditVendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewSubmittedTagDetails;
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

import app.prefs.AppPreferences;

public class VendorSubmittedRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // instance is created.
        System.loadLibrary("native-lib");
    }

    /**
     * Number of row views currently attached to the RecyclerView, refreshed on every scroll event
     * and compared with itemCount to detect the end of the list.
     */
    int childCount;
    View rootView;
    /**
     * Total rows known to layoutManager at the last scroll event.
     */
    int itemCount;
    FilterDialog filterDialog;
    /**
     * Holds findFirstVisibleItemPosition, not the last visible position, and the end-of-list test
     * in the scroll listener is built on that value.
     */
    int lastVisibleItem;
    private RecyclerView recyclerView;
    private RequestAdapter requestAdapter;
    LinearLayoutManager layoutManager;
    TextView noCountText;
    ProgressDialog progressDialog;
    SwipeRefreshLayout refreshLayout;
    LinearLayout listContainer;
    /**
     * Rows accumulated across pages: each page's rows are appended, and every reset path clears
     * this list and sets pageOffset back to 0 together.
     */
    List<TagRequestItem> requests = new ArrayList<>();
    FloatingActionButton addButton;
    FloatingActionButton filterButton;
    /**
     * tagRequestIdFilter is sent as it is, even when empty, while requestIdFilter is sent only
     * when non-empty and is otherwise replaced by null in fetchRequests.
     */
    String tagRequestIdFilter = "",requestIdFilter=null;
    /**
     * Set in onCreateView from getActivity() and used as the Context for every dialog, toast and
     * intent in this class.
     */
    Activity activity=null;
    /**
     * Gate for scroll-triggered paging. It is set true after a page with at least one entry
     * arrives and cleared as soon as the next page request is issued, so further scroll events do
     * not request the same page twice.
     */
    boolean canLoadMore=false;
    /**
     * pageOffset is the server offset of the page being requested and moves in steps of 10,
     * matching the page size passed to the request builder.
     */
    int pageOffset=0,loadedCount;
    /**
     * The value "0" means no bank filter: fetchRequests sends null in its place, and the spinner's
     * placeholder row maps to it.
     */
    String selectedBankId="0";
    /**
     * Index-aligned lists filled by loadBankList: spinner position i shows bankNames[i] and
     * selects bankIds[i], with the placeholder at index 0.
     */
    ArrayList<String> bankNames,bankIds;

    /**
     * Creates the bank lists empty, so the spinner code never sees null before the first bank list
     * arrives.
     */
    public VendorSubmittedRequestFragment(){
        bankNames = new ArrayList<>();
        bankIds = new ArrayList<>();
    }

    /**
     * Issues one asynchronous request for a page of results, using the current filter fields and
     * pageOffset, and shows a progress dialog until a reply or a failure arrives. Results are
     * appended to requests, so a caller that wants a fresh list must clear it and reset pageOffset
     * first.
     */
    final void fetchRequests(){
        // Stored in the shared field so that both callbacks below can dismiss it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(activity);
        String userId = appPreferences.getLoginId();
        String lastLogin = appPreferences.getLastLoginTime();
        String userTypeId = appPreferences.getLoginId();
        // An empty request ID, as produced by Search with a blank field, is sent as null so the
        // server receives no request ID filter.
        String apiRequestId = requestIdFilter !=null && !requestIdFilter.isEmpty() ? requestIdFilter:null;
        String apiBankId = selectedBankId.equals("0") ? null : selectedBankId;
        // Both dates are null until picked. Once picked, they hold the month-day-year text written
        // by the date pickers, not the day/month/year text shown in the inputs.
        String apiFromDate = fromDateValue;
        String apiToDate = toDateValue;
        int apiOffset = pageOffset;
        // The request carries pageOffset as the offset and 10 as the page size, and the scroll
        // listener's step of 10 relies on this size. Example: the third page asks for up to 10
        // entries starting at offset 20.
        JsonObject apiRequestObject = new RequestBuilder().buildRequestListBody(userId,lastLogin,userTypeId,apiRequestId,null,apiBankId,"0",null,null,apiFromDate,apiToDate,null,null,null,null,"","","",this.tagRequestIdFilter,apiOffset,10,null,null);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        // Retrofit's enqueue runs the call off the main thread and delivers onFailure or
        // onResponse back on the main thread, so both callbacks can touch views directly.
        Call<JsonObject> apiCall = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl,apiRequestObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Both the progress dialog and the swipe spinner are stopped before the error
                // dialog opens, so neither keeps showing behind it.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView textView = dialog.findViewById(R.id.dialog_info);
                TextView title = dialog.findViewById(R.id.header);
                title.setText(activity.getString(R.string.error));
                textView.setText(activity.getString(R.string.error_msg));
                Button btnOk = dialog.findViewById(R.id.dialog_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries with the same filters and pageOffset; fetchRequests opens its
                        // own progress dialog again.
                        fetchRequests();
                        dialog.dismiss();
                    }
                });
                Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishes this activity and every activity below it in the same task,
                        // which leaves the app.
                        activity.finishAffinity();
                    }
                });
                // Neither a back press nor an outside tap can dismiss this dialog, so the user
                // must choose retry or exit.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                JsonObject responseObject = response.body();

                // Only HTTP 200 is parsed. Any other code shows the retry dialog titled with the
                // HTTP message and code, for example "Not Found - 404".
                if (response.code() == 200) {
                    // The Gson body is converted into an org.json object. Any missing key read
                    // below throws JSONException, which the catch only logs, and no further rows
                    // are added from that point on.
                    JSONObject result = new RequestBuilder().parseResponse(responseObject);
                    try {
                        // When IsValid is false, the server's Message is shown and rows already
                        // listed stay as they are.
                        if (result.getBoolean("IsValid")) {
                            if (result.getBoolean("IsAuthorisedUser")) {
                                // AllRequest arrives as a string holding JSON, so it is parsed a
                                // second time to get the array.
                                JSONArray array = new JSONArray(result.getString("AllRequest"));
                                JSONObject object;
                                // totalCount, not the length of this page, decides whether the
                                // list or the empty-state text is shown.
                                if(result.getInt("totalCount") != 0){
                                    noCountText.setVisibility(View.GONE);
                                    listContainer.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < array.length(); i++) {
                                        object = array.getJSONObject(i);
                                        TagRequestItem request = new TagRequestItem();
                                        // Every field is read with getString, so each of these
                                        // keys must be present in every entry, or parsing stops at
                                        // that entry.
                                        request.requestRecordId = object.getString("Id");
                                        request.requestQuantity = object.getString("RequestQuantity");
                                        request.channelPartnerName = object.getString("ChannelPartnerName");
                                        request.addedDate = object.getString("AddedDt");
                                        request.addedByName = object.getString("AddedByName");
                                        request.remark = object.getString("Remark");
                                        request.agentId = object.getString("AgentId");
                                        request.channelPartnerBankId = object.getString("ChannelPartnerBankId");
                                        request.vendorType = object.getString("VendorType");
                                        request.tagRequestId = object.getString("TagRequestId");
                                        // The value is discarded, but the key is still required,
                                        // because getString throws when it is absent.
                                        object.getString("VendorMobileNo");
                                        // TagRequestList is also JSON held in a string and needs
                                        // its own parse.
                                        JSONArray quantities = new JSONArray(object.getString("TagRequestList"));
                                        JSONObject qtyObject;
                                        // The per-type quantities are read but not kept
                                        for(int j=0;j<(quantities.length());j++){
                                            qtyObject = quantities.getJSONObject(j);
                                            // Entries whose Id falls outside 1 to 7 match no
                                            // branch, and their quantities are not read.
                                            if(qtyObject.getInt("Id") == 1){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 2){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 3){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 4){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 5){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 6){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }else if(qtyObject.getInt("Id") == 7){
                                                qtyObject.getString("RequestQuantity");
                                                qtyObject.getString("DespatchedQuantity");
                                            }
                                        }
                                        // The new row is appended after any rows from earlier
                                        // pages.
                                        requests.add(request);
                                        requestAdapter = new RequestAdapter(activity, requests);
                                        recyclerView.setAdapter(requestAdapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // An empty page stops scroll paging until the next reset,
                                    // while any non-empty page allows another request when the end
                                    // of the list is reached again.
                                    canLoadMore = array.length() > 0;
                                    // Scrolls to the position just before the first row of the new
                                    // page. Example: with pageOffset 10 it scrolls to position 9,
                                    // the last row of the previous page.
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                }else{
                                    // Shown when the server reports no matching requests at all.
                                    noCountText.setVisibility(View.VISIBLE);
                                    listContainer.setVisibility(View.GONE);
                                }

                            } else {
                                // The user is no longer authorised: the message is shown, the
                                // stored session is reset through Config.initAppSession, and every
                                // activity in the task is finished.
                                Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(activity);
                                activity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged. The dismissal code after this block
                        // still runs, so the progress dialog and the spinner stop.
                        e.printStackTrace();
                    }
                } else {
                    // The same blocking dialog as in onFailure, but its title carries the HTTP
                    // status text and code.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView textView = dialog.findViewById(R.id.dialog_info);
                    TextView title = dialog.findViewById(R.id.header);
                    title.setText(response.message() + " - " + response.code());
                    textView.setText(activity.getString(R.string.error_msg));
                    Button btnOk = dialog.findViewById(R.id.dialog_ok);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fetchRequests();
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
                // Runs after every branch of the response handling, including the JSONException
                // path, so the progress indicators always stop once a reply arrives.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Blocking notice used when Config reports no network. It has no cancel button, and OK goes
     * through onRefresh, which checks the network again and shows this dialog anew if the network
     * is still down.
     */
    private void showNoInternetDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView textView = dialog.findViewById(R.id.dialog_info);
        TextView title = dialog.findViewById(R.id.header);
        title.setText("Internet Error!");
        textView.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button btnOk = dialog.findViewById(R.id.dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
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
     * Starts over from offset 0: it clears the rows, drops recycled row views and notifies the
     * adapter, then fetches the first page again. The clear is skipped when the list is empty,
     * which is also when requestAdapter may still be null, because the adapter is only created
     * once a row has been added.
     */
    @Override
    public void onRefresh() {
        if(requests.size() != 0){
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            requestAdapter.notifyDataSetChanged();
        }

        if(Config.isNetworkAvailable(activity))
            fetchRequests();
        else
            showNoInternetDialog();
    }

    /**
     * Filter dialog over the fragment's shared filter fields. It prefills its inputs from those
     * fields on creation and loads the bank list into its spinner. On Search or Clear it writes
     * the fields back, resets the list and fetches the first page.
     */
    private class FilterDialog extends Dialog{
        MaterialEditText requestIdInput;
        MaterialEditText tagRequestIdInput;
        Spinner bankSpinner;
        Button searchButton,clearButton;

        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the bank names for the spinner asynchronously. On success it rebuilds bankNames
         * and bankIds with the placeholder first, then calls populateBankSpinner.
         */
        private void loadBankList(){
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences appPreferences = new AppPreferences(activity);
            String userId = appPreferences.getLoginId();
            String userTypeId = appPreferences.getLastLoginTime();
            JsonObject bankApiRequestObject = new RequestBuilder().buildCategoriesRequest(userId,userTypeId);

            ApiService bankApiService = ApiClient.getClient().create(ApiService.class);

            Call<JsonObject> bankApiCall = bankApiService.post(ConfigForAPIURL.bankNameUrl,bankApiRequestObject);

            bankApiCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView textView = dialog.findViewById(R.id.dialog_info);
                    TextView title = dialog.findViewById(R.id.header);
                    title.setText(activity.getString(R.string.error));
                    textView.setText(activity.getString(R.string.error_msg));
                    Button btnOk = dialog.findViewById(R.id.dialog_ok);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry repeats the bank-list request, and the filter dialog stays
                            // open behind this one.
                            loadBankList();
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


                    JsonObject responseObject = response.body();
                    // Dismissed before the status check, so the progress dialog stops on every
                    // reply, including non-200 ones.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.code() == 200) {
                        JSONObject result = new RequestBuilder().parseResponse(responseObject);
                        try {
                            if (result.getBoolean("IsValid")) {
                                if (result.getBoolean("IsAuthorisedUser")) {
                                    // Fresh lists replace the previous ones, so reopening the
                                    // filter does not duplicate banks.
                                    bankNames = new ArrayList<>();
                                    bankIds = new ArrayList<>();
                                    // Example: a reply listing two banks yields three entries,
                                    // with the placeholder at 0 and the two banks at 1 and 2 in
                                    // reply order.
                                    bankNames.add("Select Bank");
                                    bankIds.add("0");
                                    // TaltazoPartnerName is read as text and parsed again, like
                                    // AllRequest.
                                    JSONArray banks = new JSONArray(result.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < banks.length(); i++) {
                                        JSONObject obj = banks.getJSONObject(i);
                                        bankNames.add(obj.getString("Name"));
                                        bankIds.add(obj.getString("Id"));
                                    }
                                    // By the time this runs, bankSpinner has been assigned in
                                    // onCreate. The callback arrives later on the main thread,
                                    // even though loadBankList was called before the spinner
                                    // lookup.
                                    populateBankSpinner();
                                }else {
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            }else{
                                Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView textView = dialog.findViewById(R.id.dialog_info);
                        TextView title = dialog.findViewById(R.id.header);
                        title.setText(response.message() + " - " + response.code());
                        textView.setText(activity.getString(R.string.error_msg));
                        Button btnOk = dialog.findViewById(R.id.dialog_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadBankList();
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
         * Binds bankNames to the spinner through the custom_spinner row layout, and restores a
         * previously chosen bank by looking its ID up in bankIds. Example: with bankIds
         * ["0","12","15"] and selectedBankId "15", the spinner selects position 2; with "0" it
         * keeps the placeholder.
         */
        private void populateBankSpinner(){
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner, bankNames );
            bankSpinner.setAdapter(adapter);
            if(!selectedBankId.equals("0"))
                bankSpinner.setSelection(bankIds.indexOf(selectedBankId));
        }

        /**
         * The filter button builds a new FilterDialog on every tap, so this runs on each opening
         * and prefills the inputs from the current filter values every time.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_submit_request_filter);
            requestIdInput = findViewById(R.id.request_id);
            // requestIdFilter is null before any search and after Clear; a TextView given null
            // text shows an empty field.
            requestIdInput.setText(requestIdFilter);
            tagRequestIdInput = findViewById(R.id.tag_request_id);
            tagRequestIdInput.setText(tagRequestIdFilter);

            fromDateInput = findViewById(R.id.fromDate);
            toDateInput = findViewById(R.id.toDate);
            if(fromDateValue != null)
                fromDateInput.setText(fromDateValue);
            if(toDateValue != null)
                toDateInput.setText(toDateValue);
            loadBankList();

            bankSpinner = findViewById(R.id.channel_partner_spinner);
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder. Choosing it resets selectedBankId to "0".
                    if(i>0)
                        selectedBankId = bankIds.get(i);
                    else
                        selectedBankId = "0";
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            searchButton = findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the two ID fields are read here, trimmed. The date pickers have already
                    // written fromDateValue and toDateValue, and the spinner listener has already
                    // set selectedBankId.
                    tagRequestIdFilter = tagRequestIdInput.getText().toString().trim();
                    requestIdFilter = requestIdInput.getText().toString().trim();
                    // The same reset as in onRefresh, so filtered results start at offset 0
                    // instead of being appended to the old list.
                    if(requests.size() != 0){
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        requestAdapter.notifyDataSetChanged();
                    }
                    if(Config.isNetworkAvailable(activity))
                        fetchRequests();
                    else
                        showNoInternetDialog();
                    // Dismissed right away; the request keeps running and fills the list behind
                    // the dialog.
                    dismiss();
                }
            });
            clearButton = findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clear returns every filter to its empty state: tag request ID empty, request
                    // ID null, both dates null, minDateMillis 0 and bank "0". It then fetches the
                    // unfiltered first page.
                    tagRequestIdFilter = "";
                    tagRequestIdInput.setText("");
                    fromDateInput.setText("");
                    fromDateValue = null;
                    minDateMillis = 0;
                    toDateInput.setText("");
                    toDateValue = null;
                    requestIdFilter = null;
                    requestIdInput.setText("");
                    selectedBankId = "0";
                    bankSpinner.setSelection(0);
                    if(requests.size() != 0){
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        requestAdapter.notifyDataSetChanged();
                    }
                    if(Config.isNetworkAvailable(activity))
                        fetchRequests();
                    else
                        showNoInternetDialog();
                    dismiss();
                }
            });

            // Only ACTION_UP opens the picker, so one tap opens one dialog. Returning false lets
            // the EditText still process the touch itself.
            fromDateInput.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP ) {
                        showFromDatePicker();
                    }
                    return false;
                }
            });

            toDateInput.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showToDatePicker();
                    }
                    return false;
                }
            });
        }
    }


    /**
     * Date picker for the start of the range. As a static DialogFragment, it reaches the
     * fragment's state only through the static fields fromDateValue, toDateValue, minDateMillis
     * and the two input fields.
     */
    public static class FromDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialogBox = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            // Today is the latest selectable start date.
            dialogBox.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialogBox;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            month += 1;//the picker's months are zero-based
            calendar.set(year, month, day, 00, 00, 00);
            Date date = calendar.getTime();
            DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.US);
            String dateText = dateFormat.format(date);
            // The field is first given month-day-year text so it can be read back as
            // fromDateValue, then that text is replaced by the day/month/year form shown to the
            // user. Example: picker month index 2 and day 7 store "3 7 " plus the year, and
            // display "7/3/" plus the year.
            fromDateInput.setText(month + " " + day + " " + year);
            fromDateValue = fromDateInput.getText().toString();
            fromDateInput.setText(day + "/" + month + "/" + year);
            try {
                String fromDate = fromDateValue;
                // Parses the stored month-day-year text into the lower bound for the to-date
                // picker. Single-digit months and days still parse, because SimpleDateFormat
                // accepts fewer digits than the pattern when a numeric field is followed by a
                // separator.
                minDateMillis = new SimpleDateFormat("MM dd yyyy").parse(fromDate).getTime();
                // A new start date clears any chosen end date, so the end date is picked again
                // against the new minimum.
                toDateValue = null;
                toDateInput.setText("");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown through the platform FragmentManager because the pickers extend
     * android.app.DialogFragment, not the androidx Fragment this class extends.
     */
    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * The lower bound for the to-date picker. It is set when a from date is parsed and is 0
     * until then or after Clear.
     */
    public static long minDateMillis;

    /**
     * Date picker for the end of the range, bounded above by today and below by minDateMillis.
     */
    public static class ToDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialogBox = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            DatePicker datePicker = dialogBox.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            // While minDateMillis is 0, before any start date is parsed or after Clear, the lower
            // bound is time 0, which leaves any past date selectable.
            datePicker.setMinDate(minDateMillis);
            return dialogBox;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(0);
            month += 1;//the picker's months are zero-based
            calendar.set(year, month, day, 00, 00, 00);
            Date date = calendar.getTime();
            DateFormat dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, Locale.US);
            String dateText = dateFormat.format(date);
            // The same two-step write as in the start picker: toDateValue keeps the month-day-year
            // text sent to the server, and the field shows day/month/year. Unlike the start
            // picker, it sets no bound and clears nothing.
            toDateInput.setText(month + " " + day + " " + year);
            toDateValue = toDateInput.getText().toString();
            toDateInput.setText(day + "/" + month + "/" + year);
        }
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * These are static, so their values survive a new instance of this fragment and are shared
     * with the static picker fragments. fetchRequests sends them as the date range, with null
     * meaning no bound on that side.
     */
    public static String fromDateValue = null,toDateValue = null;
    /**
     * Assigned each time a FilterDialog is created, so the pickers write into whichever dialog's
     * inputs were assigned last.
     */
    public static EditText fromDateInput,toDateInput;

    /**
     * Renders the request rows and wires each row's edit, cancel and open actions. The constructor
     * keeps the list reference it is given, so items is the same list object that requests held
     * when the adapter was built.
     */
    class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        List<TagRequestItem> items = Collections.emptyList();

        public RequestAdapter(Context context, List<TagRequestItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot set to false, because the RecyclerView adds the row view
            // itself.
            View view = inflater.inflate(R.layout.show_vendor_submit_taltazo_request_data, parent, false);
            RecyclerView.ViewHolder holder = new RequestViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Get current position of item in recyclerview to bind data and assign values from list
            RequestViewHolder myHolder = (RequestViewHolder) holder;
            myHolder.requestIdText.setText("#"+items.get(position).requestRecordId);
            // Agent rows show the agent ID with the prefix AP/, and all other rows show the
            // channel partner bank ID with the prefix CP/. A null, empty or literal "null" value
            // is shown as "Not Available". Example: vendorType "Agent" with agentId "A12" shows
            // "AP/A12".
            if(items.get(position).vendorType.equals("Agent"))
                myHolder.agentIdText.setText("AP/"+(items.get(position).agentId != null && !items.get(position).agentId.isEmpty() && !items.get(position).agentId.equals("null") ? items.get(position).agentId : "Not Available"));
            else
                myHolder.agentIdText.setText("CP/"+(items.get(position).channelPartnerBankId != null && !items.get(position).channelPartnerBankId.isEmpty() && !items.get(position).channelPartnerBankId.equals("null") ? items.get(position).channelPartnerBankId : "Not Available"));
            // The tag request ID gets the same null, empty and "null" check, but no prefix.
            if(items.get(position).tagRequestId != null && !items.get(position).tagRequestId.isEmpty() && !items.get(position).tagRequestId.equals("null"))
                myHolder.tagRequestIdText.setText(items.get(position).tagRequestId);
            else
                myHolder.tagRequestIdText.setText("Not Available");
            // The raw AddedDt text is passed through Config.formatDateTime before display.
            myHolder.dateText.setText(Config.formatDateTime(items.get(position).addedDate));
            myHolder.vendorNameText.setText(items.get(position).addedByName);
            myHolder.remarkText.setText(items.get(position).remark);
            myHolder.quantityText.setText("Requested Qty. : "+items.get(position).requestQuantity);
            myHolder.channelPartnerText.setText(items.get(position).channelPartnerName);

            // Each listener captures this position and looks the row up at click time.
            myHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The edit screen and the details screen both receive only the record ID,
                    // under the extra key "Id".
                    Intent intent = new Intent(activity, EditVendorTaltazoRequest.class);
                    intent.putExtra("Id",items.get(position).requestRecordId);
                    startActivity(intent);
                }
            });
            myHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a remark dialog for cancelling this request. Back and outside taps
                    // cannot dismiss it; it closes only through Close or a successful submit.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_reject_tag_request);
                    // A transparent window background leaves only the layout's own background
                    // visible instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button closeButton = dialog.findViewById(R.id.btnClose);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    final MaterialEditText remarkInput = dialog.findViewById(R.id.remark);
                    Button submitButton = dialog.findViewById(R.id.btnSubmit);
                    submitButton .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String remark = remarkInput.getText().toString().trim();
                            // An empty or whitespace-only remark is rejected with a field error,
                            // and nothing is sent.
                            if(TextUtils.isEmpty(remark)){
                                remarkInput.setError("Please provide remark.");
                            }else{
                                submitRequest();
                            }
                        }

                        // Sends a status update with the code "5", this row's record ID and the
                        // remark to the status update endpoint. The error dialogs call it again by
                        // name, and each call rereads the remark field, so an edited remark is
                        // used on retry.
                        private void submitRequest() {
                            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
                            AppPreferences appPreferences = new AppPreferences(activity);
                            String userId = appPreferences.getLoginId();
                            String lastLogin = appPreferences.getLastLoginTime();
                            String requestId = items.get(position).requestRecordId;
                            String remark = remarkInput.getText().toString();
                            JsonObject apiRequestObject = new RequestBuilder().buildStatusUpdateRequest(userId,lastLogin,requestId,"5",remark);

                            ApiService apiService = ApiClient.getClient().create(ApiService.class);

                            Call<JsonObject> apiCall = apiService.post(ConfigForAPIURL.paymentStatusUpdateByEmployeeUrl,apiRequestObject);

                            apiCall.enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    refreshLayout.setRefreshing(false);
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_demo);
                                    TextView textView = dialog.findViewById(R.id.dialog_info);
                                    TextView title = dialog.findViewById(R.id.header);
                                    title.setText(activity.getString(R.string.error));
                                    textView.setText(activity.getString(R.string.error_msg));
                                    Button btnOk = dialog.findViewById(R.id.dialog_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            submitRequest();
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


                                    // The progress and swipe indicators stop before any branch
                                    // runs, so they end on every reply.
                                    if (progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    refreshLayout.setRefreshing(false);
                                    JsonObject responseObject = response.body();
                                    if (response.code() == 200) {
                                        JSONObject result = new RequestBuilder().parseResponse(responseObject);
                                        try {
                                            if (result.getBoolean("IsValid")) {
                                                if (result.getBoolean("IsAuthorisedUser")) {
                                                    // When IsSaved is true, the remark dialog is closed
                                                    // and the list reloads from offset 0 through
                                                    // onRefresh. When it is false, only the message is
                                                    // shown, and the remark dialog stays open for
                                                    // another try.
                                                    if (result.getBoolean("IsSaved")) {
                                                        Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                                        // Here dialog is the remark dialog from the
                                                        // enclosing click handler; in the non-200 branch
                                                        // below, a new local variable named dialog shadows
                                                        // it.
                                                        dialog.dismiss();
                                                        onRefresh();
                                                    } else {
                                                        Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                                    }
                                                }else {
                                                    Config.initAppSession(activity);
                                                    Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_LONG).show();
                                                    activity.finishAffinity();
                                                }
                                            }else{
                                                Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        final Dialog dialog = new Dialog(activity);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.dialog_demo);
                                        TextView textView = dialog.findViewById(R.id.dialog_info);
                                        TextView title = dialog.findViewById(R.id.header);
                                        title.setText(response.message()+" - "+response.code());
                                        textView.setText(activity.getString(R.string.error_msg));
                                        Button btnOk = dialog.findViewById(R.id.dialog_ok);
                                        btnOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                submitRequest();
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
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
            // Tapping anywhere on the row opens ViewSubmittedTagDetails for this record's ID.
            myHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ViewSubmittedTagDetails.class);
                    intent.putExtra("Id",items.get(position).requestRecordId);
                    startActivity(intent);
                }
            });

        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding only sets text and
         * listeners.
         */
        class RequestViewHolder extends RecyclerView.ViewHolder {

            TextView requestIdText, tagRequestIdText, quantityText,channelPartnerText, dateText,vendorNameText,agentIdText,remarkText;
            Button editButton,cancelButton;
            LinearLayout cardView;

            public RequestViewHolder(View itemView) {
                super(itemView);
                requestIdText = itemView.findViewById(R.id.requestId);
                tagRequestIdText = itemView.findViewById(R.id.tag_request_id);
                quantityText = itemView.findViewById(R.id.totalQuantity);
                channelPartnerText = itemView.findViewById(R.id.channelPartner);
                dateText = itemView.findViewById(R.id.addedDate);
                vendorNameText = itemView.findViewById(R.id.vendorName);
                agentIdText = itemView.findViewById(R.id.agentId);
                remarkText = itemView.findViewById(R.id.remark);
                editButton = itemView.findViewById(R.id.btnEdit);
                cancelButton = itemView.findViewById(R.id.btnCancel);
                cardView = itemView.findViewById(R.id.card);
            }
        }

    }

    /**
     * Finds the views and wires refresh, add, filter and paging, but starts no fetch. The first
     * page is requested by onResume, which runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        activity = getActivity();
        recyclerView = rootView.findViewById(R.id.loadboardListView);
        noCountText = rootView.findViewById(R.id.noCount);
        listContainer = rootView.findViewById(R.id.and);

        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // Posted to run after the view is attached: it stops any refresh indicator and starts with
        // a new empty request list.
        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                                requests = new ArrayList<>();
                                requests.clear();
                            }
                        }
        );

        // Opens the new-request screen; on return, onResume reloads the list from offset 0.
        addButton = rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, VendorTaltazoRequest.class));
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);

        // Each tap creates a new FilterDialog, so its onCreate runs again and reloads the bank
        // list.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // The width and height are applied to the window after show(), making the dialog
                // as wide as the screen and as tall as its content.
                WindowManager.LayoutParams layoutParams   = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });

        pageOffset = 0;
        // Shared with fetchRequests, which attaches it to the RecyclerView, and with the scroll
        // listener, which reads positions from it.
        layoutManager=new LinearLayoutManager(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                childCount = recyclerView.getChildCount();
                itemCount=layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is reached
                if(canLoadMore && itemCount - childCount <= lastVisibleItem){
                    {
                        // Example: with 10 rows loaded, 6 attached views and the first visible row
                        // at position 4, the test 10 - 6 <= 4 holds, so the offset moves from 0 to
                        // 10 for the second page.
                        pageOffset+=10;

                        if(Config.isNetworkAvailable(activity))
                            fetchRequests();
                        else
                            showNoInternetDialog();
                        loadedCount=requests.size();
                        // Cleared after the request is issued, so later scroll events wait until
                        // the new page arrives and sets canLoadMore again.
                        canLoadMore = false;
                    }
                }

            }
        });

        return rootView;
    }

    /**
     * Reloads from offset 0 on every resume, which covers both the first display and the return
     * from the add, edit or details screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(requests.size() != 0){
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            requestAdapter.notifyDataSetChanged();
        }

        if(Config.isNetworkAvailable(activity))
            fetchRequests();
        else
            showNoInternetDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the host activity's title once the view exists.
        activity.setTitle("Recharge Taltazo");
    }

}
