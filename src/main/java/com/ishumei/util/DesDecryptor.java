/*
 * Decrypts DES/ECB data with a key made from the UTF-8 bytes of a string, then keeps only the
 * first size bytes, as raw bytes or as UTF-8 text. Any failure, including a bad key or data not a
 * multiple of eight bytes long, is rethrown as IOException.
 */
package com.ishumei.util;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesDecryptor {
    public static String decryptToString(String key, byte[] data, int size) throws IOException {
        try {
            // NoPadding strips nothing, so callers pass whole 8-byte blocks plus the true length:
            // 13 plaintext bytes arrive as 16, and size 13 trims the rest.
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "DES"));
            byte[] plainTextBytes = cipher.doFinal(data);

            byte[] destBytes = new byte[size];
            System.arraycopy(plainTextBytes, 0, destBytes, 0, size);
            return new String(destBytes, "utf-8");
        } catch (Exception e) {
            throw new IOException(e);
        }
     }

    public static byte[] decryptToBytes(String key, byte[] data, int size) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "DES"));
            byte[] plainTextBytes = cipher.doFinal(data);

            byte[] destBytes = new byte[size];

            // A size above the decrypted length makes this copy throw, which the catch turns into
            // IOException.
            System.arraycopy(plainTextBytes, 0, destBytes, 0, size);
            return destBytes;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
