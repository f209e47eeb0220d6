/*
 * Shows the signed-in user's saved bank accounts in a pull-to-refresh list, with controls to add,
 * edit or set a default account. On resume or on refresh, it empties the shared list and, if a
 * network is available, calls loadBankDetails. That method posts the login id and last login time,
 * then parses the reply into TagRequestItem rows. BankAdapter reads that same list and, for each
 * row, shows either an edit button or a set-default button, which sends its own request and
 * refreshes on success. All callbacks read the host activity cached in onCreateView, so the view
 * fields must be bound before any load starts.
 */
package bankdetails;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.AddVendorBankDetails;
import com.prilano.PrilanoTaltazoRecharge.VendorBankDetails.EditVendorBankDetails;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import models.TagRequestItem;

import api.ApiClient;
import api.ApiService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPreferences;

import request.RequestBuilder;

public class VendorBankFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    static {
        // Runs once, when the class is first initialised; if the native library can't be found,
        // the JVM throws UnsatisfiedLinkError here before any fragment is created.
        System.loadLibrary("native-lib");
    }

    private RecyclerView recyclerView;
    /**
     * Created in onCreateView and attached again each time loadBankDetails sets a new adapter.
     */
    LinearLayoutManager layoutManager;
    /**
     * Shared by loadBankDetails and setAsDefault; each call replaces it, and every response and
     * failure path dismisses whichever instance is current.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null until the first row is parsed, which is why onRefresh and onResume only call
     * notifyDataSetChanged when the list is non-empty.
     */
    private BankAdapter adapter;
    View rootView;

    /**
     * These two views are toggled together: noCountText shows when the server returns zero
     * accounts, and contentLayout shows when it returns one or more.
     */
    TextView noCountText;
    LinearLayout contentLayout;

    /**
     * Set from getActivity() in onCreateView and used as the Context by every dialog, toast,
     * intent and preference read in this class.
     */
    Activity activity = null;

    /**
     * The same list object is handed to BankAdapter, so clearing or appending here changes what
     * the adapter shows once it is notified or rebuilt.
     */
    List<TagRequestItem> bankDetails = new ArrayList<>();

    /**
     * Set to not-refreshing at the end of each load or set-default callback, so a pull gesture
     * spins until the reply arrives.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton fabAddRecharge;

    /*****************show vendor details here***************************************/
    private void loadBankDetails() {
        // The dialog is indeterminate and shown before the call is queued, so it covers the whole
        // round trip until a callback dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences sp = new AppPreferences(activity);
        String LoginId = sp.getLoginId();
        String TimeStamp = sp.getLastLoginTime();

        // The request carries only the stored login id and last login time, so a stale or missing
        // session is detected by the server and reported through IsAuthorisedUser.
        JsonObject input = new RequestBuilder().buildUserRequest(LoginId, TimeStamp, true);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> call = api.post(ConfigForAPIURL.userBankDetailsUrl, input);
        // enqueue runs the call off the main thread and delivers the callbacks on the main thread
        // on Android, which is why the callbacks can touch views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JSONObject rjson = null;

                // Retrofit gives a null body for non-2xx replies; the body is only parsed inside
                // the 200 branch.
                JsonObject result = response.body();

                if (response.code() == 200) {
                    try {
                        rjson = new RequestBuilder().parseResponse(result);
                        // Checks run in order: an invalid reply only shows its Message, while an
                        // unauthorised user is also signed out. Rows are read only when both flags
                        // are true.
                        if (rjson.getBoolean("IsValid")) {
                            if (rjson.getBoolean("IsAuthorisedUser")) {
                                // UserBankDetails arrives as a string holding JSON text, so it is
                                // parsed a second time into an array rather than read with
                                // getJSONArray.
                                JSONArray bankDetailsAry = new JSONArray(rjson.getString("UserBankDetails"));
                                if (bankDetailsAry.length() != 0) {
                                    noCountText.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);

                                    // Rows are appended to whatever the list already holds, so
                                    // callers must clear it first, as onRefresh and onResume do.
                                    // Otherwise a reload shows every account twice.
                                    for (int i = 0; i < bankDetailsAry.length(); i++) {
                                        JSONObject bankDetailsObj = bankDetailsAry.getJSONObject(i);
                                        TagRequestItem bankDetail = new TagRequestItem();

                                        bankDetail.id = bankDetailsObj.getString("Id");
                                        bankDetail.accountNumber = bankDetailsObj.getString("AccNo");
                                        bankDetail.addedDate = bankDetailsObj.getString("AddedDt");
                                        bankDetail.accountName = bankDetailsObj.getString("AccName");
                                        // AccType is a boolean, not a label; the adapter shows
                                        // true as Saving and false as Current. A missing or
                                        // non-boolean field throws JSONException, so no row is
                                        // added and the catch below shows the generic error.
                                        bankDetail.accountType = bankDetailsObj.getBoolean("AccType");
                                        bankDetail.bankName = bankDetailsObj.getString("BankName");
                                        bankDetail.ifscCode = bankDetailsObj.getString("IfsCode");
                                        bankDetail.bankAddress = bankDetailsObj.getString("BankAddress");
                                        bankDetail.isBankVerified = bankDetailsObj.getBoolean("IsBankVerified");
                                        bankDetail.isDefault = bankDetailsObj.getBoolean("IsDefault");

                                        bankDetails.add(bankDetail);
                                        // The adapter is rebuilt and reattached after each
                                        // appended row. Because it wraps the shared list, the one
                                        // left after the last row covers every account.
                                        adapter = new BankAdapter(activity, bankDetails);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }

                                } else {
                                    noCountText.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_SHORT).show();
                                // finishAffinity closes this task's activities, and initAppSession
                                // is then called on the same activity, after the reply reports the
                                // user as not authorised.
                                activity.finishAffinity();
                                Config.initAppSession(activity);
                            }
                        } else {
                            Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // JSON errors are logged and reported. The progress dialog and refresh
                        // indicator are still cleared below.
                        e.printStackTrace();
                        // Any missing key or malformed array ends up here; rows parsed before the
                        // failure stay in the list.
                        Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // A non-200 reply opens a custom dialog instead of a toast. OK repeats the
                    // whole load, and Cancel closes the task's activities.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                    TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                    // The header joins the HTTP reason phrase and status code, for example a 503
                    // reply with reason Service Unavailable shows "Service Unavailable - 503".
                    dialogHeader.setText(response.message() + " - " + response.code());
                    dialogInfo.setText(activity.getString(R.string.error_msg));
                    Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry starts a fresh progress dialog before this one is
                            // dismissed, and rows from a previous load are not cleared here.
                            loadBankDetails();
                            dialog.dismiss();
                        }
                    });
                    Button btnClose = (Button) dialog.findViewById(R.id.dialog_cancel);
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });
                    // With both cancel routes off, the back key and outside taps do nothing, so
                    // the user has to choose retry or close.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }

                // Reached after every 200 branch, including the JSONException catch, and after the
                // error dialog is shown, so the spinner never outlives the reply.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // On a transport failure, for example no connection or a timeout, the spinners are
                // cleared first and then the same retry-or-close dialog is shown with a generic
                // header.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                swipeRefreshLayout.setRefreshing(false);

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                dialogHeader.setText(activity.getString(R.string.error));
                dialogInfo.setText(activity.getString(R.string.error_msg));
                Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBankDetails();
                        dialog.dismiss();
                    }
                });
                Button btnClose = (Button) dialog.findViewById(R.id.dialog_cancel);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
    /**************RecyclerView code starts here**********************/
    class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final Context context;

        /**
         * Replaced in the constructor, which keeps the caller's list itself rather than a copy.
         * Appends made by loadBankDetails therefore show up after a notify.
         */
        List<TagRequestItem> items = Collections.emptyList();

        public BankAdapter(Context context, List<TagRequestItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; passing
            // parent still lets the layout params from the XML apply.
            View view = inflater.inflate(R.layout.show_vendor_active_bank_details, parent, false);
            RecyclerView.ViewHolder holder = new BankViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only ever creates BankViewHolder, whatever
            // the viewType.
            final BankViewHolder itemHolder = (BankViewHolder) holder;

            itemHolder.accountNoText.setText(items.get(position).accountNumber);
            // addedDate keeps the server's raw string, and it is formatted only here for display.
            itemHolder.addedDateText.setText(Config.formatDateTime(items.get(position).addedDate));
            itemHolder.accountNameText.setText(items.get(position).accountName);
            // Text is set on every bind in both branches, because a recycled holder may still show
            // the previous row's value.
            if (items.get(position).accountType) {
                itemHolder.accountTypeText.setText("Saving");
            } else {
                itemHolder.accountTypeText.setText("Current");
            }
            itemHolder.bankNameText.setText(items.get(position).bankName);
            itemHolder.ifscCodeText.setText(items.get(position).ifscCode);
            itemHolder.bankAddressText.setText(items.get(position).bankAddress);

            // The listener captures the bound position, and the row fields are passed as extras so
            // the edit screen can prefill its form.
            itemHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra keys must match what EditVendorBankDetails reads. AccountType and
                    // IsDefault go as booleans and the rest as strings, and bank name and address
                    // are not sent.
                    Intent intent = new Intent(activity, EditVendorBankDetails.class);
                    intent.putExtra("Id", items.get(position).id);
                    intent.putExtra("AccountNo", items.get(position).accountNumber);
                    intent.putExtra("AccountName", items.get(position).accountName);
                    intent.putExtra("AccountType", items.get(position).accountType);
                    intent.putExtra("IFSCCode", items.get(position).ifscCode);
                    intent.putExtra("IsDefault", items.get(position).isDefault);
                    startActivity(intent);
                }
            });

            // Verified accounts can't be edited. They show set-default only when not already the
            // default, so a verified default row shows neither button, and an unverified row shows
            // only edit.
            if (items.get(position).isBankVerified) {
                if (items.get(position).isDefault) {
                    itemHolder.setDefaultButton.setVisibility(View.GONE);
                } else {
                    itemHolder.setDefaultButton.setVisibility(View.VISIBLE);
                }
                itemHolder.editButton.setVisibility(View.GONE);
            } else {
                itemHolder.setDefaultButton.setVisibility(View.GONE);
                itemHolder.editButton.setVisibility(View.VISIBLE);
            }

            // setAsDefault lives in this anonymous listener so that its retry dialogs can call it
            // again with the same captured position.
            itemHolder.setDefaultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAsDefault();
                }

                final void setAsDefault() {
                    // Reuses the fragment's progressDialog field, so a set-default call and a list
                    // load can't each keep their own handle to a spinner.
                    progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

                    AppPreferences sp = new AppPreferences(activity);
                    String LoginId = sp.getLoginId();
                    String TimeStamp = sp.getLastLoginTime();
                    String Id = items.get(position).id;

                    // The endpoint path for lookups by id goes as the request type, and the target
                    // account is named by its server Id from the bound row.
                    String requestType = ConfigForAPIURL.requestByIdUrl;

                    JsonObject input = new RequestBuilder().setDefaultRequest(LoginId, TimeStamp, Id, requestType, true);

                    ApiService api = ApiClient.getClient().create(ApiService.class);
                    Call<JsonObject> call = api.post(ConfigForAPIURL.setDefaultBankDetailUrl, input);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            // This callback hides the spinner before parsing, unlike
                            // loadBankDetails, so the toast and any refresh show without it.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            swipeRefreshLayout.setRefreshing(false);

                            JSONObject rjson = null;

                            JsonObject result = response.body();

                            if (response.code() == 200) {
                                try {
                                    rjson = new RequestBuilder().parseResponse(result);
                                    if (rjson.getBoolean("IsValid")) {
                                        if (rjson.getBoolean("IsAuthorisedUser")) {
                                            // On success, onRefresh clears and reloads the list,
                                            // which moves the button states to the new default; if
                                            // the server refuses, only its Message is shown.
                                            if (rjson.getBoolean("IsDefaultset")) {
                                                Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_SHORT).show();
                                                onRefresh();
                                            } else {
                                                Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // This branch calls initAppSession before the toast
                                            // and finishAffinity, the reverse of the order in
                                            // loadBankDetails.
                                            Config.initAppSession(activity);
                                            Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_LONG).show();
                                            activity.finishAffinity();
                                        }
                                    } else {
                                        Toast.makeText(activity, rjson.getString("Message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                                }
                            } else {

                                // Same retry-or-close dialog as the list load, but OK resends the
                                // set-default request for the same account instead of reloading
                                // the list.
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_demo);
                                final TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                                TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                                dialogHeader.setText(response.message() + " - " + response.code());
                                dialogInfo.setText(activity.getString(R.string.error_msg));
                                Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setAsDefault();
                                        dialog.dismiss();
                                    }
                                });
                                Button btnClose = (Button) dialog.findViewById(R.id.dialog_cancel);
                                btnClose.setOnClickListener(new View.OnClickListener() {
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

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            swipeRefreshLayout.setRefreshing(false);

                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            final TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
                            dialogHeader.setText(activity.getString(R.string.error));
                            dialogInfo.setText(activity.getString(R.string.error_msg));
                            Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setAsDefault();
                                    dialog.dismiss();
                                }
                            });
                            Button btnClose = (Button) dialog.findViewById(R.id.dialog_cancel);
                            btnClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.finishAffinity();
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    });
                }
            });
        }

        /**
         * Looks up each row view once per inflated layout, so binding only sets text, visibility
         * and listeners.
         */
        class BankViewHolder extends RecyclerView.ViewHolder {

            TextView accountNoText;
            TextView addedDateText;
            TextView accountNameText;
            TextView accountTypeText;
            TextView bankNameText;
            TextView ifscCodeText;
            TextView bankAddressText;
            Button editButton;
            Button setDefaultButton;

            public BankViewHolder(View itemView) {
                super(itemView);

                // Each id must exist in show_vendor_active_bank_details. If one is missing,
                // findViewById returns null and the bind that uses it throws.
                accountNoText = (TextView) itemView.findViewById(R.id.accountNo);
                addedDateText = (TextView) itemView.findViewById(R.id.addedDate);
                accountNameText = (TextView) itemView.findViewById(R.id.accountName);
                accountTypeText = (TextView) itemView.findViewById(R.id.accountType);
                bankNameText = (TextView) itemView.findViewById(R.id.bankName);
                ifscCodeText = (TextView) itemView.findViewById(R.id.ifscCode);
                bankAddressText = (TextView) itemView.findViewById(R.id.bankAddress);

                editButton = (Button) itemView.findViewById(R.id.btnEdit);
                setDefaultButton = (Button) itemView.findViewById(R.id.btnSetDefault);

                LinearLayout card = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }

    /*************************RecyclerView code ends here******************************/
    private void showInternetError() {
        // Shown by onRefresh and onResume when no network is reported, in place of a request.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        final TextView dialogInfo = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView dialogHeader = (TextView) dialog.findViewById(R.id.header);
        dialogHeader.setText("Internet Error!");
        dialogInfo.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button btnOk = (Button) dialog.findViewById(R.id.dialog_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before onRefresh runs, so if the network is still down a
                // new copy of this dialog replaces it rather than stacking.
                onRefresh();
            }
        });
        Button btnClose = (Button) dialog.findViewById(R.id.dialog_cancel);
        // The close button is hidden, and the dialog can't be cancelled, so retry is the only way
        // out.
        btnClose.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Clears the shared list and the recycled view pool, then notifies the adapter, so stale
        // rows vanish before the reload. The list is only non-empty after the first row has built
        // the adapter, so adapter isn't null here.
        if (bankDetails.size() != 0) {
            bankDetails.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        // With no network, no request is sent and the spinner isn't started; the internet dialog's
        // retry calls back into this method.
        if (Config.isNetworkAvailable(activity)) {
            loadBankDetails();
        } else {
            showInternetError();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before onResume, so every view field, the activity and the layout manager are set
        // before the first loadBankDetails call reads them.
        rootView = inflater.inflate(R.layout.manage_active_inactive_bank_details, container, false);
        activity = getActivity();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);

        noCountText = (TextView) rootView.findViewById(R.id.noCount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.and);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh routes to onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        // The runnable runs on the view's message queue after this method returns. It turns off
        // the refresh indicator and points bankDetails at a new empty list.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                        bankDetails = new ArrayList<>();
                                        bankDetails.clear();
                                    }
                                }
        );

        fabAddRecharge = (FloatingActionButton) rootView.findViewById(R.id.fabAddRecharge);
        // Opens the add screen. When the user comes back, onResume reloads the list, so the new
        // account appears without a manual refresh.
        fabAddRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, AddVendorBankDetails.class));
            }
        });

        layoutManager = new LinearLayoutManager(activity);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, including on return from the add and edit screens,
        // and does the same clear-then-load as onRefresh.
        if (bankDetails.size() != 0) {
            bankDetails.clear();
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(activity)) {
            loadBankDetails();
        } else {
            showInternetError();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the host activity's title after the view exists, since the activity is only cached
        // in onCreateView.
        activity.setTitle("Recharge Taltazo");
    }
}
