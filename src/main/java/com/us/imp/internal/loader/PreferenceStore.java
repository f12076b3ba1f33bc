/*
 * Wraps one named SharedPreferences file behind typed getters and putters that never throw on a
 * missing store. A static, synchronized map caches each file by name for all instances. If the
 * name is null or empty, or if the name is uncached and there is no context, reads return the
 * caller's default. In that case contains is false, getAll is null and writes do nothing. Each
 * write opens its own editor and applies it at once.
 */
package com.us.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class PreferenceStore {
    private String prefsName;
    private Context context;
    /**
     * The cache is shared by all instances and keyed only by name, so the first successful lookup
     * fixes the SharedPreferences object for that name.
     */
    private static final HashMap<String, SharedPreferences> preferencesMap = new HashMap<String, SharedPreferences>();

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * Leaves prefsName null, so every read falls back to its default and every write is ignored.
     */
    private PreferenceStore() {
    }

    private SharedPreferences getPreferences() {
        if (!TextUtils.isEmpty(prefsName)) {
            synchronized (preferencesMap) {
                SharedPreferences pref = null;
                // When the context is null and the name is not cached yet, null is returned and
                // nothing is cached, so a later instance with a context can still fill the entry.
                if (preferencesMap.containsKey(prefsName)) {
                    pref = preferencesMap.get(prefsName);
                } else if (context != null) {
                    pref = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                    preferencesMap.put(prefsName, pref);
                }
                return pref;
            }
        } else {
            return null;
        }
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.edit() : null;
    }

    /**
     * Below API level 9 the write commits synchronously; from 9 on, apply saves in memory at once
     * and writes to disk in the background.
     */
    private static void _apply(SharedPreferences.Editor e) {
        if (Build.VERSION.SDK_INT >= 9) {
            e.apply();
        } else {
            e.commit();
        }
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.putString(key, value);
            _apply(e);
        }
    }

    public final String getString(String key, String defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.putBoolean(key, value);
            _apply(e);
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.putInt(key, value);
            _apply(e);
        }
    }

    public final int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.putLong(key, value);
            _apply(e);
        }
    }

    public final long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
    }

    public final void putFloat(String key, float value) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.putFloat(key, value);
            _apply(e);
        }
    }

    public final float getFloat(String key, float defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getFloat(key, defaultValue) : defaultValue;
    }

    public final void remove(String key) {
        SharedPreferences.Editor e = getEditor();
        if (e != null) {
            e.remove(key);
            _apply(e);
        }
    }

    public final boolean contains(String key) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.contains(key);
        } else {
            return false;
        }
    }

    /**
     * Returns null rather than an empty map when no preferences can be reached, so callers must
     * check for null.
     */
    public final Map<String, ?> getAll() {
        SharedPreferences preferences = getPreferences();
        return preferences != null ? preferences.getAll() : null;
    }
}
