/*
 * Shows the user's received payout vouchers in a paged list fetched by HTTP POST, ten rows per
 * request. onResume and the swipe-to-refresh gesture clear the list and load again, while the
 * scroll listener adds 10 to pageOffset and requests the next page once the last row is on screen.
 * loadVouchers posts the request with Retrofit and, on a valid reply, appends rows to the vouchers
 * list that VoucherAdapter shares. canLoadMore links these: a page with rows sets it, and
 * requesting the next page clears it. Failures show modal dialogs that retry or finish the
 * activity's task.
 */
package app.payout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;
import app.model.TagRequestItem;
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

public class ReceivedPayoutFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {

    private RecyclerView recyclerView;
    /**
     * Shared by reference with VoucherAdapter, so clearing or appending here changes what the list
     * shows once the adapter is notified or rebuilt.
     */
    List<TagRequestItem> vouchers = new ArrayList<>();
    SwipeRefreshLayout swipeRefresh;
    private VoucherAdapter vouchersAdapter;
    Activity activity = null;
    /**
     * Guards the scroll listener so each received page triggers at most one next-page request. It
     * stays false until a reply that contains rows arrives.
     */
    boolean canLoadMore = false;
    /**
     * pageOffset is the start index sent with each request: 0 for the first page, then 10, 20 and
     * so on.
     */
    int pageOffset=0, previousTotal, visibleItemCount, totalItemCount,firstVisiblePosition;
    LinearLayoutManager layoutManager;
    TextView noCountText;
    LinearLayout emptyLayout;
    /**
     * Created anew by each loadVouchers call and dismissed in either Retrofit callback.
     */
    ProgressDialog progressDialog;
    View rootView;


