/*
 * Click handler for the retry button of the non-200 tag-status dialog. It repeats the call with
 * the stored encrypted request and vehicle number, then dismisses the dialog.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;

class ResultRetryListener implements View.OnClickListener {
    final TagStatusCallback callback;
    final Dialog dialog;

    ResultRetryListener(TagStatusCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The new call builds a new progress dialog before this dialog is dismissed.
        callback.fragment.checkTagStatus(callback.request, callback.vehicleNumber);
        dialog.dismiss();
    }

}
