/*
 * Converts packet bodies to Base64 AES/CBC ciphertext and back, using one fixed key and IV for
 * both directions. encode sends UTF-8 bytes through run in encrypt mode and Base64-encodes the
 * result with no line breaks. decode undoes these steps in reverse order, and both go through the
 * same run helper.
 */
package com.braderio.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of packet bodies for phones of version 163 and up: AES/CBC over UTF-8, as Base64 text.
 */
public class Encryption {
    /**
     * Both strings encode to sixteen UTF-8 bytes. The key therefore selects AES-128, and the IV
     * matches the AES block size that CBC requires.
     */
    private static final byte[] KEY = "t9ikandian.tvkey".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "t9ikandian.tv.iv".getBytes(StandardCharsets.UTF_8);

    public static String encode(String text) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Bad padding or a wrong input length on decode arrives here as an unchecked
            // IllegalArgumentException, so callers have no checked exception to handle.
            throw new IllegalArgumentException(e);
        }
    }
}
