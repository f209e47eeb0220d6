/*
 * Submits a rejection of the vendor request shown in the details activity. onClick checks that the
 * remark is not blank. submitRemark then builds a status-update payload from the stored login Id,
 * the last login time, the activity's Id extra and the remark, and posts it. The reply goes to
 * SubmitRemarkCallback, which reads the dialog and activity back from this object.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorTagRequest;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;

import api.ApiClient;
import api.ApiService;

import app.prefs.AppPreferences;

import request.RequestBuilder;

import retrofit2.Call;

class SubmitRemarkListener implements View.OnClickListener {

    final OpenRejectDialogListener openRejectDialogListener;
    final MaterialEditText remarkInput;
    final Dialog dialog;

    SubmitRemarkListener(OpenRejectDialogListener openRejectDialogListener, MaterialEditText remarkInput, Dialog dialog) {
        this.openRejectDialogListener = openRejectDialogListener;
        this.remarkInput = remarkInput;
        this.dialog = dialog;
    }

    /**
     * Also called directly by both retry listeners, which skip the blank-remark check in onClick.
     */
    final void submitRemark() {
        // Stored in the activity's field so SubmitRemarkCallback can dismiss it when the reply or
        // failure arrives.
        openRejectDialogListener.activity.progressDialog = ProgressDialog.show(openRejectDialogListener.activity, "", "Please wait...", true);
        AppPreferences appPreferences = new AppPreferences(openRejectDialogListener.activity);
        String AUTHORIZED_USER_LOGIN_ID = appPreferences.getLoginId();
        String SESSION_ID = appPreferences.getLastLoginTime();
        String VENDOR_REQUEST_ID = openRejectDialogListener.activity.getIntent().getStringExtra("Id");
        String STATUS_ID = "5";
        // Read again on each call, so a retry sends whatever the field holds at that moment, as
        // typed and without trimming.
        String REMARK = remarkInput.getText().toString();
        JsonObject payload = new RequestBuilder().buildStatusUpdateRequest(AUTHORIZED_USER_LOGIN_ID, SESSION_ID, VENDOR_REQUEST_ID, STATUS_ID, REMARK);

        Call<JsonObject> call = ApiClient.getInstance().create(ApiService.class).post(ConfigForAPIURL.paymentStatusUpdateByEmployeeUrl, payload);
        call.enqueue(new SubmitRemarkCallback(this));
    }

    @Override
    public void onClick(View v) {
        // A remark made only of spaces counts as empty: the field shows an error and nothing is
        // sent.
        if (TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
            remarkInput.setError("Please provide remark.");
        } else {
            submitRemark();
        }
    }
}
