/*
 * Encodes and decodes strings with a Base64-style scheme built on its own 64-entry alphabet.
 * Encoding pads the text's bytes to a multiple of three with '$' before turning each 3-byte group
 * into four table characters, so the padding is encoded as data. decodeStr reverses the conversion
 * and strips trailing '$' from the decoded text.
 */
package com.baidu.mobads.utils;

import android.text.TextUtils;

import com.baidu.mobads.interfaces.utils.IBase64;

// 使用自定义编码表和'$'填充的Base64编解码
public class Base64Codec implements IBase64 {

  private static final byte[] encodeTable = new byte[] {0x30, 0x4b, 0x61, 0x6a, 0x44, 0x37, 0x41,
      0x5a, 0x63, 0x46, 0x32, 0x51, 0x6e, 0x50, 0x72, 0x35, 0x66, 0x77, 0x69, 0x48, 0x52, 0x4e, 0x79,
      0x67, 0x6d, 0x75, 0x70, 0x55, 0x54, 0x49, 0x58, 0x78, 0x36, 0x39, 0x42, 0x57, 0x62, 0x2d, 0x68,
      0x4d, 0x43, 0x47, 0x4a, 0x6f, 0x5f, 0x56, 0x38, 0x45, 0x73, 0x6b, 0x7a, 0x31, 0x59, 0x64, 0x76,
      0x4c, 0x33, 0x34, 0x6c, 0x65, 0x74, 0x71, 0x53, 0x4f};

  /**
   * Reverse lookup filled by the static block. The index is a character code below 128, and the
   * value is that character's 6-bit position in encodeTable.
   */
  private static final byte[] decodeTable = new byte[128];

  // initialize the decoder
  static {
    for (int i = 0; i < encodeTable.length; i++) {
      decodeTable[encodeTable[i]] = (byte) i;
    }
  }

  @Override
  public String encode(String str) {
    String re = "";
    if (TextUtils.isEmpty(str)) {
      return re;
    }

    // The remainder is raised to 3; for example, 4 bytes gives m=1, so two '$' are appended and
    // the resulting 6 bytes encode to 8 characters.
    int m = str.getBytes().length % 3;
    while (m > 0 && m < 3) {
      str = str + "$";
      m++;
    }

    byte[] s = str.getBytes();
    byte[] b = new byte[s.length / 3 * 4];

    for (int i = 0, j = 0; i < s.length; i = i + 3, j = j + 4) {
      // Each byte triple is split into four 6-bit indexes: the first byte's top six bits; its low
      // two with the second's high four; the second's low four with the third's high two; and the
      // third's low six.
      b[j] = encodeTable[(s[i] & 0xFC) >> 2];
      b[j + 1] = encodeTable[((s[i] & 0x03) << 4) + ((s[i + 1] & 0xf0) >> 4)];
      b[j + 2] = encodeTable[((s[i + 1] & 0x0f) << 2) + ((s[i + 2] & 0xc0) >> 6)];
      b[j + 3] = encodeTable[s[i + 2] & 0x3f];
    }

    re = new String(b);
    return re;
  }

  private byte[] decodeBytes(String str) {
    byte[] de = null;
    if (isNotBase64(str)) {
      return de;
    }
    if (str == null || str.length() < 4) {
      return de;
    }

    if (str.charAt(str.length() - 2) == '$') {
      de = new byte[(str.length() / 4 - 1) * 3 + 1];
    } else if (str.charAt(str.length() - 1) == '$') {
      de = new byte[(str.length() / 4 - 1) * 3 + 2];
    } else {
      de = new byte[str.length() / 4 * 3];
    }

    // The loop stops before the final quartet, which the branches below decode according to where
    // '$' appears. With 8 plain characters, the loop fills bytes 0-2 and the else branch fills
    // bytes 3-5.
    for (int i = 0, j = 0; i < str.length() - 4; i = i + 4, j = j + 3) {
      byte b0 = decodeTable[str.charAt(i)];
      byte b1 = decodeTable[str.charAt(i + 1)];
      byte b2 = decodeTable[str.charAt(i + 2)];
      byte b3 = decodeTable[str.charAt(i + 3)];
      de[j] = (byte) (b0 << 2 | b1 >> 4);
      de[j + 1] = (byte) (b1 << 4 | b2 >> 2);
      de[j + 2] = (byte) (b2 << 6 | b3);
    }

    if (str.charAt(str.length() - 2) == '$') {
      byte b0 = decodeTable[str.charAt(str.length() - 4)];
      byte b1 = decodeTable[str.charAt(str.length() - 3)];
      de[de.length - 1] = (byte) (b0 << 2 | b1 >> 4);
    } else if (str.charAt(str.length() - 1) == '$') {
      byte b0 = decodeTable[str.charAt(str.length() - 4)];
      byte b1 = decodeTable[str.charAt(str.length() - 3)];
      byte b2 = decodeTable[str.charAt(str.length() - 2)];
      de[de.length - 2] = (byte) (b0 << 2 | b1 >> 4);
      de[de.length - 1] = (byte) (b1 << 4 | b2 >> 2);
    } else {
      byte b0 = decodeTable[str.charAt(str.length() - 4)];
      byte b1 = decodeTable[str.charAt(str.length() - 3)];
      byte b2 = decodeTable[str.charAt(str.length() - 2)];
      byte b3 = decodeTable[str.charAt(str.length() - 1)];
      de[de.length - 3] = (byte) (b0 << 2 | b1 >> 4);
      de[de.length - 2] = (byte) (b1 << 4 | b2 >> 2);
      de[de.length - 1] = (byte) (b2 << 6 | b3);
    }

    return de;
  }

  @Override
  public String decodeStr(String encodeStr) {
    try {
      if (encodeStr != null && encodeStr.length() >= 4) {
        // Invalid characters make decodeBytes return null, so the String constructor throws and
        // the catch returns an empty string. Null or shorter input returns null instead.
        String de = new String(decodeBytes(encodeStr));
        while (de.endsWith("$")) {
          de = de.substring(0, de.length() - 1);
        }
        return de;
      }
    } catch (Exception e) {
      return "";
    }
    return null;
  }

  private boolean isNotBase64(String string) {
    boolean res = false;
    if (string != null) {
      for (int i = 0; i < string.length(); i++) {
        byte currentByte = (byte) string.charAt(i);
        if (!isBase64Char(currentByte)) {
          return true;
        }
      }
    } else {
      return true;
    }
    return res;
  }

  private boolean isBase64Char(byte currentByte) {
    boolean res = true;
    if (currentByte != '$') {
      if (currentByte >= 0 && currentByte < 128) {
        if (decodeTable[currentByte] == -1) {
          return false;
        }
      } else {
        return false;
      }
    }

    return res;
  }
}
