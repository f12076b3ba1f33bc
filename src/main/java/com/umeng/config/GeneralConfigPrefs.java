/*
 * Static helpers that open app-private SharedPreferences, either under a name the caller gives or
 * under a fixed default name. Both return null when the Context is null.
 */
package com.umeng.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用配置文件存储类
 */
public class GeneralConfigPrefs {

    private static final String DEFAULT_PREF_NAME = "umeng_general_config";

    private GeneralConfigPrefs() {
    }

    public static SharedPreferences getPrefs(Context context, String name) {
        if (context != null) {
            // MODE_PRIVATE makes the file readable only by this app's own user ID.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        if (context != null) {
            return context.getSharedPreferences(DEFAULT_PREF_NAME, Context.MODE_PRIVATE);
        }
        return null;
    }
}
