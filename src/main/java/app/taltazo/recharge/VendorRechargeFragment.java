/*
 * Shows a paged list of recharge requests fetched from the server, with swipe-to-refresh, a filter
 * dialog, and edit, image and cancel actions on each row. Filter values live in fragment fields,
 * some of them static so the static date-picker fragments can write them. loadRequests reads these
 * fields each time it builds a request for ten rows starting at pageOffset. The reload paths
 * (onResume, onRefresh, and the filter dialog's search and clear buttons) empty a non-empty list
 * and reset pageOffset to zero before loading, while the scroll listener advances pageOffset by
 * ten and appends. The shared progressDialog field is replaced by each request and dismissed by
 * the callback that finishes.
 */
package app.taltazo.recharge;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.EditVendorTaltazoRechargeRequest;
import com.prilano.PrilanoTaltazoRecharge.TaltazoVendorRecharge.VendorTaltazoRechargeRequest;
import com.prilano.PrilanoTaltazoRecharge.ViewImage;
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

public class VendorRechargeFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Shared by every request on this screen and by the cancel flow. Each request replaces it, and
     * the callbacks dismiss whatever it holds when they finish.
     */
    ProgressDialog progressDialog;
    private RechargeRequestAdapter adapter;
    /**
     * Rows shown by the adapter. The adapter holds this same list object, so clear() followed by
     * notifyDataSetChanged empties the screen.
     */
    List<TagRequestItem> rechargeRequests = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Request-id filter. The empty string is passed unchanged in the list request.
     */
    String searchRequestId = "";
    /**
     * Selected position in the payment-type spinner. A value of 0 is sent as null; any other value
     * is sent as its decimal text.
     */
    int paymentTypeIndex = 0;
    /**
     * Partner id chosen in the filter dialog. A value of 0 is sent as null.
     */
    int channelPartnerId = 0;
    /**
     * Trimmed amount text from the filter dialog. Null or empty is sent as null.
     */
    String amountFilter = null;
    /**
     * Static so the static date-picker fragments can write into the filter dialog's date fields.
     * onDestroy sets them to null, and the pickers return early when they are null.
     */
    public static EditText fromDateField;
    public static EditText toDateField;
    /**
     * Chosen dates as month, day and year separated by spaces, sent unchanged in the list request.
     * Null means no date was chosen.
     */
    public static String fromDate = null;
    public static String toDate = null;
    /**
     * Time in milliseconds of the chosen from-date, or 0 when none is chosen. The to-date picker
     * uses it as its earliest date.
     */
    public static long fromDateMillis = 0;
    FloatingActionButton addButton, filterButton;
    FilterDialog filterDialog;
    Activity activity = null;
    LinearLayout contentLayout;
    TextView noCountText;
    /**
     * Set true only after a response with at least one row. The scroll listener sets it false when
     * it fires, so repeated scroll events request at most one page until the next response.
     */
    boolean canLoadMore = false;
    /**
     * Index of the first row in the next request. It grows by 10 per page and goes back to 0 on
     * every reload.
     */
    int pageOffset = 0;
    /**
     * Scratch values written by the scroll listener. lastVisibleItem receives
     * findFirstVisibleItemPosition.
     */
    int visibleItemCount, totalItemCount, lastVisibleItem, previousItemCount;
    LinearLayoutManager layoutManager;

    static {
        // Loads the native library once, when the class is first initialised. If the library
        // cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    @Override
    public void onRefresh() {
        // Only a non-empty list is cleared. The recycled view pool is emptied together with the
        // data, and pageOffset returns to the first page.
        if (rechargeRequests.size() != 0) {
            pageOffset = 0;
            rechargeRequests.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
        // Without a network no request is made, and the retry notice appears instead.
        if (Config.isNetworkAvailable(activity)) {
            loadRequests();
        } else {
            showNoInternetDialog();
        }
    }

    private void openAddRecharge(View view) {
        // No result is read back; onResume reloads the list when the user returns from this
        // screen.
        startActivity(new Intent(activity, VendorTaltazoRechargeRequest.class));
    }

    private void showFilterDialog(View view) {
        // A new FilterDialog is built on each tap. Its onCreate fills the controls from the
        // current filter fields and fetches the partner list again.
        filterDialog = new FilterDialog(activity);
        filterDialog.setTitle("Forgot Password");
        filterDialog.show();
        // The width is changed after show() because show() runs the dialog's onCreate first.
        // Copying the current attributes leaves every other window setting as it was.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = filterDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vender_taltazo_recharge, container, false);
        activity = getActivity();

        noCountText = (TextView) rootView.findViewById(R.id.noCount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.and);
        ProgressBar bar = rootView.findViewById(R.id.progress_bar);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted so resetList runs after the layout pass. It stops the refresh spinner and gives
        // the fragment a new empty list.
        swipeRefresh.post(this::resetList);

        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(this::openAddRecharge);

        filterButton = (FloatingActionButton) rootView.findViewById(R.id.fab_filter);
        filterButton.setOnClickListener(this::showFilterDialog);

        pageOffset = 0;
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        layoutManager = new LinearLayoutManager(activity);
        // Loads the next page once the list is scrolled near its end
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (canLoadMore) {
                    // Fires when the first visible position reaches the count of rows not on
                    // screen. Example: with 10 rows loaded, 6 child views and first visible
                    // position 4, 10 − 6 = 4 ≤ 4, so pageOffset becomes 10 and the next ten rows
                    // are requested.
                    if ((totalItemCount - visibleItemCount) <= (lastVisibleItem)) {
                        pageOffset += 10;
                        if (Config.isNetworkAvailable(activity)) {
                            loadRequests();
                        } else {
                            // Offline case: OK dismisses the notice and calls loadRequests with
                            // the advanced pageOffset without checking the network again. The
                            // cancel button is hidden, so OK is the only way out.
                            Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView header = (TextView) dialog.findViewById(R.id.header);
                            Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                            Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                            header.setText("Internet Error!");
                            text.setText("No internet connection available. Please make sure your device is connected to internet.");
                            okButton.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();

                                            loadRequests();
                                        }
                                    });
                            cancelButton.setVisibility(GONE);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        previousItemCount = rechargeRequests.size();
                        // Cleared whether or not a request was sent. Only a response that contains
                        // rows sets it true again.
                        canLoadMore = false;
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on every return to this screen, for example from the add
        // or edit screens. The list therefore restarts from page zero with the current filters.
        if (rechargeRequests.size() != 0) {
            pageOffset = 0;
            rechargeRequests.clear();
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
     * Modal notice with a single OK button. OK calls onRefresh, which checks the network again and
     * shows this notice again if the device is still offline.
     */
    private void showNoInternetDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView header = (TextView) dialog.findViewById(R.id.header);
        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        header.setText("Internet Error!");
        text.setText("No internet connection available. Please make sure your device is connected to internet.");
        okButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onRefresh();
                    }
                });
        cancelButton.setVisibility(GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Replaces the list object instead of clearing the old one. An adapter built earlier keeps its
     * reference to the previous list until loadRequests creates a new adapter.
     */
    private void resetList() {
        swipeRefresh.setRefreshing(false);
        rechargeRequests = new ArrayList<>();
        rechargeRequests.clear();
    }

    /**
     * Requests one page of ten rows starting at pageOffset with the current filters. The rows in
     * the reply are appended to rechargeRequests.
     */
    private void loadRequests() {
        // Stored in the shared field so the callbacks below dismiss this same dialog.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        AppPreferences preferences = new AppPreferences(activity);
        String loginId = preferences.getLoginId();
        String lastLoginTime = preferences.getLastLoginTime();
        // The user id sent is the login id read just above.
        String userId = preferences.getLoginId();

        // Zero-valued and empty filters are turned into null. For example, paymentTypeIndex 3 is
        // sent as "3", and 0 is sent as null.
        String strPartnerId = null;
        if (channelPartnerId != 0) {
            strPartnerId = Integer.toString(channelPartnerId);
        }
        String strPaymentTy = null;
        if (paymentTypeIndex != 0)
            strPaymentTy = Integer.toString(paymentTypeIndex);

        String strAmount = null;
        if (amountFilter != null && !amountFilter.isEmpty()) {
            strAmount = amountFilter;
        }

        // All other arguments are fixed: "0", two empty strings and null are passed as they stand,
        // and the page size is 10.
        JsonObject requestJson =new RequestBuilder().
                buildRechargeListRequest(loginId,lastLoginTime,userId,
                        strPartnerId,strPaymentTy,strAmount,
                        "0",fromDate,toDate,"",
                        "",searchRequestId,null,pageOffset,10);

        ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.allTaltazoRechargeUrl, requestJson).enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure both indicators stop before the error dialog appears. OK retries with
                // the same pageOffset and filters; Cancel finishes every activity of the task.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                header.setText(activity.getString(R.string.error));
                text.setText(activity.getString(R.string.error_msg));
                okButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadRequests();
                                dialog.dismiss();
                            }
                        });
                cancelButton.setOnClickListener(
                        new View.OnClickListener() {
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
                JsonObject resObject = response.body();
                if (response.code() == 200) {
                    try {
                        JSONObject result = new RequestBuilder().parseResponse(resObject);
                        // Checked in order. If IsValid is false, the server message is shown. If
                        // IsAuthorisedUser is false, the session is reset and the task is closed.
                        // Only then is the page read. A missing key throws JSONException and a
                        // generic error toast is shown.
                        if (result.getBoolean("IsValid")) {
                            if (result.getBoolean("IsAuthorisedUser")) {
                                // RechargeRequest arrives as a JSON string and is parsed into an
                                // array here.
                                JSONArray companyArray = new JSONArray(result.getString("RechargeRequest"));
                                // When TotalCount is 0, the list is hidden and the empty-state
                                // text is shown, and canLoadMore stays false.
                                if (result.getInt("TotalCount") != 0) {
                                    noCountText.setVisibility(GONE);
                                    contentLayout.setVisibility(VISIBLE);
                                    for (int i = 0; i < companyArray.length(); i++) {
                                        // Every field is required. getString and getInt throw on a
                                        // missing key, which ends the loop and keeps the rows
                                        // added up to that point.
                                        JSONObject object1 = companyArray.getJSONObject(i);
                                        TagRequestItem item = new TagRequestItem();
                                        item.id = object1.getString("Id");
                                        item.paymentType = object1.getInt("PaymentType");
                                        item.status = object1.getInt("Status");
                                        item.rechargeAmount = object1.getString("RechargeAmount");
                                        item.channelPartnerName = object1.getString("TaltazoChannelPartnerName");
                                        item.addedDate = object1.getString("AddedDt");
                                        item.paymentProofPath = object1.getString("PaymentProofPath");
                                        item.remark = object1.getString("Remark");
                                        item.rechargeRequestId = object1.getString("RechargeRequestId");

                                        rechargeRequests.add(item);
                                        // A new adapter over the same list is attached after each
                                        // added row, so the recycler shows every row added so far.
                                        adapter = new RechargeRequestAdapter(activity, rechargeRequests);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // Paging reopens only after a non-empty page with a non-zero TotalCount.
                                    canLoadMore = companyArray.length() != 0;
                                    // Scrolls to the row just before the new page. For example,
                                    // pageOffset 10 gives position 9, the last row of the previous
                                    // page; for pageOffset 0 the argument is −1.
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                } else {
                                    noCountText.setVisibility(VISIBLE);
                                    contentLayout.setVisibility(GONE);
                                }
                            } else {
                                // Resets the stored session before closing the task, so the next
                                // launch starts without the old login.
                                Config.initAppSession(activity);
                                Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_LONG).show();
                                activity.finishAffinity();
                            }
                        } else {
                            Toast.makeText(activity, result.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    // The header shows the HTTP reason phrase and status code. OK below repeats
                    // the same request, and Cancel closes the task.
                    header.setText(response.message() + " - " + response.code());
                    text.setText(activity.getString(R.string.error_msg));
                    okButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadRequests();
                                    dialog.dismiss();
                                }
                            });
                    cancelButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finishAffinity();
                                }
                            });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Reached after each branch above, including the JSON error toast, so the progress
                // dialog and refresh spinner stop there.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static view references so the date pickers, which check them for null, stop
        // writing into views of a destroyed screen.
        fromDateField = null;
        toDateField = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Recharge Taltazo");
    }

    /**
     * Binds TagRequestItem rows to cards and wires each card's buttons. The fragment reference
     * gives the cancel flow access to this screen's activity, progress dialog and refresh.
     */
    class RechargeRequestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        VendorRechargeFragment fragment = VendorRechargeFragment.this;
        /**
         * Replaced by the constructor's list. The adapter then holds that list itself, so changes
         * made through rechargeRequests appear after notifyDataSetChanged.
         */
        List<TagRequestItem> items = Collections.emptyList();
        private final LayoutInflater inflater;

        public RechargeRequestAdapter(Context context, List<TagRequestItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_vendor_submited_taltazo_recharge_data, parent, false);
            return new RechargeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            RechargeViewHolder viewHolder = (RechargeViewHolder) holder;

            viewHolder.idText.setText(items.get(position).id);
            // Config.formatDate converts the server's AddedDt text for display.
            viewHolder.dateText.setText(Config.formatDate(items.get(position).addedDate));
            viewHolder.amountText.setText(items.get(position).rechargeAmount);
            // Status codes map to labels: 0 is Requested, 1 is Approve and 2 is Rejected. Any
            // other value shows Recharge Done.
            if (items.get(position).status == 0)
                viewHolder.statusText.setText("Requested");
            else if (items.get(position).status == 1)
                viewHolder.statusText.setText("Approve");
            else if (items.get(position).status == 2)
                viewHolder.statusText.setText("Rejected");
            else
                viewHolder.statusText.setText("Recharge Done");

            // An empty remark, a blank one, or the literal text "null" shows "Not Available".
            if (items.get(position).remark.trim() != null && !items.get(position).remark.trim().isEmpty() && !items.get(position).remark.trim().equals("null")) {
                viewHolder.remarkText.setText(items.get(position).remark);
            } else {
                viewHolder.remarkText.setText("Not Available");
            }

            // The same rule as the remark applies to the request id.
            if (items.get(position).rechargeRequestId.trim() != null && !items.get(position).rechargeRequestId.trim().isEmpty() && !items.get(position).rechargeRequestId.trim().equals("null")) {
                viewHolder.requestIdText.setText(items.get(position).rechargeRequestId);
            } else {
                viewHolder.requestIdText.setText("Not Available");
            }
            viewHolder.partnerText.setText(items.get(position).channelPartnerName);

            // Payment types 0 to 7 each map to a label. Other values set no text on this holder.
            if (items.get(position).paymentType == 0) {
                viewHolder.paymentTypeText.setText("NA");
            } else if (items.get(position).paymentType == 1) {
                viewHolder.paymentTypeText.setText("Paytm");
            } else if (items.get(position).paymentType == 2) {
                viewHolder.paymentTypeText.setText("NEFT");
            } else if (items.get(position).paymentType == 3) {
                viewHolder.paymentTypeText.setText("Cash");
            } else if (items.get(position).paymentType == 4) {
                viewHolder.paymentTypeText.setText("Cheque");
            } else if (items.get(position).paymentType == 5) {
                viewHolder.paymentTypeText.setText("RTGS");
            } else if (items.get(position).paymentType == 6) {
                viewHolder.paymentTypeText.setText("IMPS");
            } else if (items.get(position).paymentType == 7) {
                viewHolder.paymentTypeText.setText("UPI");
            }

            // A record without a proof path has no image to show, so its button is hidden.
            viewHolder.viewImageButton.setVisibility(items.get(position).paymentProofPath.trim().isEmpty() || items.get(position).paymentProofPath.trim().equals("null") ? View.GONE : View.VISIBLE);
            viewHolder.viewImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image URL is serverPathUrl plus the stored path after the last '~' and
                    // the character that follows it. For example, "~/a/b.jpg" gives "a/b.jpg".
                    // With no '~', lastIndexOf returns −1 and only the first character is dropped.
                    startActivity(new Intent(activity, ViewImage.class).putExtra("ImageURL", ConfigForAPIURL.serverPathUrl + items.get(position).paymentProofPath.substring(items.get(position).paymentProofPath.lastIndexOf("~") + 2)));
                }
            });

            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, EditVendorTaltazoRechargeRequest.class);
                    // The edit screen receives only the item id, under the key "Id".
                    intent.putExtra("Id", items.get(position).id);
                    startActivity(intent);
                }
            });

            // The position is fixed at bind time and used later to find the item whose id is sent
            // in the cancellation.
            viewHolder.cancelButton.setOnClickListener(new CancelButtonListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the card's views once per inflated row, so binding only sets their values.
         */
        class RechargeViewHolder extends RecyclerView.ViewHolder {
            TextView idText, amountText, partnerText,
                    paymentTypeText, statusText, remarkText,
                    requestIdText, dateText;
            Button viewImageButton, editButton, cancelButton;

            public RechargeViewHolder(View view) {
                super(view);
                idText= (TextView) view.findViewById(R.id.rechargeId);
                amountText= (TextView) view.findViewById(R.id.rechargeAmount);
                partnerText= (TextView) view.findViewById(R.id.channelPartner);
                paymentTypeText= (TextView) view.findViewById(R.id.paymentType);
                statusText= (TextView) view.findViewById(R.id.status);
                remarkText= (TextView) view.findViewById(R.id.remark);
                requestIdText= (TextView) view.findViewById(R.id.rechargeRequestId);
                dateText= (TextView) view.findViewById(R.id.addedDate);
                viewImageButton = (Button) view.findViewById(R.id.btnViewImage);
                editButton = (Button) view.findViewById(R.id.btnEdit);
                cancelButton = (Button) view.findViewById(R.id.btnCancel);
                LinearLayout card = (LinearLayout) view.findViewById(R.id.card);
            }
        }
    }

    /**
     * Edits the fragment's filter fields. onCreate fills the controls from them, Search validates
     * and stores them, and Clear resets them. Both buttons reload the list from page zero and
     * close the dialog.
     */
    private class FilterDialog extends Dialog {
        MaterialEditText requestIdEdit, amountEdit;
        Spinner paymentTypeSpinner, channelPartnerSpinner;
        Button searchButton, clearButton;
        /**
         * Parallel lists: index i in partnerNames labels the id at index i in partnerIds. Index 0
         * holds the placeholder, whose id is "0".
         */
        ArrayList<String> partnerNames = new ArrayList<>();
        ArrayList<String> partnerIds = new ArrayList<>();

        public FilterDialog(Context context) {
            super(context);
        }

        /**
         * Fetches the partner list for the spinner and reuses the fragment's shared progress
         * dialog field. On error the user can retry this call or close the task.
         */
        private void loadPartners() {
            progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
            AppPreferences preferences = new AppPreferences(activity);
            String loginId = preferences.getLoginId();
            String lastLoginTime = preferences.getLastLoginTime();

            JsonObject jsonData = new RequestBuilder().
                    buildCategoriesRequest(loginId,lastLoginTime);

             final  JsonObject requestJson = jsonData;
            ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.bankNameUrl, requestJson).enqueue(new Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView header = (TextView) dialog.findViewById(R.id.header);
                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    header.setText(activity.getString(R.string.error));
                    text.setText(activity.getString(R.string.error_msg));
                    okButton.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPartners();
                                    dialog.dismiss();
                                }
                            });
                    cancelButton.setOnClickListener(
                            new View.OnClickListener() {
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
                    JsonObject resObject = response.body();
                    // Dismissed before any branch, so it is gone even when parsing fails.
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (response.code() == 200) {
                        // Parsed outside the try, so the catch covers only the JSON reads below,
                        // and it only prints the trace.
                        JSONObject result = new RequestBuilder().parseResponse(resObject);
                        try {
                            if (result.getBoolean("IsValid")) {
                                if(result.getBoolean("IsAuthorisedUser")){
                            // New lists with the placeholder first keep spinner positions aligned
                            // with ids. For example, position 2 maps to partnerIds.get(2), the
                            // second partner in the reply.
                            partnerNames = new ArrayList<>();
                            partnerIds = new ArrayList<>();
                            partnerNames.add("Select Bank");
                            partnerIds.add("0");

                            // TaltazoPartnerName arrives as a JSON string of objects, each read
                            // for Name and Id.
                            JSONArray array = new JSONArray(result.getString("TaltazoPartnerName"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                partnerNames.add(object.getString("Name"));
                                partnerIds.add(object.getString("Id"));
                            }
                            // The spinner is filled only here, after the reply. Until then it
                            // shows no entries.
                            populateChannelSpinner();
                        }else{
                                    // An unauthorised reply resets the session, shows the message
                                    // and finishes the task, as in the list request.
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
                        Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView text = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView header = (TextView) dialog.findViewById(R.id.header);
                        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                        header.setText(response.message() + " - " + response.code());
                        text.setText(activity.getString(R.string.error_msg));
                        okButton.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadPartners();
                                        dialog.dismiss();
                                    }
                                });
                        cancelButton.setOnClickListener(
                                new View.OnClickListener() {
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

        private void populateChannelSpinner() {
            // Each reply builds a new adapter over the new partnerNames list.
            ArrayAdapter<String> dataAdapters = new ArrayAdapter<String>(activity, R.layout.custom_spinner, partnerNames);
            channelPartnerSpinner.setAdapter(dataAdapters);
            // Restores the chosen partner by its id. With channelPartnerId 0 it finds the
            // placeholder at index 0.
            channelPartnerSpinner.setSelection(partnerIds.indexOf(Integer.toString(channelPartnerId)));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.submit_taltazo_recharge_filter);

            paymentTypeSpinner = (Spinner) findViewById(R.id.paymentType);
            // Restores the stored payment-type position from the previous search.
            paymentTypeSpinner.setSelection(paymentTypeIndex);
            channelPartnerSpinner = (Spinner) findViewById(R.id.channelPartner);
            amountEdit = (MaterialEditText) findViewById(R.id.amount);
            if (amountFilter != null) {
                amountEdit.setText(amountFilter);
            }
            // Partners are fetched each time the dialog is created, and the spinner fills when the
            // reply arrives.
            loadPartners();
            channelPartnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Only real partners update the filter. Picking the placeholder leaves
                    // channelPartnerId unchanged; only Clear sets it back to 0.
                    if (pos > 0)
                        channelPartnerId = Integer.parseInt(partnerIds.get(pos));
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            requestIdEdit = (MaterialEditText) findViewById(R.id.rechargeRequestId);
            requestIdEdit.setText(searchRequestId);
            // These fields are written into the fragment's static references, which the date
            // pickers update.
            fromDateField = (EditText) findViewById(R.id.fromDate);
            toDateField = (EditText) findViewById(R.id.toDate);
            if (fromDate != null)
                fromDateField.setText(fromDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            if (toDate != null)
                toDateField.setText(toDate.replaceAll("(\\d+) (\\d+) (\\d+)", "$2/$1/$3"));
            searchButton = (Button) findViewById(R.id.btnSearch);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These values are stored before the amount check, so they stay set even when
                    // the check fails and the dialog stays open.
                    paymentTypeIndex = paymentTypeSpinner.getSelectedItemPosition();
                    searchRequestId = requestIdEdit.getText().toString().trim();
                    amountFilter = amountEdit.getText().toString().trim();
                    if (amountFilter != null && !amountFilter.isEmpty() && !amountFilter.equals("null")) {
                        // The amount must be 1 to 9 digits, since matches() needs the whole string
                        // to match, and it must be at least 100. "50" and "1,000" are rejected and
                        // "150" passes; nine digits keep parseInt within int range.
                        if (!amountFilter.matches("^[0-9]{1,9}")) {
                            amountEdit.setError("Invalid Recharge Amount.");
                            return;
                        }
                        if (Integer.parseInt(amountFilter) < 100) {
                            amountEdit.setError("Recharge Amount can not be less then 100.");
                            return;
                        }
                    }
                    // Same reset as onRefresh, so the search starts at page zero.
                    if (rechargeRequests.size() != 0) {
                        pageOffset = 0;
                        rechargeRequests.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (Config.isNetworkAvailable(activity)) {
                        loadRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    // Dismissed right after the request starts; the reply is handled by the
                    // fragment's callback.
                    dismiss();
                }
            });

            clearButton = (Button) findViewById(R.id.btnClear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every filter field, including the static dates and fromDateMillis, so
                    // the to-date picker's lower bound goes back to the current time.
                    paymentTypeIndex = 0;
                    paymentTypeSpinner.setSelection(0);
                    channelPartnerId = 0;
                    channelPartnerSpinner.setSelection(0);
                    amountFilter = null;
                    amountEdit.setText("");
                    searchRequestId = "";
                    requestIdEdit.setText("");
                    fromDateField.setText("");
                    fromDate = null;
                    toDateField.setText("");
                    toDate = null;
                    fromDateMillis = 0;
                    if (rechargeRequests.size() != 0) {
                        pageOffset = 0;
                        rechargeRequests.clear();
                        recyclerView.getRecycledViewPool().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Reloads with no filters after the list has been emptied above.
                    if (Config.isNetworkAvailable(activity)) {
                        loadRequests();
                    } else {
                        showNoInternetDialog();
                    }

                    dismiss();
                }
            });

            fromDateField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Opens the picker only when the finger lifts, so one tap opens one picker.
                    // Returning false lets the field handle the touch as well.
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
        }
    }

    public void showFromDatePicker() {
        DialogFragment newFragment = new FromDatePickerFragment();
        // Uses the platform fragment manager because the picker extends
        // android.app.DialogFragment.
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    public void showToDatePicker() {
        DialogFragment newFragment = new ToDatePickerFragment();
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Date picker that starts at today and allows no date after the current time. The chosen date
     * is written into the static filter fields.
     */
    public static class FromDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);

            DatePicker picker = dialog.getDatePicker();
            picker.setMaxDate(c.getTimeInMillis());

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Returns when the filter screen is gone, because onDestroy sets this field to null.
            if (fromDateField == null) {
                return;
            }
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(0);
            mCalendar.set(year, month + 1, day, 0, 0, 0);
            Date date1 = mCalendar.getTime();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    Locale.US);
            String selectedDate = dateFormat.format(date1);
            // The picker's month is 0-based, hence the +1. fromDate is read from this month, day,
            // year text before the field is rewritten as day/month/year for display.
            fromDateField.setText((month + 1) + " " + day + " " + year);
            fromDate = fromDateField.getText().toString();

            fromDateField.setText(day + "/" + (month + 1) + "/" + year);
            try {
                // Parses the stored text back to midnight of that day in the default time zone. If
                // parsing fails, fromDateMillis keeps its previous value.
                Date mDate = new SimpleDateFormat("MM dd yyyy").parse(fromDate);
                fromDateMillis = mDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picker for the end date. Its earliest day is the chosen from-date, or the current time when
     * no from-date is set.
     */
    public static class ToDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                    DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, this, year, month, day);

            DatePicker picker = dialog.getDatePicker();
            picker.setMaxDate(c.getTimeInMillis());
            // With no from-date, the minimum and maximum are both the current time, so only today
            // can be picked.
            long minDate = fromDateMillis != 0 ? fromDateMillis : c.getTimeInMillis();

            picker.setMinDate(minDate);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Returns when the filter screen is gone, because onDestroy sets this field to null.
            if (toDateField == null) {
                return;
            }
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(0);
            mCalendar.set(year, month + 1, day, 0, 0, 0);
            Date date1 = mCalendar.getTime();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                    Locale.US);
            String selectedDate = dateFormat.format(date1);
            // Same format as the from-date: toDate keeps month, day, year separated by spaces, and
            // the field then shows day/month/year.
            toDateField.setText((month + 1) + " " + day + " " + year);
            toDate = toDateField.getText().toString();

            toDateField.setText(day + "/" + (month + 1) + "/" + year);
        }
    }
}
