/*
 * Pairs an AES key with its RSA-encrypted bytes so both travel together from KeyManager to
 * AesEncryptor.
 */
package com.cm.base.infoc.crypto;

import javax.crypto.SecretKey;

class WrappedKey {
  SecretKey key;
  byte[] encryptedKey;

  WrappedKey(SecretKey key, byte[] encryptedKey) {
    this.key = key;
    this.encryptedKey = encryptedKey;
  }
}
