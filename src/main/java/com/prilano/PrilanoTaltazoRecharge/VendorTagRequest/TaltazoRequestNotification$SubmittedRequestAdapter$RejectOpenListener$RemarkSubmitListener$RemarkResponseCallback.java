package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.m_2;
import com.prilano.PrilanoTaltazoRecharge.Config;
import com.prilano.prilano_fastagrecharge.R;

import requests.RequestBuilder;

import http.ApiCall;
import http.ApiCallback;
import http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a rejection remark. Every UI call goes through the chain
 * submitListener → openListener → adapter → notification to reach the list screen.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback implements ApiCallback<m_2> {

    final TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener submitListener;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback(
            TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

                    @Override
                    public void onFailure(ApiCall<m_2> call, Throwable t) {
                        // The progress dialog is the one the submit listener stored on the list
                        // screen. It is checked first because it may already be gone.
                        if (submitListener.openListener.adapter.notification.progressDialog.isShowing()) {
                            submitListener.openListener.adapter.notification.progressDialog.dismiss();
                        }
                       submitListener.openListener.adapter.notification.swipeRefresh.setRefreshing(false);

                        // The error dialog cannot be cancelled by touching outside it or by
                        // pressing back. Retry reloads the list and Exit closes the task.
                        Dialog errorDialog = new Dialog(submitListener.openListener.adapter.notification.context);
                        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        errorDialog.setContentView(R.layout.dialog_demo);
                        final TextView dialogInfo =  errorDialog.findViewById(R.id.dialog_info);
                        final TextView dialogHeader =  errorDialog.findViewById(R.id.header);
                        dialogHeader.setText(submitListener.openListener.adapter.notification.getString(R.string.error));
                        dialogInfo.setText(submitListener.openListener.adapter.notification.getString(R.string.error_msg));
                        final Button ok =  errorDialog.findViewById(R.id.dialog_ok);
                        ok.setOnClickListener(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ErrorRetryClickListener(this, errorDialog));
                        final Button cancel =  errorDialog.findViewById(R.id.dialog_cancel);
                        cancel.setOnClickListener(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ErrorExitClickListener(this));
                        errorDialog.setCanceledOnTouchOutside(false);
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    }

                    @Override
                    public void onResponse(ApiCall<m_2> callh, ApiResponse<m_2> response) {
                        // The body is read before the status check. It is only used on a 200.
                        m_2 users = response.body();
                        if (response.code() == 200) {
                            try {
                                JSONObject respObj = new RequestBuilder().toJsonObject(users);
                                // The flags are checked in this order: IsValid, then
                                // IsAuthorisedUser, then IsSaved. Each failing level shows the
                                // server's "Message" as a toast.
                                if (respObj.getBoolean("IsValid")) {
                                    if (respObj.getBoolean("IsAuthorisedUser")) {
                                        if (respObj.getBoolean("IsSaved")) {
                                            Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                            // Only a saved remark closes the reject dialog and
                                            // refreshes the list.
                                            submitListener.dialog.dismiss();
                                            submitListener.openListener.adapter.notification.onRefresh();
                                        } else {
                                            // The reject dialog stays open here, so the user can
                                            // change the remark and submit again.
                                            Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // An unauthorised user gets the app session re-initialised
                                        // and then the whole task is closed. This uses a long
                                        // toast so the message stays visible.
                                        Config.initAppSession(submitListener.openListener.adapter.notification.context);
                                        Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_LONG).show();
                                        submitListener.openListener.adapter.notification.context.finishAffinity();
                                    }
                                } else {
                                    Toast.makeText(submitListener.openListener.adapter.notification.context, respObj.getString("Message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Dialog alertDialog = new Dialog(submitListener.openListener.adapter.notification.context);
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            alertDialog.setContentView(R.layout.dialog_demo);
                            final TextView dialogInfo = alertDialog.findViewById(R.id.dialog_info);
                            final TextView dialogHeader =  alertDialog.findViewById(R.id.header);
                            // The header shows the HTTP reason and code, for example "Not Found -
                            // 404".
                            dialogHeader.setText(response.message() + " - " + response.code());
                            dialogInfo.setText(submitListener.openListener.adapter.notification.getString(R.string.error_msg));
                            final Button ok = alertDialog.findViewById(R.id.dialog_ok);
                            ok.setOnClickListener(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$RetryClickListener(this, alertDialog));
                            final Button cancel = alertDialog.findViewById(R.id.dialog_cancel);
                            cancel.setOnClickListener(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback$ExitClickListener(this));
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }

                        // This cleanup runs after every branch, including after finishAffinity, so
                        // neither spinner is left running.
                        if (submitListener.openListener.adapter.notification.progressDialog.isShowing()) {
                            submitListener.openListener.adapter.notification.progressDialog.dismiss();
                        }
                        submitListener.openListener.adapter.notification.swipeRefresh.setRefreshing(false);
                    }

                }
