// Stand-in for the Ximalaya open SDK's SharedPreferencesUtil: boolean flags kept in one preferences file.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static SharedPreferencesUtil instance;
    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ting_data", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences("ting_data", Context.MODE_PRIVATE)) {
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
