/*
 * Shows the signed-in user's saved bank accounts in a swipe-to-refresh list, with an add button
 * and a per-row edit button. onCreateView must run first: it sets activity, the views and
 * layoutManager, which every later method uses. On each resume or pull-to-refresh, the shared
 * bankDetails list is emptied and loadBankDetails is called if the network is up; otherwise an
 * internet-error dialog appears. loadBankDetails posts the login id and last login time from
 * AppPreferences through Retrofit. The callback then parses the JSON reply into TagRequestItem
 * rows bound by BankDetailsAdapter, or shows an error dialog that can retry the load or close the
 * app's task.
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

import api.ApiClient;
import api.ApiService;
import request.RequestBuilder;
import models.TagRequestItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageBankDetailsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared row store: loadBankDetails only appends to it, so onRefresh and onResume must clear
     * it before each load or rows would repeat.
     */
    List<TagRequestItem> bankDetails = new ArrayList<TagRequestItem>();
    private BankDetailsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Stays null until onCreateView runs; every dialog, toast, intent and preference read below
     * depends on it.
     */
    Activity activity = null;
    LinearLayoutManager layoutManager;
    TextView noCountView;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton addButton;
    LinearLayout contentLayout;
    View rootView;
    /**
     * A new dialog is created on each load; both Retrofit callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    static {
        // Runs once, when the class is first initialized; if the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError and the fragment cannot be created.
        System.loadLibrary("native-lib");
    }

    /**
     * Binds TagRequestItem rows to account cards; an inner class, so its click handlers reach the
     * fragment's activity and startActivity.
     */
    private class BankDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        /**
         * The constructor replaces this empty default with the list it is given, keeping the same
         * list object, so changes to bankDetails appear after notifyDataSetChanged.
         */
        List<TagRequestItem> items = Collections.emptyList();

        public BankDetailsAdapter(Context context, List<TagRequestItem> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            BankDetailsViewHolder myHolder = (BankDetailsViewHolder) holder;
            // The set-default button is hidden on every row, so editing is the only row action
            // offered.
            myHolder.setDefaultButton.setVisibility(View.GONE);
            myHolder.accountNoView.setText(items.get(pos).accountNumber);
            myHolder.addedDateView.setText(Config.formatDate(items.get(pos).addedDate));
            myHolder.accountNameView.setText(items.get(pos).accountName);
            // accountType true is shown as Saving and false as Current; the same boolean goes
            // unchanged into the edit intent.
            if (items.get(pos).accountType)
                myHolder.accountTypeView.setText("Saving");
            else
                myHolder.accountTypeView.setText("Current");
            myHolder.bankNameView.setText(items.get(pos).bankName);
            myHolder.ifscCodeView.setText(items.get(pos).ifscCode);
            myHolder.bankAddressView.setText(items.get(pos).bankAddress);

            // The listener keeps the bind position and reads items when clicked, so it uses
            // whatever row is at that index at click time.
            myHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editBankDetailsIntent = new Intent(activity, EditVendorBankDetails.class);
                    // Only id, account number, name, type and IFSC code are passed; bank name,
                    // address and added date are not.
                    editBankDetailsIntent.putExtra("Id", items.get(pos).id);
                    editBankDetailsIntent.putExtra("AccountNo", items.get(pos).accountNumber);
                    editBankDetailsIntent.putExtra("AccountName", items.get(pos).accountName);
                    editBankDetailsIntent.putExtra("AccountType", items.get(pos).accountType);
                    editBankDetailsIntent.putExtra("IFSCCode", items.get(pos).ifscCode);
                    startActivity(editBankDetailsIntent);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = inflater.inflate(R.layout.show_vendor_active_bank_details, parent, false);
            BankDetailsViewHolder holder = new BankDetailsViewHolder(view);
            return holder;
        }

        /**
         * Looks up each child view once per inflated card, so binding does no view searches.
         */
        class BankDetailsViewHolder extends RecyclerView.ViewHolder {
            TextView accountNoView, addedDateView, accountNameView, accountTypeView, bankNameView, ifscCodeView, bankAddressView;
            Button editButton, setDefaultButton;

            public BankDetailsViewHolder(View itemView) {
                super(itemView);
                accountNoView = (TextView) itemView.findViewById(R.id.accountNo);
                addedDateView = (TextView) itemView.findViewById(R.id.addedDate);
                accountNameView = (TextView) itemView.findViewById(R.id.accountName);
                accountTypeView = (TextView) itemView.findViewById(R.id.accountType);
                bankNameView = (TextView) itemView.findViewById(R.id.bankName);
                ifscCodeView = (TextView) itemView.findViewById(R.id.ifscCode);
                bankAddressView = (TextView) itemView.findViewById(R.id.bankAddress);
                editButton = (Button) itemView.findViewById(R.id.btnEdit);
                setDefaultButton = (Button) itemView.findViewById(R.id.btnSetDefault);
                LinearLayout cardLayout = (LinearLayout) itemView.findViewById(R.id.card);
            }
        }
    }

    private void loadBankDetails() {
        // Indeterminate and shown before the request starts; each callback path dismisses it if it
        // is still showing.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        AppPreferences appPrefs = new AppPreferences(activity);
        final String loginId = appPrefs.getLoginId();
        final String lastLoginTime = appPrefs.getLastLoginTime();

        // The request body is built from the stored login id and last login time, with the third
        // argument false.
        JsonObject reqObj = new RequestBuilder().buildUserRequest(loginId, lastLoginTime, false);
        // enqueue runs the POST off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views directly.
        Call<JsonObject> task = ApiClient.getClient().create(ApiService.class).post(ConfigForAPIURL.userBankDetailsUrl, reqObj);
        task.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // Both buttons are required: the dialog cannot be dismissed by back or an outside
                // touch, so OK retrying and Cancel closing are the only exits.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                final TextView infoView = (TextView) dialog.findViewById(R.id.dialog_info);
                final TextView headerText = (TextView) dialog.findViewById(R.id.header);

                headerText.setText(activity.getString(R.string.error));
                infoView.setText(activity.getString(R.string.error_msg));

                Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBankDetails();
                        dialog.dismiss();
                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // finishAffinity finishes this activity and the ones below it in the task
                        // with the same affinity.
                        activity.finishAffinity();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                // The body may be null on a non-200 reply; it is read only on the 200 path.
                JsonObject responseObject = response.body();

                // Only a value of 200 from response.code() takes the parsing path. Any other value
                // shows a retry dialog whose header joins response.message() and that value with " - ".
                if (response.code() == 200) {
                    try {
                        RequestBuilder builder = new RequestBuilder();
                        JSONObject jObject = builder.parseResponse(responseObject);

                        // If IsValid is false, the server Message is shown and the list is left as
                        // is. If IsAuthorisedUser is false, Message is shown, the activity stack
                        // is closed, and then Config.initAppSession is called.
                        if (jObject.getBoolean("IsValid")) {
                            if (jObject.getBoolean("IsAuthorisedUser")) {
                                // getString returns the value's text, which is parsed again as an
                                // array, so this works whether the server sends a real array or a
                                // string holding one.
                                JSONArray jArray = new JSONArray(jObject.getString("UserBankDetails"));
                                // An empty array shows the no-records view and hides the list
                                // container instead of showing an empty list.
                                if (jArray.length() != 0) {
                                    noCountView.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < jArray.length(); i++) {
                                        // Any missing key or wrong type throws JSONException,
                                        // caught below; rows added before the bad element stay in
                                        // bankDetails and on screen.
                                        JSONObject obj = jArray.getJSONObject(i);
                                        TagRequestItem item = new TagRequestItem();
                                        item.id = obj.getString("Id");
                                        item.accountNumber = obj.getString("AccNo");
                                        item.addedDate = obj.getString("AddedDt");
                                        item.accountName = obj.getString("AccName");
                                        // AccType must be a JSON boolean, or a string such as true
                                        // or false that org.json converts; anything else throws.
                                        item.accountType = obj.getBoolean("AccType");
                                        item.bankName = obj.getString("BankName");
                                        item.ifscCode = obj.getString("IfsCode");
                                        item.bankAddress = obj.getString("BankAddress");
                                        bankDetails.add(item);
                                        // The adapter and layout manager are set again on each
                                        // pass, so after the loop the list shows every parsed row.
                                        adapter = new BankDetailsAdapter(activity, bankDetails);
                                        recyclerView.setAdapter(adapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                } else {
                                    noCountView.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(activity, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                                activity.finishAffinity();
                                Config.initAppSession(activity);
                            }
                        } else {
                            Toast.makeText(activity, jObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    final TextView infoView = (TextView) dialog.findViewById(R.id.dialog_info);
                    final TextView headerText = (TextView) dialog.findViewById(R.id.header);

                    // For example, a 404 reply whose message is Not Found gives the header Not
                    // Found - 404.
                    headerText.setText(response.message() + " - " + response.code());
                    infoView.setText(activity.getString(R.string.error_msg));

                    Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadBankDetails();
                            dialog.dismiss();
                        }
                    });
                    Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finishAffinity();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                // Runs after every onResponse branch, so the progress dialog and the
                // pull-to-refresh spinner stop whether parsing succeeded or not.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Shown when no network is found; it has only an OK button, which calls onRefresh, and
     * onRefresh checks again and may show this dialog again.
     */
    private void showInternetError() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        final TextView infoView = (TextView) dialog.findViewById(R.id.dialog_info);
        final TextView headerText = (TextView) dialog.findViewById(R.id.header);

        headerText.setText("Internet Error!");
        infoView.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button okButton = (Button) dialog.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRefresh();
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // adapter is non-null whenever the list has rows, because rows are only added in the parse
        // loop, which also sets the adapter, so notifyDataSetChanged here cannot see a null
        // adapter.
        if (bankDetails.size() != 0) {
            bankDetails.clear();
            // Dropping pooled views keeps cards bound to cleared rows from being reused before the
            // reload fills the list.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.manage_active_inactive_bank_details, container, false);
        // Kept as a field because the asynchronous callbacks and click handlers need a Context
        // after this method returns.
        activity = getActivity();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.loadboardListView);
        noCountView = (TextView) rootView.findViewById(R.id.noCount);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.and);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The runnable runs on a later pass of the main thread's message loop; it stops the
        // spinner and swaps in a fresh, empty bankDetails list.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                bankDetails = new ArrayList<TagRequestItem>();
                bankDetails.clear();
            }
        });
        addButton = (FloatingActionButton) rootView.findViewById(R.id.fabAddRecharge);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, AddVendorBankDetails.class));
            }
        });

        // Created once here but attached to the RecyclerView only when parsed rows arrive.
        layoutManager = new LinearLayoutManager(activity);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same steps as onRefresh, so the list reloads on every resume, including on return from
        // the add or edit screens.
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
        // Set after the view exists, so the host activity's title changes each time this
        // fragment's view is created.
        activity.setTitle("Recharge Taltazo");
    }
}
