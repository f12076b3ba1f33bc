/*
 * Static shortcuts to the KeyValueStore held by StoreHolder, with one getter and one setter per
 * type. Each call looks up the store anew, so StoreHolder.setStore must run first; until then
 * every method throws a NullPointerException. A later setStore sends all calls to the new store.
 */
package com.cmcm.cmgame.util;

public final class PrefsUtil {

    public static boolean getBoolean(String key, boolean defaultValue) {
        return StoreHolder.getStore().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        StoreHolder.getStore().putBoolean(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return StoreHolder.getStore().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        StoreHolder.getStore().putString(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return StoreHolder.getStore().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        StoreHolder.getStore().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        StoreHolder.getStore().putLong(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return StoreHolder.getStore().getLong(key, defaultValue);
    }
}
