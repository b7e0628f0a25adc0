/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a key fixed in the class, and
 * returns the ciphertext as lowercase hex.
 */
package org.quadarix.crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    private static final byte[] KEY = "gnotes-app-key16".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes exactly two hex digits, negative ones included (-1 prints as
                // ff); padding rounds up to 16-byte blocks, so a 5-byte input gives 32 characters
                // and a 16-byte input gives 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null text, surfaces as an unchecked IllegalStateException
            // wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
