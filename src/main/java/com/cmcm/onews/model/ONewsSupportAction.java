package com.cmcm.onews.model;

import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;

/**
 * Action flags of a news item (how it opens), in hex form ("action").
 */
public class ONewsSupportAction {
    public static String supportAction(int flags) {
        return "0x" + Integer.toHexString(flags);
    }

    /** True when the item's action is one the SDK was set to support. */
    public static boolean isSupportAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        try {
            int value = action.startsWith("0x") ? Integer.parseInt(action.substring(2), 16) : Integer.parseInt(action);
            return (value & ONewsSdk.INSTANCE.getAction()) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
