/*
 * Cancel action of the type-loading network-error dialog: it calls finishAffinity, closing the
 * complaint editor and the activities below it that share its affinity.
 */
package com.prilano.PrilanoTaltazoRecharge.ComplaintManagement;

import android.view.View;

class ExitAppOnClickListener implements View.OnClickListener {
    final ComplaintTypeCallback callback;

    ExitAppOnClickListener(ComplaintTypeCallback callback) {
        this.callback = callback;
    }

    public void onClick(View v) {
        this.callback.complaintDetail.finishAffinity();
    }
}
