package com.cmcm.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Push settings shared by all processes of the app: one preferences file opened for multi-process
 * use, reloaded on every read.
 */
public class ProviderPrefs {
    private static final String NAME = "cmpush_provider_prefs";
    private static Context appContext;

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public static void setString(String key, String value) {
        EditorCompat.apply(prefs().edit().putString(key, value));
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        EditorCompat.apply(prefs().edit().putLong(key, value));
    }

    public static long getLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        EditorCompat.apply(prefs().edit().putBoolean(key, value));
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
