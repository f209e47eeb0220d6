/*
 * Encrypt and decrypt are inverses under the same text key. Both derive the AES key in keyOf, and
 * decrypt splits apart the layout that encrypt writes: a 16-byte IV followed by the cipher text.
 * Each encrypt draws a fresh IV, so the same plain text gives different output every time.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the text of the encrypted calls ({"RequestData": cipher} / {"ResponseData": cipher})
 * with a text key: AES-128/CBC/PKCS5 under the first 16 bytes of the key's SHA-256, a random IV
 * before the cipher text, the whole in Base64.
 */
public class CryptoHelper {

    private static SecretKeySpec keyOf(String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The key text is hashed as UTF-8, so a string of any length works. Keeping 16 of the 32
        // digest bytes selects AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(String plainText, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plainText.getBytes("UTF-8"));
        // copyOf pads the IV to the full length with zeros, and arraycopy fills that tail with the
        // cipher text. For example, a 5-byte plain text pads to one 16-byte block, giving 32 bytes
        // in all, which Base64 encodes as 44 characters.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are taken as the IV. Input shorter than 16 bytes makes
        // IvParameterSpec throw IllegalArgumentException here.
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
    }
}
