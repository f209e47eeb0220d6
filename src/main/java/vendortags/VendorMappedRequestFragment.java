/*
 * Shows a paged, filterable list of vendor tag requests fetched from a remote service, and lets
 * the user open one for details. loadRequests posts the filter state with pageOffset. That state
 * is held in this fragment's fields and in its static date fields. Each returned row is appended
 * to requests, which RequestAdapter renders. onResume, onRefresh and the filter dialog's buttons
 * clear the list and restart from offset 0, while the scroll listener advances pageOffset by one
 * page. FilterDialog edits the filter state, and the static picker dialogs write date bounds
 * through static fields because they have no reference to the fragment instance.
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
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.MappedTagsDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.prilano_fastagrecharge.R;

import app.prefs.AppPreferences;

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

public class VendorMappedRequestFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{

    static {
        System.loadLibrary("native-lib");
    }
    /**
     * Shown instead of listLayout when the server reports a totalCount of 0. loadRequests always
     * switches the two together, so exactly one of them is visible after a successful response.
     */
    TextView noCountView;
    LinearLayout listLayout;
    View rootView;
    private RecyclerView recyclerView;
    /**
     * Rebuilt by loadRequests around requests, which is the same list object, so clearing requests
     * and calling notifyDataSetChanged empties the view. It stays null until the first row
     * arrives. The clear paths only touch it when requests is non-empty, and that can only happen
     * after a row has been added.
     */
    private RequestAdapter adapter;
    /**
     * Lower bounds for the matching To pickers, in epoch millis at local midnight. They are 0
     * until a From date is picked, which means no lower bound. Only the From pickers set them, and
     * the clear button resets them to 0.
     */
    public static long fromDispatchMillis;
    public static long fromDateMillis;
    public static long fromApprovedMillis;
    public static long fromAcceptedMillis;
    FloatingActionButton addButton,filterButton;
    /**
     * Static so the static picker classes below can write into them. They hold the views of
     * whichever FilterDialog ran onCreate last, because each onCreate reassigns them.
     */
    public static EditText fromDispatchDateField, toDispatchDateField;
    public static EditText fromDateField, toDateField;
    public static EditText fromApprovedDateField, toApprovedDateField;
    public static EditText fromAcceptedDateField, toAcceptedDateField;
    /**
     * loadRequests calls setRefreshing(false) on it in both of its callbacks, so the
     * pull-to-refresh spinner stops whether the load succeeded or failed.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Each holds the request form of a picked date, "month day year" with spaces, for example "3 5
     * yyyy". null means that bound is unset. loadRequests reads all four pairs.
     */
    public static String fromDispatchDateText = null, toDispatchDateText = null, fromDateText=null, toDateText=null, fromApprovedDateText=null, toApprovedDateText=null, fromAcceptedDateText=null, toAcceptedDateText=null;
    /**
     * Replaced by a new FilterDialog on each tap of the filter button.
     */
    FilterDialog filterDialog;
    /**
     * Text filters kept in the fragment, so a newly created FilterDialog can show the last values
     * again. requestId and amount start as null and the other three as empty strings. The clear
     * button restores these same starting values.
     */
    String requestId=null,vendorName="",agentId="",amount=null,tagRequestId="";
    /**
     * Rows loaded so far across all pages, in arrival order. The adapter holds this same list, so
     * every clear path empties it in place rather than replacing it.
     */
    List<TagRequestItem> requests = new ArrayList<>();
    /**
     * Scratch values that the scroll listener writes on each scroll event. previousLoadedCount is
     * written when a page is requested.
     */
    int visibleItemCount, totalItemCount, firstVisibleItem,previousLoadedCount;
    LinearLayoutManager layoutManager;
    /**
     * Shared by loadChannelPartners and loadRequests. Each call replaces it, and the callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Parallel lists: index i of bankNames is the label shown in the spinner, and index i of
     * bankIds is the id sent for it. Once filled, index 0 holds the placeholder pair, added before
     * the server rows.
     */
    ArrayList<String > bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();
    /**
     * "0" means no bank filter, and loadRequests then sends null. It outlives the dialog, so
     * reopening the filter reselects the chosen bank.
     */
    String selectedBankId = "0";
    /**
     * Set in onCreateView and used as the context for dialogs, toasts, preferences and network
     * checks. It is null before onCreateView runs.
     */
    Activity activity = null;
    /**
     * Arms the scroll listener. It is set false when a page is requested and true again when a
     * response that adds rows arrives, so one scroll gesture cannot queue several page
     * loads.
     */
    boolean canLoadMore = false;
    /**
     * Row offset of the page to request: 0 for the first page, then 10, 20 and so on as the scroll
     * listener advances it.
     */
    int pageOffset = 0;
    /**
     * Adapter position of the row the user last opened. Static, so it survives the fragment being
     * rebuilt. loadRequests scrolls to it once and then resets it to 0, so 0 also means there is
     * no position to restore.
     */
    static int selectedPosition = 0;

    /**
     * Form for editing the filters. It reads and writes the fragment's fields directly, so its
     * values persist after it is dismissed. A fresh instance is created on each filter tap.
     */
    private class FilterDialog extends Dialog {
        /**
         * Looked up in onCreate, so these are null until show() has run it.
         */
        MaterialEditText vendorNameField, agentIdField, tagRequestIdField, requestIdField, amountField;
        Spinner channelPartnerSpinner;
        Button searchButton, clearButton;

        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the bank list for the spinner. On success it rebuilds bankNames and bankIds and
         * fills the spinner. On a transport failure or a non-200 code it shows a blocking dialog:
         * OK retries this method, and Cancel finishes the activity together with the activities
         * below it that share its affinity.
         */
        private void loadChannelPartners() {
            // Indeterminate spinner. Every response and failure path dismisses it before showing a
            // result or an error.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

            // The stored login id and last login time act as the merchant and session identifiers
            // of the request.
            AppPreferences appPreferences = new AppPreferences(activity);
            String merchantId = appPreferences.getLoginId();
            String sessionId = appPreferences.getLastLoginTime();


            com.google.gson.JsonObject requestBody = new RequestBuilder().buildCategoriesRequest(
                    merchantId,
                    sessionId
            );

            // enqueue runs the call off the main thread and delivers the callbacks below on the
            // main thread, so they can touch views directly.
            ApiClient.getClient()
                    .create(ApiService.class)
                    .post(ConfigForAPIURL.bankNameUrl, requestBody)
                    .enqueue(new Callback<com.google.gson.JsonObject>() {

                        // Runs for transport or conversion errors, when no HTTP response was read.
                        @Override
                        public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Neither back nor an outside touch closes this dialog, so the user
                            // must either retry or leave.
                            Dialog settingsDialog = new Dialog(activity);
                            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            settingsDialog.setContentView(R.layout.dialog_demo);

                            TextView dialogInfo = settingsDialog.findViewById(R.id.dialog_info);
                            TextView header = settingsDialog.findViewById(R.id.header);

                            header.setText(activity.getString(R.string.error));
                            dialogInfo.setText(activity.getString(R.string.error_msg));

                            Button btnOk = (Button) settingsDialog.findViewById(R.id.dialog_ok);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retrying starts a new request, with its own progress dialog,
                                    // before this dialog closes.
                                    loadChannelPartners();
                                    settingsDialog.dismiss();
                                }
                            });

                            Button btnCancel = (Button) settingsDialog.findViewById(R.id.dialog_cancel);

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.finishAffinity();
                                }
                            });

                            settingsDialog.setCanceledOnTouchOutside(false);
                            settingsDialog.setCancelable(false);
                            settingsDialog.show();
                        }

                        @Override
                        public void onResponse(
                                Call<com.google.gson.JsonObject> call,
                                Response<com.google.gson.JsonObject> response
                        ) {

                            // Read before the status check. For non-200 responses body() is null,
                            // and the error branch does not use it.
                            com.google.gson.JsonObject responseBody = response.body();

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Only exactly 200 counts as success. Any other code, other 2xx codes
                            // included, takes the error dialog branch below.
                            if (response.code() == 200) {

                                JSONObject result = new RequestBuilder().parseResponse(responseBody);

                                try {
                                    // Two separate flags. IsValid false only toasts the server's
                                    // Message. IsValid true with IsAuthorisedUser false resets the
                                    // session, toasts and closes the task.
                                    if (result.getBoolean("IsValid")) {
                                        if (result.getBoolean("IsAuthorisedUser")) {

                                            // New lists rather than clear(), so a retried load
                                            // starts from empty instead of appending to the
                                            // previous entries.
                                            bankNames = new ArrayList<>();
                                            bankIds = new ArrayList<>();

                                            // The placeholder at index 0 keeps spinner positions
                                            // aligned with bankIds. Choosing it maps back to "0",
                                            // meaning no filter.
                                            bankNames.add("Select Bank");
                                            bankIds.add("0");

                                            // The partner list arrives as a JSON array encoded
                                            // inside a string field, so it is read with getString
                                            // and parsed a second time.
                                            JSONArray partners = new JSONArray(
                                                    result.getString("TaltazoPartnerName")
                                            );

                                            // Each entry needs both Name and Id. A missing key
                                            // throws JSONException, which ends the loop and skips
                                            // populateChannelSpinner, leaving the spinner showing
                                            // its previous contents.
                                            for (int a = 0; a < partners.length(); a++) {

                                                JSONObject partner = partners.getJSONObject(a);

                                                bankNames.add(partner.getString("Name"));
                                                bankIds.add(partner.getString("Id"));
                                            }

                                            populateChannelSpinner();

                                        } else {
                                            // Resets the app session through Config before the
                                            // task is closed.
                                            Config.initAppSession(activity);
                                            Toast.makeText(
                                                    activity,
                                                    result.getString("Message"),
                                                    Toast.LENGTH_LONG
                                            ).show();

                                            activity.finishAffinity();
                                        }
                                    } else {
                                        // An invalid request leaves the spinner unchanged and only
                                        // shows the server's Message.
                                        Toast.makeText(
                                                activity,
                                                result.getString("Message"),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON is only logged. No dialog appears, and the
                                    // progress dialog was already dismissed above.
                                    e.printStackTrace();
                                }

                            } else {

                                // Same retry-or-leave dialog as onFailure, headed by the HTTP
                                // reason phrase and code, for example "Not Found - 404".
                                Dialog settingsDialog = new Dialog(activity);
                                settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                settingsDialog.setContentView(R.layout.dialog_demo);

                                TextView messageText = settingsDialog.findViewById(R.id.dialog_info);
                                TextView header = settingsDialog.findViewById(R.id.header);

                                header.setText(response.message() + " - " + response.code());
                                messageText.setText(activity.getString(R.string.error_msg));

                                Button btnOk = settingsDialog.findViewById(R.id.dialog_ok);

                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadChannelPartners();
                                        settingsDialog.dismiss();
                                    }
                                });

                                Button btnCancel = (Button) settingsDialog.findViewById(R.id.dialog_cancel);

                                btnCancel.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        activity.finishAffinity();
                                    }
                                });

                                settingsDialog.setCanceledOnTouchOutside(false);
                                settingsDialog.setCancelable(false);
                                settingsDialog.show();
                            }
                        }
                    });
        }

        /**
         * Binds bankNames to the spinner and, if a bank was chosen before, selects its position.
         * Example: with bankIds ["0", "12", "15"] and selectedBankId "15", position 2 is selected.
         */
        private void populateChannelSpinner() {

            // A new adapter on each call, wrapping the list that loadChannelPartners has just
            // replaced.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner, bankNames);
            channelPartnerSpinner.setAdapter(adapter);
            if (!selectedBankId.equals("0")) {
                channelPartnerSpinner.setSelection(bankIds.indexOf(selectedBankId));
            }
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_cancel_request_filter);
            // setText with a null requestId or amount shows an empty field.
            requestIdField = findViewById(R.id.request_id);
            requestIdField.setText(requestId);
            vendorNameField = findViewById(R.id.vendorName);
            vendorNameField.setText(vendorName);

            agentIdField = findViewById(R.id.agentId);
            agentIdField.setText(agentId);
            amountField = findViewById(R.id.amount);
            amountField.setText(amount);

            tagRequestIdField = findViewById(R.id.tag_request_id);
            // Leaves the field empty for a null value, an empty string or the literal text "null".
            if (tagRequestId != null && !tagRequestId.isEmpty() && !tagRequestId.equals("null")) {
                tagRequestIdField.setText(tagRequestId);
            }
            fromDispatchDateField = findViewById(R.id.fromDispatchDate);
            toDispatchDateField = findViewById(R.id.toDispatchDate);

            // Date fields are refilled from the static request texts. A null text leaves the field
            // as the layout defines it.
            if (fromDispatchDateText != null) {
                fromDispatchDateField.setText(fromDispatchDateText);
            }
            if (toDispatchDateText != null) {
                toDispatchDateField.setText(toDispatchDateText);
            }

            fromDateField = findViewById(R.id.fromDate);
            toDateField = findViewById(R.id.toDate);

            if (fromDateText != null) {
                fromDateField.setText(fromDateText);
            }
            if (toDateText != null) {
                toDateField.setText(toDateText);
            }
            fromAcceptedDateField = findViewById(R.id.fromAcceptedDate);
            toAcceptedDateField = findViewById(R.id.toAcceptedDate);

            if (fromAcceptedDateText != null) {
                fromAcceptedDateField.setText(fromAcceptedDateText);
            }
            if (toAcceptedDateText != null) {
                toAcceptedDateField.setText(toAcceptedDateText);
            }
            fromApprovedDateField = findViewById(R.id.fromApprovedDate);
            toApprovedDateField = findViewById(R.id.toApprovedDate);

            if (fromApprovedDateText != null) {
                fromApprovedDateField.setText(fromApprovedDateText);
            }
            if (toApprovedDateText != null) {
                toApprovedDateField.setText(toApprovedDateText);
            }


            // The spinner is looked up on the next line. That order works because enqueue never
            // calls back inside onCreate, and the callback that uses the spinner runs on the main
            // thread after onCreate has returned.
            loadChannelPartners();

            channelPartnerSpinner = findViewById(R.id.channel_partner_spinner);
            channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                    // Choosing the placeholder sets selectedBankId back to "0".
                    if (i > 0)
                        selectedBankId = bankIds.get(i);
                    else
                        selectedBankId = "0";
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Copies the form into the fragment's fields, restarts the list from the first page
            // and closes the dialog. Vendor name and agent id keep surrounding spaces, while the
            // other three are trimmed.
            searchButton = (Button) findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vendorName = vendorNameField.getText().toString();
                    agentId = agentIdField.getText().toString();
                    tagRequestId = tagRequestIdField.getText().toString().trim();
                    requestId = requestIdField.getText().toString().trim();
                    amount = amountField.getText().toString().trim();
                    // Clearing in place keeps the adapter's reference to requests valid. Clearing
                    // the recycled view pool drops cached holders that were bound to the old
                    // result set.
                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }

                    // With no network the load is skipped and the no-internet dialog is shown
                    // instead. Its OK button runs onRefresh, which repeats this check.
                    if (Config.isNetworkAvailable(activity)) {
                        loadRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    dismiss();
                }
            });

            // Resets every filter to its starting value, including the static date texts and lower
            // bounds, then reloads the unfiltered first page. The vendor name and agent id fields
            // are not blanked here. The dialog closes below, and the next one opens from the reset
            // empty strings.
            clearButton = (Button) findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fromDispatchDateField.setText("");
                    fromDispatchDateText = null;
                    fromDispatchMillis = 0;
                    toDispatchDateField.setText("");
                    toDispatchDateText = null;
                    fromDateField.setText("");
                    fromDateText = null;
                    fromDateMillis = 0;
                    toDateField.setText("");
                    toDateText = null;
                    fromApprovedDateField.setText("");
                    fromApprovedDateText = null;
                    fromApprovedMillis = 0;
                    toApprovedDateField.setText("");
                    toApprovedDateText = null;
                    fromAcceptedDateField.setText("");
                    fromAcceptedDateText = null;
                    fromAcceptedMillis = 0;
                    toAcceptedDateField.setText("");
                    toAcceptedDateText = null;
                    // requestId and amount go back to null and the others to empty strings, which
                    // matches how the fields are declared.
                    requestId = null;
                    requestIdField.setText("");

                    selectedBankId = "0";
                    // Position 0 is the placeholder entry, which matches the "0" set just above.
                    channelPartnerSpinner.setSelection(0);
                    vendorName = "";
                    tagRequestId = "";
                    tagRequestIdField.setText(tagRequestId);
                    agentId = "";
                    amountField.setText("");
                    amount = null;
                    if (requests.size() != 0) {
                        requests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }


                    if (Config.isNetworkAvailable(activity)) {
                        loadRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    dismiss();
                }
            });

            // Each date field opens its picker when the finger lifts. Returning false lets the
            // EditText handle the touch as usual as well.
            fromDispatchDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showFromDispatchDatePicker();
                    }
                    return false;
                }
            });
            // Each To field opens a picker whose earliest date is the matching From date, if one
            // was picked.
            toDispatchDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showToDispatchDatePicker();
                    }
                    return false;
                }
            });
            fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showFromDatePicker();
                    }
                    return false;
                }
            });
            toDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showToDatePicker();
                    }
                    return false;
                }
            });
            fromApprovedDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showFromApprovedDatePicker();
                    }
                    return false;
                }
            });
            toApprovedDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showToApprovedDatePicker();
                    }
                    return false;
                }
            });
            fromAcceptedDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showFromAcceptedDatePicker();
                    }
                    return false;
                }
            });
            toAcceptedDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        showToAcceptedDatePicker();
                    }
                    return false;
                }
            });


        }
    }

    /**
     * Shows a blocking notice with only an OK button. Cancel is hidden, and back and outside
     * touches are disabled, so OK is the only way out.
     */
    private void showNoInternetDialog(){
        final Dialog settingsDialog = new Dialog(activity);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setContentView(R.layout.dialog_demo);

        TextView dialogInfo = (TextView) settingsDialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) settingsDialog.findViewById(R.id.header);

        header.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");


        Button  btnOk = (Button) settingsDialog.findViewById(R.id.dialog_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                settingsDialog.dismiss();
                // Dismissed before onRefresh, so if the device is still offline onRefresh can show
                // a fresh copy of this dialog.
                onRefresh();
            }
        });

        Button  btnCancel = (Button) settingsDialog.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.setCancelable(false);
        settingsDialog.show();
    }

    /**
     * Posts one page request built from the current filter state and appends the returned rows to
     * requests. The callback then does one of four things: fills the list, shows the empty view,
     * toasts a server message, or shows a retry dialog. On success it also re-arms paging and
     * restores the scroll position saved in selectedPosition.
     */
    private void loadRequests() {

        // Each call creates a new progress dialog and stores it in the shared field.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences appPreferences = new AppPreferences(activity);
        String merchantId = appPreferences.getLoginId();
        String sessionId = appPreferences.getLastLoginTime();
        // Reads the same preference as merchantId, so both request fields carry the login id.
        String loggedInUserId = appPreferences.getLoginId();


        // An empty requestId and the "0" bank id are both sent as null. agentId, vendorName, amount
        // and tagRequestId go as they are, empty strings included. The 10 here must match the step of
        // pageOffset in the scroll listener.
        com.google.gson.JsonObject requestBody = new RequestBuilder().buildRequestListBody
                (
                        merchantId,
                        sessionId,
                        loggedInUserId,
                        requestId != null && !requestId.isEmpty() ? requestId : null,
                        null,
                        selectedBankId.equals("0") ? null : selectedBankId,
                        "7",
                        fromApprovedDateText,
                        toApprovedDateText,
                        fromDateText,
                        toDateText,
                        fromDispatchDateText,
                        toDispatchDateText,
                        fromAcceptedDateText,
                        toAcceptedDateText,
                        agentId,
                        vendorName,
                        amount,
                        tagRequestId,
                        pageOffset,
                        10,
                        null,
                        null

                );

        // Same client and post method as loadChannelPartners, with callbacks delivered on the main
        // thread.
        ApiClient.getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.allTaltazoRequestUrl, requestBody)
                .enqueue(new Callback<com.google.gson.JsonObject>() {

                    // Network or conversion failure: stops both progress indicators, then offers a
                    // retry or leaves through finishAffinity.
                    @Override
                    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                        final Dialog settingsDialog = new Dialog(activity);
                        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        settingsDialog.setContentView(R.layout.dialog_demo);

                        TextView dialogInfo = (TextView) settingsDialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) settingsDialog.findViewById(R.id.header);

                        header.setText(activity.getString(R.string.error));
                        dialogInfo.setText(activity.getString(R.string.error_msg));

                        Button btnOk = (Button) settingsDialog.findViewById(R.id.dialog_ok);

                        btnOk.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // Retry keeps the current pageOffset, so it requests the same page
                                // again rather than restarting the list.
                                loadRequests();
                                settingsDialog.dismiss();
                            }
                        });

                        Button btnCancel = (Button) settingsDialog.findViewById(R.id.dialog_cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                activity.finishAffinity();
                            }
                        });

                        settingsDialog.setCanceledOnTouchOutside(false);
                        settingsDialog.setCancelable(false);
                        settingsDialog.show();
                    }

                    @Override
                    public void onResponse(
                            Call<com.google.gson.JsonObject> call,
                            Response<com.google.gson.JsonObject> response
                    ) {

                        com.google.gson.JsonObject responseBody = response.body();

                        // Only 200 is read as a result. Other codes show the same retry dialog as
                        // a failure, headed by the reason phrase and code.
                        if (response.code() == 200) {

                            try {

                                JSONObject result = new RequestBuilder().parseResponse(responseBody);

                                // IsValid false only toasts Message. IsValid true with
                                // IsAuthorisedUser false toasts, resets the session and closes the
                                // task.
                                if (result.getBoolean("IsValid")) {

                                    if (result.getBoolean("IsAuthorisedUser")) {

                                        // AllRequest is a JSON array encoded in a string, so it is
                                        // parsed a second time.
                                        JSONArray arr = new JSONArray(
                                                result.getString("AllRequest")
                                        );

                                        // The server's totalCount, not the number of rows in this
                                        // page, decides between the list and the empty view. A
                                        // later page that returns no rows therefore still keeps
                                        // the list visible while the total is non-zero.
                                        if (result.getInt("totalCount") != 0) {

                                            noCountView.setVisibility(View.GONE);
                                            listLayout.setVisibility(View.VISIBLE);

                                            // Each row is mapped field by field. getString throws
                                            // JSONException on a missing key, which ends the loop.
                                            // Rows already added stay in requests, the page's
                                            // remaining rows are dropped, and canLoadMore is not
                                            // updated.
                                            for (int a = 0; a < arr.length(); a++) {

                                                JSONObject post = arr.getJSONObject(a);

                                                TagRequestItem item = new TagRequestItem();

                                                item.id = post.getString("Id");
                                                item.taltazoManagerName = post.getString("TaltazoManagerName");
                                                item.addedByName = post.getString("AddedByName");
                                                item.requestQuantity = post.getString("RequestQuantity");
                                                item.channelPartnerName = post.getString("ChannelPartnerName");
                                                item.despatchedQuantity = post.getString("DespatchedQuantity");
                                                item.agentId = post.getString("AgentId");
                                                item.channelPartnerBankId = post.getString("ChannelPartnerBankId");
                                                item.tagRequestId = post.getString("TagRequestId");
                                                item.vendorType = post.getString("VendorType");

                                                post.getString("VendorMobileNo");

                                                item.acceptByName = post.getString("AcceptByName");
                                                item.acceptDt = post.getString("AcceptDt");
                                                item.remark = post.getString("Remark");
                                                item.acceptedRemark = post.getString("AcceptedRemark");
                                                item.addedDt = post.getString("AddedDt");

                                                // Android's org.json getString turns a JSON null
                                                // into the text "null", so that text is treated as
                                                // missing along with an empty string. When payment
                                                // details are missing, paymentStatus is set to -1
                                                // and the other payment fields are not assigned.
                                                if (    post.getString("PaymentDetails") == null
                                                        || post.getString("PaymentDetails").isEmpty()
                                                        || post.getString("PaymentDetails").equals("null")) {
                                                    item.paymentStatus = -1;
                                                } else {
                                                    // Payment details are a nested JSON object encoded
                                                    // as a string. Once present, every key read below is
                                                    // required, and a missing one throws and ends the
                                                    // page.
                                                    JSONObject paymentObject = new JSONObject(
                                                            post.getString("PaymentDetails")
                                                    );

                                                    item.paymentProofPath = paymentObject.getString("PaymentProofPath");
                                                    item.amount = paymentObject.getString("Amount");
                                                    item.paymentType = paymentObject.getInt("PaymentType");
                                                    item.paymentDt = paymentObject.getString("PaymentDt");
                                                    item.paymentDetailsRemark = paymentObject.getString("Remark");
                                                    item.paymentRemark = paymentObject.getString("PaymentRemark");
                                                    item.paymentStatus = paymentObject.getInt("PaymentStatus");
                                                    item.utrNumber = paymentObject.getString("UTRNumber");
                                                    item.paymentIdentifierName = paymentObject.getString("PaymentIdentifierName");

                                                    paymentObject.getString("PaymentRemark");
                                                }

                                                item.approvedRemark = post.getString("ApprovedRemark");
                                                item.approvedDt = post.getString("ApprovedDt");
                                                item.approvedByName = post.getString("ApprovedByName");

                                                // Dispatch details follow the same encoded-object
                                                // pattern. When they are missing, the image paths
                                                // are null, docket and invoice numbers read "Not
                                                // Available", and hasDispatchDetails is false.
                                                if (post.getString("DispatchDetails") == null
                                                        || post.getString("DispatchDetails").isEmpty()
                                                        || post.getString("DispatchDetails").equals("null")) {
                                                    item.parcelImage = null;
                                                    item.invoiceImage = null;
                                                    item.challanImage = null;
                                                    item.docketNo = "Not Available";
                                                    item.invoiceNo = "Not Available";
                                                    item.hasDispatchDetails = false;
                                                } else {
                                                    JSONObject paymentObject = new JSONObject(post.getString("DispatchDetails"));
                                                    item.parcelImage = paymentObject.getString("ParcleImage");
                                                    item.invoiceImage = paymentObject.getString("InvoiceImage");
                                                    item.challanImage = paymentObject.getString("ChallanImage");
                                                    item.docketNo = paymentObject.getString("DocketNo");
                                                    item.invoiceNo = paymentObject.getString("InvoiceNo");
                                                    item.hasDispatchDetails = true;
                                                }

                                                item.dispatchedRemark = post.getString("DipatchedRemark");
                                                item.dispatchedDt = post.getString("DispatchedDt");
                                                item.dispatchedByName = post.getString("DispatchedByName");

                                                requests.add(item);

                                                adapter = new RequestAdapter(activity, requests);
                                                recyclerView.setAdapter(adapter);
                                                recyclerView.setLayoutManager(layoutManager);
                                            }

                                            // Arms the next page load only when this response
                                            // added rows, so an empty page ends paging.
                                            canLoadMore = arr.length() > 0;
                                            // Keeps the view near where the user was reading. For
                                            // example, after the page at offset 10 arrives it
                                            // scrolls to position 9, the last row of the previous
                                            // page.
                                            recyclerView.scrollToPosition(pageOffset - 1);
                                        } else {
                                            // An empty result hides the list but leaves requests
                                            // and canLoadMore as they were.
                                            noCountView.setVisibility(View.VISIBLE);
                                            listLayout.setVisibility(View.GONE);
                                        }

                                        // Runs after a return from the details screen. onResume
                                        // reloads the first page, and this scrolls back to the row
                                        // that was opened and then clears the marker.
                                        if (selectedPosition > 0) {
                                            recyclerView.scrollToPosition(selectedPosition);
                                            selectedPosition = 0;
                                        }

                                    } else {
                                        Toast.makeText(
                                                activity,
                                                result.getString("Message"),
                                                Toast.LENGTH_SHORT
                                        ).show();
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }

                                } else {
                                    Toast.makeText(
                                            activity,
                                            result.getString("Message"),
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }

                            } catch (JSONException e) {
                                // Malformed or incomplete JSON is only logged. The progress
                                // indicators are still stopped, because that code sits after the
                                // try.
                                e.printStackTrace();
                            }

                        } else {

                            // Same blocking retry-or-leave dialog as onFailure.
                            final Dialog settingsDialog = new Dialog(activity);
                            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            settingsDialog.setContentView(R.layout.dialog_demo);

                            TextView dialogInfo = (TextView) settingsDialog.findViewById(R.id.dialog_info);
                            TextView header = (TextView) settingsDialog.findViewById(R.id.header);

                            header.setText(response.message() + " - " + response.code());
                            dialogInfo.setText(activity.getString(R.string.error_msg));

                            Button btnOk = (Button) settingsDialog.findViewById(R.id.dialog_ok);

                            btnOk.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    loadRequests();
                                    settingsDialog.dismiss();
                                }
                            });

                            Button btnCancel = (Button) settingsDialog.findViewById(R.id.dialog_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    activity.finishAffinity();
                                }
                            });

                            settingsDialog.setCanceledOnTouchOutside(false);
                            settingsDialog.setCancelable(false);
                            settingsDialog.show();
                        }

                        // Placed after all status branches, so every branch reaches it. In the
                        // non-200 branch the error dialog is shown before this dismissal runs.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * The pickers are platform DialogFragments, so they are shown through the activity's platform
     * FragmentManager rather than this AndroidX fragment's manager.
     */
    public void showFromAcceptedDatePicker() {
        FromAcceptedDatePicker fromAcceptedDatePicker = new FromAcceptedDatePicker();
        fromAcceptedDatePicker.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * The minimum date is read from fromAcceptedMillis when the dialog is created, so a From date
     * picked earlier bounds this picker.
     */
    public void showToAcceptedDatePicker() {
        ToAcceptedDatePicker toAcceptedDatePicker = new ToAcceptedDatePicker();
        toAcceptedDatePicker.show(activity.getFragmentManager(), "Accepted Date Picker");
    }

    /**
     * Opening this picker clears any approved To date already chosen.
     */
    public void showFromApprovedDatePicker() {
        FromApprovedDatePicker fromApprovedDatePicker = new FromApprovedDatePicker();
        fromApprovedDatePicker.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    public void showToApprovedDatePicker() {
        ToApprovedDatePicker toApprovedDatePicker = new ToApprovedDatePicker();
        toApprovedDatePicker.show(activity.getFragmentManager(), "Approved Date Picker");
    }

    /**
     * Opening this picker clears any dispatch To date already chosen.
     */
    public void showFromDispatchDatePicker() {
        FromDispatchDatePicker fromDispatchDatePicker = new FromDispatchDatePicker();
        fromDispatchDatePicker.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Inflates the list screen and wires refresh, the add and filter buttons, and endless
     * scrolling. It loads no data itself. The first load comes from onResume, which runs after the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as onCreateView requires. The fragment manager attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);

        noCountView = rootView.findViewById(R.id.noCount);

        // Stored before any listener can run, since dialogs, toasts, preferences and network
        // checks all use it as their context.
        activity = getActivity();

        recyclerView = rootView.findViewById(R.id.loadboardListView);
        listLayout = rootView.findViewById(R.id.and);
        ProgressBar progress = rootView.findViewById(R.id.progress_bar);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        // Set callbacks
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted to run on a later pass of the main thread's message queue. It turns off the
        // refresh indicator and empties requests.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                requests.clear();

            }
        });

        addButton = rootView.findViewById(R.id.fabAddRecharge);
        // Opens the screen for creating a new request. When the user comes back, onResume reloads
        // the list.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, VendorTaltazoRequest.class));
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog each time, so its onCreate fills the form from the current filter
                // fields and the static date texts.
                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // Changed after show(), once the dialog's window is set up. The current attributes
                // are copied, and only width and height are replaced.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // Reset with each new view. The list itself is reloaded from offset 0 by onResume.
        pageOffset = 0;

        // The same layoutManager is set on the RecyclerView by loadRequests and read here to count
        // items.
        layoutManager = new LinearLayoutManager(activity);
        // Endless paging: requests the next page when the last row comes into view, but only while
        // canLoadMore is armed.
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // Reads the fragment's recyclerView field, which is the same view this
                        // listener is attached to.
                        visibleItemCount = VendorMappedRequestFragment.this.recyclerView.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // Example of the end test below: 10 rows, 6 child views on screen and
                        // first visible position 4 give 10 - 6 = 4, which is <= 4, so the next
                        // page is requested. With first visible position 3 it waits.
                        if (canLoadMore) {

                            // Load the next page once the end of the list is reached
                            if (totalItemCount - visibleItemCount <= firstVisibleItem) {

                                // Advanced before the request is built, so loadRequests reads the
                                // new offset. A retry after a failed load reuses this same offset.
                                pageOffset += 10;

                                if (Config.isNetworkAvailable(activity)) {
                                    loadRequests();
                                } else {
                                    showNoInternetDialog();
                                }

                                previousLoadedCount = requests.size();
                                // Disarmed until a response adds rows, so further scroll events in
                                // the same gesture do not advance pageOffset again. While offline
                                // nothing re-arms it until a refresh loads a page that has rows.
                                canLoadMore = false;
                            }
                        }

                    }
                }
        );

        return rootView;
    }

    /**
     * Reloads the first page on every resume. That includes the first resume after creation and
     * each return from the details or creation screens, and it clears any rows shown before.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // The network check comes first, so an offline resume shows the notice instead of starting
        // a request that would fail.
        if (Config.isNetworkAvailable(activity)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here because activity was stored in onCreateView, which runs before onViewCreated.
        activity.setTitle("Recharge Taltazo");
    }

    /**
     * The minimum date comes from fromDispatchMillis when the dialog is created.
     */
    public void showToDispatchDatePicker() {
        ToDispatchDatePicker toDispatchDatePicker = new ToDispatchDatePicker();
        toDispatchDatePicker.show(activity.getFragmentManager(), "Dispatched Date Picker");
    }

    /**
     * Opening this picker clears any added-date To value already chosen.
     */
    public void showFromDatePicker() {
        FromDatePicker fromDatePicker = new FromDatePicker();
        fromDatePicker.show(activity.getFragmentManager(), "Added Date Picker");
    }

    /**
     * The minimum date comes from fromDateMillis when the dialog is created.
     */
    public void showToDatePicker() {
        ToDatePicker toDatePicker = new ToDatePicker();
        toDatePicker.show(activity.getFragmentManager(), "Added Date Picker");
    }

    @Override
    public void onRefresh() {
        if (requests.size() != 0) {
            requests.clear();
            pageOffset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(activity)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }

    }

    /**
     * Renders TagRequestItem rows as cards with four collapsible sections. Each bind collapses
     * every section, so an expanded section does not stay open when its holder is rebound.
     */
    private class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        private Context context;
        /**
         * Replaced in the constructor by the caller's list, which is stored, not copied, so rows
         * added to requests show through getItemCount.
         */
        List<TagRequestItem> items = Collections.emptyList();

        public RequestAdapter(Context context, List<TagRequestItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


            // One layout for every row. viewType is not read.
            View view = inflater.inflate(R.layout.show_vendor_mapping_taltazo_request_data, parent, false);
            RecyclerView.ViewHolder holder = new RequestViewHolder(view);

            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Every holder comes from onCreateViewHolder, so the cast always succeeds.
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;


            // Collapsed on every bind because holders are reused. Without this, a recycled card
            // could open with a section expanded from another row.
            requestViewHolder.vendorDetailsLayout.setVisibility(View.GONE);

            // The section was just hidden, so this test always picks the down arrow.
            if (requestViewHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                requestViewHolder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                requestViewHolder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            // The listener toggles the section and its arrow together. It captures this holder, so
            // it acts on whichever row the holder is currently bound to.
            requestViewHolder.vendorDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestViewHolder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        requestViewHolder.vendorDetailsLayout.setVisibility(View.GONE);
                        requestViewHolder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        requestViewHolder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        requestViewHolder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });



            // A null, empty or literal "null" value shows "Not Available". Most optional text
            // below uses the same three-way test.
            if (items.get(position).taltazoManagerName == null || items.get(position).taltazoManagerName.isEmpty() || items.get(position).taltazoManagerName.equals("null")) {
                requestViewHolder.taltazoManagerName.setText("Not Available");
            } else {
                requestViewHolder.taltazoManagerName.setText(items.get(position).taltazoManagerName);
            }

            // Example: id "105" shows as "#105".
            requestViewHolder.requestIdText.setText("#" + items.get(position).id);
            // Server date strings go through Config.formatDateTime for display.
            requestViewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDt));
            requestViewHolder.vendorNameText.setText(items.get(position).addedByName);
            // Agent rows show "AP/" with the agent id, and all other vendor types show "CP/" with
            // the bank id. For example, an agent row with id "A7" shows "AP/A7", and one without
            // an id shows "AP/Not Available".
            if (items.get(position).vendorType.equals("Agent")) {
                requestViewHolder.agentIdText.setText("AP/" + (items.get(position).agentId == null || items.get(position).agentId.isEmpty() || items.get(position).agentId.equals("null") ? "Not Available" : items.get(position).agentId));
            } else {
                requestViewHolder.agentIdText.setText("CP/" + (items.get(position).channelPartnerBankId == null || items.get(position).channelPartnerBankId.isEmpty() || items.get(position).channelPartnerBankId.equals("null") ? "Not Available" : items.get(position).channelPartnerBankId));
            }

            if (items.get(position).tagRequestId == null || items.get(position).tagRequestId.isEmpty() || items.get(position).tagRequestId.equals("null")) {
                requestViewHolder.tagRequestIdText.setText("Not Available");
            } else {
                requestViewHolder.tagRequestIdText.setText(items.get(position).tagRequestId);
            }



            requestViewHolder.channelPartner.setText(items.get(position).channelPartnerName);




            // Remarks fall back to an empty string rather than "Not Available".
            if (items.get(position).remark == null || items.get(position).remark.isEmpty() || items.get(position).remark.equals("null")) {
                requestViewHolder.submittedRemark.setText("");
            } else {
                requestViewHolder.submittedRemark.setText(items.get(position).remark);
            }


            // Same collapse-and-arrow pattern as the vendor section, applied to the accepted
            // details.
            requestViewHolder.acceptedDetailsLayout.setVisibility(View.GONE);

            if (requestViewHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {

                requestViewHolder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                requestViewHolder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            requestViewHolder.acceptedDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestViewHolder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        requestViewHolder.acceptedDetailsLayout.setVisibility(View.GONE);
                        requestViewHolder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        requestViewHolder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        requestViewHolder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // The name is trimmed before the checks, so a name made only of spaces shows "Not
            // Available".
            if (items.get(position).acceptByName.trim() == null || items.get(position).acceptByName.trim().isEmpty() || items.get(position).acceptByName.trim().equals("null")) {
                requestViewHolder.acceptedBy.setText("Not Available");
            } else {
                requestViewHolder.acceptedBy.setText(items.get(position).acceptByName);
            }

            if (items.get(position).acceptDt == null || items.get(position).acceptDt.isEmpty() || items.get(position).acceptDt.equals("null")) {
                requestViewHolder.acceptedDate.setText("Not Available");
            } else {
                requestViewHolder.acceptedDate.setText(Config.formatDateTime(items.get(position).acceptDt));
            }

            // Shows dispatched quantity over requested quantity, for example "Quantity : 3 / 10".
            requestViewHolder.quantity.setText("Quantity : "+items.get(position).despatchedQuantity+" / "+items.get(position).requestQuantity);


            if (items.get(position).acceptedRemark == null || items.get(position).acceptedRemark.isEmpty() || items.get(position).acceptedRemark.equals("null")) {
                requestViewHolder.acceptedRemark.setText("");
            } else {
                requestViewHolder.acceptedRemark.setText(items.get(position).acceptedRemark);
            }

            // Same collapse-and-arrow pattern, applied to the payment section.
            requestViewHolder.paymentDetailsLayout.setVisibility(View.GONE);

            if (requestViewHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                requestViewHolder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                requestViewHolder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            requestViewHolder.paymentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestViewHolder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        requestViewHolder.paymentDetailsLayout.setVisibility(View.GONE);
                        requestViewHolder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        requestViewHolder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        requestViewHolder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Hidden first so a recycled card does not keep the note. Only the fallback status
            // branch below shows it again.
            requestViewHolder.paymentDetailsNotAdded.setVisibility(View.GONE);

            if (items.get(position).paymentDt == null || items.get(position).paymentDt.isEmpty() || items.get(position).paymentDt.equals("null")) {
                requestViewHolder.paymentDate.setText("Not Available");
            } else {
                requestViewHolder.paymentDate.setText(Config.formatDateTime(items.get(position).paymentDt));
            }



            // The label stays the same, and only the value after the line break falls back to "Not
            // Available".
            if (items.get(position).utrNumber == null || items.get(position).utrNumber.isEmpty() || items.get(position).utrNumber.equals("null")) {
                requestViewHolder.utrNo.setText("UTR No./IMPS No./Ref. No. : \nNot Available");
            } else {
                requestViewHolder.utrNo.setText("UTR No./IMPS No./Ref. No. : \n" + items.get(position).utrNumber);
            }
            // The status comes from the nested payment details. Pending shows the remark read from
            // the details' Remark key, while Approved and Reject show its PaymentRemark key. Any
            // other status shows "Not Available", a blank remark and the not-added note.
            if (items.get(position).paymentStatus == Config.StatusCodes.idle) {
                requestViewHolder.status.setText("Pending");
                if (items.get(position).paymentDetailsRemark == null || items.get(position).paymentDetailsRemark.isEmpty() || items.get(position).paymentDetailsRemark.equals("null")) {
                    requestViewHolder.paymentRemark.setText("");
                } else {
                    requestViewHolder.paymentRemark.setText(items.get(position).paymentDetailsRemark);
                }
                requestViewHolder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (items.get(position).paymentStatus == Config.StatusCodes.active) {
                requestViewHolder.status.setText("Approved");
                if (items.get(position).paymentRemark == null || items.get(position).paymentRemark.isEmpty() || items.get(position).paymentRemark.equals("null")) {
                    requestViewHolder.paymentRemark.setText("");
                } else {
                    requestViewHolder.paymentRemark.setText(items.get(position).paymentRemark);
                }
                requestViewHolder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (items.get(position).paymentStatus == Config.StatusCodes.closed) {
                requestViewHolder.status.setText("Reject");
                if (items.get(position).paymentRemark == null || items.get(position).paymentRemark.isEmpty() || items.get(position).paymentRemark.equals("null")) {
                    requestViewHolder.paymentRemark.setText("");
                } else {
                    requestViewHolder.paymentRemark.setText(items.get(position).paymentRemark);
                }
                requestViewHolder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                requestViewHolder.status.setText("Not Available");
                requestViewHolder.paymentRemark.setText("");
                requestViewHolder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_dark));
                requestViewHolder.paymentDetailsNotAdded.setText("Payment Details Not Added Yet.");
                requestViewHolder.paymentDetailsNotAdded.setVisibility(View.VISIBLE);
            }

            // Prefixed with "Acc. Details : " in both cases.
            if (items.get(position).paymentIdentifierName == null || items.get(position).paymentIdentifierName.isEmpty() || items.get(position).paymentIdentifierName.equals("null")) {
                requestViewHolder.paymentIdentifier.setText("Acc. Details : Not Available");
            } else {
                requestViewHolder.paymentIdentifier.setText("Acc. Details : " + items.get(position).paymentIdentifierName);
            }

            // Payment types 1 to 7 each append a fixed method label in brackets after the amount.
            // For example, type 3 with amount "500" shows "Rs.500 (Cash)". Any other type shows
            // the amount with "(Not Available)", or just "Not Available" when the amount is null.
            if (items.get(position).paymentType == 1) {
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (Paytm)");
            } else if (items.get(position).paymentType == 2) {
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (Phone Pe)");
            } else if (items.get(position).paymentType == 3) {
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (Cash)");
            } else if (items.get(position).paymentType == 4) {
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (Cheque)");
            }else if(items.get(position).paymentType == 5){
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (Google Pay)");
            }else if(items.get(position).paymentType == 6){
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (NEFT/RTGS/IMPS)");
            }else if(items.get(position).paymentType == 7){
                requestViewHolder.paymentAmount.setText("Rs." + items.get(position).amount+" (UPI)");
            } else {
                requestViewHolder.paymentAmount.setText(items.get(position).amount != null ?
                        "Rs." + items.get(position).amount+" (Not Available)" : "Not Available");
            }

            // Same collapse-and-arrow pattern, applied to the approved section.
            requestViewHolder.approvedDetailsLayout.setVisibility(View.GONE);

            if (requestViewHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {

                requestViewHolder.approvedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                requestViewHolder.approvedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            requestViewHolder.approvedDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (requestViewHolder.approvedDetailsLayout.getVisibility() == View.VISIBLE) {
                        requestViewHolder.approvedDetailsLayout.setVisibility(View.GONE);
                        requestViewHolder.approvedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);

                    } else {
                        requestViewHolder.approvedDetailsLayout.setVisibility(View.VISIBLE);
                        requestViewHolder.approvedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Approved and dispatch fields are filled even when that stage has no data. Docket and
            // invoice numbers then show the "Not Available" text set in loadRequests.
            requestViewHolder.approvedBy.setText(items.get(position).approvedByName);
            requestViewHolder.approvedDate.setText(Config.formatDateTime(items.get(position).approvedDt));

            if (items.get(position).approvedRemark == null || items.get(position).approvedRemark.isEmpty() || items.get(position).approvedRemark.equals("null")) {
                requestViewHolder.approvedRemark.setText("");
            } else {
                requestViewHolder.approvedRemark.setText(items.get(position).approvedRemark);
            }


            requestViewHolder.dispatchedBy.setText(items.get(position).dispatchedByName);


            requestViewHolder.docketNo.setText(items.get(position).docketNo);
            requestViewHolder.invoiceNo.setText(items.get(position).invoiceNo);
            requestViewHolder.dispatchedDate.setText(Config.formatDateTime(items.get(position).dispatchedDt));
            if (items.get(position).dispatchedRemark == null || items.get(position).dispatchedRemark.isEmpty() || items.get(position).dispatchedRemark.equals("null")) {
                requestViewHolder.dispatchedRemark.setText("");
            } else {
                requestViewHolder.dispatchedRemark.setText(items.get(position).dispatchedRemark);
            }

            // Tapping the card opens the details screen with the row's id and records its position
            // in selectedPosition. The list can then scroll back to it after onResume reloads.
            requestViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    startActivity(new Intent(context, MappedTagsDetails.class).putExtra("Id", items.get(position).id));
                }
            });


            // The button label is set in code on every bind.
            requestViewHolder.detailsButton.setText("View Details");

            // Same action as tapping the card.
            requestViewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    startActivity(new Intent(context, MappedTagsDetails.class).putExtra("Id", items.get(position).id));
                }
            });

        }

        /**
         * Looks up every view once per inflated card, so each bind only sets values. paymentAmount
         * is bound to the row layout's amount id.
         */
        class RequestViewHolder extends RecyclerView.ViewHolder {

            LinearLayout vendorDetailsLayout, acceptedDetailsLayout, paymentDetailsLayout, approvedDetailsLayout;

            TextView taltazoManagerName, vendorDetails, requestIdText, addedDate, vendorNameText, agentIdText, tagRequestIdText, channelPartner, submittedRemark;
            TextView acceptedDetails, acceptedBy, acceptedDate, quantity, acceptedRemark, paymentDetails, paymentAmount, paymentDate, utrNo, status, paymentIdentifier, paymentRemark, paymentDetailsNotAdded;
            TextView approvedDetails, approvedBy, approvedDate, approvedRemark, dispatchedBy, dispatchedRemark, dispatchedDate, docketNo, invoiceNo;
            Button detailsButton;
            LinearLayout cardLayout;

            public RequestViewHolder(View itemView) {
                super(itemView);

                vendorDetailsLayout = itemView.findViewById(R.id.vendorDetailsLL);
                acceptedDetailsLayout = itemView.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = itemView.findViewById(R.id.paymentDetailsLL);
                approvedDetailsLayout = itemView.findViewById(R.id.approvedDetailsLL);

                taltazoManagerName = itemView.findViewById(R.id.taltazoManagerName);
                vendorDetails = itemView.findViewById(R.id.vendorDetails);
                requestIdText = itemView.findViewById(R.id.requestId);
                addedDate = itemView.findViewById(R.id.addedDate);
                vendorNameText = itemView.findViewById(R.id.vendorName);
                agentIdText = itemView.findViewById(R.id.agentId);
                tagRequestIdText = itemView.findViewById(R.id.tag_request_id);
                channelPartner = itemView.findViewById(R.id.channelPartner);
                submittedRemark = itemView.findViewById(R.id.submittedRemark);

                acceptedDetails = itemView.findViewById(R.id.acceptedDetails);
                acceptedBy = itemView.findViewById(R.id.acceptedBy);
                acceptedDate = itemView.findViewById(R.id.acceptedDate);
                quantity = itemView.findViewById(R.id.quantity);
                acceptedRemark = itemView.findViewById(R.id.acceptedRemark);


                paymentDetails = itemView.findViewById(R.id.paymentDetails);
                paymentAmount = itemView.findViewById(R.id.amount);
                paymentDate = itemView.findViewById(R.id.paymentDt);
                utrNo = itemView.findViewById(R.id.utrNo);
                status = itemView.findViewById(R.id.status);
                paymentIdentifier = itemView.findViewById(R.id.paymentIdentifier);
                paymentRemark = itemView.findViewById(R.id.paymentRemark);
                paymentDetailsNotAdded = itemView.findViewById(R.id.paymentDetailsNotAdded);

                approvedDetails = itemView.findViewById(R.id.approvedDetails);
                approvedBy = itemView.findViewById(R.id.approvedBy);
                approvedDate = itemView.findViewById(R.id.approvedDate);
                approvedRemark = itemView.findViewById(R.id.approvedRemark);


                dispatchedBy = itemView.findViewById(R.id.dispatchedBy);
                dispatchedDate = itemView.findViewById(R.id.dispatchedDate);
                dispatchedRemark = itemView.findViewById(R.id.dispatchedRemark);
                docketNo = itemView.findViewById(R.id.docketNo);
                invoiceNo = itemView.findViewById(R.id.invoiceNo);

                detailsButton = itemView.findViewById(R.id.btnMapping);
                cardLayout = itemView.findViewById(R.id.card);
            }
        }
    }


    /**
     * Static, as the platform requires for a DialogFragment it can recreate without an enclosing
     * instance, which is why it writes through the outer class's static fields. It offers dates
     * from the picked From date, or with no lower bound, up to today.
     */
    public static class ToAcceptedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            DatePicker dp = dpDialog.getDatePicker();
            // The latest selectable date is now, so a future date cannot be picked.
            dp.setMaxDate(c.getTimeInMillis());
            dp.setMinDate(fromAcceptedMillis);
            return dpDialog;
        }

        /**
         * DatePicker months are zero-based, so 1 is added before the text is built. Example:
         * picking the 9th of November gives monthy 10, then 11. The request text is "11 9 yyyy"
         * and the field shows "9/11/yyyy".
         */
        @Override
        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            // The field first holds the request form, which is read back into the static text. It
            // is then overwritten with the day/month/year form, so the shown text and the sent
            // text differ.
            toAcceptedDateField.setText(month + " " + day + " " + year);
            toAcceptedDateText = toAcceptedDateField.getText().toString();
            toAcceptedDateField.setText(day + "/" + month + "/" + year);

        }
    }

    /**
     * Picks the lower bound of the accepted range and also sets the earliest date offered by
     * ToAcceptedDatePicker.
     */
    public static class FromAcceptedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            dpDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            // The To date is cleared as soon as this dialog is created, even if the user then
            // cancels without picking a date.
            toAcceptedDateField.setText("");
            toAcceptedDateText = null;
            return dpDialog;
        }

        /**
         * Same text handling as the To picker, plus storing the millis lower bound for the To
         * picker.
         */
        @Override
        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            fromAcceptedDateField.setText(month + " " + day + " " + year);
            fromAcceptedDateText = fromAcceptedDateField.getText().toString();
            fromAcceptedDateField.setText(day + "/" + month + "/" + year);
            try {
                // Parses the saved request text, not the display form. MM and dd still accept
                // one-digit values here, because spaces separate the parts.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(fromAcceptedDateText);
                fromAcceptedMillis = d.getTime();
            } catch (ParseException p) {
                // On a parse failure the previous lower bound stays in place.
                p.printStackTrace();
            }
        }
    }
    /**
     * Same behaviour as FromAcceptedDatePicker, applied to the approved range: it clears the
     * approved To date on creation and sets fromApprovedMillis.
     */
    public static class FromApprovedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog =  new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            dpDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            toApprovedDateField.setText("");
            toApprovedDateText = null;
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            fromApprovedDateField.setText(month + " " + day + " " + year);
            fromApprovedDateText = fromApprovedDateField.getText().toString();
            fromApprovedDateField.setText(day + "/" + month + "/" + year);
            try {
                Date d = new SimpleDateFormat("MM dd yyyy").parse(fromApprovedDateText);
                fromApprovedMillis = d.getTime();
            } catch (ParseException p) {
                p.printStackTrace();
            }
        }
    }
    /**
     * Approved-range counterpart of ToAcceptedDatePicker, bounded below by fromApprovedMillis.
     */
    public static class ToApprovedDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            DatePicker dp = dpDialog.getDatePicker();
            dp.setMaxDate(c.getTimeInMillis());
            dp.setMinDate(fromApprovedMillis);
            return dpDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            toApprovedDateField.setText(month + " " + day + " " + year);
            toApprovedDateText = toApprovedDateField.getText().toString();
            toApprovedDateField.setText(day + "/" + month + "/" + year);

        }
    }


    /**
     * Added-date counterpart of ToAcceptedDatePicker, bounded below by fromDateMillis.
     */
    public static class ToDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            DatePicker dp = dpDialog.getDatePicker();
            dp.setMaxDate(c.getTimeInMillis());
            dp.setMinDate(fromDateMillis);
            return dpDialog;
        }

        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            toDateField.setText(month + " " + day + " " + year);
            toDateText = toDateField.getText().toString();
            toDateField.setText(day + "/" + month + "/" + year);
        }
    }

    /**
     * Added-date counterpart of FromAcceptedDatePicker. It clears the added To date on creation
     * and sets fromDateMillis.
     */
    public static class FromDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            dpDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            toDateField.setText("");
            toDateText = null;
            return dpDialog;
        }

        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            fromDateField.setText(month + " " + day + " " + year);
            fromDateText = fromDateField.getText().toString();
            fromDateField.setText(day + "/" + month + "/" + year);
            try {
                Date d = new SimpleDateFormat("MM dd yyyy").parse(fromDateText);
                fromDateMillis = d.getTime();
            } catch (ParseException p) {
                p.printStackTrace();
            }

        }
    }


    /**
     * Dispatch-range counterpart of ToAcceptedDatePicker, bounded below by fromDispatchMillis.
     */
    public static class ToDispatchDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            DatePicker dp = dpDialog.getDatePicker();
            dp.setMaxDate(c.getTimeInMillis());
            dp.setMinDate(fromDispatchMillis);
            return dpDialog;
        }

        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            toDispatchDateField.setText(month + " " + day + " " + year);
            toDispatchDateText = toDispatchDateField.getText().toString();
            toDispatchDateField.setText(day + "/" + month + "/" + year);
        }
    }

    /**
     * Dispatch-range counterpart of FromAcceptedDatePicker. It clears the dispatch To date on
     * creation and sets fromDispatchMillis.
     */
    public static class FromDispatchDatePicker extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        String month, day, year;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int yeary = c.get(Calendar.YEAR);
            int monthy = c.get(Calendar.MONTH);
            int dayy = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, this, yeary, monthy, dayy);
            dpDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            toDispatchDateField.setText("");
            toDispatchDateText = null;
            return dpDialog;
        }

        public void onDateSet(DatePicker view, int yeary, int monthy, int dayy) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            monthy = monthy + 1;
            cal.set(yeary, monthy, dayy, 0, 0, 0);
            Date chosenDate = cal.getTime();
            DateFormat df_medium_us = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            month = String.valueOf(monthy);
            day = String.valueOf(dayy);
            year = String.valueOf(yeary);

            fromDispatchDateField.setText(month + " " + day + " " + year);
            fromDispatchDateText = fromDispatchDateField.getText().toString();
            fromDispatchDateField.setText(day + "/" + month + "/" + year);
            try {
                // As with the other From pickers, this parses the space-separated request text
                // into the lower bound used by the To picker.
                Date d = new SimpleDateFormat("MM dd yyyy").parse(fromDispatchDateText);
                fromDispatchMillis = d.getTime();
            } catch (ParseException p) {
                p.printStackTrace();
            }
        }
    }
}
