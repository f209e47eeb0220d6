/*
 * Sends the cancellation for one recharge row when the remark dialog's submit button is tapped.
 * Each tap first checks that the trimmed remark is non-empty. An empty remark sets an error on the
 * field and focuses it, and nothing is sent. submitCancel builds the status-update request from
 * the stored login data, the remark and the row's id, and posts it asynchronously. The answer goes
 * to CancelRequestCallback, whose retry listeners call submitCancel again.
 */
package app.taltazo.recharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.prilano.PrilanoTaltazoRecharge.ConfigForAPIURL;

import api.ApiClient;
import api.ApiService;

import request.RequestBuilder;

import app.prefs.AppPreferences;

class SubmitCancelListener implements OnClickListener {
    final CancelButtonListener cancelListener;
    final MaterialEditText remarkEdit;
    final Dialog dialog;

    SubmitCancelListener(CancelButtonListener cancelButtonListener, MaterialEditText remarkEdit, Dialog dialog) {
        this.cancelListener = cancelButtonListener;
        this.remarkEdit=remarkEdit;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        validateRemark();
    }

    private void validateRemark() {
        boolean cancel = false;
        View focusView = null;
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(remark)) {
            // Whitespace-only input trims to empty, so it also gets this error.
            remarkEdit.setError("Please provide Remark.");
            focusView = remarkEdit;
            cancel = true;
        }
        if (cancel) {
            // Remark is missing; focus the field instead of submitting
            focusView.requestFocus();
        } else {
            submitCancel();
        }
    }

    /**
     * The retry listeners call this method directly, so retries skip validateRemark and send
     * whatever the remark field holds at that moment.
     */
    final void submitCancel() {
        final VendorRechargeFragment fragment = cancelListener.adapter.fragment;
        // Kept in the fragment's shared field so CancelRequestCallback can dismiss it when the
        // reply or failure arrives.
        fragment.progressDialog = ProgressDialog.show(cancelListener.adapter.fragment.activity, "", "Please wait...", true);
        AppPreferences preferences = new AppPreferences(fragment.activity);
        String loginId = preferences.getLoginId();
        String lastLoginTime = preferences.getLastLoginTime();
        // Looks up the item by the position captured when the row was bound.
        String rechargeId = cancelListener.adapter.items.get(cancelListener.position).id;
        String reamrk = remarkEdit.getText().toString().trim();
        // Sends the fixed status value 4 along with the trimmed remark and the item id.
        JsonObject requestJson = new RequestBuilder().
                    buildStatusUpdateRequest(loginId,lastLoginTime, 4, reamrk, rechargeId);

        final JsonObject finalRequestJson = requestJson;
        ApiClient.getClient()
                    .create(ApiService.class)
                    .post(ConfigForAPIURL.rechargeStatusUpdateUrl, finalRequestJson)
                    .enqueue(new CancelRequestCallback(this));
    }
}
