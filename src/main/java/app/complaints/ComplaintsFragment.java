/*
 * Shows the signed-in user's complaints as a paged list of folding cells that unfold in place,
 * with pull-to-refresh, scroll-driven paging and a button that opens the add-complaint screen.
 * loadComplaints fetches the first 25 records and loadMoreComplaints appends further blocks of 25,
 * both posting the same request built by RequestBuilder with the shared offset field. Both loaders
 * fill the one itemsList that ComplaintsAdapter wraps, so the adapter has to exist before paging
 * starts. Becoming visible or being swiped resets offset and the scroll counter before page one is
 * reloaded. Network, HTTP and parse failures each raise a dialog or toast, and an unauthorised
 * reply ends the session.
 */
package app.complaints;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.ramotion.foldingcell.FoldingCell;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.AddComplainActivity;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewCommentsHistory;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import api.ApiClient;
import api.ApiService;

import app.prefs.AppPreferences;
import app.prefs.EndlessScrollListener;

import request.RequestBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the swipe listener in onCreateView, so a pull gesture calls onRefresh on
 * this instance.
 */
public class ComplaintsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    View rootView;
    SwipeRefreshLayout refreshLayout;
    ListView lv;
    TextView textViewNoFound;
    ProgressDialog progressDialog;
    /**
     * Stays null until the first successful page parse adds at least one entry; the paging and
     * reset paths call notifyDataSetChanged on it, so they depend on that first load having
     * happened.
     */
    ComplaintsAdapter adapter = null;
    /**
     * One list owned by the fragment and also held by the adapter, so clearing or appending here
     * changes what the ListView shows once the adapter is notified.
     */
    List<TagRequestItem> itemsList = new ArrayList<>();
    /**
     * Captured once in onCreateView and reused by the network callbacks and dialogs, which run
     * later and have no view of their own to take a context from.
     */
    Activity activity = null;
    FloatingActionButton fab;
    /**
     * Record offset of the next request, moved in steps of 25 to match the page size the loaders
     * send; 0 means the first page.
     */
    int offset=0;

    static {
        // Runs once, when the class is first initialised, and throws UnsatisfiedLinkError if the
        // library can't be found, before any instance is created.
        System.loadLibrary("native-lib");
    }

    public ComplaintsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.complain_management_layout, container, false);
        // Kept in a field because listeners and callbacks set up below read it after this method
        // has returned.
        activity = getActivity();
        if (activity != null) {
            activity.setTitle("Complaint Management");
        }
        fab = (FloatingActionButton) rootView.findViewById(R.id.add_complain);
        // Opening the add screen doesn't reload the list here; new entries show up only after a
        // later visibility change or refresh reloads page one.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddComplainActivity.class);
                startActivity(intent);

            }
        });

        lv = (ListView) rootView.findViewById(R.id.mainListView);
        ProgressBar pb = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        textViewNoFound = (TextView) rootView.findViewById(R.id.noCount);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Queued on the view's message queue, so it runs after the current layout work, stops any
        // spinner left from creation and empties the shared list.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                itemsList.clear();
            }
        });

        // click listener
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            // The visual toggle and the adapter's record are updated together; if only the cell
            // toggled, a recycled cell would come back in the wrong folded state when getView
            // rebinds it.
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, final View view, int position, long id) {
                // toggle clicked cell state
                ((FoldingCell) view).toggle(false);
                // register in adapter that state for selected cell is toggled
                adapter.toggleExpanded(position);
            }
        });

        // The listener calls onLoadMore when the user scrolls near the end; how near is decided by
        // EndlessScrollListener, which also keeps a static scrollTotal that this fragment resets.
        lv.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemsCount) {
                // No paging until page one has added entries, so scrolling an empty list never
                // asks for offset 25.
                if (itemsList.size() > 0) {
                    // Advances by the page size before the request is made: after page one (offset
                    // 0, records 0 to 24) the first scroll asks for offset 25, the next for 50.
                    offset=offset+25;
                    if (Config.isNetworkAvailable(activity))
                        loadMoreComplaints();
                    else
                        showInternetError();
                }
            }
        });


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Called as the fragment's visibility changes; each time it becomes visible the list starts
     * over from page one, so it shows current data after a return from the add screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Notifies only when there was data; a non-empty list means page one already created
            // the adapter, so the call has a target.
            if (itemsList.size() != 0) {
                itemsList.clear();
                adapter.notifyDataSetChanged();
            }
            offset = 0;
            // Static, so this reset affects the scroll listener's shared counter, keeping it in
            // step with offset going back to 0.
            EndlessScrollListener.scrollTotal = 0;
            if (Config.isNetworkAvailable(activity))
                loadComplaints();
            else
                showInternetError();
        }
    }

    /**
     * Same reset and reload as becoming visible: empty the list, rewind offset and the scroll
     * counter, then fetch page one or show the connection dialog.
     */
    @Override
    public void onRefresh() {
        if (itemsList.size() != 0) {
            itemsList.clear();
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        EndlessScrollListener.scrollTotal = 0;
        if (Config.isNetworkAvailable(activity))
            loadComplaints();
        else
            showInternetError();
    }

    /**
     * Fetches the first block of complaints for the current login and builds a fresh adapter over
     * itemsList. It expects offset to have been reset by the caller; every path that reaches it
     * here sets offset to 0 first.
     */
    private void loadComplaints() {
        // Blocking, indeterminate progress dialog kept in a field so the callback can dismiss it;
        // a second load started before the first returns replaces the reference.
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences prefs = new AppPreferences(activity);
        String loginId = prefs.getLoginId();
        String loginTime = prefs.getLastLoginTime();
        // Fixed at 1; paging is carried by the offset and count arguments instead.
        int pageIndex = 1;
        String vendorURL = ConfigForAPIURL.requestByIdUrl;
        int ifscNumber = prefs.getRollId();
        String loginIdForCustomer, loginIdForAgent;
        // The role id picks which slot gets the login id: 4 fills the customer slot and leaves the
        // agent slot null, any other value does the reverse.
        if (ifscNumber == 4) {
            loginIdForCustomer = prefs.getLoginId();
            loginIdForAgent = null;
        } else {
            loginIdForCustomer = null;
            loginIdForAgent = prefs.getLoginId();
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        // The two nulls and the count of 25 are passed as given; 25 is the page size that
        // onLoadMore's step of 25 depends on.
        JsonObject requestTxn = requestBuilder.buildComplaintsRequest(loginId, loginTime, null, null, pageIndex, vendorURL, offset, 25, ifscNumber, loginIdForCustomer, loginIdForAgent);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        String url = ConfigForAPIURL.allFilltersComplaintsUrl;
        // enqueue runs the call off the main thread and delivers onResponse or onFailure back on
        // it, which is why the callbacks can touch views directly.
        apiService.post(url, requestTxn)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Checked first because the dialog may already be gone, for example when a
                        // second load has replaced the field.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        // For a non-2xx reply Retrofit leaves body() null; it's read here but used
                        // only inside the 200 branch below.
                        JsonObject resp = response.body();
                        if (response.code()==200) {
                            try {
                                RequestBuilder requestBuilder2 = new RequestBuilder();
                                JSONObject jResponse = requestBuilder2.parseResponse(resp);
                                // Two levels of failure in the parsed reply: IsValid false shows
                                // the server's message and stays on screen, while IsAuthorisedUser
                                // false also resets the session and closes the task's activities.
                                if (jResponse.getBoolean("IsValid")) {
                                    if (jResponse.getBoolean("IsAuthorisedUser")) {
                                        // The complaints come as a JSON string holding an array,
                                        // so they are parsed a second time; a missing key or
                                        // malformed text throws JSONException into the catch
                                        // below.
                                        JSONArray complaints = new JSONArray(jResponse.getString("Complaints"));
                                        // Visibility follows the server's TotalCount, not the
                                        // array length, so a reply with TotalCount 0 hides the
                                        // list even if the array has entries.
                                        if (jResponse.getInt("TotalCount") == 0) {
                                            textViewNoFound.setVisibility(View.VISIBLE);
                                            lv.setVisibility(View.GONE);
                                        } else {
                                            textViewNoFound.setVisibility(View.GONE);
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                        // Any missing field in an entry throws JSONException,
                                        // ending the loop; entries added before it stay in
                                        // itemsList.
                                        for (int i = 0; i < complaints.length(); i++) {
                                            JSONObject entryObj = complaints.getJSONObject(i);
                                            TagRequestItem item = new TagRequestItem();
                                            item.id = entryObj.getString("Id");
                                            item.complaintCategoryId = entryObj.getString("ComplaintCategoryId");
                                            item.complaintCategoryName = entryObj.getString("ComplaintCategoryName");
                                            item.complaintTypeId = entryObj.getString("ComplaintTypeId");
                                            item.complaintTypeIdName = entryObj.getString("ComplaintTypeIdName");
                                            item.bankName = entryObj.getString("BankName");
                                            item.occuredDt = entryObj.getString("OccuredDt");
                                            item.title = entryObj.getString("Title");
                                            item.description = entryObj.getString("Description");
                                            item.status = entryObj.getString("Status");
                                            item.bankId = entryObj.getString("BankId");
                                            item.transactionNo = entryObj.getString("TransactionNo");
                                            item.tollPlaza = entryObj.getString("TollPlaza");
                                            item.vrn = entryObj.getString("VRN");
                                            item.addedDt = entryObj.getString("AddedDt");
                                            // getString can return the literal text null for a
                                            // JSON null, so that string is skipped along with
                                            // empty text before the list is parsed.
                                            if (entryObj.getString("CommentsList") != null && !entryObj.getString("CommentsList").isEmpty() && !entryObj.getString("CommentsList").equals("null")) {
                                                JSONArray commentsObj = new JSONArray(entryObj.getString("CommentsList"));
                                                // Only the first three comments are kept, each as
                                                // bold-marked HTML that getView renders with
                                                // Html.fromHtml; entries after the third are read by
                                                // the loop but never stored.
                                                for (int b = 0; b < commentsObj.length(); b++) {
                                                    JSONObject subObj = commentsObj.getJSONObject(b);
                                                    if (b == 0) {
                                                        item.comment = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (b == 1) {
                                                        item.comment1 = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (b == 2) {
                                                        // Reaching a third comment sets hasMoreComments, so
                                                        // a list of 3 or more shows the link to the full
                                                        // history, and a list of 1 or 2 doesn't.
                                                        item.comment2 = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                        item.hasMoreComments = true;
                                                    }
                                                }
                                            }
                                            itemsList.add(item);
                                            // The adapter wraps the shared list itself, so when
                                            // loadMoreComplaints later appends to itemsList, a
                                            // notify on this adapter is enough to show the new
                                            // rows.
                                            adapter = new ComplaintsAdapter(activity, itemsList);
                                            lv.setAdapter(adapter);
                                        }
                                    } else {
                                        Toast.makeText(activity, jResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                        // Resets the app session before finishAffinity closes this
                                        // activity and the ones below it in the task, so the user
                                        // has to sign in again.
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }

                                } else {
                                    Toast.makeText(activity, jResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Parse errors show the generic message; the list keeps whatever
                                // entries were added before the exception.
                                Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Non-200 status: a modal dialog whose header shows the HTTP reason
                            // phrase and code, for example "Not Found - 404".
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView msg = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView headerText = (TextView) dialog.findViewById(R.id.header);
                            headerText.setText(response.message() + " - " + response.code());
                            msg.setText(activity.getString(R.string.error_msg));
                            Button dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);

                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry repeats page one with the current offset, which is
                                    // still 0 on this path, then dismisses this dialog.
                                    loadComplaints();
                                    dialog.dismiss();
                                }
                            });
                            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel closes the task's activities, so the user can only
                                    // retry or leave.
                                    activity.finishAffinity();
                                }
                            });
                            // Back and outside taps are both blocked, so the dialog closes only
                            // through one of its two buttons.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    // Reached when no HTTP reply arrives, for example on a timeout or a connection
                    // error; the dialog offers the same retry-or-exit choice with a generic
                    // header.
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView msg = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView headerText = (TextView) dialog.findViewById(R.id.header);
                        headerText.setText(activity.getString(R.string.error));
                        msg.setText(activity.getString(R.string.error_msg));
                        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadComplaints();
                                dialog.dismiss();
                            }
                        });
                        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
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
     * Connection dialog used by every network check. OK dismisses it and runs onRefresh, which
     * checks again and either reloads page one or shows this dialog anew, so it repeats until a
     * connection exists. From the paging path this also drops the loaded pages and starts over at
     * offset 0.
     */
    private void showInternetError() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView headerText = (TextView) dialog.findViewById(R.id.header);
        headerText.setText("Internet Error!");
        msg.setText("No internet connection available. Please make sure your device is connected to internet.");
        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRefresh();
            }
        });
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
        // Cancel is hidden, so retrying is the only way out of this dialog.
        dialogButtonCancel.setVisibility(View.GONE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches the block at the offset onLoadMore has already advanced and appends it to itemsList
     * through the adapter page one created. The request, role handling and error dialogs match
     * loadComplaints; only the way entries are added, the parse-error path and the retry target
     * differ.
     */
    private void loadMoreComplaints() {
        progressDialog = ProgressDialog.show(activity, "", "Please wait...", true);

        AppPreferences prefs = new AppPreferences(activity);
        String loginId = prefs.getLoginId();
        String loginTime = prefs.getLastLoginTime();
        int pageIndex = 1;
        String vendorURL = ConfigForAPIURL.requestByIdUrl;
        int ifscNumber = prefs.getRollId();
        String loginIdForCustomer, loginIdForAgent;
        if (ifscNumber == 4) {
            loginIdForCustomer = prefs.getLoginId();
            loginIdForAgent = null;
        } else {
            loginIdForCustomer = null;
            loginIdForAgent = prefs.getLoginId();
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        // Same arguments as page one; only offset differs, for example 25 on the first scroll
        // after the initial load.
        JsonObject requestTxn = requestBuilder.buildComplaintsRequest(loginId, loginTime, null, null, pageIndex, vendorURL, offset, 25, ifscNumber, loginIdForCustomer, loginIdForAgent);
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        String url = ConfigForAPIURL.allFilltersComplaintsUrl;
        apiService.post(url, requestTxn)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        JsonObject resp = response.body();
                        if (response.code()==200) {
                            try {
                                RequestBuilder requestBuilder2 = new RequestBuilder();
                                JSONObject jResponse = requestBuilder2.parseResponse(resp);
                                if (jResponse.getBoolean("IsValid")) {
                                    if (jResponse.getBoolean("IsAuthorisedUser")) {
                                        JSONArray complaints = new JSONArray(jResponse.getString("Complaints"));
                                        // TotalCount is the server's total for the query, so a
                                        // later page with an empty array still leaves the list
                                        // visible when earlier pages had entries.
                                        if (jResponse.getInt("TotalCount") == 0) {
                                            textViewNoFound.setVisibility(View.VISIBLE);
                                            lv.setVisibility(View.GONE);
                                        } else {
                                            textViewNoFound.setVisibility(View.GONE);
                                            lv.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < complaints.length(); i++) {
                                            JSONObject entryObj = complaints.getJSONObject(i);
                                            TagRequestItem item = new TagRequestItem();
                                            item.id = entryObj.getString("Id");
                                            item.complaintCategoryId = entryObj.getString("ComplaintCategoryId");
                                            item.complaintCategoryName = entryObj.getString("ComplaintCategoryName");
                                            item.complaintTypeId = entryObj.getString("ComplaintTypeId");
                                            item.complaintTypeIdName = entryObj.getString("ComplaintTypeIdName");
                                            item.bankName = entryObj.getString("BankName");
                                            item.occuredDt = entryObj.getString("OccuredDt");
                                            item.title = entryObj.getString("Title");
                                            item.description = entryObj.getString("Description");
                                            item.status = entryObj.getString("Status");
                                            item.bankId = entryObj.getString("BankId");
                                            item.transactionNo = entryObj.getString("TransactionNo");
                                            item.tollPlaza = entryObj.getString("TollPlaza");
                                            item.vrn = entryObj.getString("VRN");
                                            item.addedDt = entryObj.getString("AddedDt");
                                            if (entryObj.getString("CommentsList") != null && !entryObj.getString("CommentsList").isEmpty() && !entryObj.getString("CommentsList").equals("null")) {
                                                JSONArray commentsObj = new JSONArray(entryObj.getString("CommentsList"));
                                                for (int b = 0; b < commentsObj.length(); b++) {
                                                    JSONObject subObj = commentsObj.getJSONObject(b);
                                                    if (b == 0) {
                                                        item.comment = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (b == 1) {
                                                        item.comment1 = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (b == 2) {
                                                        item.comment2 = "<b>" + subObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + subObj.getString("Remark") + "\"</b>";
                                                        item.hasMoreComments = true;
                                                    }
                                                }
                                            }
                                            itemsList.add(item);
                                            // Notifies the existing adapter after each append
                                            // instead of replacing it, so the scroll position and
                                            // unfoldedIndexes survive paging.
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // On this path an unauthorised reply shows the message,
                                        // logs out and closes the task's activities, as on the
                                        // first-page path.
                                        Toast.makeText(activity, jResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }

                                } else {
                                    Toast.makeText(activity, jResponse.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Rewinds offset to the size of the list minus one page, so the
                                // next scroll's step of 25 asks again for the block that failed:
                                // with 50 entries held, offset becomes 25, and the next onLoadMore
                                // requests 50.
                                offset = itemsList.size() - 25;
                                Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView msg = (TextView) dialog.findViewById(R.id.dialog_info);
                            TextView headerText = (TextView) dialog.findViewById(R.id.header);
                            headerText.setText(response.message() + " - " + response.code());
                            msg.setText(activity.getString(R.string.error_msg));
                            Button dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);

                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry reuses the current offset, so the same block is
                                    // requested again, not the next one.
                                    loadMoreComplaints();
                                    dialog.dismiss();
                                }
                            });
                            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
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
                        // Stops the pull-to-refresh spinner as well, since paging can run while it
                        // is still shown.
                        refreshLayout.setRefreshing(false);
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView msg = (TextView) dialog.findViewById(R.id.dialog_info);
                        TextView headerText = (TextView) dialog.findViewById(R.id.header);
                        headerText.setText(activity.getString(R.string.error));
                        msg.setText(activity.getString(R.string.error_msg));
                        Button dialogButton = (Button) dialog.findViewById(R.id.dialog_ok);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMoreComplaints();
                                dialog.dismiss();
                            }
                        });
                        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialog_cancel);
                        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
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
     * Binds each TagRequestItem to a folding cell and records which positions are unfolded, so
     * recycled views can be set back to the right state.
     */
    private class ComplaintsAdapter extends ArrayAdapter<TagRequestItem> {

        /**
         * Replaced in the constructor by the caller's list, which is the same list the superclass
         * holds, so items.get and getItem read the same entries.
         */
        List<TagRequestItem> items = Collections.emptyList();
        private final Context context;

        // positions of the cells that are currently unfolded
        private final HashSet<Integer> unfoldedIndexes = new HashSet<>();


        // Через конструктор мы передаем контекст и список объектов с которыми будет работать listView
        public ComplaintsAdapter(Context context, List<TagRequestItem> items) {

            // Resource id 0 because getView inflates its own layout instead of relying on
            // ArrayAdapter's default view creation.
            super(context, 0, items);

            this.items = items;
            // Used as the source of the Intent for the comment-history screen.
            this.context = context;

        }

        /**
         * Caches the views of one cell so rebinding doesn't search the layout again; each field
         * prefixed title and its unprefixed partner are set to the same text in getView.
         */
        private class ViewHolder {
            TextView titleComplaint;
            TextView titleComplaintId;
            TextView titleComplaintDate;
            TextView titleComplaintTime;
            TextView titleComplaintStatus;
            TextView titleComplainCategory;
            TextView titleComplainType;
            ImageView btnEditComplaint;
            TextView complainId;
            TextView complainTitle;
            TextView OccuredDate;
            TextView OccuredTime;
            TextView complainStatus;
            TextView complaintCategory;
            TextView complainType;
            TextView complainBankName;
            TextView tollPlaza;
            TextView transactionoNumber;
            TextView VRN;
            TextView complainDescription;
            TextView comments;
            TextView comments1;
            TextView comments2;
            TextView viewMoreComments;
            TextView addedDate;
        }

        /**
         * Adding a position that is already present or removing one that is absent has no effect,
         * since the set holds each position at most once.
         */
        public void removeExpanded(int position) {
            unfoldedIndexes.remove(position);
        }

        /**
         * Flips the recorded state for one position; the row click calls this right after toggling
         * the cell, keeping the two in step.
         */
        public void toggleExpanded(int position) {
            if (unfoldedIndexes.contains(position))
                removeExpanded(position);
            else {
                expand(position);
            }
        }

        public void expand(int position) {
            unfoldedIndexes.add(position);
        }

        // теперь пишем логику нашего Adapter'а
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // getItem and items.get read the same shared list, so the item checked for null here
            // is the one bound below.
            final TagRequestItem item = getItem(position);

            //инициализируем View если он еще не содержит attribute
            ViewHolder viewHolder;

            // The convertView handed back by the ListView is always one this method inflated
            // earlier, so the cast to FoldingCell holds.
            FoldingCell cell = (FoldingCell) convertView;

            // A new cell keeps the folded state its layout starts in; only recycled cells are
            // folded or unfolded to match unfoldedIndexes.
            if (cell == null) {
                viewHolder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(getContext());
                cell = (FoldingCell) vi.inflate(R.layout.show_complain_layout, parent, false);

                // ссылка на прошлое состояние нашего View, для того чтобы не загружать заново view
                // элементы, а менять их значения

                viewHolder.titleComplaintId = (TextView) cell.findViewById(R.id.titleComplaintId);
                viewHolder.titleComplaintStatus = (TextView) cell.findViewById(R.id.titleComplaintStatus);
                viewHolder.titleComplaintDate = (TextView) cell.findViewById(R.id.titleComplaintDate);
                viewHolder.titleComplaintTime = (TextView) cell.findViewById(R.id.titleComplaintTime);
                viewHolder.titleComplaint = (TextView) cell.findViewById(R.id.titleComplain);
                viewHolder.titleComplainCategory = (TextView) cell.findViewById(R.id.titleComplainCategory);
                viewHolder.titleComplainType = (TextView) cell.findViewById(R.id.titleComplainType);
                RelativeLayout titleProfileLL = (RelativeLayout) cell.findViewById(R.id.titleProfileLL);
                RelativeLayout titleStatusLL = (RelativeLayout) cell.findViewById(R.id.titleStatusLL);
                viewHolder.btnEditComplaint = cell.findViewById(R.id.btnEditComplaint);
                // Hidden once, at inflation, so every cell this adapter creates has the edit
                // button hidden.
                viewHolder.btnEditComplaint.setVisibility(View.GONE);
                viewHolder.complainId = (TextView) cell.findViewById(R.id.complain_id);
                viewHolder.addedDate = (TextView) cell.findViewById(R.id.added_date);
                viewHolder.complainTitle = (TextView) cell.findViewById(R.id.complain_title);
                viewHolder.complainStatus = (TextView) cell.findViewById(R.id.complain_status);
                viewHolder.OccuredDate = (TextView) cell.findViewById(R.id.Occured_date);
                viewHolder.OccuredTime = (TextView) cell.findViewById(R.id.Occured_time);
                viewHolder.complaintCategory = (TextView) cell.findViewById(R.id.complaint_category);
                viewHolder.complainType = (TextView) cell.findViewById(R.id.complain_type);
                viewHolder.complainBankName = (TextView) cell.findViewById(R.id.bank_name);
                viewHolder.tollPlaza = (TextView) cell.findViewById(R.id.toll_plaza);
                viewHolder.transactionoNumber = (TextView) cell.findViewById(R.id.transaction_number);
                viewHolder.VRN = (TextView) cell.findViewById(R.id.VRN);
                viewHolder.complainDescription = (TextView) cell.findViewById(R.id.complain_description);
                viewHolder.comments = (TextView) cell.findViewById(R.id.comments);
                viewHolder.comments1 = (TextView) cell.findViewById(R.id.comments1);
                viewHolder.comments2 = (TextView) cell.findViewById(R.id.comments2);
                viewHolder.viewMoreComments = (TextView) cell.findViewById(R.id.viewMoreComments);
                LinearLayout commentsBoxLL = (LinearLayout) cell.findViewById(R.id.commentsLL);
                RelativeLayout profileLL = (RelativeLayout) cell.findViewById(R.id.profileLL);
                LinearLayout statusBoxLL = (LinearLayout) cell.findViewById(R.id.statusLL);

                // Stored on the cell so the recycle branch can retrieve the same holder with
                // getTag.
                cell.setTag(viewHolder);
            } else {
                // Если ячейка уже была прежде создана мы проверяем, а не содержится ли она в массиве с уже открытыми ячейками, и если да - открываем ячейку, если нет - закрываем.
                if (unfoldedIndexes.contains(position))
                    cell.unfold(true);
                else
                    cell.fold(true);
                viewHolder = (ViewHolder) cell.getTag();
            }

            // A null entry leaves the cell with whatever text a previous binding put there.
            if (item == null)
                return cell;

            // тут мы описываем как и откуда получать данные для View
            viewHolder.titleComplaintId.setText("RNo " + items.get(position).id);
            // Every text field below uses the same test, not null, not empty and not the literal
            // text null, and otherwise shows "Not Available".
            viewHolder.complainId.setText("RNo " + items.get(position).id);
            // The date and time come from the same OccuredDt value, formatted two ways by Config,
            // and both fall back together when it is absent.
            if (items.get(position).occuredDt != null && !items.get(position).occuredDt.isEmpty() && !items.get(position).occuredDt.equals("null")) {
                viewHolder.titleComplaintDate.setText(Config.formatDateSimple(items.get(position).occuredDt));
                viewHolder.OccuredDate.setText(Config.formatDateSimple(items.get(position).occuredDt));
            } else {
                viewHolder.titleComplaintDate.setText("Not Available");
                viewHolder.OccuredDate.setText("Not Available");
            }
            if (items.get(position).occuredDt != null && !items.get(position).occuredDt.isEmpty() && !items.get(position).occuredDt.equals("null")) {
                viewHolder.titleComplaintTime.setVisibility(View.VISIBLE);
                viewHolder.OccuredTime.setVisibility(View.VISIBLE);
                viewHolder.titleComplaintTime.setText(Config.formatTime(items.get(position).occuredDt));
                viewHolder.OccuredTime.setText(Config.formatTime(items.get(position).occuredDt));
            } else {
                // Without a date the time views are hidden rather than filled, so no placeholder
                // time appears.
                viewHolder.titleComplaintTime.setVisibility(View.GONE);
                viewHolder.OccuredTime.setVisibility(View.GONE);
            }
            if (items.get(position).status != null && !items.get(position).status.isEmpty() && !items.get(position).status.equals("null")) {
                // matches needs the whole string to equal the pattern, so only exactly "0" or "1"
                // is mapped. Any other non-empty value is shown as not available.
                if (items.get(position).status.matches("0")) {
                    viewHolder.titleComplaintStatus.setText("Open");
                    viewHolder.complainStatus.setText("Open");
                } else if (items.get(position).status.matches("1")) {
                    viewHolder.titleComplaintStatus.setText("Closed");
                    viewHolder.complainStatus.setText("Closed");
                } else {
                    viewHolder.titleComplaintStatus.setText("Not Available");
                    viewHolder.complainStatus.setText("Not Available");
                }
            } else {
                viewHolder.titleComplaintStatus.setText("Not Available");
                viewHolder.complainStatus.setText("Not Available");
            }

            if (items.get(position).title != null && !items.get(position).title.isEmpty() && !items.get(position).title.equals("null")) {
                viewHolder.titleComplaint.setText(items.get(position).title);
                viewHolder.complainTitle.setText(items.get(position).title);
            } else {
                viewHolder.titleComplaint.setText("Not Available");
                viewHolder.complainTitle.setText("Not Available");
            }
            if (items.get(position).complaintCategoryName != null && !items.get(position).complaintCategoryName.isEmpty() && !items.get(position).complaintCategoryName.equals("null")) {
                viewHolder.titleComplainCategory.setText(items.get(position).complaintCategoryName);
                viewHolder.complaintCategory.setText(items.get(position).complaintCategoryName);
            } else {
                viewHolder.titleComplainCategory.setText("Not Available");
                viewHolder.complaintCategory.setText("Not Available");
            }
            if (items.get(position).complaintTypeIdName != null && !items.get(position).complaintTypeIdName.isEmpty() && !items.get(position).complaintTypeIdName.equals("null")) {
                viewHolder.titleComplainType.setText(items.get(position).complaintTypeIdName);
                viewHolder.complainType.setText(items.get(position).complaintTypeIdName);
            } else {
                viewHolder.titleComplainType.setText("Not Available");
                viewHolder.complainType.setText("Not Available");
            }
            if (items.get(position).bankName != null && !items.get(position).bankName.isEmpty() && !items.get(position).bankName.equals("null")) {
                viewHolder.complainBankName.setText(items.get(position).bankName);
            } else {
                viewHolder.complainBankName.setText("Not Available");
            }
            if (items.get(position).tollPlaza != null && !items.get(position).tollPlaza.isEmpty() && !items.get(position).tollPlaza.equals("null")) {
                viewHolder.tollPlaza.setText(items.get(position).tollPlaza);
            } else {
                viewHolder.tollPlaza.setText("Not Available");
            }
            if (items.get(position).transactionNo != null && !items.get(position).transactionNo.isEmpty() && !items.get(position).transactionNo.equals("null")) {
                viewHolder.transactionoNumber.setText(items.get(position).transactionNo);
            } else {
                viewHolder.transactionoNumber.setText("Not Available");
            }
            if (items.get(position).vrn != null && !items.get(position).vrn.isEmpty() && !items.get(position).vrn.equals("null")) {
                viewHolder.VRN.setText(items.get(position).vrn);
            } else {
                viewHolder.VRN.setText("Not Available");
            }
            if (items.get(position).description != null && !items.get(position).description.isEmpty() && !items.get(position).description.equals("null")) {
                viewHolder.complainDescription.setText(items.get(position).description);
            } else {
                viewHolder.complainDescription.setText("Not Available");
            }
            // Comment strings were built with bold tags in the fragment, so they are parsed as
            // HTML here; the first comment line shows a placeholder when empty, the second and
            // third are hidden instead.
            if (items.get(position).comment != null && !items.get(position).comment.isEmpty() && !items.get(position).comment.equals("null")) {
                viewHolder.comments.setText(Html.fromHtml(items.get(position).comment.trim()));
            } else {
                viewHolder.comments.setText("No Comments Added Yet.");
            }
            if (items.get(position).comment1 != null && !items.get(position).comment1.isEmpty() && !items.get(position).comment1.equals("null")) {
                viewHolder.comments1.setVisibility(View.VISIBLE);
                viewHolder.comments1.setText(Html.fromHtml(items.get(position).comment1.trim()));
            } else {
                viewHolder.comments1.setVisibility(View.GONE);
            }
            if (items.get(position).comment2 != null && !items.get(position).comment2.isEmpty() && !items.get(position).comment2.equals("null")) {
                viewHolder.comments2.setVisibility(View.VISIBLE);
                viewHolder.comments2.setText(Html.fromHtml(items.get(position).comment2.trim()));
            } else {
                viewHolder.comments2.setVisibility(View.GONE);
            }
            // Set on every bind, so a recycled cell that showed the link for an earlier item hides
            // it when the new item has fewer than three comments.
            if(items.get(position).hasMoreComments){
                viewHolder.viewMoreComments.setVisibility(View.VISIBLE);
            }else {
                viewHolder.viewMoreComments.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled cell opens the history for the
            // position it now shows, not the one it was created for.
            viewHolder.viewMoreComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the complaint's id under the key ComplaintId; startActivity here is
                    // the enclosing fragment's method, which this inner class can call directly.
                    Intent intent =new Intent(context, ViewCommentsHistory.class).putExtra("ComplaintId",items.get(position).id);
                    startActivity(intent);
                }
            });
            // AddedDt is shown as a combined date and time via Config.formatDateTime, unlike
            // OccuredDt, which is split over two views.
            if (items.get(position).addedDt != null && !items.get(position).addedDt.isEmpty() && !items.get(position).addedDt.equals("null")) {
                viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDt));
            } else {
                viewHolder.addedDate.setText("Not Available");
            }
            // The same cell is returned whether it was freshly inflated or recycled, so the
            // ListView can hand it back next time as convertView.
            return cell;
        }

    }

}
