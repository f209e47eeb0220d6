/*
 * Click handler for the exit button of the non-200 tag-status dialog, which calls finishAffinity
 * on the host activity.
 */
package app.prefs;

import android.view.View;

class ResultExitListener implements View.OnClickListener {
    final TagStatusCallback callback;

    ResultExitListener(TagStatusCallback callback) {
        this.callback = callback;
    }

    public void onClick(View view) {
        callback.fragment.activity.finishAffinity();
    }

}
