package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.util.Base64;

/**
 * Base64 text for the encrypted request attachments.
 */
public class DataEncoder {

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }
}
