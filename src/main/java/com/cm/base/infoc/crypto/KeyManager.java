/*
 * Supplies AES-128 session keys, each paired with a copy encrypted under a fixed RSA public key
 * using OAEP with SHA-256. One cached key is reused until twenty minutes pass or it has served
 * 1000 requests, and then it is replaced. getKey checks the cache under a static lock, then
 * generates a candidate outside the lock so key generation and RSA wrapping do not block other
 * callers. It re-checks before installing that candidate.
 */
package com.cm.base.infoc.crypto;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

class KeyManager {
  // RSA 公钥
  private static final byte[] PUBLIC_KEY = hexToBytes("30819f300d06092a864886f70d010101050"
      + "003818d0030818902818100b646df99e524554bcb6eb8ad331f94cd142a79546abae324cb52afe5551ad9db5ae41"
      + "c2ea1fd62a23c3ef137f581274fab30475b55a68142775f8b1d80bf4548e0d10d9d866b7d0af7a52f75cafda3a22"
      + "fcdafc99740915960dcec35e893f3c202b580b1e8dd2e9b43395d2bf36a1a9b51d5506be8fa56ccbed79d3558d35"
      + "6cf0203010001");

  // 密钥更换时间间隔，20 分钟
  private static final int KEY_RENEW_INTERVAL = 20 * 60;
  // 密钥使用次数，1000次
  private static final int MAX_KEY_USE_COUNT = 1000;
  // 版本号
  private static final int FORMAT_VERSION = 1;

  // 对密钥的访问加锁
  private static final Object lock = new Object();

  // 获取密钥数据的时间
  private long lastRefresh;
  // 缓存密钥的使用次数
  private int useCount;
  // 缓存密钥的数据
  private WrappedKey cachedKey;
  // RSA 公钥
  private PublicKey publicKey;
  // AES 密钥生成器
  private KeyGenerator keyGenerator;

  static KeyManager create() throws GeneralSecurityException {
    return new KeyManager();
  }

  static int getFormatVersion() {
    return FORMAT_VERSION;
  }

  private KeyManager() throws GeneralSecurityException {
    SecureRandom secureRandom = new SecureRandom();
    X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(PUBLIC_KEY);
    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    publicKey = keyFactory.generatePublic(publicKeySpec);
    keyGenerator = KeyGenerator.getInstance("AES");
    keyGenerator.init(128, secureRandom);
    // A lastRefresh of zero makes the first getKey see an expired cache, so a null cachedKey is
    // never returned.
    lastRefresh = 0;
    useCount = 0;
  }

  WrappedKey getKey() throws GeneralSecurityException {
    // The time is in seconds, matching KEY_RENEW_INTERVAL of 1200.
    long timeNow = System.currentTimeMillis() / 1000;  // 当前的时间
    synchronized (lock) {
      // 小于20分钟且未超过使用次数，直接返回原有的密钥
      if (timeNow - lastRefresh < KEY_RENEW_INTERVAL && useCount < MAX_KEY_USE_COUNT) {
        useCount++;
        return cachedKey;
      }
    }

    // 重新生成局部变量密钥
    WrappedKey newKey = generateKey();
    synchronized (lock) {
      // Another thread may have refreshed the key meanwhile; its key is kept and this candidate is
      // discarded. For example, two threads both see useCount 1000. The first installs its key and
      // sets useCount to 1, so the second sees 1 < 1000 and returns the first thread's key.
      if (timeNow - lastRefresh >= KEY_RENEW_INTERVAL || useCount >= MAX_KEY_USE_COUNT) {
        cachedKey = newKey;
        lastRefresh = timeNow;
        useCount = 0;
      }
      // This counts the current use, so a freshly installed key starts at 1.
      useCount++;
      return cachedKey;
    }
  }

  private WrappedKey generateKey() throws GeneralSecurityException {
    // 调用 AES 密钥的生成算法
    final SecretKey secretKey = keyGenerator.generateKey();
    final Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPwithSHA-256andMGF1Padding");
    rsa.init(Cipher.ENCRYPT_MODE, publicKey);
    final byte[] encryptedKey = rsa.doFinal(secretKey.getEncoded());
    return new WrappedKey(secretKey, encryptedKey);
  }

  // 将十六进制字符串转换为字节数组
  private static byte[] hexToBytes(String hex) {
    int length = hex.length();
    byte[] bytes = new byte[length / 2];
    for (int i = 0; i < length; i += 2) {
      bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
          + Character.digit(hex.charAt(i + 1), 16));
    }
    return bytes;
  }
}
