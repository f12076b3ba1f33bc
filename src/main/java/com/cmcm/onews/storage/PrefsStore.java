/*
 * Wraps one private SharedPreferences file per app, named after the package plus "_onews_config",
 * behind a lazily created singleton. Getters return the caller's default when a key is absent.
 * Each setter writes one key per edit and saves it with apply on API 9 and above, or with commit
 * below that. The class also holds the flag that turns on interest reporting.
 */
package com.cmcm.onews.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PrefsStore {

    private String prefsName = null;

    private static PrefsStore instance = null;

    private SharedPreferences prefs = null;

    private PrefsStore(Context context) {
        prefsName = new String(context.getPackageName() + "_onews_config");
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the instance. It is built from the application context, so an Activity
     * passed in is not kept. Creation takes no lock.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultVal) {
        return getPrefs().getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return getPrefs().getLong(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return getPrefs().getBoolean(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return getPrefs().getString(key, defaultVal);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // apply updates memory at once and writes to disk in the background, while commit writes
        // synchronously. GINGERBREAD is API 9, the level where apply was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private SharedPreferences getPrefs() {
        return prefs;
    }

    // for report
    private static final String KEY_INTEREST_REPORT = "onews_interest_report";

    /**
     * The flag is only ever set to true, and reads return false until this has run.
     */
    public void enableInterestReport() {
        putBoolean(KEY_INTEREST_REPORT, true);
    }

    public boolean isInterestReportEnabled() {
        return getBoolean(KEY_INTEREST_REPORT, false);
    }


}
