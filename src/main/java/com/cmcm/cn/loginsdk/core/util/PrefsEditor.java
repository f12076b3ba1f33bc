package com.cmcm.cn.loginsdk.core.util;

import android.content.SharedPreferences;

/**
 * Writes a preference edit in the background.
 */
public class PrefsEditor {
    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
