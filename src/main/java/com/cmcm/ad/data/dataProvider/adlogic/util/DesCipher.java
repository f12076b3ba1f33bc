/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding, building each key
 * from the given bytes via DataEncoder.decode.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {

	public static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
	/**
	 * 加密
	 * 
	 * @param key
	 *            加密时的key
	 * @param srcBytes
	 *            要加密的byte[]
	 */
	public static byte[] encrypt(byte[] key, byte[] srcBytes) throws Exception {
		// The key bytes become a String in the platform default charset before decoding; padding
		// makes the output a multiple of 8 bytes, so 10 input bytes encrypt to 16.
		Key deskey = buildDesKey(new String(key));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		return cipher.doFinal(srcBytes);
	}

	/**
	 * 解密
	 * 
	 * @param key
	 *            解密时的key
	 * @param encryptedData
	 *            要解密的byte[]
	 */
	public static byte[] decrypt(byte[] key, byte[] encryptedData)
			throws Exception {
		Key deskey = buildDesKey(new String(key));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, deskey);
		return cipher.doFinal(encryptedData);
	}

	/**
	 * Generate a key for call decrypt or encrypt methods.
	 */
	private static Key buildDesKey(String strKey) throws Exception {
		byte[] ret = DataEncoder.decode(strKey);
		// DESKeySpec reads the first 8 decoded bytes and throws InvalidKeyException if fewer are
		// present.
		DESKeySpec keySpec = new DESKeySpec(ret);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return keyFactory.generateSecret(keySpec);
	}
}
