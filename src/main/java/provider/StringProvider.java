/*
 * Supplies text directly or as a task, and lets a listener be registered for text changes.
 */
package provider;

import com.google.android.gms.tasks.Task;

public interface StringProvider {

    interface TextChangeListener {
        void onTextChanged(String newText);
    }

    Task<String> getTextSource();

    String getText();

    void setOnTextChangeListener(final TextChangeListener textChangeListener);

}
