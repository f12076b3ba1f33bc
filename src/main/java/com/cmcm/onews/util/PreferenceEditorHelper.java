package com.cmcm.onews.util;

import android.content.SharedPreferences;

/**
 * Writes a preferences editor without blocking the caller (apply).
 */
public class PreferenceEditorHelper {
    public static void commit(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
