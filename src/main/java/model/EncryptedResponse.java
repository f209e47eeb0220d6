package model;

/**
 * A reply whose content is encrypted: {"response": cipher}.
 */
public class EncryptedResponse {

    private String response;

    public String getResponse() {
        return response;
    }
}
