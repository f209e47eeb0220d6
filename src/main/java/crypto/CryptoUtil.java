/*
 * Passes text and key straight to CryptoHelper and turns either checked failure,
 * GeneralSecurityException or IOException, into IllegalStateException, so a failed encrypt or
 * decrypt ends the caller's path instead of returning a value.
 */
package crypto;

import com.prilano.PrilanoTaltazoRecharge.CryptoHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * CryptoHelper's encryption for callers that handle no checked exception: a failure is thrown
 * unchecked.
 */
public class CryptoUtil {

    public static String encrypt(String plainText, String key) {
        try {
            return CryptoHelper.encrypt(plainText, key);
        } catch (GeneralSecurityException | IOException e) {
            // The caught exception stays attached as the cause, so the stack trace still shows
            // which layer failed.
            throw new IllegalStateException("encryption failed", e);
        }
    }

    public static String decrypt(String cipherText, String key) {
        try {
            return CryptoHelper.decrypt(cipherText, key);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }
}
