/*
 * Handles the cancel button of the dialog that AccountNumberCheckCallback shows when the request
 * fails outright; it calls finishAffinity on the activity.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.view.View;

class CloseAccountCheckDialogListener implements View.OnClickListener{

    final AccountNumberCheckCallback callback;

    CloseAccountCheckDialogListener(AccountNumberCheckCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.finishAffinity();
    }
}
