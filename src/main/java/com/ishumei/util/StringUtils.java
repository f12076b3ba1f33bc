/*
 * Null-tolerant string checks plus byte helpers: hexToBytes parses pairs of hex digits,
 * invertBytes flips every bit, and hexToInvertedString chains the two and decodes the result with
 * the platform charset.
 */
package com.ishumei.util;

import android.text.TextUtils;

import java.util.Random;

public class StringUtils {

    public static boolean isEmptyString(String s) {
        return null == s ? true : s.isEmpty();
    }

    /**
     * Blank means null, empty, or made only of characters that trim removes, such as spaces and
     * control characters.
     */
    public static boolean isBlankString(String s) {
        return isEmptyString(trimNullable(s));
    }

    public static boolean notEmpty(String s) {
        return !isEmptyString(s);
    }

    public static String nullToEmpty(String s) {
        return null == s ? "" : s;
    }

    public static String trimNullable(String s) {
        return null == s ? null : s.trim();
    }

    public static byte[] invertBytes(byte[] bytes) {
        byte[] inverted = new byte[bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Bitwise complement: 0x0a becomes 0xf5.
            inverted[i] = (byte)~bytes[i];
        }
        return inverted;
    }

    /**
     * Letters are lowercase a to z; a count of 0 gives an empty string and a negative count
     * throws.
     */
    public static String randomLetters(int count) {
        char[] randomStr = new char[count];
        Random random = new Random();
        for (int i = 0 ; i < randomStr.length;i++) {
            randomStr[i] = (char)('a' + random.nextInt(26));
        }
        return new String(randomStr);
    }

    public static byte[] hexToBytes(String hex) {
        byte[] hexBytes = hex.getBytes();
        int length = hexBytes.length;
        // Two characters per byte; an odd length makes the final two-character read run past the
        // end and throw.
        byte[] bytes = new byte[length / 2];

        for (int j = 0; j < length; j += 2) {
            String sub = new String(hexBytes, j, 2);
            // parseInt yields 0 to 255 and the cast wraps: "ff" gives 255, stored as -1.
            bytes[j / 2] = (byte) Integer.parseInt(sub, 16);
        }
        return bytes;
    }

    public static String hexToInvertedString(String hex) {
        return new String(invertBytes(hexToBytes(hex)));
    }

    public static boolean equalsNullable(String l, String r) {
        // Two nulls compare equal; one null against a string does not.
        return TextUtils.equals(l, r);
    }
}
