package com.cmcm.ad.data.dataProvider.util;

/**
 * Null-safe substring test for ROM version strings.
 */
public class StringMatcher {

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}
