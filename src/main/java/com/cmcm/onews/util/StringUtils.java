/*
 * Static string helpers: lowercase hex encoding, a null-or-empty test, a recursive wildcard
 * matcher and parsing of a seconds string into milliseconds. The matcher's entry point settles
 * empty inputs, then hands both whole strings to matchWildcardAt, which walks them with two
 * indexes and recurses to try alternatives.
 */
package com.cmcm.onews.util;

public class StringUtils {

    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * Two lowercase digits per byte, high nibble first, so bytes 0x0A and 0xFF give "0aff".
     * Masking before the unsigned shift keeps negative bytes in 0 to 15, and null gives null.
     */
    public static String toHexString(byte[] bytes) {
        String result = null;

        if (bytes != null) {
            int length = bytes.length;
            StringBuilder sb = new StringBuilder(length << 1);

            for (int index = 0; index < length; ++index) {
                sb.append(HEX_DIGITS.charAt((bytes[index] & 0xF0) >>> 4));
                sb.append(HEX_DIGITS.charAt(bytes[index] & 0x0F));
            }

            result = sb.toString();
        }

        return result;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }

    /**
     * Wildcards are read from name, not pattern: '*' in name matches any run of pattern
     * characters, and '?' matches one or none. Both empty match; if only one is empty the result
     * is false, even for name "*". For example, "a?c" matches "ac" and "abc".
     */
    public static boolean matchesWildcard(String name, String pattern) {
        if (isEmpty(name) && isEmpty(pattern)) {
            return true;
        }

        if (isEmpty(name) || isEmpty(pattern)) {
            return false;
        }

        return matchWildcardAt(name, 0, name.length(), pattern, 0, pattern
                .length());
    }

    /**
     * Matches name from namei against pattern from patterni. Literal characters advance both
     * indexes, and wildcards recurse to try each way they could match.
     */
    private static boolean matchWildcardAt(String name, int namei,
            int nameLength, String pattern, int patterni, int patternLength) {
        while (true) {
            if (patterni >= patternLength) {
                // trailing wildcards may match nothing
                while (namei < nameLength) {
                    char trailingChar = name.charAt(namei);
                    if (trailingChar != '*' && trailingChar != '?') {
                        break;
                    }
                    namei++;
                }
                return namei >= nameLength;
            }

            if (namei >= nameLength) {
                return false;
            }

            char currentChar = name.charAt(namei);

            if (currentChar == '?') {
                // First try letting '?' match nothing; if the rest fails, it consumes one pattern
                // character.
                if (matchWildcardAt(name, namei + 1, nameLength, pattern,
                        patterni, patternLength)) {
                    return true;
                }

                namei++;
                patterni++;
            } else if (currentChar == '*') {
                // Any '*' or '?' right after a '*' is absorbed into it, and a star that ends name
                // matches everything left in pattern.
                do {
                    namei++;
                    if (namei >= nameLength) {
                        return true;
                    }
                    currentChar = name.charAt(namei);
                } while (currentChar == '*' || currentChar == '?');

                // Tries the rest of name at each remaining pattern position, so the star absorbs
                // 0, 1, 2 and more characters until one attempt succeeds.
                while (patterni < patternLength) {
                    if (matchWildcardAt(name, namei, nameLength, pattern,
                            patterni, patternLength) == true) {
                        return true;
                    }
                    patterni++;
                }
                return false;
            } else {
                if (currentChar != pattern.charAt(patterni)) {
                    return false;
                }
                namei++;
                patterni++;
            }
        }
    }

    /** A time in seconds (as the server sends pubtime) in milliseconds; fallback when it is no number. */
    public static long parseSecondsToMillis(String seconds, long fallback) {
        try {
            // trim lets surrounding spaces through, so " 120 " gives 120000. Null or non-numeric
            // input throws inside the try and returns fallback.
            return Long.parseLong(seconds.trim()) * 1000L;
        } catch (Exception e) {
            return fallback;
        }
    }
}
