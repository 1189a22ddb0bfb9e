/*
 * Encrypts and decrypts strings with Blowfish under one key. The constructor turns the key's UTF-8
 * bytes into keySpec. Each call makes its own Cipher in ECB mode with PKCS5 padding, so calls
 * share nothing but keySpec. Any failure yields "" rather than an exception.
 */
package com.tortelix.live.recorder.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish with the given key, Base64 text outside. Text that does not decrypt (e.g. "") gives "".
 */
public class BlowfishUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final SecretKeySpec keySpec;

    public BlowfishUtil(String key) {
        // A null key throws here.
        keySpec = new SecretKeySpec(key.getBytes(UTF_8), "Blowfish");
    }

    public String encryptString(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // Padding fills whole 8-byte blocks: 5 bytes of text become 8 bytes, which is 12
            // Base64 characters. NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Real output is never empty (it holds at least one block), so "" marks a failure.
            return "";
        }
    }

    public String decryptString(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
