// Stand-in for the Ximalaya open SDK's preferences helper (the app keeps its own flags in it): one preferences file.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("opensdk_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
