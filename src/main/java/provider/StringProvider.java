package provider;

import tasks.AsyncResult;

/**
 * Supplies text both directly and as an asynchronous result, and reports changes to one listener.
 */
public interface StringProvider {

    interface TextChangeListener {
        void onTextChanged(String newText);
    }

    AsyncResult<String> getTextSource();

    String getText();

    void setOnTextChangeListener(final TextChangeListener textChangeListener);

}
