/*
 * Cancel action of the type callback's HTTP-status dialog: like its twin, it calls finishAffinity
 * on the owning activity, ending it and the activities below it in the task.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.view.View;

class ExitOnClickListener implements View.OnClickListener {
    final ComplaintTypeCallback callback;

    ExitOnClickListener(ComplaintTypeCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        this.callback.complaintDetail.finishAffinity();
    }
}
