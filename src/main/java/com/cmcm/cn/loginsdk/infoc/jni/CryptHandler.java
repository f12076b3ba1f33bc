/*
 * Encrypts and decrypts bytes through CipherUtils with AES in CBC mode and PKCS5 padding, passing
 * the same key array as two arguments. Both methods print any exception and return null instead of
 * throwing.
 */
package com.cmcm.cn.loginsdk.infoc.jni;

import com.cmcm.cn.loginsdk.infoc.crypto.CipherUtils;

public class CryptHandler {
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    public static byte[] encrypt(byte[] key, byte[] data) {
        byte[] ret = null;
        try {
            ret = CipherUtils.encrypt(data,key,key,CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    public static byte[] decrypt(byte[] key, byte[] data) {

        byte[] ret = null;
        try {
            ret = CipherUtils.decrypt(data,key,key,CIPHER_ALGORITHM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
