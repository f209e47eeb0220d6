/*
 * Retries a cancellation after a non-200 reply. It resends through submitCancel, which reopens the
 * progress dialog and reads the remark again, and then dismisses the error dialog it was attached
 * to.
 */
package app.taltazo.recharge;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class RetryCancelListener implements OnClickListener {
    final CancelRequestCallback callback;
    final Dialog dialog;

    RetryCancelListener(CancelRequestCallback cancelRequestCallback, Dialog dialog) {
        this.callback=cancelRequestCallback;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        callback.submitListener.submitCancel();
        dialog.dismiss();
    }
}
