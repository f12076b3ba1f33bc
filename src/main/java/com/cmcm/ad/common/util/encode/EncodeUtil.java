package com.cmcm.ad.common.util.encode;

import android.util.Base64;

/**
 * Base64 for ad payloads the server sends encoded (the HTML of an HTML ad).
 */
public class EncodeUtil {

    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
