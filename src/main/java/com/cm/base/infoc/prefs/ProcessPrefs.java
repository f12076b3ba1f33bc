package com.cm.base.infoc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 多进程共用的配置，每次读取都重新加载文件
 */
public class ProcessPrefs {

    private static SharedPreferences sPrefs = null;
    private static Context sContext = null;

    public static synchronized void init(Context context) {
        if (sPrefs == null && context != null) {
            sPrefs = context.getSharedPreferences("infoc_process_preferences", Context.MODE_MULTI_PROCESS);
            sContext = context.getApplicationContext();
        }
    }

    private static SharedPreferences prefs() {
        return sContext == null ? sPrefs : sContext.getSharedPreferences("infoc_process_preferences", Context.MODE_MULTI_PROCESS);
    }

    public static long getLongPref(String key, long defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static boolean getBooleanPref(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    public static String getStringPref(String key, String defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putLongPref(String key, long value) {
        if (sPrefs != null) {
            sPrefs.edit().putLong(key, value).apply();
        }
    }

    public static void putBooleanPref(String key, boolean value) {
        if (sPrefs != null) {
            sPrefs.edit().putBoolean(key, value).apply();
        }
    }

    public static void putStringPref(String key, String value) {
        if (sPrefs != null) {
            sPrefs.edit().putString(key, value).apply();
        }
    }
}
