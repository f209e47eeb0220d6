/*
 * Shows a paged, filterable list of recharge requests fetched from a server, with a filter dialog
 * and two date pickers. A refresh, a resume, a search or a clear empties the shared list and calls
 * loadRechargeRequests, which posts the filter fields and a page offset, appends the returned rows
 * to rechargeItems and rebinds the adapter. A scroll listener asks for the next page of 10 once
 * the end of the list is visible, and the response decides whether paging is armed again.
 * FilterDialog writes its choices straight into the fragment's filter fields, while the static
 * nested date pickers talk to it through static fields. Network and server failures open blocking
 * dialogs that either retry the same call or close the app's activities.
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

import api.ApiService;
import api.ApiClient;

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
import model.TagRequestItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh directly, and the filter
 * buttons and onResume repeat the same clear-then-load steps.
 */
public class VendorTaltazoRechargeFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    static {
        // Runs once when the class is first initialised; if the library can't be found, the JVM
        // throws UnsatisfiedLinkError before any instance exists.
        System.loadLibrary("native-lib");
    }
    FloatingActionButton addRechargeButton, filterButton;

    private RecyclerView recyclerView;

    private RechargeListAdapter adapter;

    LinearLayout listLayout;

    /**
     * Holds every loaded row across pages. The adapter holds this same list object, so clearing it
     * here and calling notifyDataSetChanged empties what is shown.
     */
    List<TagRequestItem> rechargeItems = new ArrayList();

    FilterDialog filterDialog;

    /**
     * An empty string is sent as is; it is never turned into null, unlike the amount filter.
     */
    String requestIdFilter = "";

    /**
     * Spinner position of the payment type filter; 0 means no filter and is sent as null.
     */
    int paymentTypeFilter;

    /**
     * Channel partner id parsed from the partner spinner's id list; 0 means no filter and is sent
     * as null.
     */
    int channelPartnerFilter = 0;

    /**
     * Shared by the list request and the partner request. Each call replaces the reference, and
     * each callback dismisses whatever dialog the field holds when it runs.
     */
    ProgressDialog progressDialog;

    /**
     * Null or an empty string both mean no amount filter; loadRechargeRequests sends null in
     * either case.
     */
    String amountFilter = null;

    Activity activity = null;

    SwipeRefreshLayout swipeRefreshLayout;

    int visibleItemCount;

    int totalItemCount;

    int firstVisibleItem;

    int loadedItemCount;

    TextView noCountText;

    LinearLayoutManager layoutManager;

    /**
     * Armed by a response holding exactly 10 rows and disarmed by the scroll listener as soon as
     * it asks for a page.
     */
    boolean loadMoreEnabled = false;

    /**
     * Zero-based row offset of the next page to request; it grows by 10 for each page asked for
     * while scrolling.
     */
    int pageOffset = 0;

    /**
     * Midnight of the chosen from date in the default time zone, or 0 when none is set; the to
     * picker uses it as its lower bound.
     */
    public static long fromDateMillis;

    /**
     * Static so the static picker fragments can reach the filter dialog's fields; set in
     * FilterDialog.onCreate and cleared in onDestroy.
     */
    public static EditText fromDateField;

    public static EditText toDateField;

    /**
     * The from and to dates keep the space-separated "month day year" form sent to the server, not
     * the "day/month/year" text shown in the fields. Being static, they outlive this fragment
     * instance.
     */
    public static String fromDate;

    public static String toDate;

    /**
     * Fetches one page of up to 10 rows at pageOffset with the current filters and appends them to
     * rechargeItems. It never clears the list itself, so callers that want a fresh list clear it
     * and reset pageOffset first, as onRefresh, onResume and the filter buttons do.
     */
    private void loadRechargeRequests() {
        // Indeterminate progress dialog, dismissed in both callbacks once the response or failure
        // has been handled.
        this.progressDialog = ProgressDialog.show(this.activity, "", "Please wait...", true);
        AppPreferences prefs = new AppPreferences(this.activity);
        String loginId = prefs.getLoginId();
        String lastLoginTime = prefs.getLastLoginTime();
        String userId = prefs.getLoginId();
        // Unset filters become null rather than "0"; for example a partner filter of 12 is sent as
        // "12", while 0 is sent as null.
        String partnerId = this.channelPartnerFilter == 0 ? null : Integer.toString(this.channelPartnerFilter);
        // A spinner position of 3, for example, is sent as "3"; position 0 is the no-filter entry.
        String paymentType = this.paymentTypeFilter != 0 ? Integer.toString(this.paymentTypeFilter) : null;
        // Trimmed empty input from the search button reaches here as "" and is sent as null, the
        // same as a cleared filter.
        String amount = (this.amountFilter != null && !this.amountFilter.isEmpty()) ? this.amountFilter : null;

        // The last two arguments are the page offset and the page size of 10. The scroll
        // listener's step of 10 and the full-page check in onResponse both assume this same size.
        JsonObject request = new RequestBuilder().buildRechargeListRequest(
                loginId, lastLoginTime, userId,partnerId,paymentType,
                amount, "3",
                fromDate,toDate,"","",
                this.requestIdFilter,
                null, pageOffset, 10
        );

        // The request is asynchronous; on Android, Retrofit runs these callbacks on the main
        // thread, which is why they can touch views directly.
        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRechargeUrl, request).enqueue(new Callback<JsonObject>() {
            @Override 
            public void onFailure(Call<JsonObject> call, Throwable th) {
                // The failure path dismisses the progress dialog and the refresh spinner before
                // showing its own dialog, so the user sees only the error.
                if (VendorTaltazoRechargeFragment2.this.progressDialog.isShowing()) {
                    VendorTaltazoRechargeFragment2.this.progressDialog.dismiss();
                }
                VendorTaltazoRechargeFragment2.this.swipeRefreshLayout.setRefreshing(false);
                // Not cancelable by back press or an outside touch, so the user must either retry
                // or leave.
                Dialog dialog = new Dialog(VendorTaltazoRechargeFragment2.this.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
                ((TextView) dialog.findViewById(R.id.header)).setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error));
                textView.setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error_msg));
                ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries with the same pageOffset and filters, so a failed page is
                        // requested again and appended on success.
                        VendorTaltazoRechargeFragment2.this.loadRechargeRequests();

                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // finishAffinity closes this activity and those below it in the task that
                        // share its affinity.
                        VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
                    }
                });
                // Both flags are needed: setCanceledOnTouchOutside covers taps outside, and
                // setCancelable covers the back button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override 
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // For non-2xx codes Retrofit gives a null body, which is only read inside the 200
                // branch.
                JsonObject body = response.body();
                // Only HTTP 200 is parsed; any other code, including other 2xx codes, shows the
                // error dialog with the message and code in its header.
                if (response.code() == 200) {
                    try {
                        // The Gson body is read as an org.json object whose flags IsValid and
                        // IsAuthorisedUser decide which of the three outcomes follows.
                        JSONObject v2 = new RequestBuilder().parseResponse(body);
                        if (v2.getBoolean("IsValid")) {
                            // IsValid with IsAuthorisedUser false is handled as a lost session
                            // below; IsValid false only shows the server's message.
                            if (v2.getBoolean("IsAuthorisedUser")) {
                                // RechargeRequest holds the rows as a JSON array encoded inside a
                                // string, so it is read with getString and parsed a second time.
                                JSONArray jSONArray = new JSONArray(v2.getString("RechargeRequest"));
                                // With TotalCount 0 the list is hidden and the empty-state text is
                                // shown.
                                if (v2.getInt("TotalCount") != 0) {
                                    VendorTaltazoRechargeFragment2.this.noCountText.setVisibility(View.GONE);
                                    VendorTaltazoRechargeFragment2.this.listLayout.setVisibility(View.VISIBLE);
                                    // Rows are appended in server order after those from earlier
                                    // pages. A JSONException on any row ends the loop, and the
                                    // rows already added stay in the list.
                                    for (int i10 = 0; i10 < jSONArray.length(); i10++) {
                                        JSONObject jSONObject = jSONArray.getJSONObject(i10);
                                        TagRequestItem tagRequestItem = new TagRequestItem();
                                        // getString turns a JSON null into the literal text
                                        // "null", which the adapter later shows as "Not Available"
                                        // for some of these fields.
                                        tagRequestItem.id = jSONObject.getString("Id");
                                        tagRequestItem.paymentType = jSONObject.getInt("PaymentType");
                                        tagRequestItem.status = jSONObject.getInt("Status");
                                        tagRequestItem.rechargeAmount = jSONObject.getString("RechargeAmount");
                                        tagRequestItem.channelPartnerName = jSONObject.getString("TaltazoChannelPartnerName");
                                        tagRequestItem.rechargeByName = jSONObject.getString("RechargeByName");
                                        tagRequestItem.rechargeRemark = jSONObject.getString("RechargeRemark");
                                        tagRequestItem.rechargeDate = jSONObject.getString("RechargeDt");
                                        tagRequestItem.paymentProofPath = jSONObject.getString("PaymentProofPath");
                                        tagRequestItem.rechargeRequestId = jSONObject.getString("RechargeRequestId");

                                        // Because the adapter shares rechargeItems, adding here is
                                        // what makes the row visible once an adapter is bound.
                                        VendorTaltazoRechargeFragment2.this.rechargeItems.add(tagRequestItem);
                                        VendorTaltazoRechargeFragment2 taltazoRechargeFragment = VendorTaltazoRechargeFragment2.this;
                                        // A new adapter over the shared list is built and bound on
                                        // each pass, so the adapter from the last row is the one
                                        // left attached.
                                        taltazoRechargeFragment.adapter = new RechargeListAdapter(taltazoRechargeFragment.activity, taltazoRechargeFragment.rechargeItems);
                                        VendorTaltazoRechargeFragment2.this.recyclerView.setAdapter(VendorTaltazoRechargeFragment2.this.adapter);
                                        VendorTaltazoRechargeFragment2.this.recyclerView.setLayoutManager(VendorTaltazoRechargeFragment2.this.layoutManager);
                                    }
                                    // Paging is re-armed only here, after a full page of 10 rows
                                    // with a nonzero TotalCount. The scroll listener disarms it
                                    // when it fires, so scrolling triggers at most one page
                                    // request at a time.
                                    VendorTaltazoRechargeFragment2.this.loadMoreEnabled = jSONArray.length() == 10;
                                    // Binding a new adapter resets the scroll position, so the
                                    // view jumps to the row just before the new page. With
                                    // pageOffset 20, for example, it moves to position 19, the
                                    // last row of the second page.
                                    VendorTaltazoRechargeFragment2.this.recyclerView.scrollToPosition(VendorTaltazoRechargeFragment2.this.pageOffset - 1);
                                } else {
                                    VendorTaltazoRechargeFragment2.this.noCountText.setVisibility(View.VISIBLE);
                                    VendorTaltazoRechargeFragment2.this.listLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // An unauthorised user gets Config.initAppSession, the server's
                                // message, and the activity stack closed, in that order.
                                Config.initAppSession(VendorTaltazoRechargeFragment2.this.activity);
                                Toast.makeText(VendorTaltazoRechargeFragment2.this.activity, v2.getString("Message"), Toast.LENGTH_LONG).show();
                                VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
                            }
                        } else {
                            // IsValid false only shows the message. loadMoreEnabled stays as the
                            // scroll listener left it, so paging stops until a refresh or filter
                            // resets the list.
                            Toast.makeText(VendorTaltazoRechargeFragment2.this.activity, v2.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e2) {
                        // A malformed response leaves the rows parsed so far in place and shows
                        // the generic error text.
                        e2.printStackTrace();
                        Toast.makeText(VendorTaltazoRechargeFragment2.this.activity, VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same retry-or-quit dialog as onFailure, but its header shows the HTTP
                    // message and code, for example "Not Found - 404".
                    Dialog dialog = new Dialog(VendorTaltazoRechargeFragment2.this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
                    ((TextView) dialog.findViewById(R.id.header)).setText(response.message() + " - " + response.code());
                    textView.setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error_msg));
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retries the same page, as in the failure dialog.
                            VendorTaltazoRechargeFragment2.this.loadRechargeRequests();

                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override  
                        public void onClick(View view) {
                            VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Runs after every branch above, including the error dialog, so the progress
                // dialog and the swipe spinner always stop once a response arrives.
                if (VendorTaltazoRechargeFragment2.this.progressDialog.isShowing()) {
                    VendorTaltazoRechargeFragment2.this.progressDialog.dismiss();
                }
                VendorTaltazoRechargeFragment2.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Blocking dialog with no cancel button. Its OK button goes through onRefresh, which checks
     * the network again, so the dialog comes back while the device is still offline.
     */
    private void showInternetError() {
        Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
        ((TextView) dialog.findViewById(R.id.header)).setText("Internet Error!");
        textView.setText("No internet connection available. Please make sure your device is connected to internet.");
        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                dialog.dismiss();
                // Dismissing first keeps a second copy of this dialog from stacking over the first
                // when the device is still offline.
                VendorTaltazoRechargeFragment2.this.onRefresh();
            }
        });
        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Resets to the first page and reloads. adapter is non-null whenever rechargeItems has rows,
     * because rows are only added just before an adapter is bound.
     */
    @Override
    public void onRefresh() {
        // The reset only runs when rows exist; an empty list keeps its current pageOffset.
        if (this.rechargeItems.size() != 0) {
            this.pageOffset = 0;
            this.rechargeItems.clear();
            this.recyclerView.getRecycledViewPool().clear();
            this.adapter.notifyDataSetChanged();
        }
        // Checks connectivity before sending, so an offline refresh shows the internet dialog
        // instead of waiting for a network failure.
        if (Config.isNetworkAvailable(this.activity)) {
            loadRechargeRequests();
        } else {
            showInternetError();
        }
    }

    /**
     * Uses the activity's platform FragmentManager, since both pickers extend
     * android.app.DialogFragment rather than the androidx Fragment this class extends.
     */
    public void showFromDatePicker() {

        DialogFragment newFragment = new FromDatePickerFragment();
        newFragment.show(this.activity.getFragmentManager(), "Date Picker");
    }

    public void showToDatePicker() {

        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(this.activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Static, so it holds no reference to the fragment and reads its bounds from and writes its
     * results to the fragment's static fields.
     */
    public static class ToDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override 
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar aCalendar = Calendar.getInstance();

            int y = aCalendar.get(Calendar.YEAR);
            int m = aCalendar.get(Calendar.MONTH);
            int d = aCalendar.get(Calendar.DATE);

            // Opens on today's date.
            DatePickerDialog tpd = new DatePickerDialog(getActivity(), 5, this, y, m , d);

            DatePicker dp = tpd.getDatePicker();
            dp.setMaxDate(aCalendar.getTimeInMillis());//listens for values less than or equals to today's date
            // the to date can't be before the chosen from date
            dp.setMinDate(VendorTaltazoRechargeFragment2.fromDateMillis != 0 ? VendorTaltazoRechargeFragment2.fromDateMillis : aCalendar.getTimeInMillis());

            return tpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // toDateField is null once the fragment is destroyed; a date picked after that is
            // ignored.
            if (VendorTaltazoRechargeFragment2.toDateField == null) {
                return;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month+1, day, 0,0,0);
            Date chosenDate = c.getTime();

            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

            String formattedDate = df.format(chosenDate);

            // The field is used as scratch space: the server form "month day year" is written,
            // copied into toDate, then replaced by the display form. Month is zero-based from the
            // picker, so month index 2 and day 5 store "3 5 <year>" and show "5/3/<year>".
            VendorTaltazoRechargeFragment2.toDateField.setText((month+1)+" "+day+" "+year);
            VendorTaltazoRechargeFragment2.toDate = VendorTaltazoRechargeFragment2.toDateField.getText().toString();

            //setting for display
            VendorTaltazoRechargeFragment2.toDateField.setText(day+"/"+(month+1)+"/"+year);
        }
    }

    /**
     * Same flow as the to picker, but it also records fromDateMillis so the to picker can't go
     * earlier than the chosen from date.
     */
    public static class FromDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override 
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar aCalendar = Calendar.getInstance();

            int y = aCalendar.get(Calendar.YEAR);
            int m = aCalendar.get(Calendar.MONTH);
            int d = aCalendar.get(Calendar.DATE);

            DatePickerDialog tpd = new DatePickerDialog(getActivity(), 5, this, y, m , d);

            // No lower bound here; only future dates are blocked.
            tpd.getDatePicker().setMaxDate(aCalendar.getTimeInMillis());//listens for values less than or equals to today's date

            return tpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // As in the to picker, a destroyed fragment's cleared field makes the chosen date be
            // ignored.
            if (VendorTaltazoRechargeFragment2.fromDateField == null) {
                return;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0);
            c.set(year, month + 1, day, 0, 0, 0);
            Date chosenDate = c.getTime();

            DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

            String formattedDate = df.format(chosenDate);

            // Writes the server form, copies it into fromDate, then shows the display form, the
            // same steps as in the to picker.
            VendorTaltazoRechargeFragment2.fromDateField.setText((month + 1) + " " + day + " " + year);
            VendorTaltazoRechargeFragment2.fromDate = VendorTaltazoRechargeFragment2.fromDateField.getText().toString();

            //setting for display
            VendorTaltazoRechargeFragment2.fromDateField.setText(day + "/" + (month + 1) + "/" + year);

            // remember the from date as the lower bound of the to date picker
            try {
                String dateString = VendorTaltazoRechargeFragment2.fromDate;
                // Parses the stored space-separated form back to a Date. Numeric fields accept
                // single digits, so "3 5 <year>" parses as 5 March of that year at midnight in the
                // default time zone.
                Date date = new SimpleDateFormat("MM dd yyyy").parse(dateString);
                // On a ParseException this line is skipped and the previous lower bound stays in
                // force.
                VendorTaltazoRechargeFragment2.fromDateMillis = date.getTime();
            }catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the list layout, caches the host activity used by every callback, and wires the
     * swipe layout, both buttons and the paging scroll listener. The first load comes from
     * onResume, not from here.
     */
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.vender_taltazo_recharge, container, false);
        this.activity = getActivity();
        this.noCountText = (TextView) this.rootView.findViewById(R.id.noCount);
        this.listLayout = (LinearLayout) this.rootView.findViewById(R.id.and);
        ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the current message on the main thread; it stops the swipe
        // spinner and empties the row list.
        this.swipeRefreshLayout.post(new Runnable() {
            @Override 
            public void run() {
                VendorTaltazoRechargeFragment2.this.swipeRefreshLayout.setRefreshing(false);
                VendorTaltazoRechargeFragment2.this.rechargeItems.clear();
            }
        });
        this.addRechargeButton = (FloatingActionButton) this.rootView.findViewById(R.id.fabAddRecharge);
        // Opens the request screen; on return onResume reloads the list.
        this.addRechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                VendorTaltazoRechargeFragment2.this.startActivity(new Intent(VendorTaltazoRechargeFragment2.this.activity, VendorTaltazoRechargeRequest.class));
            }
        });
        this.filterButton = (FloatingActionButton) this.rootView.findViewById(R.id.fab_filter);
        // A new FilterDialog is built on every click, so its onCreate runs again and the partner
        // list is fetched each time the filter opens.
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                //inflate filter layout
                VendorTaltazoRechargeFragment2 taltazoRechargeFragment = VendorTaltazoRechargeFragment2.this;
                taltazoRechargeFragment.filterDialog = taltazoRechargeFragment.new FilterDialog(taltazoRechargeFragment.activity);
                VendorTaltazoRechargeFragment2.this.filterDialog.setTitle("Forgot Password");
                VendorTaltazoRechargeFragment2.this.filterDialog.show();

                // Applied after show() so the dialog fills the screen width while its height wraps
                // its content.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = VendorTaltazoRechargeFragment2.this.filterDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        });
        // A recreated view starts paging from the first page again.
        this.pageOffset = 0;
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.loadboardListView);
        this.layoutManager = new LinearLayoutManager(this.activity);
        // Paging trigger: when the last loaded rows come into view and paging is armed, it
        // advances pageOffset and asks for the next page.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i10, int i11) {
                super.onScrolled(recyclerView, i10, i11);
                VendorTaltazoRechargeFragment2 taltazoRechargeFragment = VendorTaltazoRechargeFragment2.this;
                // visibleItemCount is the number of attached child views, totalItemCount the
                // adapter's row count, and firstVisibleItem the position of the topmost visible
                // row.
                taltazoRechargeFragment.visibleItemCount = taltazoRechargeFragment.recyclerView.getChildCount();
                VendorTaltazoRechargeFragment2 taltazoRechargeFragment2 = VendorTaltazoRechargeFragment2.this;
                taltazoRechargeFragment2.totalItemCount = taltazoRechargeFragment2.layoutManager.getItemCount();
                VendorTaltazoRechargeFragment2 taltazoRechargeFragment3 = VendorTaltazoRechargeFragment2.this;
                taltazoRechargeFragment3.firstVisibleItem = taltazoRechargeFragment3.layoutManager.findFirstVisibleItemPosition();
                VendorTaltazoRechargeFragment2 taltazoRechargeFragment4 = VendorTaltazoRechargeFragment2.this;
                // load the next page of 10 once the end of the list is visible
                if (taltazoRechargeFragment4.loadMoreEnabled && taltazoRechargeFragment4.totalItemCount - taltazoRechargeFragment4.visibleItemCount <= taltazoRechargeFragment4.firstVisibleItem) {
                    // With 10 rows loaded, 6 visible and the first visible at 4, 10 - 6 <= 4
                    // holds, so pageOffset goes from 0 to 10 and the rows from 10 onward are
                    // requested.
                    taltazoRechargeFragment4.pageOffset += 10;
                    if (Config.isNetworkAvailable(taltazoRechargeFragment4.activity)) {
                        VendorTaltazoRechargeFragment2.this.loadRechargeRequests();
                    } else {
                        Dialog dialog = new Dialog(VendorTaltazoRechargeFragment2.this.activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
                        ((TextView) dialog.findViewById(R.id.header)).setText("Internet Error!");
                        textView.setText("No internet connection available. Please make sure your device is connected to internet.");
                        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override 
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Retries with the offset already advanced above, so the same next
                                // page is requested.
                                VendorTaltazoRechargeFragment2.this.loadRechargeRequests();
                            }
                        });
                        ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    VendorTaltazoRechargeFragment2 taltazoRechargeFragment5 = VendorTaltazoRechargeFragment2.this;
                    // Records the row count at the moment the next page was requested.
                    taltazoRechargeFragment5.loadedItemCount = taltazoRechargeFragment5.rechargeItems.size();
                    // Disarmed at once so later scroll events don't request more pages; only a
                    // full page in the response arms it again.
                    VendorTaltazoRechargeFragment2.this.loadMoreEnabled = false;
                }
            }
        });
        return this.rootView;
    }

    /**
     * Runs on first show and on return from another screen, so the list is reloaded from the first
     * page each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Same reset as onRefresh: back to page 0 with cached views dropped, and only when rows
        // exist.
        if (this.rechargeItems.size() != 0) {
            this.pageOffset = 0;
            this.rechargeItems.clear();
            this.recyclerView.getRecycledViewPool().clear();
            this.adapter.notifyDataSetChanged();
        }
        if (Config.isNetworkAvailable(this.activity)) {
            loadRechargeRequests();
        } else {
            showInternetError();
        }
    }

    /**
     * Only the static field references are cleared. fromDate, toDate and fromDateMillis stay set,
     * so the date filter carries over to a new instance of this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pickers still open then see null fields and ignore the date they get.
        fromDateField = null;
        toDateField = null;
    }

    /**
     * Runs after onCreateView, so activity is already set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity.setTitle("Recharge Taltazo");
    }

    /**
     * Inner class, so it writes the filter values straight into the enclosing fragment's fields;
     * the search and clear buttons then reload the list and dismiss the dialog.
     */
    private class FilterDialog extends Dialog {

        Spinner paymentTypeSpinner;

        MaterialEditText amountText;

        Spinner channelPartnerSpinner;

        MaterialEditText requestIdText;

        Button searchButton;

        Button clearButton;

        /**
         * Kept in parallel: index i in partnerNames is the name for the id at index i in
         * partnerIds. Index 0 is always the placeholder entry with id "0", matching the "no
         * partner" filter value.
         */
        ArrayList<String> partnerNames = new ArrayList<>();

        ArrayList<String> partnerIds = new ArrayList<>();

        /**
         * The layout and views are set up in onCreate, which runs the first time the dialog is
         * shown.
         */
        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the partner list and fills the spinner. It is called from onCreate and again by
         * the retry buttons of its own error dialogs.
         */
        private void loadChannelPartners() {
            VendorTaltazoRechargeFragment2 taltazoRechargeFragment = VendorTaltazoRechargeFragment2.this;
            // Replaces the shared progressDialog reference, as loadRechargeRequests also does.
            taltazoRechargeFragment.progressDialog = ProgressDialog.show(taltazoRechargeFragment.activity, "", "Please wait...", true);
            AppPreferences prefs = new AppPreferences(VendorTaltazoRechargeFragment2.this.activity);
            JsonObject request = new RequestBuilder().buildCategoriesRequest(prefs.getLoginId(), prefs.getLastLoginTime());

            ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, request).enqueue(new Callback<JsonObject>() {
                @Override 
                public void onFailure(Call<JsonObject> call, Throwable th) {
                    // The failure path, like the success path, ends the progress dialog first,
                    // then shows the retry-or-quit dialog.
                    if (VendorTaltazoRechargeFragment2.this.progressDialog.isShowing()) {
                        VendorTaltazoRechargeFragment2.this.progressDialog.dismiss();
                    }
                    Dialog dialog = new Dialog(VendorTaltazoRechargeFragment2.this.activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
                    ((TextView) dialog.findViewById(R.id.header)).setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error));
                    textView.setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error_msg));
                    ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                        @Override 
                        public void onClick(View view) {
                            // Retries the partner fetch before closing this error dialog.
                            FilterDialog.this.loadChannelPartners();
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override  
                        public void onClick(View view) {
                            VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override 
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject body = response.body();
                    // Unlike the list request, the progress dialog is dismissed before parsing, on
                    // every response code.
                    if (VendorTaltazoRechargeFragment2.this.progressDialog.isShowing()) {
                        VendorTaltazoRechargeFragment2.this.progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        // Parsed outside the try, so only the field reads below are covered by the
                        // JSONException handler.
                        JSONObject v2 = new RequestBuilder().parseResponse(body);
                        try {
                            if (v2.getBoolean("IsValid")) {
                                if (v2.getBoolean("IsAuthorisedUser")) {
                                    // Fresh lists on each success keep repeated fetches from
                                    // duplicating entries.
                                    FilterDialog.this.partnerNames = new ArrayList<>();
                                    FilterDialog.this.partnerIds = new ArrayList<>();
                                    FilterDialog.this.partnerNames.add("Select Bank");
                                    FilterDialog.this.partnerIds.add("0");
                                    // Like RechargeRequest, TaltazoPartnerName is a string holding
                                    // a JSON array.
                                    JSONArray jSONArray = new JSONArray(v2.getString("TaltazoPartnerName"));
                                    for (int i10 = 0; i10 < jSONArray.length(); i10++) {
                                        JSONObject jSONObject = jSONArray.getJSONObject(i10);
                                        FilterDialog.this.partnerNames.add(jSONObject.getString("Name"));
                                        FilterDialog.this.partnerIds.add(jSONObject.getString("Id"));
                                    }
                                    // The spinner has no adapter until this runs, so it stays
                                    // empty after a failed or invalid response.
                                    FilterDialog.this.showChannelPartners();
                                } else {
                                    Config.initAppSession(VendorTaltazoRechargeFragment2.this.activity);
                                    Toast.makeText(VendorTaltazoRechargeFragment2.this.activity, v2.getString("Message"), Toast.LENGTH_LONG).show();
                                    VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(VendorTaltazoRechargeFragment2.this.activity, v2.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e2) {
                            // A malformed response is only logged; the spinner keeps whatever it
                            // showed before.
                            e2.printStackTrace();
                        }
                    } else {
                        Dialog dialog = new Dialog(VendorTaltazoRechargeFragment2.this.activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView textView = (TextView) dialog.findViewById(R.id.dialog_info);
                        ((TextView) dialog.findViewById(R.id.header)).setText(response.message() + " - " + response.code());
                        textView.setText(VendorTaltazoRechargeFragment2.this.activity.getString(R.string.error_msg));
                        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new View.OnClickListener() {
                            @Override  
                            public void onClick(View view) {
                                FilterDialog.this.loadChannelPartners();
                                dialog.dismiss();
                            }
                        });
                        ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override 
                            public void onClick(View view) {
                                VendorTaltazoRechargeFragment2.this.activity.finishAffinity();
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
         * Binds the names and selects the entry for the current filter. With ids ["0", "3", "7"]
         * and a filter of 7, indexOf returns 2; a filter of 0 selects the placeholder at index 0.
         */
        private void showChannelPartners() {
            ArrayAdapter arrayAdapter = new ArrayAdapter(VendorTaltazoRechargeFragment2.this.activity, R.layout.custom_spinner, this.partnerNames);
            this.channelPartnerSpinner.setAdapter(arrayAdapter);
            this.channelPartnerSpinner.setSelection(this.partnerIds.indexOf(Integer.toString(VendorTaltazoRechargeFragment2.this.channelPartnerFilter)));
        }

        /**
         * Builds the filter form from the fragment's current filter values, starts the partner
         * fetch, and wires the date fields and both buttons.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.recharge_done_taltazo_recharge_filter);
            this.paymentTypeSpinner = (Spinner) findViewById(R.id.paymentType);
            // The stored filter is a spinner position, so it is restored by position; 0 is the
            // no-filter entry.
            this.paymentTypeSpinner.setSelection(VendorTaltazoRechargeFragment2.this.paymentTypeFilter);
            this.amountText = (MaterialEditText) findViewById(R.id.amount);
            // A cleared amount is null and leaves the field empty.
            if (VendorTaltazoRechargeFragment2.this.amountFilter != null) {
                this.amountText.setText(VendorTaltazoRechargeFragment2.this.amountFilter);
            }
            this.channelPartnerSpinner = (Spinner) findViewById(R.id.channelPartner);
            // Asynchronous; the spinner is filled and set to the saved partner later, in
            // showChannelPartners.
            loadChannelPartners();
            this.channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i10, long j10) {
                    // Choosing the placeholder at index 0 leaves channelPartnerFilter unchanged;
                    // only the clear button resets it to 0.
                    if (i10 > 0) {
                        VendorTaltazoRechargeFragment2.this.channelPartnerFilter = Integer.parseInt(FilterDialog.this.partnerIds.get(i10));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            this.requestIdText = (MaterialEditText) findViewById(R.id.rechargeRequestId);
            // The request id filter is never null, so it is set without a check.
            this.requestIdText.setText(VendorTaltazoRechargeFragment2.this.requestIdFilter);

            // Publishing these views through the static fields lets the static picker fragments
            // write the chosen dates into this dialog.
            VendorTaltazoRechargeFragment2.this.fromDateField = (EditText) findViewById(R.id.fromDate);
            VendorTaltazoRechargeFragment2.this.toDateField = (EditText) findViewById(R.id.toDate);

            //to keep state of from and to date fields
            if(VendorTaltazoRechargeFragment2.this.fromDate != null) {
                // Turns the stored form into the display form: "3 5 <year>" becomes "5/3/<year>",
                // the same text onDateSet shows.
                VendorTaltazoRechargeFragment2.this.fromDateField.setText(VendorTaltazoRechargeFragment2.this.fromDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }
            if(VendorTaltazoRechargeFragment2.this.toDate != null) {
                VendorTaltazoRechargeFragment2.this.toDateField.setText(VendorTaltazoRechargeFragment2.this.toDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            }

            this.searchButton = (Button) findViewById(R.id.btnSearch);
            this.searchButton.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    // The partner and the dates are already stored by their listeners, so only
                    // these three fields are read here.
                    VendorTaltazoRechargeFragment2.this.paymentTypeFilter = FilterDialog.this.paymentTypeSpinner.getSelectedItemPosition();
                    // An empty amount is stored as "", which loadRechargeRequests sends as null.
                    VendorTaltazoRechargeFragment2.this.amountFilter = FilterDialog.this.amountText.getText().toString().trim();
                    VendorTaltazoRechargeFragment2.this.requestIdFilter = FilterDialog.this.requestIdText.getText().toString().trim();
                    // Resets to page 0 and empties the shared list so the filtered results replace
                    // the old ones rather than being appended.
                    if (VendorTaltazoRechargeFragment2.this.rechargeItems.size() != 0) {
                        VendorTaltazoRechargeFragment2.this.pageOffset = 0;
                        VendorTaltazoRechargeFragment2.this.rechargeItems.clear();
                        VendorTaltazoRechargeFragment2.this.recyclerView.getRecycledViewPool().clear();
                        VendorTaltazoRechargeFragment2.this.adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(VendorTaltazoRechargeFragment2.this.activity)) {
                        VendorTaltazoRechargeFragment2.this.loadRechargeRequests();
                    } else {
                        VendorTaltazoRechargeFragment2.this.showInternetError();
                    }
                    // Dismissed after the request has been queued; the response updates the
                    // fragment's list, not this dialog.
                    FilterDialog.this.dismiss();
                }
            });

            this.clearButton = (Button) findViewById(R.id.btnClear);
            this.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each filter is reset both in the fragment field and in its view, so a
                    // reopened dialog shows empty values as well.
                    VendorTaltazoRechargeFragment2.this.paymentTypeFilter = 0;
                    FilterDialog.this.paymentTypeSpinner.setSelection(0);
                    VendorTaltazoRechargeFragment2.this.channelPartnerFilter = 0;
                    FilterDialog.this.channelPartnerSpinner.setSelection(0);
                    VendorTaltazoRechargeFragment2.this.amountFilter = null;
                    FilterDialog.this.amountText.setText("");
                    VendorTaltazoRechargeFragment2.this.requestIdFilter = "";
                    FilterDialog.this.requestIdText.setText("");
                    VendorTaltazoRechargeFragment2.this.fromDateField.setText("");
                    VendorTaltazoRechargeFragment2.this.fromDate = null;
                    VendorTaltazoRechargeFragment2.this.toDateField.setText("");
                    VendorTaltazoRechargeFragment2.this.toDate = null;
                    // With fromDateMillis at 0 the to picker's lower and upper bounds are both
                    // today, so only today can be chosen until a from date is set.
                    VendorTaltazoRechargeFragment2.this.fromDateMillis = 0;
                    // Same reset-and-reload as the search button, but with every filter cleared.
                    if (VendorTaltazoRechargeFragment2.this.rechargeItems.size() != 0) {
                        VendorTaltazoRechargeFragment2.this.pageOffset = 0;
                        VendorTaltazoRechargeFragment2.this.rechargeItems.clear();
                        VendorTaltazoRechargeFragment2.this.recyclerView.getRecycledViewPool().clear();
                        VendorTaltazoRechargeFragment2.this.adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(VendorTaltazoRechargeFragment2.this.activity)) {
                        VendorTaltazoRechargeFragment2.this.loadRechargeRequests();
                    } else {
                        VendorTaltazoRechargeFragment2.this.showInternetError();
                    }
                    FilterDialog.this.dismiss();
                }
            });
            // Opens the picker on finger lift instead of relying on keyboard input.
            VendorTaltazoRechargeFragment2.this.fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override 
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Action code 1 is MotionEvent.ACTION_UP. Returning false lets the EditText
                    // still handle the touch itself.
                    if (motionEvent.getAction() == 1) {
                        VendorTaltazoRechargeFragment2.this.showFromDatePicker();
                        return false;
                    }
                    return false;
                }
            });
            VendorTaltazoRechargeFragment2.this.toDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == 1) {
                        VendorTaltazoRechargeFragment2.this.showToDatePicker();
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Binds TagRequestItem rows to show_vendor_recharge_done cards. It reads the list it is given,
     * which is the fragment's rechargeItems.
     */
    private class RechargeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;

        private final LayoutInflater inflater;

        /**
         * The empty default is always replaced by the constructor.
         */
        List<TagRequestItem> items = Collections.emptyList();

        /**
         * The list is stored by reference, so rows added to or cleared from rechargeItems show up
         * after a notify or a rebind.
         */
        public RechargeListAdapter(Context context, List<TagRequestItem> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = list;
        }

        @Override 
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Fills one card from the row at position. The date, name, remark and request id get a
         * placeholder when empty; the payment type code is mapped to a label.
         */
        @Override 
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RechargeViewHolder rechargeViewHolder = (RechargeViewHolder)holder;
            rechargeViewHolder.rechargeIdView.setText(this.items.get(position).id);

            //handle null values
            rechargeViewHolder.addedDateView.setText(
                    (
                            (this.items.get(position).rechargeDate == null) ||
                                    ( this.items.get(position).rechargeDate.isEmpty()) ||
                                    ( this.items.get(position).rechargeDate.equals("null") )
                    )
                            ? "Not Available"
                            : Config.formatDate(this.items.get(position).rechargeDate)
            );
            // The name, remark and request id show "Not Available" when blank after trimming or
            // when they hold the text "null" that getString yields for a JSON null.
            rechargeViewHolder.statusView.setText(
                    (
                            (this.items.get(position).rechargeByName.trim() == null) ||
                                    ( this.items.get(position).rechargeByName.trim().isEmpty()) ||
                                    ( this.items.get(position).rechargeByName.trim().equals("null") )
                    )
                            ? "Not Available"
                            :this.items.get(position).rechargeByName
            );
            rechargeViewHolder.remarkView.setText(
                    (
                            (this.items.get(position).rechargeRemark.trim() == null) ||
                                    ( this.items.get(position).rechargeRemark.trim().isEmpty()) ||
                                    ( this.items.get(position).rechargeRemark.trim().equals("null") )
                    )
                            ? "Not Available"
                              :this.items.get(position).rechargeRemark
            );
            rechargeViewHolder.requestIdView.setText(
                    (
                            (this.items.get(position).rechargeRequestId.trim() == null) ||
                                    ( this.items.get(position).rechargeRequestId.trim().isEmpty()) ||
                                    ( this.items.get(position).rechargeRequestId.trim().equals("null") )
                    )
                            ? "Not Available"
                            :this.items.get(position).rechargeRequestId
            );

            // Amount and partner name are shown as received, with no placeholder check.
            rechargeViewHolder.amountView.setText(this.items.get(position).rechargeAmount);
            rechargeViewHolder.channelPartnerView.setText(this.items.get(position).channelPartnerName);
            // Codes 0 to 7 map to labels; any other code leaves the text the recycled view already
            // showed.
            if (this.items.get(position).paymentType == 0) {
                rechargeViewHolder.paymentTypeView.setText("NA");
            } else if (this.items.get(position).paymentType == 1) {
                rechargeViewHolder.paymentTypeView.setText("Paytm");
            } else if (this.items.get(position).paymentType == 2) {
                rechargeViewHolder.paymentTypeView.setText("NEFT");
            } else if (this.items.get(position).paymentType == 3) {
                rechargeViewHolder.paymentTypeView.setText("Cash");
            } else if (this.items.get(position).paymentType == 4) {
                rechargeViewHolder.paymentTypeView.setText("Cheque");
            } else if (this.items.get(position).paymentType == 5) {
                rechargeViewHolder.paymentTypeView.setText("RTGS");
            } else if (this.items.get(position).paymentType == 6) {
                rechargeViewHolder.paymentTypeView.setText("IMPS");
            } else if (this.items.get(position).paymentType == 7) {
                rechargeViewHolder.paymentTypeView.setText("UPI");
            }
        }

        /**
         * Every row uses the same card layout, so the view type argument is not consulted.
         */
        @Override 
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i10) {
            View inflate = this.inflater.inflate(R.layout.show_vendor_recharge_done, viewGroup, false);
            RechargeViewHolder vehicleViewHolder = new RechargeViewHolder(inflate);
            return vehicleViewHolder;
        }

        /**
         * Caches the card's text views once per inflated view, so binding does no further lookups.
         */
        class RechargeViewHolder extends RecyclerView.ViewHolder {
            TextView addedDateView;
            TextView amountView;
            TextView channelPartnerView;
            TextView paymentTypeView;
            TextView rechargeIdView;
            TextView remarkView;
            TextView requestIdView;
            TextView statusView;

            public RechargeViewHolder(View parent) {
                super(parent);
                this.rechargeIdView = (TextView) parent.findViewById(R.id.rechargeId);
                this.amountView = (TextView) parent.findViewById(R.id.rechargeAmount);
                this.channelPartnerView = (TextView) parent.findViewById(R.id.channelPartner);
                this.paymentTypeView = (TextView) parent.findViewById(R.id.paymentType);
                this.statusView = (TextView) parent.findViewById(R.id.status);
                this.addedDateView = (TextView) parent.findViewById(R.id.addedDate);
                this.remarkView = (TextView) parent.findViewById(R.id.remark);
                this.requestIdView = (TextView) parent.findViewById(R.id.rechargeRequestId);
                LinearLayout cancelRequestIcon = (LinearLayout) parent.findViewById(R.id.card);
            }
        }
    }
}
