package com.xiaomi.push;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

public abstract class PreferenceUtils
{
    public static void checkContext(final Context context) {
    }
    
    /**
     * Puts nothing if the map, key or value is null, so no null entries are added.
     */
    public static void putIfNotNull(final Map<String, String> map, final String s, final String s2) {
        if (map != null && s != null && s2 != null) {
            map.put(s, s2);
        }
    }
    
    public static boolean getBoolean(final Context context, final String s, final boolean b) {
        checkContext(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(s, b);
    }
    
    public static void setBoolean(final Context context, final String s, final boolean b) {
        checkContext(context);
        // commit() writes synchronously, so the value is on disk when this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(s, b).commit();
    }
}
