/*
 * Shows the vendor's Taltazo recharge requests as a paged, filterable list. onResume, onRefresh
 * and the filter dialog's Search and Clear buttons all reset the page and call loadRecharges,
 * which posts the filters and a 10-row page to the API and adds the returned rows to rechargeList.
 * A scroll listener asks for the next page once the last row is on screen, and the canLoadMore
 * flag keeps it to one request per page. The filter dialog writes its choices into this fragment's
 * fields, and two date picker fragments write into shared static date fields that loadRecharges
 * reads.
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
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;
import model.TagRequestItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.prefs.AppPreferences;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so a pull on the SwipeRefreshLayout calls onRefresh, which reloads
 * the first page with the current filters.
 */
public class VendorTaltazoRechargeFragment3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    // Loads the app's native library
    static {
        System.loadLibrary("native-lib");
    }

    SwipeRefreshLayout swipeRefresh;

    ProgressDialog progressDialog;

    View rootView;

    /**
     * Recomputed on every scroll event from the RecyclerView and its layout manager; they decide
     * whether the last loaded row is on screen.
     */
    int visibleCount, totalCount, firstVisiblePosition, previousTotal;

    private RecyclerView recyclerView;

    LinearLayoutManager layoutManager;

    /**
     * Holds every row loaded so far across pages. The adapter is built over this same list, so
     * clearing it and calling notifyDataSetChanged empties the screen.
     */
    List<TagRequestItem> rechargeList = new ArrayList<>();

    /**
     * Stays null until the first response with rows arrives, because loadRecharges creates it
     * there. This is why each reset checks that rechargeList is non-empty before touching the
     * adapter.
     */
    private RechargeListAdapter adapter;

    RechargeFilterDialog filterDialog;

    LinearLayout resultLayout;

    FloatingActionButton addButton, filterButton;

    TextView noCountText;

    /**
     * Empty text means no request-id filter. It is passed to the request builder as is, unlike the
     * other filters, which become null when unset.
     */
    String rechargeRequestIdFilter = "";

    /**
     * Zero means "no filter" for both. paymentTypeIndex is the payment type spinner position, and
     * channelPartnerId is the id of the partner chosen in the filter dialog.
     */
    int paymentTypeIndex = 0, channelPartnerId = 0;

    /**
     * Null or empty text means no amount filter, and loadRecharges then sends null.
     */
    String amountFilter = null;

    Activity activity = null;

    /**
     * Set to true only after a response brings at least one row. The scroll listener sets it back
     * to false as soon as it asks for the next page, so a fast scroll does not fire duplicate
     * requests.
     */
    boolean canLoadMore = false;

    /**
     * These date fields are static because the picker fragments below are static nested classes
     * with no reference to this fragment. They are shared by every instance and cleared in
     * onDestroy.
     */
    public static EditText fromDateField;

    public static EditText toDateField;

    /**
     * Holds the chosen start date as month, day and year separated by spaces, with the month
     * counted from 1, e.g. "3 15 2024". This text is sent as-is in the list request. Null means no
     * start date.
     */
    public static String fromDate = null;

    /**
     * Same format and meaning as fromDate, but for the end of the date range.
     */
    public static String toDate = null;

    /**
     * Start date in epoch milliseconds, parsed from fromDate. Zero means no start date, and
     * EndDatePickerFragment then uses the current time as its minimum.
     */
    public static long fromDateMillis = 0;

    /**
     * Row offset of the page to request. It is 0 for the first page and grows by 10, the page size
     * passed to the request builder, each time the scroll listener asks for more.
     */
    int pageOffset = 0;

    /**
     * Throws away the loaded rows and requests page 0 again. If there is no network, it shows the
     * internet dialog, whose OK button calls this method again.
     */
    @Override
    public void onRefresh() {
        // A non-empty list means a response already created the adapter, so notifyDataSetChanged
        // cannot hit a null adapter. Clearing the recycled view pool drops cached rows bound to
        // the old data.
        if (rechargeList.size() != 0) {
            pageOffset = 0;
            rechargeList.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        //Check Internet availability and load your recycler view
        if (Config.isNetworkAvailable(activity)) {
            loadRecharges();
        } else {
            showInternetError();
        }
    }

    /**
     * Inflates the layout, finds the views and wires the add button, filter button, swipe refresh
     * and scroll paging. Nothing is loaded here; the first load happens in onResume, which runs
     * after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vender_taltazo_recharge, container, false);
        activity = getActivity();

        noCountText = (TextView) rootView.findViewById(R.id.noCount);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.and);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Runs later on the UI thread, after the view is attached, rather than during inflation.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                rechargeList.clear();
            }
        });

        //Add Recharge Button
        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabAddRecharge);
        // Opens the screen for a new recharge request. When the user comes back, onResume reloads
        // the list from page 0, so a request made there shows up.
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, VendorTaltazoRechargeRequest.class);
                startActivity(intent);
            }
        });

        //Filter Dialog Button
        filterButton = (FloatingActionButton) rootView.findViewById(R.id.fab_filter);
        // Builds a new filter dialog on each tap. The dialog fills its inputs from this fragment's
        // current filter fields.
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                filterDialog = new RechargeFilterDialog(activity);

                filterDialog.setTitle("Forgot Password");
                filterDialog.show();
                // The width is set after show() because the dialog's window attributes are only
                // applied once it is showing. The copy keeps the other attributes and only widens
                // the dialog to the screen width.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(filterDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                filterDialog.getWindow().setAttributes(layoutParams);
            }
        });

        pageOffset = 0;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        layoutManager = new LinearLayoutManager(activity);
        // Pages the list. When the last loaded row comes into view and a page is not already
        // pending, it moves pageOffset forward by 10 and requests the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleCount = VendorTaltazoRechargeFragment3.this.recyclerView.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // Example: 10 rows loaded, 6 attached children, first visible position 4. Then 10
                // - 6 = 4 <= 4, so the end is reached and the next page is requested at offset 10.
                if (canLoadMore && (totalCount - visibleCount <= firstVisiblePosition)) {
                    pageOffset += 10;

                    //Check Internet availability and load your recycler view
                    if (Config.isNetworkAvailable(activity)) {
                        loadRecharges();
                    } else {
                        // Offline while paging: pageOffset has already moved forward, so OK
                        // retries the same next page directly, without the network check.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);

                        //Dialog Texts
                        TextView dialog_info, dialog_header;
                        Button ok_button, cancel_button;

                        //Dialog
                        dialog_header = (TextView) dialog.findViewById(R.id.header);
                        dialog_header.setText("Internet Error!");
                        dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
                        dialog_info.setText("No internet connection available. Please make sure your device is connected to internet.");
                        ok_button = (Button) dialog.findViewById(R.id.dialog_ok);
                        ok_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                //Execute asynchronous task method again
                                loadRecharges();
                            }
                        });
                        cancel_button = (Button) dialog.findViewById(R.id.dialog_cancel);
                        cancel_button.setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        // Both calls keep the dialog open until OK is pressed, so the user cannot
                        // dismiss it without retrying.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    previousTotal = rechargeList.size();
                    // Blocks further page loads until loadRecharges gets a response with a
                    // non-zero TotalCount and at least one row, and sets this back to true.
                    canLoadMore = false;
                }
            }
        });

        return rootView;
    }

    /**
     * Releases the static date fields so the picker fragments do not write into views of a
     * destroyed dialog. Their onDateSet methods return early when these are null.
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
     * Runs on first display and on every return to this screen, for example after adding a
     * request. It always resets to page 0 and reloads, following the same steps as onRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rechargeList.size() != 0) {
            pageOffset = 0;
            rechargeList.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(activity)) {
            loadRecharges();
        } else {
            showInternetError();
        }
    }

    /**
     * Sends one page request and, on a valid response, appends that page's rows to rechargeList.
     * Rows are only added, never replaced, so callers must clear the list and set pageOffset to 0
     * before asking for page 0. A modal progress dialog is shown until the response or failure
     * arrives.
     */
    private void loadRecharges() {
        //Progress Dialog
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences prefs = new AppPreferences(activity);

        // Session values come from saved preferences on each call, so a new login is picked up
        // without rebuilding the fragment.
        String userIdText = prefs.getLoginId();
        String appSessionId = prefs.getLastLoginTime();
        String companyId = prefs.getLoginId();

        String channelPartnerIdParam = null, paymentTypeParam = null, amountParam = null, fromDateParam = null, toDateParam = null;

        // Unset numeric filters (0) and empty amount text become null rather than "0" or "", so
        // the request builder gets null for filters that are off.
        if (channelPartnerId != 0) {
            channelPartnerIdParam = Integer.toString(channelPartnerId);
        }

        if (paymentTypeIndex != 0) {
            paymentTypeParam = Integer.toString(paymentTypeIndex);
        }

        if (amountFilter != null && !amountFilter.isEmpty()) {
            amountParam = amountFilter;
        }

        // The dates are taken from the static fields that the picker fragments write, in the "M D
        // YYYY" form described at fromDate.
        fromDateParam = VendorTaltazoRechargeFragment3.fromDate;
        toDateParam = VendorTaltazoRechargeFragment3.toDate;

        RequestBuilder requestBuilder = new RequestBuilder();
        // The last two arguments are the row offset and the page size. The page size of 10 must
        // match the step in the scroll listener, or pages would overlap or skip rows.
        JsonObject data = requestBuilder.buildRechargeListRequest(userIdText, appSessionId, companyId, channelPartnerIdParam, paymentTypeParam, amountParam,
                "2", fromDateParam, toDateParam, "", "", rechargeRequestIdFilter, null, pageOffset, 10);

        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<JsonObject> loadboardApiCall = apiService.post(ConfigForAPIURL.allTaltazoRechargeUrl, data);
        // The callbacks run on the main thread, so they can update views and show dialogs
        // directly.
        loadboardApiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject responseBody = response.body();

                int statusCode = response.code();

                // Only HTTP 200 bodies are parsed. Any other code goes to the error dialog below,
                // with the server's message and code in its header.
                if (statusCode == 200) {
                    try {
                        RequestBuilder requestBuilder = new RequestBuilder();
                        JSONObject responseBody1 = requestBuilder.parseResponse(responseBody);
                        // IsValid false means the session was rejected, and the server's Message
                        // is shown as a toast. IsAuthorisedUser false ends the session: the app
                        // session is reset and finishAffinity closes every activity in this task.
                        boolean isValidSession = responseBody1.getBoolean("IsValid");

                        if (isValidSession) {
                            boolean isAuthorizedUser = responseBody1.getBoolean("IsAuthorisedUser");
                            if (isAuthorizedUser) {
                                // The RechargeRequest value is read as text and parsed again as a
                                // JSON array, so the server may send it either as an array or as
                                // an encoded array string.
                                JSONArray draft_array = new JSONArray(responseBody1.getString("RechargeRequest"));

                                // TotalCount is the match count for the filters, not the size of
                                // this page. Zero shows the "no results" text and hides the list.
                                // A non-zero count with an empty page leaves the list as it was
                                // and only stops paging through canLoadMore.
                                if (responseBody1.getInt("TotalCount") != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.VISIBLE);

                                    for (int i = 0; i < draft_array.length(); i++) {
                                        JSONObject draft_obj = draft_array.getJSONObject(i);
                                        TagRequestItem draft = new TagRequestItem();

                                        draft.id = draft_obj.getString("Id");
                                        draft.paymentType = draft_obj.getInt("PaymentType");
                                        draft.approvedByName = draft_obj.getString("ApprovedByName");
                                        draft.approvedRemark = draft_obj.getString("ApprovedRemark");
                                        draft.rechargeAmount = draft_obj.getString("RechargeAmount");
                                        draft.channelPartnerName = draft_obj.getString("TaltazoChannelPartnerName");
                                        draft.approvedDate = draft_obj.getString("ApprovedDt");
                                        draft.paymentProofPath = draft_obj.getString("PaymentProofPath");
                                        draft.rechargeRequestId = draft_obj.getString("RechargeRequestId");

                                        rechargeList.add(draft);
                                        // Each row builds a new adapter over the same shared
                                        // rechargeList and reattaches it, so the RecyclerView
                                        // always shows the whole accumulated list.
                                        adapter = new RechargeListAdapter(activity, rechargeList);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }

                                    // Paging stays on only if this page had rows. An empty page
                                    // marks the end, so further scrolling requests nothing.
                                    canLoadMore = draft_array.length() != 0;
                                    // Keeps the view near where the new page starts. Example: for
                                    // the page at offset 10, this scrolls to position 9, the last
                                    // row of the previous page.
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    resultLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // The order matters: the session is reset and the message is
                                // queued before finishAffinity closes the task's activities.
                                Config.initAppSession(activity);
                                Toast.makeText(activity, responseBody1.getString("Message"), Toast.LENGTH_LONG).show();
                                activity.finishAffinity();
                            }
                        } else {
                            // Invalid session: only a toast is shown. The list keeps its current
                            // contents, and the progress dialog is still dismissed below.
                            Toast.makeText(activity, responseBody1.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException jsonException) {
                        // A missing or mistyped field in any row stops the whole page. Rows added
                        // before the bad one stay in the list, and paging stays off because
                        // canLoadMore is not updated.
                        jsonException.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-200 replies get a modal dialog. OK repeats the same page request with
                    // the current pageOffset, and Cancel closes the task's activities.
                    final Dialog erDialog = new Dialog(activity);
                    erDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    erDialog.setContentView(R.layout.dialog_demo);

                    //Dialog Texts
                    TextView dialog_info, dialog_header;
                    Button ok_button, cancel_button;

                    dialog_header = (TextView) erDialog.findViewById(R.id.header);
                    dialog_header.setText(response.message() + " - " + response.code());
                    dialog_info = (TextView) erDialog.findViewById(R.id.dialog_info);
                    dialog_info.setText(activity.getString(R.string.error_msg));
                    ok_button = (Button) erDialog.findViewById(R.id.dialog_ok);
                    ok_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //Execute asynchronous task method again
                            loadRecharges();
                            erDialog.dismiss();
                        }
                    });
                    cancel_button = (Button) erDialog.findViewById(R.id.dialog_cancel);
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });
                    erDialog.setCanceledOnTouchOutside(false);
                    erDialog.setCancelable(false);
                    erDialog.show();
                }

                // Runs after every branch above, so the progress and refresh indicators stop
                // whatever the response was.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefresh.setRefreshing(false);

                final Dialog erDialog = new Dialog(activity);
                erDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                erDialog.setContentView(R.layout.dialog_demo);

                //Dialog Texts
                TextView dialog_info, dialog_header;
                Button ok_button, cancel_button;

                dialog_header = (TextView) erDialog.findViewById(R.id.header);
                dialog_header.setText(activity.getString(R.string.error));
                dialog_info = (TextView) erDialog.findViewById(R.id.dialog_info);
                dialog_info.setText(activity.getString(R.string.error_msg));
                ok_button = (Button) erDialog.findViewById(R.id.dialog_ok);
                ok_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        //Execute asynchronous task method again
                        loadRecharges();
                        erDialog.dismiss();
                    }
                });
                cancel_button = (Button) erDialog.findViewById(R.id.dialog_cancel);
                cancel_button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        activity.finishAffinity();
                    }
                });
                erDialog.setCanceledOnTouchOutside(false);
                erDialog.setCancelable(false);
                erDialog.show();
            }
        });
    }

    /**
     * Modal no-internet dialog. OK calls onRefresh, which checks the network again and either
     * loads page 0 or shows this dialog again. The cancel button is hidden, so OK is the only way
     * out.
     */
    private void showInternetError() {
        final Dialog di = new Dialog(activity);
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_demo);

        //Dialog Texts
        TextView dialog_info_no_internet, dialog_header_no_internet;
        Button ok_button_internet, cancel_button_internet;

        //Dialog
        dialog_header_no_internet = (TextView) di.findViewById(R.id.header);
        dialog_header_no_internet.setText("Internet Error!");
        dialog_info_no_internet = (TextView) di.findViewById(R.id.dialog_info);
        dialog_info_no_internet.setText("No internet connection available. Please make sure your device is connected to internet.");
        ok_button_internet = (Button) di.findViewById(R.id.dialog_ok);
        ok_button_internet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                di.dismiss();
                //Execute asynchronous task method again
                onRefresh();
            }
        });
        cancel_button_internet = (Button) di.findViewById(R.id.dialog_cancel);
        cancel_button_internet.setVisibility(View.GONE);
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(false);
        di.show();
    }

    /**
     * Opens the start date picker with the activity's fragment manager, because the picker extends
     * the platform DialogFragment, not the androidx one.
     */
    public void showFromDatePicker() {
        DialogFragment fromDateFragment = new StartDatePickerFragment();
        fromDateFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Opens the end date picker. Its lowest selectable date depends on fromDateMillis at the
     * moment it opens.
     */
    public void showToDatePicker() {
        DialogFragment toDateFragment = new EndDatePickerFragment();
        toDateFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Static nested so the system can recreate it without a reference to the outer fragment. It
     * reaches the shared state only through the static date fields.
     */
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            DatePicker datePicker = dialog.getDatePicker();

            // Dates after today cannot be picked.
            datePicker.setMaxDate(c.getTimeInMillis());

            return dialog;
        }

        /**
         * DatePicker months run from 0, so 1 is added before the date is stored. Example: month 2
         * and day 15 give fromDate "3 15 <year>", and the field shows "15/3/<year>".
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The field is null after the fragment's onDestroy; a date picked then is ignored and
            // leaves fromDate unchanged.
            if (fromDateField == null) {
                return;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String dateString = df_medium_us.format(chosenDate);

            //Display the selected date to app interface
            fromDateField.setText(month + 1 + " " + day + " " + year);
            // The stored value is read back from the field after the first setText, which is why
            // the field is written twice: once in the request format, then in the display format.
            fromDate = fromDateField.getText().toString();
            fromDateField.setText(day + "/" + (month + 1) + "/" + year);

            // Parses the stored text back to midnight of that day in the default time zone, giving
            // the end picker its lower bound. If parsing fails, fromDateMillis keeps its old
            // value.
            try {
                SimpleDateFormat f = new SimpleDateFormat("MM dd yyyy");
                Date d = f.parse(fromDate);
                fromDateMillis = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like StartDatePickerFragment, but it writes toDate and limits the choice to between the
     * start date and today.
     */
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            DatePicker datePicker = dialog.getDatePicker();

            datePicker.setMaxDate(c.getTimeInMillis());
            // With no start date (fromDateMillis 0), the minimum and maximum are both the current
            // time, so only today can be picked. Otherwise the range runs from the start date to
            // today.
            datePicker.setMinDate((fromDateMillis == 0) ? c.getTimeInMillis() : fromDateMillis);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Returns early once the fragment is destroyed, as in the start picker.
            if (toDateField == null) {
                return;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String dateString = df_medium_us.format(chosenDate);

            //Display the selected date to app interface
            toDateField.setText(month + 1 + " " + day + " " + year);
            // Stored as "M D YYYY" for the request, then the field is rewritten as "D/M/YYYY" for
            // display, as in the start picker.
            toDate = toDateField.getText().toString();
            toDateField.setText(day + "/" + (month + 1) + "/" + year);
        }
    }

    /**
     * Filter dialog. It fills its inputs from the fragment's filter fields, loads the partner list
     * from the server, and on Search or Clear writes the filters back and reloads page 0. As an
     * inner class it reads and writes the fragment's fields directly.
     */
    private class RechargeFilterDialog extends Dialog {
        MaterialEditText amountInput, rechargeRequestIdInput;
        Spinner paymentTypeSpinner, channelPartnerSpinner;
        Button searchButton, clearButton;
        /**
         * Kept in the same order so a spinner position maps straight to a partner id. Index 0 is
         * always the placeholder with id "0" once loaded.
         */
        ArrayList<String> partnerNames = new ArrayList<>();
        ArrayList<String> partnerIds = new ArrayList<>();

        public RechargeFilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the partner names and ids for the partner spinner. It reuses the fragment's
         * progressDialog field. OK in the error dialogs repeats this call, and Cancel closes the
         * task's activities.
         */
        private void loadPartners() {
            //Progress Dialog
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

            AppPreferences prefs = new AppPreferences(activity);

            String userIdText = prefs.getLoginId();
            String appSessionId = prefs.getLastLoginTime();

            RequestBuilder requestBuilder = new RequestBuilder();
            JsonObject data = requestBuilder.buildCategoriesRequest(userIdText, appSessionId);

            ApiService apiService = ApiClient.getInstance().create(ApiService.class);
            Call<JsonObject> loadboardApiCall = apiService.post(ConfigForAPIURL.bankNameUrl, data);
            loadboardApiCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject responseBody = response.body();

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    int statusCode = response.code();

                    if (statusCode == 200) {
                        RequestBuilder requestBuilder = new RequestBuilder();
                        JSONObject responseBody1 = requestBuilder.parseResponse(responseBody);

                        try {
                            boolean isValidSession = responseBody1.getBoolean("IsValid");

                            if (isValidSession) {
                                boolean isAuthorizedUser = responseBody1.getBoolean("IsAuthorisedUser");
                                if (isAuthorizedUser) {
                                    // New lists replace the old ones, so a retry does not add the
                                    // entries twice.
                                    partnerNames = new ArrayList<>();
                                    partnerIds = new ArrayList<>();

                                    // The placeholder pairs with id "0", which matches
                                    // channelPartnerId's "no filter" value. This lets
                                    // populateSpinner select it when no partner is set.
                                    partnerNames.add("Select Bank");
                                    partnerIds.add("0");

                                    JSONArray partner_array = new JSONArray(responseBody1.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < partner_array.length(); i++) {
                                        JSONObject partner_obj = partner_array.getJSONObject(i);
                                        partnerNames.add(partner_obj.getString("Name"));
                                        partnerIds.add(partner_obj.getString("Id"));
                                    }

                                    // The spinner is filled only after a valid, authorised
                                    // response. On any other outcome it keeps no adapter.
                                    populateSpinner();
                                } else {
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, responseBody1.getString("Message"), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(activity, responseBody1.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException jsonException) {
                            // A malformed partner list is only logged: no toast, and the spinner
                            // stays empty.
                            jsonException.printStackTrace();
                        }
                    } else {
                        final Dialog erDialog = new Dialog(activity);
                        erDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        erDialog.setContentView(R.layout.dialog_demo);

                        //Dialog Texts
                        TextView dialog_info, dialog_header;
                        Button ok_button, cancel_button;

                        dialog_header = (TextView) erDialog.findViewById(R.id.header);
                        dialog_header.setText(response.message() + " - " + response.code());
                        dialog_info = (TextView) erDialog.findViewById(R.id.dialog_info);
                        dialog_info.setText(activity.getString(R.string.error_msg));
                        ok_button = (Button) erDialog.findViewById(R.id.dialog_ok);
                        ok_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //Execute asynchronous task method again
                                loadPartners();
                                erDialog.dismiss();
                            }
                        });
                        cancel_button = (Button) erDialog.findViewById(R.id.dialog_cancel);
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                activity.finishAffinity();
                            }
                        });
                        erDialog.setCanceledOnTouchOutside(false);
                        erDialog.setCancelable(false);
                        erDialog.show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    final Dialog erDialog = new Dialog(activity);
                    erDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    erDialog.setContentView(R.layout.dialog_demo);

                    //Dialog Texts
                    TextView dialog_info, dialog_header;
                    Button ok_button, cancel_button;

                    dialog_header = (TextView) erDialog.findViewById(R.id.header);
                    dialog_header.setText(activity.getString(R.string.error));
                    dialog_info = (TextView) erDialog.findViewById(R.id.dialog_info);
                    dialog_info.setText(activity.getString(R.string.error_msg));
                    ok_button = (Button) erDialog.findViewById(R.id.dialog_ok);
                    ok_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            //Execute asynchronous task method again
                            loadPartners();
                            erDialog.dismiss();
                        }
                    });
                    cancel_button = (Button) erDialog.findViewById(R.id.dialog_cancel);
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });
                    erDialog.setCanceledOnTouchOutside(false);
                    erDialog.setCancelable(false);
                    erDialog.show();
                }
            });
        }

        /**
         * Binds the partner names to the spinner, then selects the entry whose id matches the
         * current channelPartnerId. Example: channelPartnerId 0 finds "0" at index 0, the
         * placeholder.
         */
        private void populateSpinner() {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(activity, R.layout.custom_spinner, partnerNames);
            channelPartnerSpinner.setAdapter(dataAdapter);
            channelPartnerSpinner.setSelection(partnerIds.indexOf(Integer.toString(channelPartnerId)));
        }

        /**
         * Runs once when the dialog is first shown. It restores each input from the fragment's
         * last committed filters, then starts the partner request, whose response fills the
         * partner spinner later.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rejected_taltazo_recharge_filter);

            //Payment Type Spinner
            paymentTypeSpinner = (Spinner) findViewById(R.id.paymentType);

            //Set previous selected index for the paymentTypeSpinner
            paymentTypeSpinner.setSelection(paymentTypeIndex);

            //Amount Input Text Box
            amountInput = (MaterialEditText) findViewById(R.id.amount);
            // A null amountFilter leaves the field empty; an empty string would do the same.
            if (amountFilter != null) {
                amountInput.setText(amountFilter);
            }

            //Channel Partner Spinner
            channelPartnerSpinner = (Spinner) findViewById(R.id.channelPartner);

            // Called before the listener below is set, but the spinner is only filled when the
            // asynchronous response arrives, after onCreate has returned.
            loadPartners();

            channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the placeholder and does not change the filter, so going back
                    // to it keeps the earlier partner. Only Clear resets it to 0. Unlike the other
                    // filters, the partner is written to the fragment as soon as it is selected,
                    // not on Search.
                    if (position > 0) {
                        outerFragment().channelPartnerId = Integer.parseInt(partnerIds.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //Recharge Request Id Input Text Box
            rechargeRequestIdInput = (MaterialEditText) findViewById(R.id.rechargeRequestId);

            //Set Previous selected Input
            rechargeRequestIdInput.setText(rechargeRequestIdFilter);

            //From Date Picker Box
            fromDateField = (EditText) findViewById(R.id.fromDate);

            //To Date Picker Box
            toDateField = (EditText) findViewById(R.id.toDate);

            // Turns the stored "M D YYYY" form into the "D/M/YYYY" display form. Example: "3 15
            // <year>" becomes "15/3/<year>".
            if (fromDate != null) {
                fromDateField.setText(fromDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }

            if (toDate != null) {
                toDateField.setText(toDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }

            //Search Button
            searchButton = (Button) findViewById(R.id.btnSearch);
            // Commits the payment type, amount and request-id inputs to the fragment, resets the
            // list and loads page 0 with the new filters, then closes the dialog. The dates and
            // partner are already stored by the pickers and the spinner listener.
            searchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Keep Payment Type's current value for the request
                    outerFragment().paymentTypeIndex = paymentTypeSpinner.getSelectedItemPosition();

                    //Keep Amount value for the request
                    outerFragment().amountFilter = amountInput.getText().toString().trim();

                    //Keep Recharge Request value for the request
                    outerFragment().rechargeRequestIdFilter = rechargeRequestIdInput.getText().toString().trim();

                    // Same reset as onRefresh. The non-empty check protects against the adapter
                    // still being null.
                    if (rechargeList.size() != 0) {
                        pageOffset = 0;
                        rechargeList.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    //Check Internet availability and load your recycler view
                    if (Config.isNetworkAvailable(activity)) {
                        loadRecharges();
                    } else {
                        showInternetError();
                    }

                    // The dialog closes right after the request is sent, so results arrive after
                    // it is gone.
                    dismiss();
                }
            });

            //Clear Button
            clearButton = (Button) findViewById(R.id.btnClear);
            // Resets every filter in both the fragment and the inputs, including the shared static
            // dates, then reloads page 0 unfiltered and closes the dialog.
            clearButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //Set Payment Type's value to default
                    outerFragment().paymentTypeIndex = 0;

                    paymentTypeSpinner.setSelection(0);

                    //Set Channel Partner's value to default
                    outerFragment().channelPartnerId = 0;

                    channelPartnerSpinner.setSelection(0);

                    //Set Amount value to default
                    outerFragment().amountFilter = null;

                    amountInput.setText("");

                    //Set Recharge Request value to default
                    outerFragment().rechargeRequestIdFilter = "";

                    rechargeRequestIdInput.setText("");

                    //Clear From Date and To Date
                    fromDateField.setText("");
                    fromDate = null;
                    toDateField.setText("");
                    toDate = null;
                    // Resetting this to zero makes the end picker fall back to the current date as
                    // its minimum.
                    fromDateMillis = 0;

                    if (rechargeList.size() != 0) {
                        pageOffset = 0;
                        rechargeList.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    //Check Internet availability and load your recycler view
                    if (Config.isNetworkAvailable(activity)) {
                        loadRecharges();
                    } else {
                        showInternetError();
                    }

                    dismiss();
                }
            });

            // Opens the picker on finger lift rather than on press, so a scroll that starts on the
            // field does not open it.
            fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showFromDatePicker();
                    }
                    // Returning false lets the EditText go on handling the touch as usual, for
                    // example for focus.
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
        }

        /**
         * Gives a clear handle to the enclosing fragment, so writes to its filter fields from
         * listeners inside this dialog are unambiguous.
         */
        final VendorTaltazoRechargeFragment3 outerFragment() {
            return VendorTaltazoRechargeFragment3.this;
        }
    }

    /**
     * Binds each TagRequestItem to a row. It keeps the list it was given, so rows added to
     * rechargeList show up after a notify call.
     */
    private class RechargeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Placeholder until the constructor replaces it with the list passed in.
         */
        List<TagRequestItem> items = Collections.emptyList();

        public RechargeListAdapter(Context context, List<TagRequestItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_rejected_taltazo_recharge, parent, false);
            RechargeViewHolder holder = new RechargeViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final RechargeViewHolder myViewHolder = (RechargeViewHolder) holder;
            myViewHolder.rechargeIdText.setText(items.get(position).id);

            // Missing, empty or literal "null" values show "Not Available". The text "null" is
            // what org.json's getString returns for a JSON null.
            if (items.get(position).approvedDate == null || items.get(position).approvedDate.isEmpty() || items.get(position).approvedDate.equals("null")) {
                myViewHolder.addedDateText.setText("Not Available");
            } else {
                myViewHolder.addedDateText.setText(Config.formatDateTime(items.get(position).approvedDate));
            }

            myViewHolder.amountText.setText(items.get(position).rechargeAmount);

            // Shows "Not Available" for empty or "null" remarks after trimming; otherwise the
            // untrimmed text is shown.
            if (items.get(position).approvedRemark.trim() == null || items.get(position).approvedRemark.trim().isEmpty() || items.get(position).approvedRemark.trim().equals("null")) {
                myViewHolder.remarkText.setText("Not Available");
            } else {
                myViewHolder.remarkText.setText(items.get(position).approvedRemark);
            }

            if (items.get(position).rechargeRequestId.trim() == null || items.get(position).rechargeRequestId.trim().isEmpty() || items.get(position).rechargeRequestId.trim().equals("null")) {
                myViewHolder.rechargeRequestIdText.setText("Not Available");
            } else {
                myViewHolder.rechargeRequestIdText.setText(items.get(position).rechargeRequestId);
            }

            // The status line shows approvedByName, with the same "Not Available" rule.
            if (items.get(position).approvedByName.trim() == null || items.get(position).approvedByName.trim().isEmpty() || items.get(position).approvedByName.trim().equals("null")) {
                myViewHolder.statusText.setText("Not Available");
            } else {
                myViewHolder.statusText.setText(items.get(position).approvedByName);
            }

            myViewHolder.amountText.setText(items.get(position).rechargeAmount);

            myViewHolder.channelPartnerText.setText(items.get(position).channelPartnerName);

            // Maps the numeric payment type to its label: 0 NA, 1 Paytm, 2 NEFT, 3 Cash, 4 Cheque,
            // 5 RTGS, 6 IMPS, 7 UPI. Values outside 0 to 7 set no text.
            if (items.get(position).paymentType == 0) {
                myViewHolder.paymentTypeText.setText("NA");
            } else if (items.get(position).paymentType == 1) {
                myViewHolder.paymentTypeText.setText("Paytm");
            } else if (items.get(position).paymentType == 2) {
                myViewHolder.paymentTypeText.setText("NEFT");
            } else if (items.get(position).paymentType == 3) {
                myViewHolder.paymentTypeText.setText("Cash");
            } else if (items.get(position).paymentType == 4) {
                myViewHolder.paymentTypeText.setText("Cheque");
            } else if (items.get(position).paymentType == 5) {
                myViewHolder.paymentTypeText.setText("RTGS");
            } else if (items.get(position).paymentType == 6) {
                myViewHolder.paymentTypeText.setText("IMPS");
            } else if (items.get(position).paymentType == 7) {
                myViewHolder.paymentTypeText.setText("UPI");
            }
        }

        /**
         * Counts the shared list, so the count grows as pages are appended to rechargeList.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding does no view
         * lookups.
         */
        class RechargeViewHolder extends RecyclerView.ViewHolder {

            TextView rechargeIdText, addedDateText, amountText, remarkText, rechargeRequestIdText, statusText, channelPartnerText, paymentTypeText;

            LinearLayout cardView;

            public RechargeViewHolder(View itemView) {
                super(itemView);

                rechargeIdText = (TextView) itemView.findViewById(R.id.rechargeId);
                amountText = (TextView) itemView.findViewById(R.id.rechargeAmount);
                channelPartnerText = (TextView) itemView.findViewById(R.id.channelPartner);
                paymentTypeText = (TextView) itemView.findViewById(R.id.paymentType);
                statusText = (TextView) itemView.findViewById(R.id.status);
                remarkText = (TextView) itemView.findViewById(R.id.remark);
                rechargeRequestIdText = (TextView) itemView.findViewById(R.id.rechargeRequestId);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                cardView = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }
}
