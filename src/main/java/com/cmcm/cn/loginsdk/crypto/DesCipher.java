/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using one fixed key and
 * one fixed IV in both directions. encrypt turns the ciphertext into uppercase hex through
 * bytesToHexUpper, and decrypt reverses that through hexToBytes, so decrypt expects hex text of
 * that form. A null input returns null, and so does any exception along the way.
 */
package com.cmcm.cn.loginsdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    /**
     * Both methods must use the same transformation, or decryption throws and yields null.
     */
    public static final String desTransformation = "DES/CBC/PKCS5Padding";
    private static final String desKeyString = "YOUR_DES_KEY";

    public static String encrypt(String data) {
        String privacy = null;
        if ( data == null ) {
            privacy = data;
        }
        else {
            try {
                // DESKeySpec takes only the first eight bytes of the key text, which is encoded
                // with the platform default charset.
                DESKeySpec desKeyspec = new DESKeySpec( desKeyString.getBytes() );
                SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyfactory.generateSecret( desKeyspec );

                Cipher cipher = Cipher.getInstance( desTransformation );

                // decrypt must use the same IV bytes, or the first block decrypts to different
                // bytes.
                IvParameterSpec paramSpec = new IvParameterSpec( "15800025".getBytes() );
                cipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );

                // data.getBytes here and new String in decrypt both use the platform default
                // charset, so text round-trips only where both sides share it.
                byte[] ciphertext = cipher.doFinal( data.getBytes() );

                privacy = bytesToHexUpper( ciphertext );

            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return privacy;
    }

    public static String decrypt(String privacy) {
        String data = null;
        if ( privacy == null ) {
            data = privacy;
        }
        else {
            try {
                DESKeySpec desKeyspec = new DESKeySpec( desKeyString.getBytes() );
                SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyfactory.generateSecret( desKeyspec );

                Cipher cipher = Cipher.getInstance( desTransformation );

                IvParameterSpec paramSpec = new IvParameterSpec( "15800025".getBytes() );
                cipher.init( Cipher.DECRYPT_MODE, key, paramSpec );

                // The hex text is taken as bytes and parsed two characters at a time. An odd
                // length throws IllegalArgumentException, which the catch below turns into a null
                // result.
                byte[] ciphertext = hexToBytes( privacy.getBytes() );
                byte[] plaintext = cipher.doFinal(ciphertext);

                data = new String( plaintext );

            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 转换成十六进制字符串
     */
    private static String bytesToHexUpper(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". Byte 10 gives "a", which is padded to "0a", so every byte takes exactly
            // two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 十六进制字符串转回byte[]
     */
    private static byte[] hexToBytes(byte[] cipherTextBytes) {
        if ( cipherTextBytes.length % 2 != 0 ) {
            throw new IllegalArgumentException();
        }
        byte[] bytes = new byte[ cipherTextBytes.length/2 ];
        for ( int i = 0 ; i < cipherTextBytes.length ; i += 2) {
            // Each pair of characters becomes one byte; for example, "1F" gives 31. A pair that is
            // not hex is printed, and its byte stays 0.
            String byteString = new String( cipherTextBytes, i, 2 );
            try {
                int byteValue = Integer.parseInt( byteString, 16 );
                bytes[i/2] = (byte)byteValue;
            } catch ( Throwable e ) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
