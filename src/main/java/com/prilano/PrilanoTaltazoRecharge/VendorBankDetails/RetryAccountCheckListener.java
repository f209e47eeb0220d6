/*
 * Handles the retry button of the dialog shown on a non-200 reply to the account-number check. It
 * reissues the check for the stored number, then dismisses the dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.app.Dialog;
import android.view.View;

class RetryAccountCheckListener implements View.OnClickListener{

    final AccountNumberCheckCallback callback;
    final Dialog dialog;

    RetryAccountCheckListener(AccountNumberCheckCallback callback, Dialog dialog){
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.activity.checkAccountNumber(callback.accountNumber);
        dialog.dismiss();
    }
}
