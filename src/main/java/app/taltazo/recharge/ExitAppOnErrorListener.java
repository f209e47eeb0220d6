/*
 * Finishes the whole task when the user picks exit in the error dialog shown after a cancellation
 * request failed to reach the server. finishAffinity closes every activity of the task.
 */
package app.taltazo.recharge;

import android.view.View;
import android.view.View.OnClickListener;

class ExitAppOnErrorListener implements OnClickListener {
    final CancelRequestCallback callback;

    ExitAppOnErrorListener(CancelRequestCallback cancelRequestCallback) {
        this.callback=cancelRequestCallback;
    }

    @Override
    public void onClick(View v) {
        callback.submitListener.cancelListener.adapter.fragment.activity.finishAffinity();
    }
}
