/*
 * Handles the cancel button of the dialog shown when the account-number check gets a non-200
 * reply; it calls finishAffinity on the activity.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.view.View;

class CloseAccountCheckListener implements View.OnClickListener{

    final AccountNumberCheckCallback callback;

    CloseAccountCheckListener(AccountNumberCheckCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.finishAffinity();
    }
}
