/*
 * Retry action of the type callback's network-failure dialog, which malformed replies also reach.
 * It asks loadComplaintTypes for the same stored category name again before dismissing the dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Dialog;
import android.view.View;

class RetryLoadTypesOnClickListener implements View.OnClickListener {
    final ComplaintTypeCallback callback;
    final Dialog dialog;

    RetryLoadTypesOnClickListener(ComplaintTypeCallback complaintTypeCallbackR, Dialog dialog) {
        this.callback = complaintTypeCallbackR;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        ComplaintTypeCallback complaintTypeCallback = this.callback;
        complaintTypeCallback.complaintDetail.loadComplaintTypes(complaintTypeCallback.categoryName);
        this.dialog.dismiss();
    }
}
