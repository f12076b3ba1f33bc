/*
 * Wraps CipherUtil's encrypt and decrypt with the key and IV arrays taken from CryptoKeys, turning
 * failures into sentinel return values instead of exceptions.
 */
package com.brivono;

public final class CryptoUtil2 {
    private static byte[] key = CryptoKeys.key;
    private static byte[] iv = CryptoKeys.iv;
    private static int version = 6;

    public static byte[] encrypt(byte[] json) {
        try {
            return CipherUtil.encrypt(key, json, iv);
        } catch (Throwable e) {
            // Any Throwable, errors included, yields an empty array, whereas decrypt returns null
            // and catches only Exception, so callers must check each result differently.
            return new byte[0];
        }
    }

    public static byte[] decrypt(byte[] encryptedJson) {
        try {
            return CipherUtil.decrypt(key, encryptedJson, iv);
        } catch (Exception e) {
            return null;
        }
    }
}
