package com.telbenex.keyboard.commonutils;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes for request bodies that carry a value as a byte array.
 */
public class BytesUtils {

    /** The UTF-8 bytes of text; empty for null. */
    public static byte[] fromString(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