    public ReceivedPayoutFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.recieved_payout_fragment, container, false);
        activity = (Activity) getActivity();
        noCountText = (TextView)rootView.findViewById(R.id.noCount);
        emptyLayout= (LinearLayout) rootView.findViewById(R.id.and);
        ProgressBar spinner = (ProgressBar)rootView.findViewById(R.id.progress_bar);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // post defers the block to the UI thread, so it runs only after onCreateView has returned
        // and the view is attached.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                // start with a fresh voucher list
                vouchers = new ArrayList<>();
                vouchers.clear();
            }
        });

        // Reset here because the fragment object, with its fields, can outlive a destroyed view
        // and be given a new one.
        pageOffset = 0;

        recyclerView = rootView.findViewById(R.id.loadboardListView);
        // This layout manager is attached to the RecyclerView only in onResponse, once rows have
        // arrived.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The qualified name reaches the fragment's field, since the callback parameter
                // with the same name hides it.
                visibleItemCount = ReceivedPayoutFragment.this.recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                // now check if user scrolled down the recycler view
                // completely before loading further items
                if (canLoadMore) {
                    // True when the last item is on screen. Example: 10 items, 6 child views and
                    // first visible position 4 give 10 - 6 = 4 <= 4, so the next page is
                    // requested.
                    if (totalItemCount-visibleItemCount<=firstVisiblePosition)
                    {
                        // The offset is advanced before the request, so after the first page the
                        // next request starts at row 10.
                        pageOffset += 10;

                        if (Config.isNetworkAvailable(activity)){
                            loadVouchers();

                        }else{
                            // show internet error dialog here
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView TEXT=(TextView)dialog.findViewById(R.id.dialog_info);
                            TextView HEADER=(TextView) dialog.findViewById(R.id.header);
                            HEADER.setText("Internet Error!");
                            TEXT.setText("No internet connection available. Please make sure your device is connected to internet.");
                            Button dialogButton1=(Button)dialog.findViewById(R.id.dialog_ok);
                            dialogButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    // Retry skips the network check and requests the page at the
                                    // offset that was already advanced.
                                    loadVouchers();

                                }
                            });

                            Button dialogButton2=(Button)dialog.findViewById(R.id.dialog_cancel);
                            // With the cancel button hidden and cancelling disabled below, OK is
                            // the only way out of this dialog.
                            dialogButton2.setVisibility(View.GONE);



                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        previousTotal  =vouchers.size();
                        // Cleared in both branches, so further scrolling requests nothing until a
                        // reply with rows sets it again.
                        canLoadMore = false;
                    }
                }
            }
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.setTitle("Received Payout");
    }

    @Override
    public void onResume() {
        super.onResume();


        // reload the vouchers from the first page
        if (vouchers.size() != 0) {
            pageOffset = 0;
            vouchers.clear();
            // Dropping recycled holders and notifying makes the RecyclerView show the now empty
            // list before the first page is fetched again.
            recyclerView.getRecycledViewPool().clear();
            vouchersAdapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(activity)){
            loadVouchers();
        }else{
            // show no internet dialog here
            showNoInternetDialog();
        }

    }

    // Service api call from here
    private void loadVouchers(){
        // The modal spinner stays on screen until one of the callbacks dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);
        // The login id and last login time from AppPreferences identify the user in the request
        // body.
        AppPreferences appPreferences = new AppPreferences(activity);
        String loginId = appPreferences.getLoginId();
        String lastLoginDate = appPreferences.getLastLoginTime();
        int pageStart = pageOffset;
        // Must equal the step added to pageOffset in the scroll listener, or pages would overlap
        // or skip rows.
        int pageSize = 10;

        JsonObject requestBody = new RequestBuilder().buildPayoutVoucherRequest(loginId, lastLoginDate, pageStart, pageSize);
        // Retrofit runs the call in the background and, on Android, delivers both callbacks on the
        // main thread, which is why they can touch views directly.
        ApiClient.getInstance().create(ApiService.class).post(ConfigForAPIURL.userLastPayoutVoucherDetailsUrl, requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                JsonObject serviceResponse = response.body();
                // Only HTTP 200 counts as success. Any other status, including other 2xx codes,
                // opens the error dialog.
                if (response.code() == 200) {
                    // success part here
                    try {
                        JSONObject resultObj = new RequestBuilder().parseResponse(serviceResponse);
                        // IsValid false shows the reply's Message as a short toast. An
                        // unauthorised user gets Config.initAppSession, a long toast and
                        // finishAffinity.
                        if (resultObj.getBoolean("IsValid")){
                            if (resultObj.getBoolean("IsAuthorisedUser")){
                                // VoucherDetails holds the array as a JSON string, so it is parsed
                                // a second time.
                                JSONArray jsonArray = new JSONArray(resultObj.getString("VoucherDetails"));
                                // TotalCount, not the page length, decides the empty view. An
                                // empty later page still shows the list but stops further loading.
                                if(resultObj.getInt("TotalCount")==0){
                                    // With a zero TotalCount, the noCount text is shown in place
                                    // of the list layout.
                                    noCountText.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);

                                }else {
                                    noCountText.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);

                                    // A missing field makes getString throw. Rows read before it
                                    // stay in the list, canLoadMore is not updated, and the catch
                                    // below only prints the trace.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject voucherObj = jsonArray.getJSONObject(i);
                                        TagRequestItem taRepFeList = new TagRequestItem();
                                        // read but not kept
                                        voucherObj.getString("PayoutVoucherId");
                                        taRepFeList.amount = voucherObj.getString("Amount");
                                        taRepFeList.addedDate = voucherObj.getString("AddedDt");
                                        taRepFeList.bankName = voucherObj.getString("BankName");
                                        taRepFeList.accountNo = voucherObj.getString("AccountNo");
                                        vouchers.add(taRepFeList);

                                        // The adapter and layout manager are set again for every
                                        // row, each time with a new adapter over the same vouchers
                                        // list.
                                        recyclerView = rootView.findViewById(R.id.loadboardListView);
                                        vouchersAdapter = new VoucherAdapter(activity, vouchers);
                                        recyclerView.setAdapter(vouchersAdapter);
                                        recyclerView.setLayoutManager(layoutManager);
                                    }
                                    // An empty page sets this false, which ends paging; a page
                                    // with rows makes the scroll listener active again.
                                    canLoadMore = jsonArray.length() > 0;
                                    // scroll position update for recycler view
                                    recyclerView.scrollToPosition(pageOffset - 1);
                                }
                            }else{
                                Config.initAppSession(activity);
                                Toast.makeText(activity, resultObj.getString("Message"), Toast.LENGTH_LONG).show();
                                activity.finishAffinity();
                            }
                        }else {
                            Toast.makeText(activity, resultObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // error part here
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_demo);
                    TextView TEXT=(TextView)dialog.findViewById(R.id.dialog_info);
                    TextView HEADER=(TextView) dialog.findViewById(R.id.header);
                    // The header shows the HTTP reason and the status code, for example "Not Found
                    // - 404".
                    HEADER.setText(response.message()+" - "+ response.code());
                    TEXT.setText(activity.getString(R.string.error_msg));
                    Button dialogButton1=(Button)dialog.findViewById(R.id.dialog_ok);
                    dialogButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // retry loading the vouchers
                            loadVouchers();
                            dialog.dismiss();

                        }
                    });

                    Button dialogButton2=(Button)dialog.findViewById(R.id.dialog_cancel);
                    dialogButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel finishes this activity and the activities below it in its
                            // task that share its affinity.
                            activity.finishAffinity();
                        }
                    });


                    // Neither back nor an outside touch closes the dialog, so the user must choose
                    // retry or cancel.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();

                }

                // Reached after every branch of a response, including after finishAffinity.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // stop the swipe refresh indicator
                swipeRefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // show the error dialog
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_demo);
                TextView TEXT=(TextView)dialog.findViewById(R.id.dialog_info);
                TextView HEADER=(TextView) dialog.findViewById(R.id.header);
                HEADER.setText(activity.getString(R.string.error));
                TEXT.setText(activity.getString(R.string.error_msg));
                Button dialogButton1=(Button)dialog.findViewById(R.id.dialog_ok);
                dialogButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        loadVouchers();
                        dialog.dismiss();

                    }
                });

                Button dialogButton2=(Button)dialog.findViewById(R.id.dialog_cancel);
                dialogButton2.setOnClickListener(new View.OnClickListener() {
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

    /**
     * OK calls onRefresh, which checks the network again, so tapping it while still offline brings
     * this dialog back.
     */
    private void showNoInternetDialog(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView TEXT=(TextView)dialog.findViewById(R.id.dialog_info);
        TextView HEADER=(TextView) dialog.findViewById(R.id.header);
        HEADER.setText("Internet Error!");
        TEXT.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button dialogButton1=(Button)dialog.findViewById(R.id.dialog_ok);
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                dialog.dismiss();
                onRefresh();

            }
        });

        Button dialogButton2=(Button)dialog.findViewById(R.id.dialog_cancel);
        dialogButton2.setVisibility(View.GONE);



        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    @Override
    public void onRefresh() {

        if (vouchers.size() != 0) {
            pageOffset = 0;
            vouchers.clear();
            recyclerView.getRecycledViewPool().clear();
            vouchersAdapter.notifyDataSetChanged();
        }

        if (Config.isNetworkAvailable(activity)){
            loadVouchers();
        }else{
            // show no internet dialog here
            showNoInternetDialog();

        }

    }

    // view adapter and holder class is here


    private class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The empty default is replaced in the constructor by the fragment's list itself, not by a
         * copy.
         */
        List<TagRequestItem> vouchers = Collections.emptyList();
        private final Context context;
        private final LayoutInflater inflater;

        public VoucherAdapter(Context mContext, List<TagRequestItem> vouchers) {

            this.context = mContext;
            this.inflater = LayoutInflater.from(context);
            this.vouchers = vouchers;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.show_received_payout_voucher, parent, false);
            return new VoucherViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final VoucherViewHolder vh = (VoucherViewHolder) holder;

            //Bind your view Data here
            if (vouchers.get(position).addedDate == null || vouchers.get(position).addedDate.isEmpty() || vouchers.get(position).addedDate.equals("null")){
                vh.dateText.setText("Not Available");
            }else {
                vh.dateText.setText(Config.formatDate(vouchers.get(position).addedDate));
            }

            // Amount, account number and bank name are tested after trimming but displayed as
            // stored. For example, an amount of "250" shows as "250 /Rs.".
            if (vouchers.get(position).amount.trim() == null || vouchers.get(position).amount.trim().isEmpty() || vouchers.get(position).amount.trim().equals("null")){
                vh.amountText.setText("Not Available");
            }else {
                vh.amountText.setText(vouchers.get(position).amount + " /Rs.");
            }

            if (vouchers.get(position).accountNo.trim() == null || vouchers.get(position).accountNo.trim().isEmpty() || vouchers.get(position).accountNo.trim().equals("null")){
                vh.accountText.setText("Not Available");
            }else {
                vh.accountText.setText(vouchers.get(position).accountNo);
            }

            if (vouchers.get(position).bankName.trim() == null || vouchers.get(position).bankName.trim().isEmpty() || vouchers.get(position).bankName.trim().equals("null")){
                vh.bankText.setText("Not Available");
            }else {
                vh.bankText.setText(vouchers.get(position).bankName);
            }

        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so it includes rows appended by the fragment.
            return vouchers.size();
        }

        class VoucherViewHolder extends RecyclerView.ViewHolder {
            // init your componant here
            TextView bankText, accountText, amountText, dateText;

            /**
             * Looks up the four text views once per inflated row, so binding only has to set their
             * text.
             */
            public VoucherViewHolder(View itemView) {
                super(itemView);

                // find view by id here
                amountText = itemView.findViewById(R.id.paidAmount);
                dateText = itemView.findViewById(R.id.paidDate);
                accountText = itemView.findViewById(R.id.accountNumber);
                bankText = itemView.findViewById(R.id.bankName);
            }

        }
    }

    /**
     * Loads the native library named native-lib when the class is initialized, before any instance
     * exists. If the library cannot be loaded, class initialization fails with
     * UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("native-lib");
    }
}
