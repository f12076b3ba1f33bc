/*
 * Static helpers that read and write booleans in the app's default SharedPreferences and fill
 * string maps.
 */
package com.xiaomi.push;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

public abstract class PreferenceUtils
{
    public static void checkContext(final Context context) {
    }
    
    /**
     * Skips the put when the map, key or value is null, so this helper never adds null keys or
     * values.
     */
    public static void putIfNotNull(final Map<String, String> map, final String key, final String value) {
        if (map != null && key != null && value != null) {
            map.put(key, value);
        }
    }
    
    public static boolean getBoolean(final Context context, final String key, final boolean defaultValue) {
        checkContext(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
    
    public static void setBoolean(final Context context, final String key, final boolean value) {
        checkContext(context);
        // commit() writes synchronously, and its success result is discarded.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
