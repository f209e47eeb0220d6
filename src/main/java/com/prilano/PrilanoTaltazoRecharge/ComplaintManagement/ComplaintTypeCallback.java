/*
 * Loads the complaint types for a chosen category and sets up the edit screen from the reply. A
 * Retrofit callback is handed an EditComplaintDetail activity and a category name when
 * loadComplaintTypes enqueues the request. On success it rebuilds the activity's parallel
 * typeNames and typeIds lists and fills the type spinner. It then uses the category name to choose
 * which extra fields to show, and for request or enquiry categories it goes on to loadBanks.
 * Failures, malformed replies and non-200 codes each end in a non-cancelable dialog whose buttons
 * hand off to small listener classes that retry the load, restart the screen or close the task.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.prilano_fastagrecharge.R;

import request.RequestBuilder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ComplaintTypeCallback implements Callback<JsonObject> {
    /**
     * Owning activity; the callback reads its progressDialog and writes its type lists and field
     * visibility directly, so it must be the same instance that enqueued the call.
     */
    final EditComplaintDetail complaintDetail;
    /**
     * Category label as shown in the spinner; only substring tests on it decide which extra fields
     * appear, and the retry listeners pass it back to loadComplaintTypes unchanged.
     */
    final String categoryName;

    ComplaintTypeCallback(EditComplaintDetail createComplaint, String str) {
        this.complaintDetail = createComplaint;
        this.categoryName = str;
    }

    @Override
    public void onFailure(Call<JsonObject> apiCall, Throwable th) {
        // loadComplaintTypes sets progressDialog just before enqueuing, so it is non-null here; it
        // is dismissed only while still showing.
        if (this.complaintDetail.progressDialog.isShowing()) {
            this.complaintDetail.progressDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this.complaintDetail);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_demo);
        TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
        ((TextView) dialog.findViewById(R.id.header)).setText(this.complaintDetail.getString(R.string.error));
        infoTxt.setText(this.complaintDetail.getString(R.string.error_msg));
        ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new RetryLoadTypesOnClickListener(this, dialog));
        ((Button) dialog.findViewById(R.id.dialog_cancel)).setOnClickListener(new ExitAppOnClickListener(this));
        // Neither a back press nor an outside tap closes the dialog, so the user must either retry
        // or leave the task.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResponse) {
        if (this.complaintDetail.progressDialog.isShowing()) {
            this.complaintDetail.progressDialog.dismiss();
        }
        // Retrofit gives a null body for non-2xx codes; the body is only used inside the 200
        // branch.
        JsonObject response = apiResponse.body();
        if (apiResponse.code() == 200) {
            try {
                JSONObject jsonObject = new RequestBuilder().parseResponse(response);
                if (jsonObject.getBoolean("IsValid")) {
                    if (jsonObject.getBoolean("IsAuthorisedUser")) {
                        // The lists are replaced rather than appended, and index 0 is a
                        // placeholder with id "0", so spinner position i maps to typeIds.get(i);
                        // for example, two server types give three entries, at positions 0, 1 and
                        // 2.
                        this.complaintDetail.typeNames = new ArrayList<>();
                        this.complaintDetail.typeIds = new ArrayList<>();
                        // ComplaintType holds the array as JSON text and is parsed again here; an
                        // element without Name or Id throws JSONException, which ends in the retry
                        // dialog.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("ComplaintType"));
                        this.complaintDetail.typeNames.add("Select Complain Type");
                        this.complaintDetail.typeIds.add("0");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String typeName = jObj.getString("Name");
                            this.complaintDetail.typeNames.add(typeName);
                            String typeId = jObj.getString("Id");
                            this.complaintDetail.typeIds.add(typeId);
                        }
                        // The spinner is filled before the visibility changes, so the type list
                        // appears even when the bank load that follows fails.
                        this.complaintDetail.populateTypeSpinner();
                        // the bank field is only shown for requests/complaints and enquiries
                        if (this.categoryName.contains("Request/Complaint") || this.categoryName.contains("Enquiry")) {
                            this.complaintDetail.bankNameLayout.setVisibility(View.VISIBLE);
                            this.complaintDetail.transactionNumberEditText.setVisibility(View.GONE);
                            this.complaintDetail.tollPlazaEditText.setVisibility(View.GONE);
                            this.complaintDetail.vrnEditText.setVisibility(View.GONE);
                            // Banks are fetched only with a connection. loadBanks opens its own
                            // progress dialog, and the return skips the offline dialog below.
                            if (Config.isNetworkAvailable(this.complaintDetail)) {
                                this.complaintDetail.loadBanks();
                                return;
                            }
                            // With no connection, the only visible button restarts the activity
                            // through RecreateOnClickListener, because cancel is hidden and the
                            // dialog cannot be dismissed any other way.
                            final Dialog dialog = new Dialog(this.complaintDetail);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_demo);
                            TextView infoTxt = (TextView) dialog.findViewById(R.id.dialog_info);
                            ((TextView) dialog.findViewById(R.id.header)).setText("Internet Error!");
                            infoTxt.setText("No internet connection available. Please make sure your device is connected to internet.");
                            ((Button) dialog.findViewById(R.id.dialog_ok)).setOnClickListener(new RecreateOnClickListener(this, dialog));
                            ((Button) dialog.findViewById(R.id.dialog_cancel)).setVisibility(View.GONE);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else if (this.categoryName.contains("Dispute Transaction/Chargeback")) {
                            this.complaintDetail.transactionNumberEditText.setVisibility(View.VISIBLE);
                            this.complaintDetail.tollPlazaEditText.setVisibility(View.VISIBLE);
                            this.complaintDetail.vrnEditText.setVisibility(View.VISIBLE);
                            this.complaintDetail.bankNameLayout.setVisibility(View.GONE);
                        } else {
                            // Any other category hides all four extra fields.
                            this.complaintDetail.bankNameLayout.setVisibility(View.GONE);
                            this.complaintDetail.transactionNumberEditText.setVisibility(View.GONE);
                            this.complaintDetail.tollPlazaEditText.setVisibility(View.GONE);
                            this.complaintDetail.vrnEditText.setVisibility(View.GONE);
                        }
                    } else {
                        // The session is not authorised: the app session is reset, the server
                        // message is shown, and finishAffinity closes this activity together with
                        // the activities below it that share its affinity.
                        Config.initAppSession(this.complaintDetail);
                        Toast.makeText(this.complaintDetail, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        this.complaintDetail.finishAffinity();
                    }
                } else {
                    // IsValid is false: only a toast is shown, and the existing lists and spinner
                    // stay as they were.
                    Toast.makeText(this.complaintDetail, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {

                // A malformed reply is logged and then handled like a failed call, with the retry dialog.
                e.printStackTrace();
                onFailure(apiCall, e);
            }
        } else {
            // A non-200 status gives a header made of the message and the code, for example
            // "Internal Server Error - 500". OK retries the type load for the same category, and
            // Cancel closes the task.
            final Dialog dialog2 = new Dialog(this.complaintDetail);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.dialog_demo);
            TextView infoTxt = (TextView) dialog2.findViewById(R.id.dialog_info);
            ((TextView) dialog2.findViewById(R.id.header)).setText(String.valueOf(apiResponse.message() + " - " + apiResponse.code()));
            infoTxt.setText(this.complaintDetail.getString(R.string.error_msg));
            ((Button) dialog2.findViewById(R.id.dialog_ok)).setOnClickListener(new RetryLoadOnClickListener(this, dialog2));
            ((Button) dialog2.findViewById(R.id.dialog_cancel)).setOnClickListener(new ExitOnClickListener(this));
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);
            dialog2.show();
        }
    }
}
