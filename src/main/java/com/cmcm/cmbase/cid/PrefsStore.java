/*
 * Wraps the private SharedPreferences file "cm_base_cid_sdk" with typed getters and writers. It
 * keeps a soft-referenced in-memory map of values written or loaded, so putValue can skip a commit
 * whose value equals the cached one. The garbage collector may clear the map, and putCached then
 * starts a fresh one. With a null context, most methods write nothing and return their defaults.
 */
package com.cmcm.cmbase.cid;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared preferences operation helper class
 */
public class PrefsStore {

    /**
     * The cache reflects only what this process wrote or loaded. A cleared reference reads as a
     * miss, never as an error.
     */
    private static SoftReference<Map<String, Object>> cache;

    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences("cm_base_cid_sdk", Context.MODE_PRIVATE);
    }

    private static Object getCached(String key) {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                return map.get(key);
            }
        }
        return null;
    }

    /**
     * Makes a new map whenever there is no reference yet or the old map has been collected.
     */
    private static void putCached(String key, Object value) {
        Map<String, Object> map;
        if (cache == null) {
            map = new HashMap();
            cache = new SoftReference(map);
        } else {
            map = cache.get();
            if (map == null) {
                map = new HashMap();
                cache = new SoftReference(map);
            }
        }
        map.put(key, value);
    }

    private static void clearCache() {
        if (cache != null) {
            Map<String, Object> map = cache.get();
            if (map != null) {
                map.clear();
            }
        }
    }

    /**
     * value.equals is called, so a null value throws NullPointerException. The class-level lock
     * serializes writers in this process.
     */
    public static synchronized <T extends Object> void putValue(Context context, String key, T value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }

        // avoid duplicate save operation when write to SharedPreferences
        // use softRef to store in process side cache
        if (!value.equals(getCached(key))) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            }
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            }
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }
            if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            }
            // commit writes synchronously before the cache is updated, so the cache never holds a
            // value that failed to reach the editor.
            editor.commit();
            putCached(key, value);
        }
    }

    /**
     * The third argument is a type name passed to loadValue, not a default value. Results are
     * turned to text with + "", so a missing key returns the string "null". Because the null is
     * cached, getCached still misses next time and the value is loaded again.
     */
    static String getCachedValue(Context context, String key, String defValue) {
        String value = null;
        Object cached = getCached(key);
        if (cached != null) {
            value = cached + "";
        } else {
            cached = loadValue(context, key, defValue);
            putCached(key, cached);
            value = cached + "";
        }
        return value;
    }


    /**
     * Returns null when the key is absent or the type is not one of the six names. "string_set" is
     * read as a plain string.
     */
    private static Object loadValue(Context context, String key, String type) {
        Object o = null;
        if (contains(context, key)) {
            if (type.equalsIgnoreCase("string")) {
                o = getString(context, key, null);
            } else if (type.equalsIgnoreCase("boolean")) {
                o = getBoolean(context, key, false);
            } else if (type.equalsIgnoreCase("int")) {
                o = getInt(context, key, 0);
            } else if (type.equalsIgnoreCase("long")) {
                o = getLong(context, key, 0L);
            } else if (type.equalsIgnoreCase("float")) {
                o = getFloat(context, key, 0.0f);
            } else if (type.equalsIgnoreCase("string_set")) {
                o = getString(context, key, null);
            }
        }
        return o;
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? defaultValue : preferences.getString(key, defaultValue);
    }

    static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if(preferences == null) return defaultValue;
        return preferences.getInt(key, defaultValue);
    }

    static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? defaultValue : preferences.getFloat(key, defaultValue);
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }

    static boolean contains(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // A null context reports the key as absent.
        return preferences == null ? false : preferences.contains(key);
    }

    static void remove(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit applies the removal synchronously before returning.
        editor.commit();
    }

    static void clear(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        // The in-memory map is emptied too, so putValue cannot skip a write because of a value
        // that is no longer stored.
        clearCache();
    }

    static Map<String, ?> getAll2(Context context) {
        SharedPreferences preferences = getPreferences(context);
        // Returns every entry in the preferences file as given by SharedPreferences.getAll.
        return preferences.getAll();

    }

}
