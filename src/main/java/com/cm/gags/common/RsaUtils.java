package com.cm.gags.common;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Keys come from the "BC" provider, which must be registered, or getInstance throws
 * NoSuchProviderException.
 */
public class RsaUtils {
    /*
     * 根据私钥字符串（base 64 格式化）加载私钥
     * @param privateKeyString
     * @return
     * @throws Exception
     */
    public static PrivateKey loadPrivateKey(String privateKeyString) throws Exception {
        // Expects Base64 of a PKCS#8 DER private key. A null string throws NullPointerException.
        return toPrivateKey(Base642.decode(privateKeyString.getBytes()));
    }

    /*
     * 根据公钥 byte[] 转换公钥
     * @param publicKeyBytes
     * @return
     * @throws Exception
     */
    public static PublicKey toPublicKey(byte[] publicKeyBytes) throws Exception {
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePublic(x509KeySpec);
    }

    /*
     * 根据私钥 byte[] 转换私钥
     * @param privateKeyBytes
     * @return
     * @throws Exception
     */
    public static PrivateKey toPrivateKey(byte[] privateKeyBytes) throws Exception {
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /*
     * 使用 key 加密
     * @param original
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] original, Key key) throws Exception {
        // PKCS#1 v1.5 caps input at the key size minus 11 bytes. A 2048-bit key takes at most 256
        // − 11 = 245 bytes, and longer input fails in doFinal.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(original);
        return result;
    }

    /*
     * 使用 key 解密
     * @param encrypted
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] encrypted, Key key) throws Exception {
        // A wrong key or altered data throws BadPaddingException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] original = cipher.doFinal(encrypted);
        return original;
    }

    /*
     * 先加密 byte[] 然后转换为 base 64格式字符串
     * @param original
     * @param key
     * @return
     * @throws Exception
     */
    public static String encryptText(String original, Key key) throws Exception {
        // Text becomes bytes in the platform default charset, so the reader must decode with the
        // same charset.
        return Base642.encode(encrypt(original.getBytes(), key));
    }
}
