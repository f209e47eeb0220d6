package app.tag;

import model.EncryptedResponse;

/**
 * The encrypted tag-status reply, {"response": cipher}, as the home screen's callback reads it.
 */
public class TagStatusResponse extends EncryptedResponse {

    public String getData() {
        return getResponse();
    }
}
