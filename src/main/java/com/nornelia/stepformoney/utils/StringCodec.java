package com.nornelia.stepformoney.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The route text's transport form: URL-safe Base64 of its UTF-8 bytes, one line.
 */
public class StringCodec {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP), UTF8);
    }
}
