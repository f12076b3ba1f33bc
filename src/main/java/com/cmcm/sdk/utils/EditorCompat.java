package com.cmcm.sdk.utils;

import android.content.SharedPreferences;

/**
 * Writes a preferences editor back without blocking the caller.
 */
public class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
