/*
 * Read-only typed view of key-value settings with per-call defaults, plus registration of
 * listeners that are told of changes; DefaultProvider backs it with a private SharedPreferences
 * file.
 */
package com.cmcm.ad.data.core;

import java.util.Set;

public interface SharedConfig {

    /**
     * Takes no default, so what a missing key returns is left to the implementation.
     */
    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    interface OnConfigChangeListener {
        void onConfigChanged(SharedConfig preferences);
    }

    void registerOnSharedConfigChangeListener(OnConfigChangeListener listener);

    void unregisterOnSharedConfigChangeListener(OnConfigChangeListener listener);
}
