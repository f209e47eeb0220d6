/*
 * Shows the signed-in user's complaints as a paged list of foldable cells and lets the user add a
 * complaint, edit one, or open its full comment history. onResume and a swipe-to-refresh both
 * empty the shared complaints list, set offset and the shared scroll total back to zero, and call
 * loadComplaints for the first page of 25. Scrolling to the end raises offset by 25 and calls
 * loadMoreComplaints, which appends the next page. Both loaders post the same request, turn each
 * returned JSON complaint into a TagRequestItem added to complaints, and let ComplaintAdapter draw
 * it. A failed call opens a blocking dialog that offers a retry or closes the task.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.EditComplaintDetail;
import com.prilano.PrilanoTaltazoRecharge.ComplaintManagement.ViewCommentsHistory;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;
import com.prilano.prilano_fastagrecharge.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.prefs.AppPreferences;
import app.prefs.EndlessScrollListener;
import app.prefs.EndlessScrollListener;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import app.model.TagRequestItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SwipeRefreshLayout calls onRefresh directly because this class implements its listener. The
 * view fields below are set in onCreateView, and the loaders and their callbacks read them, so
 * that method has to run before any request is sent.
 */
public class ComplaintListFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    TextView noCountView;
    /**
     * Each loader puts a new modal spinner in this field. The response and failure callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    /**
     * Stays null until loadComplaints receives at least one item. complaints can only gain items
     * after that point, because loadMoreComplaints runs only when the list already has items. So
     * whenever complaints is non-empty the adapter exists, and onRefresh and onResume rely on that
     * when they call notifyDataSetChanged.
     */
    ComplaintAdapter adapter = null;
    /**
     * The adapter is built on this same list. Changing it and then calling notifyDataSetChanged is
     * how rows are added to or removed from the screen.
     */
    List<TagRequestItem> complaints = new ArrayList<>();
    Activity activity = null;
    /**
     * Index of the first complaint to request. It starts at 0, onLoadMore adds 25 to it for each
     * extra page, and refresh and resume set it back to 0.
     */
    int offset = 0;
    FloatingActionButton addComplainButton;
    View rootView;

    static {
        // Loads the native library named native-lib once, when the class is first initialised. If
        // the library cannot be loaded, the error is thrown during class initialisation.
        System.loadLibrary("native-lib");
    }

    /**
     * Fetches one page at the current offset and sets a new adapter over complaints. onRefresh and
     * onResume clear complaints and zero offset before calling it. The retry buttons in its own
     * error dialogs call it again with offset unchanged.
     */
    private void loadComplaints() {
        progressDialog = ProgressDialog.show(activity, "",
                "Please wait...", true);
        AppPreferences userDetails = new AppPreferences(activity);
        // The security key and the role-dependent id both come from the same stored login id.
        String SecurityKey = userDetails.getLoginId(), BcId = null, CntrctId = null;
        String lastLoginTime = userDetails.getLastLoginTime();
        String SAddress = ConfigForAPIURL.requestByIdUrl;
        // The page size of 25 has to match the 25 that onLoadMore adds to offset and the 25 that
        // loadMoreComplaints subtracts after a parse error, otherwise pages would overlap or be
        // skipped.
        int Offset = offset, length = 25;
        int roleId = userDetails.getRollId();

        // Role 4 sends the login id as BcId and every other role sends it as CntrctId, so exactly
        // one of the two carries it and the other is null.
        if (roleId == 4) {
            BcId = userDetails.getLoginId();
            CntrctId = null;
        } else {
            BcId = null;
            CntrctId = userDetails.getLoginId();
        }
        JsonObject requObj = new RequestBuilder().buildComplaintsRequest(SecurityKey, lastLoginTime, null, null, 0, SAddress, Offset, length, roleId, BcId, CntrctId);

        // enqueue runs the call in the background, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the callbacks can update views directly.
        ApiClient.getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.allFilltersComplaintsUrl, requObj)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The spinner and the pull-to-refresh indicator are both cleared before
                        // any branch, so every response that arrives, whatever its status, stops
                        // both.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        swipeRefresh.setRefreshing(false);

                        // Retrofit gives a null body for a non-2xx status, and the body is only
                        // parsed inside the 200 branch.
                        JsonObject Object = response.body();

                        if (response.code() == 200) {
                            try {
                                // parseResponse gives back an org.json JSONObject. A missing key
                                // or a value of the wrong type read from it below throws
                                // JSONException, which the catch handles.
                                JSONObject responseObject = new RequestBuilder().parseResponse(Object);
                                // If IsValid is false, the server Message is shown and nothing
                                // else changes. If IsValid is true but IsAuthorisedUser is false,
                                // the session ends. Complaints are read only when both are true.
                                if (responseObject.getBoolean("IsValid")) {
                                    if (responseObject.getBoolean("IsAuthorisedUser")) {
                                        JSONArray responseArray = new JSONArray(
                                                responseObject.getString("Complaints"));

                                        // Visibility follows the server's TotalCount, not the
                                        // length of this page. A TotalCount of 0 hides the list
                                        // even if the Complaints array held entries.
                                        if (responseObject.getInt("TotalCount") == 0) {
                                            noCountView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            noCountView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < responseArray
                                                .length(); i++) {
                                            JSONObject Complains = responseArray
                                                    .getJSONObject(i);

                                            TagRequestItem complainItem = new TagRequestItem();
                                            // Every field is read with getString. If one complaint
                                            // lacks a key, the exception stops the loop at that
                                            // complaint, and the items added before it stay in
                                            // complaints.
                                            complainItem.id = Complains.getString("Id");
                                            complainItem.complaintCategoryId = Complains.getString("ComplaintCategoryId");
                                            complainItem.complaintCategoryName = Complains.getString("ComplaintCategoryName");
                                            complainItem.complaintTypeId = Complains.getString("ComplaintTypeId");
                                            complainItem.complaintTypeName = Complains.getString("ComplaintTypeIdName");
                                            complainItem.bankName = Complains.getString("BankName");
                                            complainItem.occurredDate = Complains.getString("OccuredDt");
                                            complainItem.title = Complains.getString("Title");
                                            complainItem.description = Complains.getString("Description");
                                            complainItem.status = Complains.getString("Status");
                                            complainItem.bankId = Complains.getString("BankId");
                                            complainItem.transactionNumber = Complains.getString("TransactionNo");
                                            complainItem.tollPlaza = Complains.getString("TollPlaza");
                                            complainItem.vrn = Complains.getString("VRN");
                                            complainItem.addedDate = Complains.getString("AddedDt");
                                            complainItem.images = Complains.getString("Images");

                                            // A JSON null read through getString comes back as the
                                            // text "null", so that text is rejected along with an
                                            // empty string before the comments are parsed.
                                            if (Complains.getString("CommentsList") != null && !Complains.getString("CommentsList").isEmpty() && !Complains.getString("CommentsList").equals("null")) {
                                                JSONArray CommentsArray = new JSONArray(Complains.getString("CommentsList"));
                                                // Only the first three comments are kept, each as an
                                                // HTML string with the author and the remark in
                                                // bold. Reaching the third also sets
                                                // hasMoreComments, which shows the link to the full
                                                // history. For example, two comments fill comment1
                                                // and comment2 and leave comment3 and
                                                // hasMoreComments untouched, while five comments
                                                // fill all three slots and the last two are not
                                                // read.
                                                for (int j = 0; j < CommentsArray.length(); j++) {
                                                    JSONObject CommentObj = CommentsArray.getJSONObject(j);
                                                    if (j == 0) {
                                                        complainItem.comment1 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (j == 1) {
                                                        complainItem.comment2 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (j == 2) {
                                                        complainItem.comment3 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                        complainItem.hasMoreComments = true;
                                                    }
                                                }
                                            }
                                            // Each new adapter wraps the complaints list itself,
                                            // so the adapter set after the last item of the page
                                            // shows every item collected so far.
                                            complaints.add(complainItem);
                                            adapter = new ComplaintAdapter(activity, complaints);
                                            listView.setAdapter(adapter);
                                        }
                                    } else {
                                        // An unauthorised user gets the message, is logged out, and then
                                        // finishAffinity closes this activity and the ones below
                                        // it in the same task.
                                        Toast.makeText(activity, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }
                                } else {
                                    // An invalid request shows the message only. The list and
                                    // offset stay as they were.
                                    Toast.makeText(activity, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // For a parse error a generic message is shown. Whatever rows were
                                // added before the failure stay on screen.
                                Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // For any status other than 200, the dialog heading combines the HTTP
                            // reason and the code, for example "Not Found - 404".
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView dialog_info = dialog.findViewById(R.id.dialog_info);
                            TextView heading = dialog.findViewById(R.id.header);
                            heading.setText(response.message() + " - " + response.code());
                            dialog_info.setText(activity.getString(R.string.error_msg));

                            Button dialogButton_ok = dialog.findViewById(R.id.dialog_ok);
                            dialogButton_ok.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry sends the first-page request again with the current
                                    // offset, then dismisses this dialog.
                                    loadComplaints();
                                    dialog.dismiss();
                                }
                            });
                            Button dialogButton_cancel = dialog.findViewById(R.id.dialog_cancel);
                            dialogButton_cancel.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel closes this activity and those below it in the task,
                                    // just as the unauthorised branch does.
                                    activity.finishAffinity();
                                }
                            });

                            // Neither the back key nor a tap outside closes the dialog, so the
                            // user has to choose retry or cancel.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Runs when no HTTP response can be used, for example after a network
                        // error. With no status code to show, the heading uses the generic error
                        // string.
                        swipeRefresh.setRefreshing(false);

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView dialog_info = dialog.findViewById(R.id.dialog_info);
                        TextView heading = dialog.findViewById(R.id.header);
                        heading.setText(activity.getString(R.string.error));
                        dialog_info.setText(activity.getString(R.string.error_msg));
                        Button dialogButton_ok = dialog.findViewById(R.id.dialog_ok);
                        dialogButton_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadComplaints();
                                dialog.dismiss();
                            }
                        });
                        Button dialogButton_cancel = dialog.findViewById(R.id.dialog_cancel);
                        dialogButton_cancel.setOnClickListener(new OnClickListener() {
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
     * Fetches the page at the current offset and appends it to complaints through the existing
     * adapter. It depends on loadComplaints having already created that adapter, and onLoadMore
     * makes sure of this by calling it only when complaints is non-empty.
     */
    private void loadMoreComplaints() {
        progressDialog = ProgressDialog.show(activity, "",
                "Please wait...", true);
        AppPreferences userDetails = new AppPreferences(activity);
        String SecurityKey = userDetails.getLoginId(), BcId = null, CntrctId = null;
        String lastLoginTime = userDetails.getLastLoginTime();
        String SAddress = ConfigForAPIURL.requestByIdUrl;
        int Offset = offset, Length = 25;
        int roleId = userDetails.getRollId();
        if (roleId == 4) {
            BcId = userDetails.getLoginId();
            CntrctId = null;
        } else {
            BcId = null;
            CntrctId = userDetails.getLoginId();
        }
        JsonObject requObj = new RequestBuilder().buildComplaintsRequest(SecurityKey, lastLoginTime, null, null, 0, SAddress, Offset, Length, roleId, BcId, CntrctId);

        ApiClient.getClient()
                .create(ApiService.class)
                .post(ConfigForAPIURL.allFilltersComplaintsUrl, requObj)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        swipeRefresh.setRefreshing(false);

                        JsonObject Object = response.body();

                        if (response.code() == 200) {
                            try {
                                JSONObject responseObject = new RequestBuilder().parseResponse(Object);
                                if (responseObject.getBoolean("IsValid")) {
                                    if (responseObject.getBoolean("IsAuthorisedUser")) {
                                        JSONArray responseArray = new JSONArray(
                                                responseObject.getString("Complaints"));

                                        // Because this reads the server's TotalCount, an empty
                                        // later page with a non-zero TotalCount keeps the list
                                        // visible.
                                        if (responseObject.getInt("TotalCount") == 0) {
                                            noCountView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            noCountView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                        }
                                        for (int i = 0; i < responseArray
                                                .length(); i++) {
                                            JSONObject Complains = responseArray
                                                    .getJSONObject(i);

                                            TagRequestItem complainItem = new TagRequestItem();
                                            complainItem.id = Complains.getString("Id");
                                            complainItem.complaintCategoryId = Complains.getString("ComplaintCategoryId");
                                            complainItem.complaintCategoryName = Complains.getString("ComplaintCategoryName");
                                            complainItem.complaintTypeId = Complains.getString("ComplaintTypeId");
                                            complainItem.complaintTypeName = Complains.getString("ComplaintTypeIdName");
                                            complainItem.bankName = Complains.getString("BankName");
                                            complainItem.occurredDate = Complains.getString("OccuredDt");
                                            complainItem.title = Complains.getString("Title");
                                            complainItem.description = Complains.getString("Description");
                                            complainItem.status = Complains.getString("Status");
                                            complainItem.bankId = Complains.getString("BankId");
                                            complainItem.transactionNumber = Complains.getString("TransactionNo");
                                            complainItem.tollPlaza = Complains.getString("TollPlaza");
                                            complainItem.vrn = Complains.getString("VRN");
                                            complainItem.addedDate = Complains.getString("AddedDt");
                                            complainItem.images = Complains.getString("Images");

                                            if (Complains.getString("CommentsList") != null && !Complains.getString("CommentsList").isEmpty() && !Complains.getString("CommentsList").equals("null")) {
                                                JSONArray CommentsArray = new JSONArray(Complains.getString("CommentsList"));
                                                for (int j = 0; j < CommentsArray.length(); j++) {
                                                    JSONObject CommentObj = CommentsArray.getJSONObject(j);
                                                    if (j == 0) {
                                                        complainItem.comment1 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (j == 1) {
                                                        complainItem.comment2 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                    }
                                                    if (j == 2) {
                                                        complainItem.comment3 = "<b>" + CommentObj.getString("CommentBy") + "</b>  Added a Comment <b>\"" + CommentObj.getString("Remark") + "\"</b>";
                                                        complainItem.hasMoreComments = true;
                                                    }
                                                }
                                            }
                                            complaints.add(complainItem);
                                            // The adapter shares complaints, so
                                            // notifyDataSetChanged redraws with the new item added
                                            // below the rows already shown.
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(activity, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                        Config.initAppSession(activity);
                                        activity.finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(activity, responseObject.getString("Message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Moves offset back one page from the number of items held. With
                                // 50 items held, offset becomes 25, and the next onLoadMore adds
                                // 25 so the request starts at 50 again.
                                offset = complaints.size() - 25;
                                Toast.makeText(activity, activity.getString(R.string.error_msg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView dialog_info = dialog.findViewById(R.id.dialog_info);
                            TextView heading = dialog.findViewById(R.id.header);
                            heading.setText(response.message() + " - " + response.code());
                            dialog_info.setText(activity.getString(R.string.error_msg));

                            Button dialogButton_ok = dialog.findViewById(R.id.dialog_ok);
                            dialogButton_ok.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry requests the same page again, because offset was
                                    // already raised before the failed call.
                                    loadMoreComplaints();
                                    dialog.dismiss();
                                }
                            });
                            Button dialogButton_cancel = dialog.findViewById(R.id.dialog_cancel);
                            dialogButton_cancel.setOnClickListener(new OnClickListener() {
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
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_demo);
                        TextView dialog_info = dialog.findViewById(R.id.dialog_info);
                        TextView heading = dialog.findViewById(R.id.header);
                        heading.setText(activity.getString(R.string.error));
                        dialog_info.setText(activity.getString(R.string.error_msg));
                        Button dialogButton_ok = dialog.findViewById(R.id.dialog_ok);
                        dialogButton_ok.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // As with the status dialog, offset stays where onLoadMore left
                                // it, so retry asks for the same page.
                                loadMoreComplaints();
                                dialog.dismiss();
                            }
                        });
                        Button dialogButton_cancel = dialog.findViewById(R.id.dialog_cancel);
                        dialogButton_cancel.setOnClickListener(new OnClickListener() {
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
     * Shows a blocking dialog with OK as its only button. OK calls onRefresh, which checks the
     * network again and either reloads from the first page or shows this dialog again. So even
     * when this dialog comes from onLoadMore, OK drops the loaded rows and starts over.
     */
    private void showInternetError() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);

        TextView dialog_info = (TextView) dialog.findViewById(R.id.dialog_info);
        TextView heading = (TextView) dialog.findViewById(R.id.header);
        heading.setText("Internet Error!");
        dialog_info.setText("No internet connection available. Please make sure your device is connected to internet.");

        Button dialogButton_ok = (Button) dialog.findViewById(R.id.dialog_ok);
        dialogButton_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRefresh();
            }
        });

        Button dialogButton_cancel = (Button) dialog
                .findViewById(R.id.dialog_cancel);
        // With cancel hidden and the dialog not cancellable, OK is the only way to close it.
        dialogButton_cancel.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onRefresh() {
        // Clearing first means the new first page replaces the old rows instead of being appended
        // after them.
        if (complaints.size() != 0) {
            complaints.clear();
            adapter.notifyDataSetChanged();
        }

        offset = 0;
        // scrollTotal is static and shared by every EndlessScrollListener, so it has to be reset
        // together with offset or paging would continue from the old totals.
        EndlessScrollListener.scrollTotal = 0;
        // The network is checked before anything is sent. Without a connection, the list is left
        // empty and the error dialog is shown.
        if (Config.isNetworkAvailable(activity)) {
            loadComplaints();
        } else {
            showInternetError();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Inflates the layout, keeps the views that the loaders use, and wires up the add button, item
     * taps and endless scrolling. No request is sent from here; the first load comes from
     * onResume, which the fragment reaches after its view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout and set references
        rootView = inflater.inflate(R.layout.complain_management_layout, container, false);
        // activity is the Context used for dialogs, toasts, preferences and intents throughout
        // this class, including inside the network callbacks.
        activity = getActivity();
        if (activity != null) {
            activity.setTitle("Complaint Management");
        }
        addComplainButton = rootView.findViewById(R.id.add_complain);
        addComplainButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the user comes back from the add screen, onResume runs again and reloads
                // the list from the first page.
                Intent intent = new Intent(activity, AddComplainActivity.class);
                startActivity(intent);
            }
        });

        listView = rootView.findViewById(R.id.mainListView);
        ProgressBar progressBar2 = rootView.findViewById(R.id.progress_bar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        noCountView = rootView.findViewById(R.id.noCount);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // The runnable runs later from the UI thread's queue. It stops the refresh indicator and
        // empties complaints without notifying the adapter.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                complaints.clear();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long l) {
                ((FoldingCell) view).toggle(false);
                // The tapped cell's fold state is switched, and the position is recorded in the
                // adapter so that a recycled view drawn later for this row matches it.
                adapter.toggle(pos);
            }
        });

        // onLoadMore is the scroll listener's hook for reaching the end of the list. Its static
        // scrollTotal is reset whenever paging starts again.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override  public void onLoadMore(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list means no first page has been shown yet, so scrolling then does not
                // request any further page.
                if (complaints.size() > 0) {
                    // offset moves before the request is sent. For example, with 25 items loaded,
                    // offset goes from 0 to 25 and the request asks for the 25 items starting at
                    // index 25.
                    offset += 25;
                    if (Config.isNetworkAvailable(activity)) {
                        loadMoreComplaints();
                    } else {
                        showInternetError();
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (complaints.size() != 0) {
            complaints.clear();
            adapter.notifyDataSetChanged();
        }
        offset = 0;
        // This resets the same static total that onRefresh resets.
        EndlessScrollListener.scrollTotal = 0;

        if (Config.isNetworkAvailable(activity)) {
            loadComplaints();
        } else {
            showInternetError();
        }
    }

    /**
     * Draws each TagRequestItem as a FoldingCell and records which positions are unfolded in
     * expandedPositions, so that a recycled cell can be set to the state of the row it now shows.
     */
    private class ComplaintAdapter extends ArrayAdapter<TagRequestItem> {
        List<TagRequestItem> items = Collections.emptyList();
        private final Context context;
        /**
         * Holds positions, not items. A new adapter, such as the one loadComplaints creates,
         * starts with every row folded.
         */
        private final HashSet<Integer> expandedPositions = new HashSet<>();

        public ComplaintAdapter(Context c, List<TagRequestItem> vehicleRequestDetails) {
            super(c, 0, vehicleRequestDetails);
            this.items = vehicleRequestDetails;
            this.context = c;
        }

        public void collapse(int pos) {
            expandedPositions.remove(pos);
        }

        /**
         * Each tap adds the position to the set or removes it, so two taps leave the row as it
         * started.
         */
        public void toggle(int pos) {
            if (expandedPositions.contains(pos))
                collapse(pos);
            else
                expand(pos);
        }

        public void expand(int pos) {
            expandedPositions.add(pos);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TagRequestItem item = getItem(position);
            FoldingCell cell = (FoldingCell) convertView;
            ViewHolder viewHolder;
            if (cell == null) {
                viewHolder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(getContext());
                cell = (FoldingCell) vi.inflate(R.layout.show_complain_layout, parent, false);

                // binding view parts to view holder
                viewHolder.titleId = cell.findViewById(R.id.titleComplaintId);
                viewHolder.titleStatus = cell.findViewById(R.id.titleComplaintStatus);
                viewHolder.titleDate = cell.findViewById(R.id.titleComplaintDate);
                viewHolder.titleTime = cell.findViewById(R.id.titleComplaintTime);
                viewHolder.titleComplain = cell.findViewById(R.id.titleComplain);
                viewHolder.titleCategory = cell.findViewById(R.id.titleComplainCategory);
                viewHolder.titleType = cell.findViewById(R.id.titleComplainType);
                RelativeLayout linearLayout1 = cell.findViewById(R.id.titleProfileLL);
                RelativeLayout linearLayout2 = cell.findViewById(R.id.titleStatusLL);
                viewHolder.editButton = cell.findViewById(R.id.btnEditComplaint);
                viewHolder.complainId = cell.findViewById(R.id.complain_id);
                viewHolder.addedDate = cell.findViewById(R.id.added_date);
                viewHolder.complainTitle = cell.findViewById(R.id.complain_title);
                viewHolder.complainStatus = cell.findViewById(R.id.complain_status);
                viewHolder.occurredDate = cell.findViewById(R.id.Occured_date);
                viewHolder.occurredTime = cell.findViewById(R.id.Occured_time);
                viewHolder.complainCategory = cell.findViewById(R.id.complaint_category);
                viewHolder.complainType = cell.findViewById(R.id.complain_type);
                viewHolder.bankName = cell.findViewById(R.id.bank_name);
                viewHolder.tollPlaza = cell.findViewById(R.id.toll_plaza);
                viewHolder.transactionNumber = cell.findViewById(R.id.transaction_number);
                viewHolder.vrn = cell.findViewById(R.id.VRN);
                viewHolder.complainDescription = cell.findViewById(R.id.complain_description);
                viewHolder.comments = cell.findViewById(R.id.comments);
                viewHolder.comments1 = cell.findViewById(R.id.comments1);
                viewHolder.comments2 = cell.findViewById(R.id.comments2);
                viewHolder.viewMoreComments = cell.findViewById(R.id.viewMoreComments);

                LinearLayout commentsView = cell.findViewById(R.id.commentsLL);
                RelativeLayout relativeLayout1 = cell.findViewById(R.id.profileLL);
                LinearLayout linearLayout = cell.findViewById(R.id.statusLL);

                cell.setTag(viewHolder);
            } else {
                // for existing cell set valid valid state(without animation)
                if (Boolean.valueOf(expandedPositions.contains(position)).booleanValue()) {
                    cell.unfold(true);
                } else {
                    cell.fold(true);
                }
                viewHolder = (ViewHolder) cell.getTag();
            }

            // A null item returns the cell without binding any data to it.
            if (null == item)
                return cell;

            // bind data from selected element to view through view holder
            viewHolder.titleId.setText("RNo " + items.get(position).id);
            viewHolder.complainId.setText("RNo " + items.get(position).id);

            // The date and the time are both taken from the same occurredDate string, the local
            // time the user picked, one through formatDateSimple and the other through formatTime.
            // null, empty and "null" all count as missing.
            if (items.get(position).occurredDate != null && !items.get(position).occurredDate.isEmpty() && !items.get(position).occurredDate.equals("null")) {
                String OccurredDate = items.get(position).occurredDate;
                viewHolder.titleDate.setText(Config.formatDateSimple(OccurredDate));
                viewHolder.occurredDate.setText(Config.formatDateSimple(OccurredDate));
            } else {
                viewHolder.titleDate.setText("Not Available");
                viewHolder.occurredDate.setText("Not Available");
            }
            if (items.get(position).occurredDate != null && !items.get(position).occurredDate.isEmpty() && !items.get(position).occurredDate.equals("null")) {
                String OccurredTime = items.get(position).occurredDate;
                viewHolder.titleTime.setVisibility(View.VISIBLE);
                viewHolder.occurredTime.setVisibility(View.VISIBLE);
                viewHolder.titleTime.setText(Config.formatTime(OccurredTime));
                viewHolder.occurredTime.setText(Config.formatTime(OccurredTime));
            } else {
                viewHolder.titleTime.setVisibility(View.GONE);
                viewHolder.occurredTime.setVisibility(View.GONE);
            }
            if (items.get(position).status != null && !items.get(position).status.isEmpty() && !items.get(position).status.equals("null")) {
                // matches needs the whole string to equal the pattern, so only exactly "0" and
                // exactly "1" map to Open and Closed. Any other value is shown as not available.
                if (items.get(position).status.matches("0")) {
                    viewHolder.titleStatus.setText("Open");
                    viewHolder.complainStatus.setText("Open");
                } else if (items.get(position).status.matches("1")) {
                    viewHolder.titleStatus.setText("Closed");
                    viewHolder.complainStatus.setText("Closed");
                } else {
                    viewHolder.titleStatus.setText("Not Available");
                    viewHolder.complainStatus.setText("Not Available");
                }
            } else {
                viewHolder.titleStatus.setText("Not Available");
                viewHolder.complainStatus.setText("Not Available");
            }
            if (items.get(position).title != null && !items.get(position).title.isEmpty() && !items.get(position).title.equals("null")) {
                viewHolder.titleComplain.setText(items.get(position).title);
                viewHolder.complainTitle.setText(items.get(position).title);
            } else {
                viewHolder.titleComplain.setText("Not Available");
                viewHolder.complainTitle.setText("Not Available");
            }
            if (items.get(position).complaintCategoryName != null && !items.get(position).complaintCategoryName.isEmpty() && !items.get(position).complaintCategoryName.equals("null")) {
                viewHolder.titleCategory.setText(items.get(position).complaintCategoryName);
                viewHolder.complainCategory.setText(items.get(position).complaintCategoryName);
            } else {
                viewHolder.titleCategory.setText("Not Available");
                viewHolder.complainCategory.setText("Not Available");
            }
            if (items.get(position).complaintTypeName != null && !items.get(position).complaintTypeName.isEmpty() && !items.get(position).complaintTypeName.equals("null")) {
                viewHolder.titleType.setText(items.get(position).complaintTypeName);
                viewHolder.complainType.setText(items.get(position).complaintTypeName);
            } else {
                viewHolder.titleType.setText("Not Available");
                viewHolder.complainType.setText("Not Available");
            }
            if (items.get(position).bankName != null && !items.get(position).bankName.isEmpty() && !items.get(position).bankName.equals("null")) {
                viewHolder.bankName.setText(items.get(position).bankName);
            } else {
                viewHolder.bankName.setText("Not Available");
            }
            if (items.get(position).tollPlaza != null && !items.get(position).tollPlaza.isEmpty() && !items.get(position).tollPlaza.equals("null")) {
                viewHolder.tollPlaza.setText(items.get(position).tollPlaza);
            } else {
                viewHolder.tollPlaza.setText("Not Available");
            }
            if (items.get(position).transactionNumber != null && !items.get(position).transactionNumber.isEmpty() && !items.get(position).transactionNumber.equals("null")) {
                viewHolder.transactionNumber.setText(items.get(position).transactionNumber);
            } else {
                viewHolder.transactionNumber.setText("Not Available");
            }
            if (items.get(position).vrn != null && !items.get(position).vrn.isEmpty() && !items.get(position).vrn.equals("null")) {
                viewHolder.vrn.setText(items.get(position).vrn);
            } else {
                viewHolder.vrn.setText("Not Available");
            }
            if (items.get(position).description != null && !items.get(position).description.isEmpty() && !items.get(position).description.equals("null")) {
                viewHolder.complainDescription.setText(items.get(position).description);
            } else {
                viewHolder.complainDescription.setText("Not Available");
            }
            // The comment strings hold bold tags, so Html.fromHtml turns them into styled text.
            // The first slot falls back to a no-comments message, while the other two are hidden
            // when empty.
            if (items.get(position).comment1 != null && !items.get(position).comment1.isEmpty() && !items.get(position).comment1.equals("null")) {
                viewHolder.comments.setText(Html.fromHtml(items.get(position).comment1.trim()));
            } else {
                viewHolder.comments.setText("No Comments Added Yet.");
            }
            if (items.get(position).comment2 != null && !items.get(position).comment2.isEmpty() && !items.get(position).comment2.equals("null")) {
                viewHolder.comments1.setVisibility(View.VISIBLE);
                viewHolder.comments1.setText(Html.fromHtml(items.get(position).comment2.trim()));
            } else {
                viewHolder.comments1.setVisibility(View.GONE);
            }
            if (items.get(position).comment3 != null && !items.get(position).comment3.isEmpty() && !items.get(position).comment3.equals("null")) {
                viewHolder.comments2.setVisibility(View.VISIBLE);
                viewHolder.comments2.setText(Html.fromHtml(items.get(position).comment3.trim()));
            } else {
                viewHolder.comments2.setVisibility(View.GONE);
            }
            // This flag is set only when a third comment exists, and it shows the link to the full
            // history.
            if (items.get(position).hasMoreComments) {
                viewHolder.viewMoreComments.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewMoreComments.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind because a recycled cell may now belong to a
            // different row. position is final, so the handler reads the item at that index when
            // it is clicked.
            viewHolder.viewMoreComments.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewCommentsHistory.class);
                    intent.putExtra("ComplaintId", items.get(position).id);
                    startActivity(intent);
                }
            });
            if (items.get(position).addedDate != null && !items.get(position).addedDate.isEmpty() && !items.get(position).addedDate.equals("null")) {
                // The added date is formatted with formatDateTime, while the occurred date is
                // split by formatDateSimple and formatTime.
                viewHolder.addedDate.setText(Config.formatDateTime(items.get(position).addedDate));
            } else {
                viewHolder.addedDate.setText("Not Available");
            }

            // The editor receives the raw stored values, including the text "null" for any field
            // the server sent as null.
            viewHolder.editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EditComplaintDetail.class);
                    intent.putExtra("ComplainId", items.get(position).id);
                    intent.putExtra("ComplainCategoryId", items.get(position).complaintCategoryId);
                    intent.putExtra("ComplainTypeId", items.get(position).complaintTypeId);
                    intent.putExtra("BankId", items.get(position).bankId);
                    intent.putExtra("TransactionNumber", items.get(position).transactionNumber);
                    intent.putExtra("TollPlaza", items.get(position).tollPlaza);
                    intent.putExtra("OccuredDate", items.get(position).occurredDate);
                    intent.putExtra("Title", items.get(position).title);
                    intent.putExtra("Description", items.get(position).description);
                    intent.putExtra("VRN", items.get(position).vrn);
                    intent.putExtra("ImagePath", items.get(position).images);
                    startActivity(intent);
                }
            });
            return cell;
        }

        // -------------------------- view holder definition ------------------------
        private class ViewHolder {
            TextView complainId;
            TextView titleId;
            TextView complainStatus;
            TextView titleStatus;
            TextView titleDate;
            TextView occurredDate;
            TextView titleTime;
            TextView occurredTime;
            TextView complainTitle;
            TextView titleComplain;
            TextView complainCategory;
            TextView titleCategory;
            TextView complainType;
            TextView titleType;
            TextView addedDate;
            TextView bankName;
            TextView tollPlaza;
            TextView transactionNumber;
            TextView vrn;
            TextView complainDescription;
            TextView comments;
            TextView comments1;
            TextView comments2;
            ImageView editButton;
            TextView viewMoreComments;
        }
    }
}
