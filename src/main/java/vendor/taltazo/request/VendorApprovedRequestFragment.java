/*
 * Shows a paged, filterable list of approved tag requests for the logged-in user, and lets the
 * user open one request or start a new one. Each load posts the login id, a saved token, the
 * current filters and a row offset to a list endpoint, parses the JSON reply into TagRequestItem
 * objects and appends them to approvedRequests, which the adapter reads directly. Resume,
 * pull-to-refresh and the filter dialog's Search and Clear buttons all go back to offset 0 before
 * loading. Scrolling to the end adds 10 to the offset and fetches the next page. The four static
 * date-picker fragments can reach only static fields, so the date texts, their edit fields and the
 * minimum-date millis are static and shared by every instance of this fragment.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.VendorTaltazoRequest;
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewApprovedTagDetails;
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

/**
 * Fragment that also serves as the swipe layout's refresh listener, so onRefresh below runs both
 * for a pull gesture and when the no-internet dialog's OK button is pressed.
 */
public class VendorApprovedRequestFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    static {
        // Runs once, when the class is first initialised and before any instance exists, so the
        // library is loaded before any fragment of this type is created.
        System.loadLibrary("native-lib");
    }

    /**
     * Pull-to-refresh container. Every load path ends by calling setRefreshing(false) on it, so
     * its spinner stops after a success and after a failure.
     */
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Null until the first row has been parsed in loadRequests. The reset blocks only touch it
     * when approvedRequests is non-empty, and at that point it has been created.
     */
    private ApprovedRequestAdapter adapter;
    LinearLayoutManager layoutManager;

    ProgressDialog progressDialog;
    View rootView;
    TextView noCountText;
    LinearLayout contentLayout;
    FloatingActionButton addRechargeFab, filterFab;
    FilterDialog filterDialog;

    /**
     * Gate for scroll paging. It is set true only after a page arrives with at least one row, and
     * set false as soon as the scroll listener starts a load, so one scroll burst sends one
     * request instead of one per scroll callback.
     */
    boolean canLoadMore = false;
    /**
     * Scratch values that each scroll callback overwrites. They are fields only so the anonymous
     * listener can assign them.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;
    int previousTotal;

    /**
     * Backing list for the adapter. The adapter keeps this same list object, so rows appended here
     * are what it shows. Every add is followed by creating an adapter, so a non-empty list means
     * an adapter exists.
     */
    List<TagRequestItem> approvedRequests = new ArrayList<>();

    /**
     * Host activity, captured in onCreateView. Dialogs, toasts, preference reads and intents
     * throughout this file use it, including those in callbacks that run later.
     */
    Activity activity = null;

    /**
     * Row offset sent with each list request. It only moves in steps of 10, matching the page size
     * of 10 passed to the request builder, so the third page is requested with offset 20. Every
     * reset path sets it back to 0.
     */
    int pageOffset = 0;
    /**
     * Trimmed text from the filter dialog's id box. Empty means no id filter, and the empty string
     * is sent as it is rather than as null.
     */
    String tagRequestIdFilter = "";

    /**
     * Parallel lists for the bank spinner: index i of the names matches index i of the ids. Index
     * 0 is always the placeholder pair whose id is "0", so spinner positions and list indexes line
     * up.
     */
    ArrayList<String> channelPartnerNames = new ArrayList<>();
    ArrayList<String> channelPartnerIds = new ArrayList<>();
    /**
     * Id of the chosen partner, or "0" when none is chosen. loadRequests turns "0" into null, so
     * no partner filter goes into the request.
     */
    String selectedChannelPartnerId = "0";

    /**
     * Static because the static picker fragments below write to them. fromDateText holds the
     * month-first text sent to the server, or null when unset. fromDateMillis is local midnight of
     * that date and becomes the To picker's minimum; 0 means no date has been picked.
     */
    public static EditText fromDateField;
    public static EditText toDateField;
    public static long fromDateMillis;
    public static String fromDateText = null;
    public static String toDateText = null;

    /**
     * Same scheme as the added-date group above, for the approval date range: the text is sent,
     * and the millis value is the minimum for the approved To picker.
     */
    public static EditText approvedFromDateField;
    public static EditText approvedToDateField;
    public static long approvedFromMillis;
    public static String approvedFromText = null;
    public static String approvedToText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to the container itself.
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        activity = getActivity();

        noCountText = rootView.findViewById(R.id.noCount);
        contentLayout = rootView.findViewById(R.id.and);
        recyclerView = rootView.findViewById(R.id.loadboardListView);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The runnable runs on the UI thread after the layout is attached. It stops any refresh
        // indicator and empties the list before the first page is appended.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                approvedRequests.clear();
            }
        });

        addRechargeFab = rootView.findViewById(R.id.fabAddRecharge);
        addRechargeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the screen for creating a new request. When the user comes back, onResume
                // reloads the list from offset 0, so a new entry can appear.
                startActivity(new Intent(activity, VendorTaltazoRequest.class));
            }
        });

        filterFab = rootView.findViewById(R.id.fab_filter);
        filterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so its onCreate runs each time. That reloads
                // the partner list and refills the fields from the stored filter state.
                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();

                // Width and height are set after show(), because show() runs the dialog's onCreate
                // and content setup first. Changing the window afterwards makes the dialog span
                // the screen width and wrap its height.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                window.setAttributes(lp);
            }
        });

        // Starts paging from the first row for this view.
        pageOffset = 0;
        // Created here, but attached to the RecyclerView only in loadRequests once rows arrive.
        // The scroll listener reads counts from this same manager.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // Load the next page once the end of the list comes into view
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                // Nothing happens until a page has arrived with rows, which also keeps a second
                // request from starting while one is in flight.
                if (canLoadMore) {
                    // True once the last row is on screen. Example: 20 rows, 6 visible views and
                    // the first visible at 14 gives 20 - 6 = 14 <= 14, so the next page is loaded.
                    if ((totalItemCount - visibleItemCount)
                            <= firstVisibleItem) {
                        // The offset moves forward before the request is built, so loadRequests
                        // asks for rows from the new offset, e.g. 10 after the first page.
                        pageOffset += 10;
                        if (Config.isNetworkAvailable(activity)) {
                            loadRequests();
                        } else {
                            // When offline the offset has already moved forward. The dialog's OK
                            // calls onRefresh, which sets it back to 0 because the list is
                            // non-empty at that point.
                            showNoInternetDialog();
                        }
                        previousTotal = approvedRequests.size();
                        // Closed until the response handler sees a non-empty page and opens it
                        // again.
                        canLoadMore = false;
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * On first display this is where the initial load happens, since onResume follows
     * onCreateView. Coming back from the detail or create screen also reloads from offset 0, so
     * changes made there are shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reset only when rows exist. The adapter is non-null in that case, and an empty list
        // needs nothing cleared.
        if (approvedRequests.size() != 0) {
            approvedRequests.clear();
            pageOffset = 0;
            // Dropping the recycled view pool means no view holder from the previous result set is
            // reused for the fresh rows.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // The network check is done first so that when offline the user sees the connection dialog
        // instead of a failed request.
        if (Config.isNetworkAvailable(activity)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here, once the view exists, so the host activity shows this title while the fragment
        // is visible.
        activity.setTitle("Recharge Taltazo");
    }

    /**
     * Same reset-then-load sequence as onResume. It runs for the pull gesture and for the OK
     * button of the no-internet dialog.
     */
    @Override
    public void onRefresh() {

        // With an empty list there is no adapter to notify yet, so the reset is skipped and the
        // load starts from the current offset.
        if (approvedRequests.size() != 0) {
            approvedRequests.clear();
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
     * Inner (non-static) dialog, so its buttons write straight into the fragment's filter fields
     * and call loadRequests. Each instance rebuilds its views from that stored state.
     */
    private class FilterDialog extends Dialog {
        MaterialEditText tagRequestIdInput;
        Spinner channelPartnerSpinner;

        Button btnSearch;
        Button btnClear;

        public FilterDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView; the platform rejects window feature requests after
            // content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_approved_request_filter);

            tagRequestIdInput = findViewById(R.id.tag_request_id);
            // Pre-fills the last applied id filter, so reopening the dialog shows what the list is
            // filtered by.
            tagRequestIdInput.setText(tagRequestIdFilter);

            // Points the shared static fields at this dialog's views, so the static pickers write
            // their text into the dialog that is on screen now.
            fromDateField = findViewById(R.id.fromDate);
            toDateField = findViewById(R.id.toDate);

            // A null text means no date has been picked since the last Clear, so the field keeps
            // its layout default.
            if (fromDateText != null) {
                fromDateField.setText(fromDateText);
            }

            if (toDateText != null) {
                toDateField.setText(toDateText);
            }

            approvedFromDateField = findViewById(R.id.fromApprovedDate);
            approvedToDateField = findViewById(R.id.toApprovedDate);

            if (approvedFromText != null) {
                approvedFromDateField.setText(approvedFromText);
            }

            if (approvedToText != null) {
                approvedToDateField.setText(approvedToText);
            }

            // The request is asynchronous. The spinner is looked up just below and is assigned
            // before the reply arrives, so populateSpinner finds it ready.
            loadChannelPartners();

            channelPartnerSpinner = findViewById(R.id.channel_partner_spinner);
            channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Index 0 is the "Select Bank" placeholder. Picking it sets the id back to
                    // "0". Names and ids are parallel lists, so the same index selects both.
                    if (position > 0) {
                        // Example: with ids ["0", "17", "23"], picking position 2 stores "23".
                        selectedChannelPartnerId = channelPartnerIds.get(position);
                    } else {
                        selectedChannelPartnerId = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            btnSearch = findViewById(R.id.btnSearch);

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the id box is read here. Dates and the partner were already stored by
                    // the pickers and the spinner listener as the user changed them.
                    tagRequestIdFilter = tagRequestIdInput.getText().toString().trim();

                    // Resets paging so the filtered result starts again at offset 0 instead of
                    // being appended to the old rows.
                    if (approvedRequests.size() != 0) {
                        approvedRequests.clear();
                        pageOffset = 0;
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (Config.isNetworkAvailable(activity)) {
                        loadRequests();
                    } else {
                        showNoInternetDialog();
                    }
                    // Dismissed right after the load starts; the request and its progress dialog
                    // belong to the fragment, not to this dialog.
                    dismiss();
                }
            });

            btnClear = findViewById(R.id.btnClear);
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the id filter, both date ranges, their millis minimums and the
                    // partner. Both filter text and field text are cleared, so a later reopen
                    // starts blank.
                    tagRequestIdFilter = "";
                    tagRequestIdInput.setText("");

                    fromDateField.setText("");
                    fromDateText = null;
                    // Zero lifts the To picker's minimum back to the epoch, so any date up to
                    // today can be chosen again.
                    fromDateMillis = 0;
                    toDateField.setText("");
                    toDateText = null;

                    approvedFromDateField.setText("");
                    approvedFromText = null;
                    approvedFromMillis = 0;
                    approvedToDateField.setText("");
                    approvedToText = null;

                    selectedChannelPartnerId = "0";
                    // Moves the spinner back to the placeholder, so the visible choice matches the
                    // "0" stored just above.
                    channelPartnerSpinner.setSelection(0);

                    // Reloads at once, so Clear also refreshes the list with no filters.
                    if (approvedRequests.size() != 0) {
                        approvedRequests.clear();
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

            // Opening on ACTION_UP gives one picker per tap instead of one for each touch event in
            // the gesture.
            fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showFromDatePicker();
                    }
                    // Returning false leaves the touch for the EditText's own handling.
                    return false;
                }
            });

            // Same tap handling as the From field, for the end of the added-date range.
            toDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showToDatePicker();
                    }
                    return false;
                }
            });

            // Same tap handling, for the start of the approval date range.
            approvedFromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedFromDatePicker();
                    }
                    return false;
                }
            });

            // Same tap handling, for the end of the approval date range.
            approvedToDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        showApprovedToDatePicker();
                    }
                    return false;
                }
            });
        }

        /**
         * Fetches the bank list for the spinner, using the saved login id and token, and shows a
         * blocking progress dialog while it waits. Failures offer a retry that calls this method
         * again, or closing the app's task.
         */
        private void loadChannelPartners() {
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

            AppPreferences pref = new AppPreferences(activity);
            String loginId = pref.getLoginId();
            String token = pref.getLastLoginTime();

            JsonObject request = new RequestBuilder().buildCategoriesRequest(loginId, token);

            ApiClient.getClient().create(ApiService.class)
                    .post(ConfigForAPIURL.bankNameUrl, request)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable e1) {
                            // The progress dialog is closed first, so it does not stay on top of
                            // the error dialog.
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            final Dialog vendorDialog = new Dialog(activity);
                            vendorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            vendorDialog.setContentView(R.layout.dialog_demo);

                            final TextView dialogInfo = vendorDialog.findViewById(R.id.dialog_info);
                            TextView header = vendorDialog.findViewById(R.id.header);

                            header.setText(activity.getString(R.string.error));
                            dialogInfo.setText(activity.getString(R.string.error_msg));

                            Button btnDone = vendorDialog.findViewById(R.id.dialog_ok);
                            btnDone.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Retry runs the whole request again with a fresh progress
                                    // dialog; the error dialog is then closed.
                                    loadChannelPartners();
                                    vendorDialog.dismiss();
                                }
                            });

                            Button btnCancel = vendorDialog.findViewById(R.id.dialog_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // finishAffinity closes this activity and every activity below
                                    // it in the same task.
                                    activity.finishAffinity();
                                }
                            });

                            // Not cancelable by back or an outside touch, so the user must choose
                            // Retry or Cancel.
                            vendorDialog.setCanceledOnTouchOutside(false);
                            vendorDialog.setCancelable(false);
                            vendorDialog.show();
                        }

                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            JsonObject jsonObject = response.body();

                            if (progressDialog.isShowing())
                                progressDialog.dismiss();

                            // Only HTTP 200 bodies are parsed. Any other code shows the message
                            // and code in the header, e.g. "Not Found - 404", with the same retry
                            // and cancel choices.
                            if (response.code() == 200) {

                                JSONObject result = new RequestBuilder().parseResponse(jsonObject);
                                try {
                                    // IsValid false only shows the server message. IsValid true
                                    // with IsAuthorisedUser false ends the session and closes the
                                    // task.
                                    if (result.getBoolean("IsValid")) {
                                        if (result.getBoolean("IsAuthorisedUser")) {
                                            // Fresh lists, so loading again after opening the
                                            // dialog a second time does not append duplicate
                                            // names.
                                            channelPartnerNames = new ArrayList<String>();
                                            channelPartnerIds = new ArrayList<String>();

                                            channelPartnerNames.add("Select Bank");
                                            channelPartnerIds.add("0");

                                            // The partner array comes as a JSON string inside the
                                            // reply, so it is parsed a second time here.
                                            JSONArray channelPartnersArray = new JSONArray(result.getString("TaltazoPartnerName"));
                                            for (int i = 0; i < channelPartnersArray.length(); i++) {
                                                JSONObject countObj = channelPartnersArray.getJSONObject(i);

                                                channelPartnerNames.add(countObj.getString("Name"));
                                                channelPartnerIds.add(countObj.getString("Id"));
                                            }

                                            populateSpinner();
                                        } else {
                                            // The session is reset before the task closes, so the
                                            // next launch starts without the old session.
                                            Config.initAppSession(activity);
                                            Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_LONG).show();

                                            activity.finishAffinity();
                                        }
                                    } else {
                                        Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // On malformed JSON the spinner keeps whatever adapter it had,
                                    // possibly none, and nothing is shown to the user.
                                    e.printStackTrace();
                                }
                            } else {

                                final Dialog vendorDialog = new Dialog(activity);
                                vendorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                vendorDialog.setContentView(R.layout.dialog_demo);

                                final TextView dialogInfo = vendorDialog.findViewById(R.id.dialog_info);
                                TextView header = vendorDialog.findViewById(R.id.header);

                                header.setText(response.message() + " - " + response.code());
                                dialogInfo.setText(activity.getString(R.string.error_msg));

                                Button btnDone = vendorDialog.findViewById(R.id.dialog_ok);
                                btnDone.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        loadChannelPartners();
                                        vendorDialog.dismiss();
                                    }
                                });

                                Button btnCancel = vendorDialog.findViewById(R.id.dialog_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activity.finishAffinity();
                                    }
                                });

                                vendorDialog.setCanceledOnTouchOutside(false);
                                vendorDialog.setCancelable(false);
                                vendorDialog.show();
                            }
                        }
                    });
        }

        /**
         * Binds the names to the spinner and restores the earlier choice. Example: ids ["0", "17",
         * "23"] with "23" selected select position 2.
         */
        private void populateSpinner() {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity,
                    R.layout.custom_spinner, channelPartnerNames);

            channelPartnerSpinner.setAdapter(dataAdapter);

            // Skipped for "0", since a new adapter already shows position 0.
            if (!selectedChannelPartnerId.equals("0")) {
                channelPartnerSpinner.setSelection(channelPartnerIds.indexOf(selectedChannelPartnerId));
            }
        }
    }

    /**
     * Uses the activity's framework fragment manager because the picker extends the platform
     * DialogFragment, not the androidx one.
     */
    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Same launch path as the From picker, for the start of the approval range.
     */
    public void showApprovedFromDatePicker() {
        DialogFragment newFragment = new ApprovedFromDatePicker();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Static, so it has no link to a fragment instance. It reaches its fields only through the
     * static members above.
     */
    public static class FromDatePicker
            extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on today's date.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Future dates cannot be chosen; the latest selectable day is today.
            datePicker.setMaxDate(c.getTimeInMillis());
            // Picking a new start clears the end date, since the To picker's minimum depends on
            // the start and an old end could fall before it.
            toDateField.setText("");
            toDateText = null;
            return datePickerDialog;
        }

        // Callback used to update UI
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The calendar built here is formatted and the result dropped; the text and millis
            // below come from the picker's arguments.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = c.getTime();
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(chosenDate);
            // The "MM dd yyyy" form is kept for the request, the field shows d/M/yyyy
            fromDateField.setText(month + 1 + " " + day + " " + year);
            // month is zero-based, so month index 2 and day 5 give "3 5 " followed by the year for
            // the request, while the field ends up showing "5/3/" followed by the year.
            fromDateText = fromDateField.getText().toString();
            fromDateField.setText(day + "/" + (month + 1) + "/" + year);
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM dd yyyy");
                // Parses the month-first text in the default time zone. The millis value is local
                // midnight of the chosen day and serves as the To picker's minimum date.
                Date date = formatter.parse(fromDateText);
                fromDateMillis = date.getTime();
            } catch (ParseException e) {
                // If parsing fails, fromDateMillis keeps its previous value, so the To picker's
                // minimum stays where it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the picker for the end of the approval range.
     */
    public void showApprovedToDatePicker() {
        DialogFragment newFragment = new ApprovedToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * End-of-approval-range picker. It limits choices to between the approved start and today.
     */
    public static class ApprovedToDatePicker
            extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Latest selectable day is today.
            datePicker.setMaxDate(c.getTimeInMillis());
            // The earliest day is the approved start. When no start is picked the minimum is 0,
            // the epoch, so nothing earlier is blocked in practice.
            datePicker.setMinDate(approvedFromMillis);
            return datePickerDialog;
        }

        // Callback used to update UI
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = c.getTime();
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(chosenDate);
            // Same text scheme as the From picker: month-first for the request, day-first for
            // display. No millis are kept, because nothing uses this date as a limit.
            approvedToDateField.setText(month + 1 + " " + day + " " + year);
            approvedToText = approvedToDateField.getText().toString();
            approvedToDateField.setText(day + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Start-of-approval-range picker. Its millis value becomes the minimum for the approved end
     * picker.
     */
    public static class ApprovedFromDatePicker
            extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            // Latest selectable day is today.
            datePicker.setMaxDate(c.getTimeInMillis());
            // Opening it clears the approved end date, so the end is always chosen after the start
            // that limits it.
            approvedToDateField.setText("");
            approvedToText = null;
            return datePickerDialog;
        }

        // Callback used to update UI
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = c.getTime();
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(chosenDate);
            // Stores the month-first text for the request and shows the day-first form, e.g. month
            // index 0 and day 9 store "1 9 " plus the year and show "9/1/" plus the year.
            approvedFromDateField.setText(month + 1 + " " + day + " " + year);
            approvedFromText = approvedFromDateField.getText().toString();
            approvedFromDateField.setText(day + "/" + (month + 1) + "/" + year);
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("MM dd yyyy");
                // Local-midnight millis of the chosen day, used as the minimum of
                // ApprovedToDatePicker. On a parse failure the old value stays.
                Date date = formatter.parse(approvedFromText);
                approvedFromMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches the picker for the end of the added-date range.
     */
    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePicker();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * End-of-added-range picker, limited to between the From date and today.
     */
    public static class ToDatePicker
            extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);
            DatePicker datePicker = datePickerDialog.getDatePicker();
            datePicker.setMaxDate(c.getTimeInMillis());
            // fromDateMillis is 0 until a From date is picked or after Clear, which leaves every
            // past date selectable.
            datePicker.setMinDate(fromDateMillis);
            return datePickerDialog;
        }

        // Callback used to update UI
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = c.getTime();
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(chosenDate);
            // Stores the month-first request text in toDateText and then shows the day-first form
            // in the field.
            toDateField.setText(month + 1 + " " + day + " " + year);
            toDateText = toDateField.getText().toString();
            toDateField.setText(day + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Fetches one page of up to 10 approved requests at pageOffset with every current filter and
     * appends the parsed rows. Retries reuse the same offset, so a failed page is asked for again
     * instead of skipped.
     */
    private void loadRequests() {
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences pref = new AppPreferences(activity);
        String loginId = pref.getLoginId();
        String token = pref.getLastLoginTime();
        // The same login id is sent both as the caller and as the recruiter value.
        String recruiterId = pref.getLoginId();

        // "0" means no partner is chosen, so null is sent instead of a partner id.
        String channelPartnerId = null;
        if (!selectedChannelPartnerId.equals("0")) {
            channelPartnerId = selectedChannelPartnerId;
        }

        // Filters left unset are sent as null. The texts are month-first, as written by the
        // pickers.
        String fromApprovedDate = approvedFromText;
        String toApprovedDate = approvedToText;
        String fromAddedDate = fromDateText;
        String toAddedDate = toDateText;

        // pageOffset and the page size of 10 set the window of rows, e.g. offset 10 asks for rows
        // 11 to 20.
        JsonObject request = new RequestBuilder().buildRequestListBody(loginId,
                token, recruiterId, null, null, channelPartnerId, "2", fromApprovedDate, toApprovedDate,
                fromAddedDate, toAddedDate, null, null, null, null, "", "", "", tagRequestIdFilter,
                pageOffset, 10, null, null);

        ApiClient.getClient().create(ApiService.class)
                .post(ConfigForAPIURL.allTaltazoRequestUrl, request)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e1) {
                        // Stops both progress indicators before the error dialog, so nothing keeps
                        // spinning behind it.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        swipeRefresh.setRefreshing(false);

                        final Dialog vendorDialog = new Dialog(activity);
                        vendorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        vendorDialog.setContentView(R.layout.dialog_demo);

                        final TextView dialogInfo = vendorDialog.findViewById(R.id.dialog_info);
                        TextView header = vendorDialog.findViewById(R.id.header);

                        header.setText(activity.getString(R.string.error));
                        dialogInfo.setText(activity.getString(R.string.error_msg));

                        Button btnDone = vendorDialog.findViewById(R.id.dialog_ok);
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Retry calls loadRequests with the unchanged offset, so the
                                // failed page is the one requested again.
                                loadRequests();
                                vendorDialog.dismiss();
                            }
                        });

                        Button btnCancel = vendorDialog.findViewById(R.id.dialog_cancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finishAffinity();
                            }
                        });

                        vendorDialog.setCanceledOnTouchOutside(false);
                        vendorDialog.setCancelable(false);
                        vendorDialog.show();
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        JsonObject jsonObject = response.body();

                        // Non-200 replies go to the error dialog further down. Progress indicators
                        // are stopped after every branch, at the end of this method.
                        if (response.code() == 200) {

                            try {
                                JSONObject result = new RequestBuilder().parseResponse(jsonObject);
                                // IsValid false shows the server message. IsAuthorisedUser false
                                // shows the message, resets the session and closes the task.
                                if (result.getBoolean("IsValid")) {
                                    if (result.getBoolean("IsAuthorisedUser")) {
                                        // The rows come as a JSON string inside the reply, so they
                                        // are parsed as a separate array.
                                        JSONArray requestArray = new JSONArray(result.getString("AllRequest"));

                                        // A total of 0 means nothing matches the filters, so the
                                        // empty-state text replaces the list.
                                        if (result.getInt("totalCount") != 0) {
                                            noCountText.setVisibility(View.GONE);
                                            contentLayout.setVisibility(View.VISIBLE);

                                            for (int i = 0; i < requestArray.length(); i++) {
                                                JSONObject requestObject = requestArray.getJSONObject(i);

                                                TagRequestItem requestItem = new TagRequestItem();

                                                requestItem.id = requestObject.getString("Id");
                                                requestItem.addedByName = requestObject.getString("AddedByName");
                                                requestItem.requestQuantity = requestObject.getString("RequestQuantity");
                                                requestItem.channelPartnerName = requestObject.getString("ChannelPartnerName");
                                                requestItem.despatchedQuantity = requestObject.getString("DespatchedQuantity");
                                                requestItem.agentId = requestObject.getString("AgentId");
                                                requestItem.channelPartnerBankId = requestObject.getString("ChannelPartnerBankId");
                                                requestItem.tagRequestId = requestObject.getString("TagRequestId");
                                                requestItem.vendorType = requestObject.getString("VendorType");
                                                requestObject.getString("VendorMobileNo");
                                                requestItem.acceptByName = requestObject.getString("AcceptByName");
                                                requestItem.acceptDt = requestObject.getString("AcceptDt");
                                                requestItem.remark = requestObject.getString("Remark");
                                                requestItem.acceptedRemark = requestObject.getString("AcceptedRemark");
                                                requestItem.addedDt = requestObject.getString("AddedDt");

                                                // A row without payment details can come as an empty
                                                // value or as a JSON null that getString turns into
                                                // the text "null", so all three forms are checked
                                                // before parsing.
                                                if (requestObject.getString("PaymentDetails") != null && !requestObject.getString("PaymentDetails").isEmpty()
                                                        && !requestObject.getString("PaymentDetails").equals("null")) {
                                                    // The details are another JSON string, parsed into
                                                    // their own object.
                                                    JSONObject paymentDetails = new JSONObject(requestObject.getString("PaymentDetails"));

                                                    requestItem.paymentProofPath = paymentDetails.getString("PaymentProofPath");
                                                    requestItem.amount = paymentDetails.getString("Amount");
                                                    requestItem.paymentType = paymentDetails.getInt("PaymentType");
                                                    requestItem.paymentDt = paymentDetails.getString("PaymentDt");
                                                    requestItem.paymentDetailsRemark = paymentDetails.getString("Remark");
                                                    requestItem.paymentRemark = paymentDetails.getString("PaymentRemark");
                                                    requestItem.paymentStatus = paymentDetails.getInt("PaymentStatus");
                                                    requestItem.utrNumber = paymentDetails.getString("UTRNumber");
                                                    requestItem.paymentIdentifierName = paymentDetails.getString("PaymentIdentifierName");
                                                    paymentDetails.getString("PaymentRemark");
                                                } else {
                                                    // No payment added yet
                                                    requestItem.paymentStatus = -1;
                                                }

                                                // Read after the payment block, so these fields are
                                                // set whether or not payment details exist.
                                                requestItem.approvedRemark = requestObject.getString("ApprovedRemark");
                                                requestItem.approvedDt = requestObject.getString("ApprovedDt");
                                                requestItem.approvedByName = requestObject.getString("ApprovedByName");

                                                approvedRequests.add(requestItem);

                                                adapter = new ApprovedRequestAdapter(activity, approvedRequests);
                                                recyclerView.setAdapter(adapter);

                                                recyclerView.setLayoutManager(layoutManager);
                                            }

                                            // An empty page ends paging. Example: 23 matches
                                            // arrive as pages of 10, 10 and 3, and a further page
                                            // that comes back with no rows keeps canLoadMore
                                            // false.
                                            canLoadMore = requestArray.length() > 0;
                                            recyclerView.scrollToPosition(pageOffset - 1);
                                        } else {
                                            // Shown on any page where the total is 0, and the list
                                            // container is hidden then.
                                            noCountText.setVisibility(View.VISIBLE);
                                            contentLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // The toast uses the activity's context, so it is created
                                        // before the session is reset and the task is closed.
                                        Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();

                                        Config.initAppSession(activity);

                                        activity.finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A bad field stops the loop. Rows already added stay in the list,
                                // and canLoadMore keeps its old value.
                                e.printStackTrace();
                            }
                        } else {

                            final Dialog vendorDialog = new Dialog(activity);
                            vendorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            vendorDialog.setContentView(R.layout.dialog_demo);

                            final TextView dialogInfo = vendorDialog.findViewById(R.id.dialog_info);
                            TextView header = vendorDialog.findViewById(R.id.header);

                            // Header shows the HTTP reason and code, e.g. "Internal Server Error -
                            // 500"; the body is not read on this path.
                            header.setText(response.message() + " - " + response.code());
                            dialogInfo.setText(activity.getString(R.string.error_msg));

                            Button btnDone = vendorDialog.findViewById(R.id.dialog_ok);
                            btnDone.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    loadRequests();
                                    vendorDialog.dismiss();
                                }
                            });

                            Button btnCancel = vendorDialog.findViewById(R.id.dialog_cancel);
                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finishAffinity();
                                }
                            });

                            vendorDialog.setCanceledOnTouchOutside(false);
                            vendorDialog.setCancelable(false);
                            vendorDialog.show();
                        }

                        // Runs after every onResponse branch, so the progress dialog and the
                        // refresh spinner are stopped whether rows came in or an error was shown.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Binds TagRequestItem rows to cards with three sections (vendor, accepted, payment), each
     * collapsed by default and toggled by its header. Tapping a card opens its detail screen.
     */
    private class ApprovedRequestAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        /**
         * Placeholder; the constructor replaces it with the fragment's list.
         */
        List<TagRequestItem> requests = Collections.emptyList();
        private Context context;

        public ApprovedRequestAdapter(Context context, List<TagRequestItem> requests) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Keeps the caller's list object, so later changes to approvedRequests are what
            // getItemCount and binding see.
            this.requests = requests;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = -1;
            View view;
            // Every row uses the same card layout, so viewType is not consulted.
            layout = R.layout.show_vendor_approved_taltazo_request_data;
            view = inflater.inflate(layout, parent, false);
            RequestViewHolder viewHolder = new RequestViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            final RequestViewHolder holder = (RequestViewHolder) viewHolder;

            // Holders are recycled, so each bind starts with the section collapsed and a down
            // arrow, regardless of what the reused view showed before.
            holder.vendorDetailsLayout.setVisibility(View.GONE);
            if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            // Tapping a header toggles its section and switches the arrow between up and down.
            holder.vendorDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.vendorDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.vendorDetailsLayout.setVisibility(View.GONE);
                        holder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.vendorDetailsLayout.setVisibility(View.VISIBLE);
                        holder.vendorDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Shows the row id with a "#" prefix, e.g. "#123".
            holder.requestId.setText("#" + requests.get(position).id);

            holder.addedDate.setText(Config.formatDate(requests.get(position).addedDt));
            holder.vendorName.setText(requests.get(position).addedByName);
            // Agent rows show "AP/" plus the agent id; all other vendor types show "CP/" plus the
            // partner bank id. A null, empty or "null" id becomes "AP/Not Available" or "CP/Not
            // Available".
            if (requests.get(position).vendorType.equals("Agent")) {
                holder.agentId.setText("AP/" + ((requests.get(position).agentId != null &&
                        !requests.get(position).agentId.isEmpty() &&
                        !requests.get(position).agentId.equals("null")) ?
                        requests.get(position).agentId : "Not Available"));
            } else {
                holder.agentId.setText("CP/" + ((requests.get(position).channelPartnerBankId != null &&
                        !requests.get(position).channelPartnerBankId.isEmpty() &&
                        !requests.get(position).channelPartnerBankId.equals("null")) ? requests.get(position).channelPartnerBankId :
                        "Not Available"));
            }

            // JSON nulls reach this point as the text "null", so that text counts as missing along
            // with null and empty.
            if (requests.get(position).tagRequestId != null && !requests.get(position).tagRequestId.isEmpty() &&
                    !requests.get(position).tagRequestId.equals("null")) {
                holder.tagRequestIdText.setText(requests.get(position).tagRequestId);
            } else {
                holder.tagRequestIdText.setText("Not Available");
            }

            holder.channelPartner.setText(requests.get(position).channelPartnerName);
            // Missing remarks are set to empty text, so a recycled view does not keep an earlier
            // row's remark.
            if (requests.get(position).remark != null && !requests.get(position).remark.isEmpty() &&
                    !requests.get(position).remark.equals("null")) {
                holder.submittedRemark.setText(requests.get(position).remark);
            } else {
                holder.submittedRemark.setText("");
            }

            // Accepted section, collapsed on every bind, like the vendor section.
            holder.acceptedDetailsLayout.setVisibility(View.GONE);
            if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.acceptedDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.acceptedDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.acceptedDetailsLayout.setVisibility(View.GONE);
                        holder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.acceptedDetailsLayout.setVisibility(View.VISIBLE);
                        holder.acceptedDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // A name that is empty or "null" after trimming shows "Not Available"; otherwise the
            // untrimmed name is shown.
            if (requests.get(position).acceptByName.trim() != null && !requests.get(position).acceptByName.trim().isEmpty() &&
                    !requests.get(position).acceptByName.trim().equals("null")) {
                holder.acceptedBy.setText(requests.get(position).acceptByName);
            } else {
                holder.acceptedBy.setText("Not Available");
            }
            if (requests.get(position).acceptDt != null && !requests.get(position).acceptDt.isEmpty() &&
                    !requests.get(position).acceptDt.equals("null")) {
                holder.acceptedDate.setText(Config.formatDate(requests.get(position).acceptDt));
            } else {
                holder.acceptedDate.setText("Not Available");
            }
            // Shows despatched against requested, e.g. "Quantity : 4 / 10".
            holder.quantity.setText("Quantity : " + requests.get(position).despatchedQuantity + " / " + requests.get(position).requestQuantity);
            // Empty text when missing, so recycled views are cleared.
            if (requests.get(position).acceptedRemark != null && !requests.get(position).acceptedRemark.isEmpty() &&
                    !requests.get(position).acceptedRemark.equals("null")) {
                holder.acceptedRemark.setText(requests.get(position).acceptedRemark);
            } else {
                holder.acceptedRemark.setText("");
            }

            // Payment section, collapsed on every bind, like the other two.
            holder.paymentDetailsLayout.setVisibility(View.GONE);
            if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                holder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
            } else {
                holder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
            }

            holder.paymentDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.paymentDetailsLayout.getVisibility() == View.VISIBLE) {
                        holder.paymentDetailsLayout.setVisibility(View.GONE);
                        holder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_down_arrow), null);
                    } else {
                        holder.paymentDetailsLayout.setVisibility(View.VISIBLE);
                        holder.paymentDetails.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_action_up_arrow), null);
                    }
                }
            });

            // Hidden on every bind. It is only given text and shown in the no-status branch below.
            holder.paymentDetailsNotAddedText.setVisibility(View.GONE);

            // The payment date is shown only when present, otherwise "Not Available".
            if (requests.get(position).paymentDt != null && !requests.get(position).paymentDt.isEmpty() &&
                    !requests.get(position).paymentDt.equals("null")) {
                holder.paymentDate.setText(Config.formatDate(requests.get(position).paymentDt));
            } else {
                holder.paymentDate.setText("Not Available");
            }
            // The UTR label is always shown; only its value falls back to "Not Available".
            if (requests.get(position).utrNumber != null && !requests.get(position).utrNumber.isEmpty() &&
                    !requests.get(position).utrNumber.equals("null")) {
                holder.utrNo.setText("UTR No : " + requests.get(position).utrNumber);
            } else {
                holder.utrNo.setText("UTR No : Not Available");
            }
            // Status codes map to text and colour: idle is Pending in blue, active is Approved in
            // green, closed is Reject in red. Pending shows the details remark, while Approved and
            // Reject show the payment remark.
            if (requests.get(position).paymentStatus == Config.StatusCodes.idle) {
                holder.status.setText("Pending");
                if (requests.get(position).paymentDetailsRemark != null && !requests.get(position).paymentDetailsRemark.isEmpty() &&
                        !requests.get(position).paymentDetailsRemark.equals("null")) {
                    holder.paymentRemark.setText(requests.get(position).paymentDetailsRemark);
                } else {
                    holder.paymentRemark.setText("");
                }

                holder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.blue_dark));
            } else if (requests.get(position).paymentStatus == Config.StatusCodes.active) {
                holder.status.setText("Approved");
                if (requests.get(position).paymentRemark != null && !requests.get(position).paymentRemark.isEmpty() &&
                        !requests.get(position).paymentRemark.equals("null")) {
                    holder.paymentRemark.setText(requests.get(position).paymentRemark);
                } else {
                    holder.paymentRemark.setText("");
                }

                holder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.green_dark));
            } else if (requests.get(position).paymentStatus == Config.StatusCodes.closed) {
                holder.status.setText("Reject");
                if (requests.get(position).paymentRemark != null && !requests.get(position).paymentRemark.isEmpty() &&
                        !requests.get(position).paymentRemark.equals("null")) {
                    holder.paymentRemark.setText(requests.get(position).paymentRemark);
                } else {
                    holder.paymentRemark.setText("");
                }

                holder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red_dark));
            } else {
                // Any other status shows "Not Available" in the default text colour and reveals
                // the "not added" note that every bind hides first.
                holder.status.setText("Not Available");
                holder.paymentRemark.setText("");
                holder.status.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_dark));
                holder.paymentDetailsNotAddedText.setText("Payment Details Not Added Yet.");
                holder.paymentDetailsNotAddedText.setVisibility(View.VISIBLE);
            }

            // Account details line with a prefix, falling back to "Not Available" inside the same
            // label.
            if (requests.get(position).paymentIdentifierName != null && !requests.get(position).paymentIdentifierName.isEmpty() &&
                    !requests.get(position).paymentIdentifierName.equals("null")) {
                holder.paymentIdentifier.setText("Acc. Details : " + requests.get(position).paymentIdentifierName);
            } else {
                holder.paymentIdentifier.setText("Acc. Details : Not Available");
            }

            // Payment types 1 to 7 each append a fixed method label in brackets after the amount;
            // any other value takes the last branch.
            if (requests.get(position).paymentType == 1) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (Paytm)");
            } else if (requests.get(position).paymentType == 2) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (Phone Pe)");
            } else if (requests.get(position).paymentType == 3) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (Cash)");
            } else if (requests.get(position).paymentType == 4) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (Cheque)");
            } else if (requests.get(position).paymentType == 5) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (Google Pay)");
            } else if (requests.get(position).paymentType == 6) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (NEFT/RTGS/IMPS)");
            } else if (requests.get(position).paymentType == 7) {
                holder.amount.setText("Rs." + requests.get(position).amount + " (UPI)");
            } else {
                // With a null amount only "Not Available" is shown; with an amount it reads "Rs."
                // plus the amount and "(Not Available)".
                holder.amount.setText(requests.get(position).amount != null ?
                        "Rs." + requests.get(position).amount + " (Not Available)" : "Not Available");
            }

            holder.approvedBy.setText(requests.get(position).approvedByName);
            // The approval date goes through the shared date formatter without the missing-value
            // check the other dates get.
            holder.approvedDate.setText(Config.formatDate(requests.get(position).approvedDt));
            if (requests.get(position).approvedRemark != null && !requests.get(position).approvedRemark.isEmpty() &&
                    !requests.get(position).approvedRemark.equals("null")) {
                holder.approvedRemark.setText(requests.get(position).approvedRemark);
            } else {
                holder.approvedRemark.setText("");
            }

            // Tapping the card opens the detail screen, passing the row's id under the key "Id".
            holder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(activity, ViewApprovedTagDetails.class);
                    intent.putExtra("Id", requests.get(position).id);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return requests.size();
        }

        /**
         * Caches every view the card needs, so binding does no lookups.
         */
        class RequestViewHolder extends RecyclerView.ViewHolder {
            LinearLayout vendorDetailsLayout, acceptedDetailsLayout, paymentDetailsLayout, cardLayout;
            TextView vendorDetails, requestId, addedDate, vendorName, agentId, tagRequestIdText,
                    channelPartner, submittedRemark, acceptedDetails, acceptedBy, acceptedDate,
                    quantity, acceptedRemark, paymentDetails, amount, paymentDate, utrNo, status,
                    paymentIdentifier, paymentRemark, paymentDetailsNotAddedText, approvedBy,
                    approvedDate, approvedRemark;

            public RequestViewHolder(View view) {
                super(view);
                vendorDetailsLayout = view.findViewById(R.id.vendorDetailsLL);
                acceptedDetailsLayout = view.findViewById(R.id.acceptedDetailsLL);
                paymentDetailsLayout = view.findViewById(R.id.paymentDetailsLL);
                vendorDetails = view.findViewById(R.id.vendorDetails);
                requestId = view.findViewById(R.id.requestId);
                addedDate = view.findViewById(R.id.addedDate);
                vendorName = view.findViewById(R.id.vendorName);
                agentId = view.findViewById(R.id.agentId);
                tagRequestIdText = view.findViewById(R.id.tag_request_id);
                channelPartner = view.findViewById(R.id.channelPartner);
                submittedRemark = view.findViewById(R.id.submittedRemark);
                acceptedDetails = view.findViewById(R.id.acceptedDetails);
                acceptedBy = view.findViewById(R.id.acceptedBy);
                acceptedDate = view.findViewById(R.id.acceptedDate);
                quantity = view.findViewById(R.id.quantity);
                acceptedRemark = view.findViewById(R.id.acceptedRemark);
                paymentDetails = view.findViewById(R.id.paymentDetails);
                amount = view.findViewById(R.id.amount);
                paymentDate = view.findViewById(R.id.paymentDt);
                utrNo = view.findViewById(R.id.utrNo);
                status = view.findViewById(R.id.status);
                paymentIdentifier = view.findViewById(R.id.paymentIdentifier);
                paymentRemark = view.findViewById(R.id.paymentRemark);
                paymentDetailsNotAddedText = view.findViewById(R.id.paymentDetailsNotAdded);
                approvedBy = view.findViewById(R.id.approvedBy);
                approvedDate = view.findViewById(R.id.approvedDate);
                approvedRemark = view.findViewById(R.id.approvedRemark);
                cardLayout = view.findViewById(R.id.card);
            }
        }
    }

    /**
     * Shows a blocking connection-error dialog whose only button retries through onRefresh.
     */
    private void showNoInternetDialog(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        final TextView dialogInfo = dialog.findViewById(R.id.dialog_info);
        TextView header = dialog.findViewById(R.id.header);

        header.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make" +
                " sure your device is connected to internet.");

        Button btnDone = dialog.findViewById(R.id.dialog_ok);
        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

                // onRefresh checks the network again, so while still offline this dialog comes
                // back, and the user keeps retrying until a connection exists.
                onRefresh();
            }
        });

        Button btnCancel = dialog.findViewById(R.id.dialog_cancel);
        // The cancel button is hidden and the dialog cannot be cancelled, so the retry button is
        // the only way to close it.
        btnCancel.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
