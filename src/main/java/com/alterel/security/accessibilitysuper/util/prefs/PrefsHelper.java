package com.alterel.security.accessibilitysuper.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The permission library's own preferences file.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "accessibility_super_prefs";
    private static PrefsHelper instance;
    private SharedPreferences prefs;

    private PrefsHelper(Context context) {
        init(context);
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    /**
     * Opens the preferences file once; later calls keep it.
     */
    public void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs == null ? def : prefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
