/*
 * Restarts the complaint editor from the offline dialog raised when banks are needed. It dismisses
 * the dialog, starts the activity again with its own launch intent and extras, applies a fixed
 * animation pair, and finishes the current instance.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.app.Dialog;
import android.view.View;

class RecreateOnClickListener implements View.OnClickListener {
    final ComplaintTypeCallback callback;
    final Dialog dialog;

    RecreateOnClickListener(ComplaintTypeCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        this.callback.complaintDetail.startActivity(this.callback.complaintDetail.getIntent());
        this.callback.complaintDetail.overridePendingTransition(17432576, 17432577);
        this.callback.complaintDetail.finish();
    }
}
