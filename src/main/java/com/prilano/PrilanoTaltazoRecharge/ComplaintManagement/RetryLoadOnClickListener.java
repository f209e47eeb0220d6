/*
 * Retry action of the type callback's HTTP-status dialog. It calls loadComplaintTypes again with
 * the category name the callback was built with, which opens a new progress dialog, and then
 * dismisses this dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Dialog;
import android.view.View;

class RetryLoadOnClickListener implements View.OnClickListener {
    final ComplaintTypeCallback callback;
    final Dialog dialog;

    RetryLoadOnClickListener(ComplaintTypeCallback complaintTypeCallbackR, Dialog dialog) {
        this.callback = complaintTypeCallbackR;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        ComplaintTypeCallback complaintTypeCallback = this.callback;
        complaintTypeCallback.complaintDetail.loadComplaintTypes(complaintTypeCallback.categoryName);
        this.dialog.dismiss();
    }
}
