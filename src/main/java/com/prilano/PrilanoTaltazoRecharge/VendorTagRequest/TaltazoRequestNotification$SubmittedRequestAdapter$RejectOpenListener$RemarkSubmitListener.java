package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.m_2;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;

import app.prefs.AppPreferences;

import network.ApiClient;
import network.ApiService;

import requests.RequestBuilder;

import http.ApiCall;

/**
 * Submit button of the reject dialog. It sends the remark for the request at
 * openListener.position.
 */
class TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener implements View.OnClickListener {

    final TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener openListener;
    final MaterialEditText remarkField;
    final Dialog dialog;

    TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener(
            TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener openListener,
            MaterialEditText remarkField, Dialog dialog) {
        this.openListener = openListener;
        this.remarkField = remarkField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A remark that is blank after trimming is refused with a field error, and no request is
        // sent.
        String remark = remarkField.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            remarkField.setError("Please provide remark.");
        } else {
            // Sends the remark for the selected request to the server
            TaltazoRequestNotification notification = openListener.adapter.notification;
            // The dialog is stored on the list screen so that the response callback can dismiss
            // it.
            notification.progressDialog = ProgressDialog.show(notification.context, "", "Please wait...", true);
            AppPreferences prefs = new AppPreferences(openListener.adapter.notification.context);
            String userLoginId = prefs.getLoginId();
            String userLastLoginTime = prefs.getLastLoginTime();
            // The position is the one captured when the dialog was opened. The item is looked up
            // in the current list at click time.
            String requestId = openListener.adapter.notificationList.get(openListener.position).requestId;
            String requestTypeId = "5";
            String remarkText = remarkField.getText().toString();
            m_2 postData = new RequestBuilder().buildStatusUpdateRequest(userLoginId, userLastLoginTime, requestId, requestTypeId, remarkText);

            ApiService apiService =
                    ApiClient.getClient().create(ApiService.class);

            ApiCall<m_2> call = apiService.post(ConfigForAPIURL.paymentStatusUpdateByEmployeeUrl, postData);
            // The request is asynchronous. The reject dialog is passed along so the callback can
            // close it only after a successful save.
            call.enqueue(new TaltazoRequestNotification$SubmittedRequestAdapter$RejectOpenListener$RemarkSubmitListener$RemarkResponseCallback(this));
        }
    }
}
