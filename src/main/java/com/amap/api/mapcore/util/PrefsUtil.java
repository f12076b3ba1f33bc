/*
 * Reads and writes single values in a named private SharedPreferences file. The typed accessor is
 * chosen from the runtime class of the value, or of the default when reading. With a null Context,
 * writes do nothing and reads return the default.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的简易封装类
 * SharedPreferences simple wrapper class
 */
public class PrefsUtil {

    public static void putValue(Context context, String key, String id, Object v) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (v instanceof String) {
                editor.putString(id, (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(id, (Integer) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(id, (Boolean) v);
            } else if (v instanceof Float) {
                editor.putFloat(id, (Float) v);
            } else if (v instanceof Long) {
                editor.putLong(id, (Long) v);
            } else {
                // Any other type, such as a Double, is stored as its toString text; a null v
                // reaches this call and throws NullPointerException.
                editor.putString(id, v.toString());
            }
            // apply updates the in-memory preferences at once and writes to disk in the background
            // without reporting failure.
            editor.apply();
        }
    }

    public static String getString(Context context, String key, String id, String defaultValue) {
        Object value = getValue(context, key, id, defaultValue);
        // A null default has no type from which to choose a getter, so null is returned even when
        // a value is stored.
        return value != null ? (String) value : defaultValue;
    }

    public static Long getLong(Context context, String key, String id, Long defaultValue) {
        Object value = getValue(context, key, id, defaultValue);
        return value != null ? (Long) value : defaultValue;
    }

    /**
     * Returns null for a null context or for a default of a type not listed. The preferences
     * getters return the default when the key is missing.
     */
    private static Object getValue(Context context, String preferenceName, String key, Object defaultValue) {
        Object result = null;
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

            // The stored value must have the same type as the default, because Android's typed
            // getters throw ClassCastException otherwise.
            if (defaultValue instanceof String) {
                result = preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                result = preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                result = preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                result = preferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                result = preferences.getLong(key, (Long) defaultValue);
            }
        }
        return result;
    }
}
