/*
 * Shows a vendor's tag requests, fetched with status "3" from the request-list endpoint, in a
 * swipe-refreshable RecyclerView whose rows open a detail screen. Every load goes through
 * fetchRequests, whether it comes from onResume, pull-to-refresh, a filter search or clear, or
 * scrolling to the end. Each caller first resets offset or advances it, and the response callback
 * appends parsed TagRequestItem rows to the requests list that the adapter reads directly. A
 * filter dialog collects a request ID, a bank from a list fetched when the dialog opens, and two
 * date ranges, which static date-picker fragments write into static fields that fetchRequests
 * reads on the next load. A reply marking the user as unauthorised calls Config.initAppSession and
 * finishAffinity.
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
import com.prilano.PrilanoTaltazoRecharge.VendorTagRequest.ViewRejectedTagDetails;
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

import model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

/**
 * Implementing SwipeRefreshLayout.OnRefreshListener lets the pull gesture call onRefresh on this
 * fragment, which registers itself in onCreateView.
 */
public class VendorRejectedRequestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * These fields are static because the static nested picker fragments hold no reference to this
     * fragment and must still write into the filter inputs. FilterDialog rebinds them to its own
     * views each time it is created.
     */
    public static EditText fromDate;
    public static EditText toDate;
    public static EditText fromRejectedDate;
    public static EditText toRejectedDate;

    /**
     * Each holds the month-first, space-separated text a picker wrote: picking 5 March 2024 stores
     * "3 5 2024" while the field shows "5/3/2024". Null means no bound, and the value is passed as
     * it stands into the request body.
     */
    public static String fromDateText = null;
    public static String toDateText = null;
    public static String fromRejectedDateText = null;
    public static String toRejectedDateText = null;

    /**
     * Epoch millis at local midnight of the chosen start dates, parsed from the stored text. The
     * matching To picker uses each one as its minimum date, and after a clear the value 0 leaves
     * the epoch as that minimum.
     */
    public static long fromDateMillis;
    public static long fromRejectedMillis;

    static {
        // Runs once when the class is initialised; System.loadLibrary throws UnsatisfiedLinkError
        // if the library cannot be found, so the class would fail to load.
        System.loadLibrary("native-lib");
    }

    ProgressDialog progressDialog;
    TextView noCountText;
    LinearLayout listLayout;
    private RecyclerView recyclerView;
    /**
     * Parallel lists refilled by fetchBanks. Index i in bankNames is what the spinner shows, and
     * index i in bankIds is the ID it stands for. Index 0 is the "Select Bank" placeholder paired
     * with "0".
     */
    ArrayList<String> bankNames = new ArrayList<>();
    ArrayList<String> bankIds = new ArrayList<>();
    /**
     * The value "0" means no bank filter, and fetchRequests then sends a null provider.
     */
    String selectedBankId = "0";
    LinearLayoutManager layoutManager;
    /**
     * Overwritten on every onScrolled call. The names do not match their contents; see the scroll
     * listener for what each variable actually receives.
     */
    int firstVisibleItem, visibleItemCount, lastVisibleItem, previousTotalItemCount;
    SwipeRefreshLayout swipeRefreshLayout;
    View rootView;
    FloatingActionButton addRechargeButton;
    FloatingActionButton filterButton;
    FilterDialog filterDialog;
    Activity activity = null;
    private RequestAdapter adapter;
    /**
     * The request-ID filter from the dialog's search box. It is null until the first search, ""
     * after a clear, and is sent as the request ID in every fetch.
     */
    String tagRequestIdFilter;
    /**
     * Set true only when a page arrives with at least one row, and set false by the scroll
     * listener as soon as it starts the next fetch. A burst of scroll events therefore starts at
     * most one page load.
     */
    boolean loading = false;
    /**
     * Row offset of the next page to request. Every reset sets it back to 0, and the scroll
     * listener raises it by 10, the same count fetchRequests asks for.
     */
    int offset = 0;
    /**
     * The same instance is handed to every RequestAdapter, so clearing it or appending to it
     * changes what the adapter shows once the adapter is notified.
     */
    List<TagRequestItem> requests = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves attaching the returned view to the fragment
        // manager.
        rootView = inflater.inflate(R.layout.vender_taltazo_request, container, false);
        // Cached once here; every callback, dialog and picker launcher below uses this Activity as
        // its context.
        activity = getActivity();


        noCountText = rootView.findViewById(R.id.noCount);
        listLayout = rootView.findViewById(R.id.and);
        recyclerView = rootView.findViewById(R.id.loadboardListView);
        ProgressBar progressBar = rootView.findViewById(R.id.progress_bar);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The posted Runnable runs after the view has been laid out. It switches off the refresh
        // indicator and empties the shared request list.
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
                // Opens the request screen. When the user comes back, onResume reloads the list
                // from offset 0.
                Intent i = new Intent(activity, VendorTaltazoRequest.class);
                startActivity(i);
            }
        });

        filterButton = rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new FilterDialog is built on every tap, so its onCreate refills the inputs
                // from the stored filter values and fetches the banks again.
                filterDialog = new FilterDialog(activity);
                filterDialog.setTitle("Forgot Password");
                filterDialog.show();

                // The attributes are copied and changed only after show(), once the dialog's
                // window exists. The dialog then spans the full width, and its height fits its
                // content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = filterDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        });

        // layoutManager is created here but is attached to the RecyclerView only when
        // fetchRequests adds the first row.
        offset = 0;
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // firstVisibleItem actually receives the total item count and lastVisibleItem the
                // first visible position, so the test fires once the end of the list is on screen.
                // Example: 10 rows loaded, 6 children on screen, first visible at 4 gives 10 - 6 =
                // 4 <= 4, so offset goes from 0 to 10 and the next page is requested.
                visibleItemCount = VendorRejectedRequestFragment.this.recyclerView.getChildCount();
                firstVisibleItem = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if ((firstVisibleItem - visibleItemCount) <= lastVisibleItem) {
                        offset += 10;

                        if (Config.isNetworkAvailable(activity)) {
                            fetchRequests();
                        } else {
                            showNoInternetDialog();
                        }
                        // loading is cleared right after the request starts, so later scroll
                        // events do nothing until the response sets loading again from the page
                        // length.
                        previousTotalItemCount = requests.size();
                        loading = false;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty list means fetchRequests has added a row and so has created adapter, which
        // makes the notify call valid. The recycled view pool is cleared to discard cached row
        // views before the reload.
        if (requests.size() != 0) {
            requests.clear();
            offset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // Runs on every resume, including the first one after onCreateView, so the list is
        // reloaded each time the screen comes back into view.
        if (Config.isNetworkAvailable(activity)) {
            fetchRequests();
        } else {
            showNoInternetDialog();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Set here, once the view exists, so the host activity's title changes while this fragment
        // is shown.
        activity.setTitle("Recharge Taltazo");
    }

    /*
        Fetching data from server and parsing it
     */
    private void fetchRequests() {
        // The progress dialog is stored in the field so that both Retrofit callbacks can dismiss
        // it; FilterDialog.fetchBanks reuses the same field.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        AppPreferences crmPreferences = new AppPreferences(activity);

        // The login ID is sent as both creator and modifier, and getLastLoginTime supplies the
        // value passed as the token.
        String createdById = crmPreferences.getLoginId();
        String token = crmPreferences.getLastLoginTime();
        String modifiedById = crmPreferences.getLoginId();
        String provider = selectedBankId.equals("0") ? null : selectedBankId;
        String status = "3";
        String requestId = tagRequestIdFilter;

        // The filter values are read from the static fields at call time, so a fetch uses whatever
        // the pickers and the search button last stored.
        String rejectedFromDate = fromRejectedDateText;
        String rejectedToDate = toRejectedDateText;
        String fromDate1 = fromDateText;
        String toDate1 = toDateText;

        int offset1 = offset;

        // Nulls and empty strings fill the body positions this screen does not use. offset1 is the
        // start row, and the 10 after it matches the step the scroll listener adds to offset.
        JsonObject jsonObject = new RequestBuilder().buildRequestListBody(createdById, token, modifiedById, null, null, provider, status, rejectedFromDate, rejectedToDate, fromDate1, toDate1, null, null, null, null, "", "", "", requestId, offset1, 10, null, null);

        ApiService apiService = ApiClient.getClient().create(ApiService. class);
        Call<JsonObject> call = apiService.post(ConfigForAPIURL.allTaltazoRequestUrl, jsonObject);
        // enqueue sends the request asynchronously, and Retrofit on Android delivers both
        // callbacks on the main thread, which is why they can touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
                final Dialog warningDialog = new Dialog(activity);
                warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                warningDialog.setContentView(R.layout.dialog_demo);

                TextView dialogInfo = warningDialog.findViewById(R.id.dialog_info);
                TextView header = warningDialog.findViewById(R.id.header);
                header.setText(activity.getString(R.string.error));
                dialogInfo.setText(activity.getString(R.string.error_msg));
                Button yesBtn = warningDialog.findViewById(R.id.dialog_ok);
                yesBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The retry reuses the current filters and offset, so it asks again for
                        // the page that failed.
                        fetchRequests();
                        warningDialog.dismiss();
                    }
                });
                Button noBtn = warningDialog.findViewById(R.id.dialog_cancel);
                noBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finishAffinity();
                    }
                });
                warningDialog.setCanceledOnTouchOutside(false);
                warningDialog.setCancelable(false);
                warningDialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only an HTTP 200 is parsed; any other status, including other 2xx codes, falls
                // through to the error dialog below.
                JsonObject jsonObject1 = response.body();
                if (response.code() == 200) {
                    try {
                        // RequestBuilder.parseResponse turns the Gson body into an org.json
                        // JSONObject. A missing key in any getter below throws JSONException,
                        // which is caught and printed. Rows already added stay in the list.
                        JSONObject getObject = new RequestBuilder().parseResponse(jsonObject1);
                        if (getObject.getBoolean("IsValid")) {
                            if (getObject.getBoolean("IsAuthorisedUser")) {
                                // AllRequest arrives as a string and is parsed a second time into
                                // an array. totalCount, not the array length, decides between
                                // showing the list and showing the empty message.
                                JSONArray allRequestList = new JSONArray(getObject.getString("AllRequest"));
                                int totalCount = getObject.getInt("totalCount");
                                if (totalCount != 0) {

                                    noCountText.setVisibility(View.GONE);
                                    listLayout.setVisibility(View.VISIBLE);
                                    for (int i =0; i < allRequestList.length(); i++) {
                                        JSONObject rawRequest = allRequestList.getJSONObject(i);
                                        TagRequestItem tagRequestItem = new TagRequestItem();
                                        // Every field is read with getString, so a missing key
                                        // throws and ends this page's loop after the rows already
                                        // appended.
                                        tagRequestItem.id = rawRequest.getString("Id");
                                        tagRequestItem.requestQuantity = rawRequest.getString("RequestQuantity");
                                        tagRequestItem.channelPartnerName = rawRequest.getString("ChannelPartnerName");
                                        tagRequestItem.despatchedQuantity = rawRequest.getString("DespatchedQuantity");
                                        tagRequestItem.addedDate = rawRequest.getString("AddedDt");
                                        tagRequestItem.addedByName = rawRequest.getString("AddedByName");
                                        tagRequestItem.vendorType = rawRequest.getString("VendorType");
                                        tagRequestItem.agentId = rawRequest.getString("AgentId");
                                        tagRequestItem.channelPartnerBankId = rawRequest.getString("ChannelPartnerBankId");
                                        tagRequestItem.approvedRemark = rawRequest.getString("ApprovedRemark");
                                        tagRequestItem.tagRequestId = rawRequest.getString("TagRequestId");

                                        // On Android, org.json getString returns the text "null"
                                        // for a JSON null, hence the literal check. When an
                                        // approver name is present, the approval date, name and
                                        // remark become the action fields; otherwise the accept
                                        // fields do. The row shows these under its rejected
                                        // labels.
                                        if (rawRequest.getString("ApprovedByName") != null && !rawRequest.getString("ApprovedByName").isEmpty() && !rawRequest.getString("ApprovedByName").equals("null")) {
                                            tagRequestItem.actionDate = rawRequest.getString("ApprovedDt");
                                            tagRequestItem.actionByName = rawRequest.getString("ApprovedByName");
                                            tagRequestItem.actionRemark = rawRequest.getString("ApprovedRemark");
                                        } else {
                                            tagRequestItem.actionDate = rawRequest.getString("AcceptDt");
                                            tagRequestItem.actionByName = rawRequest.getString("AcceptByName");
                                            tagRequestItem.actionRemark = rawRequest.getString("AcceptedRemark");
                                        }

                                        JSONArray tagRequestList = new JSONArray(rawRequest.getString("TagRequestList"));
                                        for (int j = 0; j < tagRequestList.length(); j++) {
                                            JSONObject tagType = tagRequestList.getJSONObject(j);

                                            if (tagType.getInt("Id") == 1) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 2) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 3) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 4) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 5) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 6) {
                                                tagType.getString("RequestQuantity");
                                            } else if (tagType.getInt("Id") == 7) {
                                                tagType.getString("RequestQuantity");
                                            } else {
                                                continue;
                                            }
                                            tagType.getString("DespatchedQuantity");
                                        }

                                        // After each row a new RequestAdapter is built over the
                                        // same shared list and attached with the layout manager,
                                        // so the last one attached is the one displayed.
                                        requests.add(tagRequestItem);
                                        adapter = new RequestAdapter(activity, requests);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }

                                    // Turns on the next-page fetch in the scroll listener when this page had results.
                                    loading = allRequestList.length() > 0;
                                    // Moves the view to the last row of the previous page. After
                                    // the second page, offset is 10, so the list scrolls to
                                    // position 9.
                                    recyclerView.scrollToPosition(offset - 1);

                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    listLayout.setVisibility(View.GONE);
                                }
                            } else {
                                // The user is not authorised: the server message is shown, then
                                // Config.initAppSession runs and finishAffinity finishes this
                                // activity along with the activities below it in the task.
                                Toast.makeText(activity, (getObject.getString("Message")), Toast.LENGTH_SHORT).show();
                                Config.initAppSession(activity);
                                activity.finishAffinity();
                            }
                        } else {
                            // IsValid false only shows the server message and leaves the list as
                            // it was.
                            Toast.makeText(activity, getObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    final Dialog warningDialog = new Dialog(activity);
                    warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    warningDialog.setContentView(R.layout.dialog_demo);

                    TextView dialogInfo = warningDialog.findViewById(R.id.dialog_info);
                    TextView header = warningDialog.findViewById(R.id.header);
                    // The header shows the HTTP reason phrase and code, for example "Not Found -
                    // 404". OK retries the same page, and Cancel finishes the activity stack.
                    header.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(activity.getString(R.string.error_msg));
                    Button yesBtn = warningDialog.findViewById(R.id.dialog_ok);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fetchRequests();
                            warningDialog.dismiss();
                        }
                    });
                    Button noBtn = warningDialog.findViewById(R.id.dialog_cancel);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finishAffinity();
                        }
                    });
                    warningDialog.setCanceledOnTouchOutside(false);
                    warningDialog.setCancelable(false);
                    warningDialog.show();
                }
                // This runs after every branch above, including after a caught JSONException, so
                // the progress dialog and the refresh spinner stop once any response has arrived.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * The dialog has only an OK button and cannot be cancelled. OK calls onRefresh, which checks
     * the network again and shows this dialog again if there is still no connection.
     */
    private void showNoInternetDialog() {
        final Dialog warningDialog = new Dialog(activity);
        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningDialog.setContentView(R.layout.dialog_demo);

        TextView dialogInfo = warningDialog.findViewById(R.id.dialog_info);
        TextView header = warningDialog.findViewById(R.id.header);
        header.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button yesBtn = warningDialog.findViewById(R.id.dialog_ok);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningDialog.dismiss();
                onRefresh();
            }
        });
        Button noBtn = warningDialog.findViewById(R.id.dialog_cancel);
        noBtn.setVisibility(View.GONE);
        warningDialog.setCanceledOnTouchOutside(false);
        warningDialog.setCancelable(false);
        warningDialog.show();
    }

    @Override
    public void onRefresh() {
        if (requests.size() != 0) {
            requests.clear();
            offset = 0;
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(activity)) {
            fetchRequests();
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * The picker is a public static nested class so that the framework can re-create it with its
     * no-argument constructor; it shares state only through the outer class's static fields.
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
            DatePickerDialog pd = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            // The latest selectable date is today. Opening this picker clears the paired To date
            // and its text, so the end date has to be picked again against the new start.
            pd.getDatePicker().setMaxDate(c.getTimeInMillis());
            toDate.setText("");
            toDateText = null;
            return pd;
        }

        /**
         * DatePicker gives a zero-based month, so month + 1 is the calendar month. The stored text
         * and the shown text use different orders: picking 5 March 2024 (month 2) stores "3 5
         * 2024" and shows "5/3/2024".
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, (month + 1), day, 0, 0, 0);

            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            fromDate.setText(String.valueOf((month + 1)) + " " + String.valueOf(day) + " " + String.valueOf(year));
            fromDateText = fromDate.getText().toString();

            String fromDateSelected = String.valueOf(day) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year);
            fromDate.setText(fromDateSelected);

            // The stored text is parsed with "MM dd yyyy" in the default time zone. Because
            // SimpleDateFormat is lenient, single-digit parts still parse, and "3 5 2024" becomes
            // local midnight of 5 March 2024. On ParseException, fromDateMillis keeps its previous
            // value.
            String myFormat = "MM dd yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
            try {
                Date date = dateFormat.parse(fromDateText);
                fromDateMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This picker chooses the end of the added-date range and is bounded below by the start chosen
     * in FromDatePickerFragment.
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
            DatePickerDialog pd = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            // The selectable range runs from the stored start date up to today. When no start has
            // been chosen, or after a clear, fromDateMillis is 0 and the lower bound is the epoch.
            pd.getDatePicker().setMaxDate(c.getTimeInMillis());
            pd.getDatePicker().setMinDate(fromDateMillis);
            return pd;
        }

        /**
         * This method stores and displays the end date in the same two formats as the From picker.
         * It computes no millis, because no other picker uses the end date as a bound.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, (month + 1), day, 0, 0, 0);

            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            toDate.setText(String.valueOf((month + 1)) + " " + String.valueOf(day) + " " + String.valueOf(year));
            toDateText = toDate.getText().toString();
            String toDateSelected = String.valueOf(day) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year);
            toDate.setText(toDateSelected);
        }
    }

    /**
     * This picker chooses the start of the rejected-date range and works like
     * FromDatePickerFragment, but writes to the rejected-date static fields.
     */
    public static class FromRejectedDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog pd = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            pd.getDatePicker().setMaxDate(c.getTimeInMillis());
            // Opening this picker clears the rejected To date and its text, so the end has to be
            // picked again against the new start.
            toRejectedDate.setText("");
            toRejectedDateText = null;
            return pd;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, (month + 1), day, 0, 0, 0);

            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);
            // The rejected start is stored in the same way: "3 5 2024" goes into
            // fromRejectedDateText and "5/3/2024" goes into the field.
            fromRejectedDate.setText(String.valueOf((month + 1)) + " " + String.valueOf(day) + " " + String.valueOf(year));
            fromRejectedDateText = fromRejectedDate.getText().toString();

            String fromDateSelected = String.valueOf(day) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year);
            fromRejectedDate.setText(fromDateSelected);

            // Parsing gives local midnight of the chosen day, which becomes the minimum date of
            // ToRejectedDatePickerFragment. A parse failure leaves fromRejectedMillis unchanged.
            String myFormat = "MM dd yyyy";
            SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
            try {
                Date date = dateFormat.parse(fromRejectedDateText);
                fromRejectedMillis = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This picker chooses the end of the rejected-date range and is bounded below by
     * fromRejectedMillis.
     */
    public static class ToRejectedDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog pd = new DatePickerDialog(getActivity(), 5, this, year, month, day);
            pd.getDatePicker().setMaxDate(c.getTimeInMillis());
            // When no rejected start has been chosen or the filters were cleared,
            // fromRejectedMillis is 0 and the lower bound is the epoch.
            pd.getDatePicker().setMinDate(fromRejectedMillis);
            return pd;
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.set(year, (month + 1), day, 0, 0, 0);

            Date chosenDate = cal.getTime();

            DateFormat df_medium_us = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);
            String df_medium_us_str = df_medium_us.format(chosenDate);

            // The month-first text is kept for the request body, and the field then shows the
            // day-first text.
            toRejectedDate.setText(String.valueOf((month + 1)) + " " + String.valueOf(day) + " " + String.valueOf(year));
            toRejectedDateText = toRejectedDate.getText().toString();
            String toDateSelected = String.valueOf(day) + "/" + String.valueOf((month + 1)) + "/" + String.valueOf(year);
            toRejectedDate.setText(toDateSelected);
        }
    }

    /**
     * The picker fragments extend the framework android.app.DialogFragment, not the androidx one,
     * so they are shown through the Activity's framework fragment manager. All four launchers use
     * the tag "Date Picker".
     */
    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    public void showFromRejectedDatePicker() {
        DialogFragment newFragment = new FromRejectedDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    public void showToRejectedDatePicker() {
        DialogFragment newFragment = new ToRejectedDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * FilterDialog is a non-static inner class, so it reads and writes this fragment's filter,
     * paging and list fields directly; only the dates go through statics.
     */
    private class FilterDialog extends Dialog {
        MaterialEditText tagRequestIdInput;
        Spinner bankSpinner;
        Button searchButton;
        Button clearButton;

        public FilterDialog(Context context) {
            super(context);
        }

        private void fetchBanks() {
            // This call reuses the fragment's progressDialog field, replacing whatever dialog that
            // field held before.
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences crmPreferences = new AppPreferences(activity);

            String createdById = crmPreferences.getLoginId();
            String token = crmPreferences.getLastLoginTime();
            JsonObject jsonObject = new RequestBuilder().buildCategoriesRequest(createdById, token);

            ApiService apiService = ApiClient.getClient().create(ApiService. class);
            Call<JsonObject> call = apiService.post(ConfigForAPIURL.bankNameUrl, jsonObject);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    final Dialog warningDialog = new Dialog(activity);
                    warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    warningDialog.setContentView(R.layout.dialog_demo);

                    TextView dialogInfo = warningDialog.findViewById(R.id.dialog_info);
                    TextView header = warningDialog.findViewById(R.id.header);
                    header.setText(activity.getString(R.string.error));
                    dialogInfo.setText(activity.getString(R.string.error_msg));
                    Button yesBtn = warningDialog.findViewById(R.id.dialog_ok);
                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry re-runs the whole bank request; Cancel finishes the
                            // activity stack, as in fetchRequests.
                            fetchBanks();
                            warningDialog.dismiss();
                        }
                    });
                    Button noBtn = warningDialog.findViewById(R.id.dialog_cancel);
                    noBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.finishAffinity();
                        }
                    });
                    warningDialog.setCanceledOnTouchOutside(false);
                    warningDialog.setCancelable(false);
                    warningDialog.show();
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    JsonObject jsonObject = response.body();
                    // The progress dialog is dismissed before the status is checked, so it closes
                    // on every HTTP response.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response.code() == 200) {
                        JSONObject getObject = new RequestBuilder().parseResponse(jsonObject);
                        try {
                            if (getObject.getBoolean("IsValid")) {
                                if (getObject.getBoolean("IsAuthorisedUser")) {
                                    // Fresh lists keep the names and IDs aligned, with the
                                    // placeholder at index 0. Example: a reply of one bank with
                                    // Name "X" and Id "7" gives names ["Select Bank", "X"] and ids
                                    // ["0", "7"].
                                    bankNames = new ArrayList<>();
                                    bankIds = new ArrayList<>();
                                    bankNames.add("Select Bank");
                                    bankIds.add("0");
                                    JSONArray bankArray = new JSONArray(getObject.getString("TaltazoPartnerName"));
                                    for (int i = 0; i < bankArray.length(); i++) {
                                        JSONObject bankObject = bankArray.getJSONObject(i);
                                        bankNames.add(bankObject.getString("Name"));
                                        bankIds.add(bankObject.getString("Id"));
                                    }

                                    populateBankSpinner();
                                } else {
                                    // On an unauthorised reply, the session is reset through
                                    // Config and the activity stack is finished, as on the list
                                    // screen.
                                    Config.initAppSession(activity);
                                    Toast.makeText(activity, (getObject.getString("Message")), Toast.LENGTH_LONG).show();
                                    activity.finishAffinity();
                                }
                            } else {
                                Toast.makeText(activity, getObject.getString("Message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        final Dialog warningDialog = new Dialog(activity);
                        warningDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        warningDialog.setContentView(R.layout.dialog_demo);

                        TextView dialogInfo = warningDialog.findViewById(R.id.dialog_info);
                        TextView header = warningDialog.findViewById(R.id.header);
                        header.setText(response.message() + " - " + response.code());
                        dialogInfo.setText(activity.getString(R.string.error_msg));
                        Button yesBtn = warningDialog.findViewById(R.id.dialog_ok);
                        yesBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetchBanks();
                                warningDialog.dismiss();
                            }
                        });
                        Button noBtn = warningDialog.findViewById(R.id.dialog_cancel);
                        noBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.finishAffinity();
                            }
                        });
                        warningDialog.setCanceledOnTouchOutside(false);
                        warningDialog.setCancelable(false);
                        warningDialog.show();
                    }
                }
            });
        }

        /**
         * A new adapter is set over the current bankNames. When a bank was already chosen, its
         * position in bankIds restores the selection, because the two lists share indices.
         */
        private void populateBankSpinner() {
            ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.custom_spinner, bankNames);
            bankSpinner.setAdapter(arrayAdapter);
            if (!selectedBankId.equals("0")) {
                bankSpinner.setSelection(bankIds.indexOf(selectedBankId));
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView; otherwise Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.taltazo_rejected_request_filter);

            tagRequestIdInput = findViewById(R.id.tag_request_id);
            // The stored filter is restored into the input, and a null filter shows as empty.
            tagRequestIdInput.setText(tagRequestIdFilter);

            // The static date fields are rebound to this dialog's views, so the pickers write into
            // the inputs the user can see. Restored values appear in the stored month-first form.
            fromDate = findViewById(R.id.fromDate);
            toDate = findViewById(R.id.toDate);
            if (fromDateText != null) {
                fromDate.setText(fromDateText);
            }
            if (toDateText != null) {
                toDate.setText(toDateText);
            }

            fromRejectedDate = findViewById(R.id.fromRejectedDate);
            toRejectedDate = findViewById(R.id.toRejectedDate);
            if (fromRejectedDateText != null) {
                fromRejectedDate.setText(fromRejectedDateText);
            }
            if (toRejectedDateText != null) {
                toRejectedDate.setText(toRejectedDateText);
            }

            // The bank request is started before bankSpinner is looked up. Its callback arrives on
            // the main thread after onCreate returns, by which point bankSpinner below has been
            // assigned.
            fetchBanks();

            bankSpinner = findViewById(R.id.channel_partner_spinner);
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Picking the placeholder at index 0 sets selectedBankId back to "0".
                    if (i > 0) {
                        selectedBankId = bankIds.get(i);
                    } else {
                        selectedBankId = "0";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            searchButton = findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the request ID is read here, because the bank and the dates were stored
                    // in fields when they were chosen.
                    tagRequestIdFilter = tagRequestIdInput.getText().toString().trim();

                    // The same reset as onRefresh ensures the filtered results start from offset 0
                    // on an empty list.
                    if (requests.size() != 0) {
                        requests.clear();
                        offset = 0;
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

            clearButton = findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clear resets every filter: the texts become null, both millis become 0 so
                    // the To pickers lose their lower bound, and the spinner goes back to its
                    // placeholder. The list then reloads unfiltered.
                    tagRequestIdFilter = "";
                    tagRequestIdInput.setText("");

                    fromDate.setText("");
                    fromDateText = null;
                    fromDateMillis = 0;
                    toDate.setText("");
                    toDateText = null;

                    fromRejectedDate.setText("");
                    fromRejectedDateText = null;
                    fromRejectedMillis = 0;
                    toRejectedDate.setText("");
                    toRejectedDateText = null;

                    selectedBankId = "0";
                    bankSpinner.setSelection(0);

                    if (requests.size() != 0) {
                        requests.clear();
                        offset = 0;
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

            // A picker opens when the finger lifts. Returning false lets the EditText handle the
            // touch as usual, and each lift opens a new picker.
            fromDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            showFromDatePicker();
                            break;
                    }
                    return false;
                }
            });

            toDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            showToDatePicker();
                            break;
                    }
                    return false;
                }
            });

            fromRejectedDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            showFromRejectedDatePicker();
                            break;
                    }
                    return false;
                }
            });

            toRejectedDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            showToRejectedDatePicker();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /*
    Adapter class for populating data to the recyclerview
*/
    private class RequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter reads rows straight from the list it was given and builds row views through
         * the inflater taken from the context.
         */
        private LayoutInflater inflater;
        private Context context;
        List<TagRequestItem> requests = Collections.emptyList();

        /**
         * Only the reference is kept, so the adapter sees every change the fragment makes to the
         * shared requests list.
         */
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
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            RequestViewHolder requestViewHolder = (RequestViewHolder) holder;

            requestViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ViewRejectedTagDetails. class);
                    i.putExtra("Id", requests.get(position).id);
                    startActivity(i);
                }
            });

            requestViewHolder.requestIdText.setText("#" + requests.get(position).id);
            // Agent rows show "AP/" followed by the agent ID, and all other rows show "CP/"
            // followed by the channel-partner bank ID. A null, empty or "null" value shows "Not
            // Available"; for example, an agentId of "null" displays "AP/Not Available".
            if (requests.get(position).vendorType.equals("Agent")) {
                requestViewHolder.agentIdText.setText("AP/" + (((requests.get(position).agentId != null && !requests.get(position).agentId.isEmpty() && !requests.get(position).agentId.equals("null")) ? requests.get(position).agentId : "Not Available")));
            } else {
                requestViewHolder.agentIdText.setText("CP/" + (((requests.get(position).channelPartnerBankId != null && !requests.get(position).channelPartnerBankId.isEmpty() && !requests.get(position).channelPartnerBankId.equals("null")) ? requests.get(position).channelPartnerBankId : "Not Available")));
            }
            // The same null, empty or "null" test that the agent and bank IDs use falls back to
            // "Not Available" for the tag request ID.
            if (requests.get(position).tagRequestId != null && !requests.get(position).tagRequestId.isEmpty() && !requests.get(position).tagRequestId.equals("null")) {
                requestViewHolder.tagRequestIdText.setText(requests.get(position).tagRequestId);
            } else {
                requestViewHolder.tagRequestIdText.setText("Not Available");
            }
            // Dates are shown through Config.formatDateTime as they arrived from the server.
            requestViewHolder.addedDateText.setText(Config.formatDateTime(requests.get(position).addedDate));
            requestViewHolder.vendorNameText.setText(requests.get(position).addedByName);
            if (requests.get(position).approvedRemark != null && !requests.get(position).approvedRemark.isEmpty() && !requests.get(position).approvedRemark.equals("null")) {
                requestViewHolder.remarkText.setText(requests.get(position).approvedRemark);
            } else {
                requestViewHolder.remarkText.setText("Not Available");
            }
            requestViewHolder.totalQuantityText.setText("Requested Qty. : " + requests.get(position).requestQuantity);
            requestViewHolder.channelPartnerText.setText(requests.get(position).channelPartnerName);

            // The rejected-by name, date and remark come from the action fields that fetchRequests
            // filled from either the approval or the accept data.
            requestViewHolder.rejectedByText.setText(requests.get(position).actionByName);
            requestViewHolder.rejectedDateText.setText(Config.formatDateTime(requests.get(position).actionDate));

            // A missing rejected remark leaves the text blank, unlike the other fields, which show
            // "Not Available".
            if (requests.get(position).actionRemark != null && !requests.get(position).actionRemark.isEmpty() && !requests.get(position).actionRemark.equals("null")) {
                requestViewHolder.rejectedRemarkText.setText(requests.get(position).actionRemark);
            } else {
                requestViewHolder.rejectedRemarkText.setText("");
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = inflater.inflate(R.layout.show_vendor_rejected_taltazo_request_data, parent, false);
            return new RequestViewHolder(view);
        }

        /**
         * The holder keeps references to a row's views so that onBindViewHolder can fill them
         * without searching the layout again.
         */
        class RequestViewHolder extends RecyclerView.ViewHolder {
            LinearLayout cardLayout;
            TextView requestIdText;
            TextView agentIdText;
            TextView tagRequestIdText;
            TextView addedDateText;
            TextView vendorNameText;
            TextView remarkText;
            TextView totalQuantityText;
            TextView channelPartnerText;

            TextView rejectedByText;
            TextView rejectedDateText;
            TextView rejectedRemarkText;

            /**
             * The views are looked up once for each inflated row. A recycled row keeps them, and
             * each new bind overwrites their text.
             */
            public RequestViewHolder(final View itemView) {
                super(itemView);

                requestIdText = itemView.findViewById(R.id.requestId);
                tagRequestIdText = itemView.findViewById(R.id.tag_request_id);
                totalQuantityText = itemView.findViewById(R.id.totalQuantity);
                channelPartnerText = itemView.findViewById(R.id.channelPartner);
                addedDateText = itemView.findViewById(R.id.addedDate);
                vendorNameText = itemView.findViewById(R.id.vendorName);
                agentIdText = itemView.findViewById(R.id.agentId);
                remarkText = itemView.findViewById(R.id.remark);

                rejectedByText = itemView.findViewById(R.id.rejectedBy);
                rejectedDateText = itemView.findViewById(R.id.rejectedDate);
                rejectedRemarkText = itemView.findViewById(R.id.rejectedRemark);

                Button addPaymentButton = itemView.findViewById(R.id.btnAddPayment);

                cardLayout = itemView.findViewById(R.id.card);

            }
        }
    }
}
