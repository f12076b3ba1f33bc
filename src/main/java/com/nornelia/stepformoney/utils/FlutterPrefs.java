/*
 * Reads user profile values from the SharedPreferences file used by Flutter's shared_preferences
 * plugin and writes one open-time value back. Each method opens the file by name, so no setup or
 * call order is needed. Getters return fixed defaults when a key is absent.
 */
package com.nornelia.stepformoney.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flutter SharedPreferences key constants and typed getters.
 * All keys are prefixed with "flutter." to match Flutter's shared_preferences plugin.
 */
public class FlutterPrefs {
    /**
     * Private-mode file name that every accessor reopens; Android caches the instance per name
     * within the process.
     */
    private static final String PREFS_NAME = "FlutterSharedPreferences";

    // Flutter SharedPreferences keys (prefixed with "flutter.")
    private static final String KEY_BIRTHDAY = "flutter.birthday";
    private static final String KEY_GENDER = "flutter.gender";
    private static final String KEY_OPEN_TIME = "flutter.openTime";
    private static final String KEY_HEIGHT = "flutter.height";
    private static final String KEY_WEIGHT = "flutter.weight";

    // ---- Getters ----

    public static String getBirthday(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_BIRTHDAY, "1990-01-01");
    }

    public static long getGender(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(KEY_GENDER, 1L);
    }

    public static double getHeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Stored as a float and widened to double, so the absent-key default 170.0f returns 170.0.
        return prefs.getFloat(KEY_HEIGHT, 170.0f);
    }

    public static double getWeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getFloat(KEY_WEIGHT, 65.0f);
    }

    // ---- Setters ----

    public static void setOpenTime(Context context, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_OPEN_TIME, value);
        // commit writes synchronously, so the value is on disk when this returns; its boolean
        // result is not used.
        editor.commit();
    }
}
