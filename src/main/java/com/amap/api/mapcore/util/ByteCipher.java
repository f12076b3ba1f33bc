/*
 * Encrypts and decrypts byte arrays through CipherUtil with the key and iv from CipherKeys,
 * turning failures into fixed return values instead of exceptions.
 */
package com.amap.api.mapcore.util;

/**
 * AMapSDK byte加密 key和iv为加密密钥。
 */
public class ByteCipher {
    private static byte[] key = CipherKeys.key;
    private static byte[] iv = CipherKeys.iv;
    private static int version = 6;

    /**
     * 加密输入字节数据
     *
     * @param arrayByte 待加密数据
     */
    public static byte[] encrypt(byte[] arrayByte) {
        try {
            arrayByte = CipherUtil.encrypt(key, arrayByte, iv);
            return arrayByte;
        } catch (Throwable t) {

        }
        // Reached only when encryption throws; callers then get an empty array, never null.
        return new byte[0];
    }

    /**
     * 解密输入字节数据
     *
     * @param byteContent 待解密数据
     */
    public static byte[] decrypt(byte[] byteContent) {
        try {
            byteContent = CipherUtil.decrypt(key, byteContent, iv);
            return byteContent;
        } catch (Exception e) {

        }
        // Decryption failure yields null instead; only Exception is caught here.
        return null;
    }
}
