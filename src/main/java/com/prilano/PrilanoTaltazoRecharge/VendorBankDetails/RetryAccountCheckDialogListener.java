/*
 * Handles the retry button of the dialog shown when the account-number check fails outright. It
 * starts a fresh check for the number stored in the callback, then dismisses the dialog.
 */
package com.prilano.PrilanoTaltazoRecharge.VendorBankDetails;

import android.app.Dialog;
import android.view.View;

class RetryAccountCheckDialogListener implements View.OnClickListener{

    final AccountNumberCheckCallback callback;
    final Dialog dialog;

    RetryAccountCheckDialogListener(AccountNumberCheckCallback callback, Dialog dialog){
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        callback.activity.checkAccountNumber(callback.accountNumber);
        dialog.dismiss();
    }
}
