/*
 * Finishes the whole task when the user picks exit in the error dialog shown for a non-200 reply
 * to a cancellation. finishAffinity closes this activity and every activity below it in the same
 * task.
 */
package app.taltazo.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class ExitAppListener implements OnClickListener {
    final CancelRequestCallback callback;

    ExitAppListener(CancelRequestCallback cancelRequestCallback) {
        this.callback=cancelRequestCallback;
    }

    @Override
    public void onClick(View v) {
        callback.submitListener.cancelListener.adapter.fragment.activity.finishAffinity();
    }
}
