/*
 * Click handler for the retry button of the tag-status failure dialog. It resends the same
 * encrypted request for the same vehicle number and then closes the dialog.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;

class FailureRetryListener implements View.OnClickListener {
    final TagStatusCallback callback;
    final Dialog dialog;

    FailureRetryListener(TagStatusCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Reuses the encrypted body held by the callback, so the retry sends exactly the same
        // request.
        callback.fragment.checkTagStatus(callback.request, callback.vehicleNumber);
        dialog.dismiss();
    }

}
