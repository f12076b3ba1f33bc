/*
 * Decrypts a Base64 payload with AES in CBC mode and PKCS5 padding, and returns the plaintext as a
 * String. The key, IV and ciphertext all arrive as Base64 text. Any checked crypto failure, such
 * as a wrong key length or bad padding, is printed and gives a null result.
 */
package com.cmcm.stimulate.util;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WxEncryptedDataUtils {

    public static String decrypt(String key, String iv, String encryptedData) {
        // Base64.decode runs outside the try block, so malformed Base64 throws
        // IllegalArgumentException to the caller instead of giving null.
        byte[] sessionKey = Base64.decode(key, Base64.DEFAULT);
        byte[] encrypted = Base64.decode(encryptedData, Base64.DEFAULT);
        byte[] aesIv = Base64.decode(iv, Base64.DEFAULT);

        String result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(sessionKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The decoded key must be 16, 24 or 32 bytes and the IV 16 bytes; any other length
            // fails here and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIv));
            byte[] decrypted = cipher.doFinal(encrypted);
            // The bytes are decoded with the platform default charset.
            result = new String(decrypted);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return result;
    }

}
