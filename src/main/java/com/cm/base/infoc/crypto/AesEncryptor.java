/*
 * Encrypts byte arrays with AES-GCM under a session key from KeyManager and packs the result into
 * a self-describing record: an 8-byte header, the RSA-wrapped session key, the IV, then the
 * ciphertext with its tag. The singleton is built lazily through the holder idiom. If key setup
 * fails, the stored exception is rethrown by every encrypt call instead of at construction.
 */
package com.cm.base.infoc.crypto;

import android.os.Build;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class AesEncryptor {

	public static AesEncryptor getInstance() {
		return Holder.instance;
	}

	private SecureRandom random;
	private KeyManager keyManager;
	private GeneralSecurityException initError;

  private AesEncryptor() {
	  initError = null;
	  random = new SecureRandom();
	  try {
		  keyManager = KeyManager.create();
	  } catch (GeneralSecurityException e) {
		  initError = e;
	  }
  }

	public byte[] encrypt(byte[] plaintext) throws GeneralSecurityException {
		if (initError != null) throw initError;
		WrappedKey wrappedKey = this.keyManager.getKey();
		SecretKey secretKey = wrappedKey.key;
		final byte[] encryptedKey = wrappedKey.encryptedKey;
		byte[] cipherBytes;
		byte[] iv;
		Cipher aesGcm = Cipher.getInstance("AES/GCM/NoPadding");
		// Above API level 20, a fresh random 12-byte IV is supplied with a 128-bit tag. On older
		// levels the provider picks the IV, which is read back after encryption.
		if (Build.VERSION.SDK_INT > 20) {
      iv = new byte[12];
      random.nextBytes(iv);
      GCMParameterSpec gcmParam = new GCMParameterSpec(128, iv);
      aesGcm.init(Cipher.ENCRYPT_MODE, secretKey, gcmParam);
      cipherBytes = aesGcm.doFinal(plaintext);
    } else {
      aesGcm.init(Cipher.ENCRYPT_MODE, secretKey);
      cipherBytes = aesGcm.doFinal(plaintext);
      iv = aesGcm.getIV();
    }
		final int ciphertext_len = encryptedKey.length + iv.length + cipherBytes.length;
		// Lengths are stored as two little-endian bytes, so the combined body must fit in 65535
		// bytes.
		if (ciphertext_len > 0xffff) {
			throw new GeneralSecurityException("Ciphertext length exceeds 16-bit header field: " + ciphertext_len);
		}
		// Header bytes are: algorithm version, key format version, wrapped-key length (low, high),
		// IV length, tag length, and body length (low, high). For example, a 300-byte body
		// (0x012C) is written as 0x2C then 0x01.
		byte[] ciphertext_bytes = new byte[8 + ciphertext_len];
		ciphertext_bytes[0] = 1;  // 算法版本号
		ciphertext_bytes[1] = (byte) KeyManager.getFormatVersion();
		ciphertext_bytes[2] = (byte) (encryptedKey.length & 0xff);
		ciphertext_bytes[3] = (byte) ((encryptedKey.length >> 8) & 0xff);
		ciphertext_bytes[4] = (byte) iv.length;
		ciphertext_bytes[5] = (byte) 16;
		ciphertext_bytes[6] = (byte) (ciphertext_len & 0xff);
		ciphertext_bytes[7] = (byte) ((ciphertext_len >> 8) & 0xff);
		// The body follows the header in order: wrapped key, IV, then the ciphertext with the GCM
		// tag that doFinal appends.
		System.arraycopy(encryptedKey, 0, ciphertext_bytes, 8, encryptedKey.length);
		System.arraycopy(iv, 0, ciphertext_bytes, encryptedKey.length + 8, iv.length);
		System.arraycopy(cipherBytes, 0, ciphertext_bytes, encryptedKey.length + iv.length + 8, cipherBytes.length);
		return ciphertext_bytes;
	}

	// 静态类，懒实例化
	private static class Holder {
		private static final AesEncryptor instance = new AesEncryptor();
	}
}
