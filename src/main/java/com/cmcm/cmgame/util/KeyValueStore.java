package com.cmcm.cmgame.util;

/**
 * Typed key-value persistence reached through StoreHolder. Each getter takes the value to return
 * when the key is absent.
 */
public interface KeyValueStore {

    /**
     * Get long value from shared preference
     * @return long value
     */
    long getLong(String key, long defaultValue);

    /**
     * Get boolean value from shared preference
     * @return boolean value
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Get int value from shared preference
     * @return int value
     */
    int getInt(String key, int defaultValue);

    /**
     * Returns defaultValue when the key is absent, and null is accepted as that default.
     */
    String getString(String key, String defaultValue);

    /**
     * Put boolean value into shared preference
     * @param value boolean value
     */
    void putBoolean(String key, boolean value);

    /**
     * Put long value into shared preference
     * @param value long value
     */
    void putLong(String key, long value);

    /**
     * Put int value into shared preference
     * @param value int value
     */
    void putInt(String key, int value);

    /**
     * Put string value into shared preference
     */
    void putString(String key, String value);
}
