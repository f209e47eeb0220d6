/*
 * Click handler for the exit button of the tag-status failure dialog, which finishes the host
 * activity and the activities below it in the same task.
 */
package app.prefs;

import android.view.View;

class FailureExitListener implements View.OnClickListener {
    final TagStatusCallback callback;

    FailureExitListener(TagStatusCallback callback) {
        this.callback = callback;
    }

    public void onClick(View view) {
        callback.fragment.activity.finishAffinity();
    }

}
