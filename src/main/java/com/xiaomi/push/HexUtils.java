/*
 * Converts a byte range to uppercase hex text, two digits per byte, and reports a flag read from
 * ThreadUtils.
 */
package com.xiaomi.push;

import android.content.Context;

public class HexUtils {
    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] data, int offset, int length) {
        StringBuilder rawKey = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            // Masking with 255 makes a signed byte such as -1 into 255, whose nibbles both index
            // F, giving "FF".
            int value = data[offset + i] & 255;
            rawKey.append(HEX_DIGITS[value >> 4]).append(HEX_DIGITS[value & 15]);
        }
        return rawKey.toString();
    }

    public static boolean isFeatureEnabled(Context context) {
        // The context argument is not used.
        return ThreadUtils.enabled;
    }
}
