/*
 * Static slot for the KeyValueStore that PrefsUtil reads; it stays null until setStore is called.
 */
package com.cmcm.cmgame.util;

/**
 * 控制对 SharedPreference 的访问
 */
public class StoreHolder {

    private static KeyValueStore store;

    public static void setStore(KeyValueStore keyValueStore) {
        store = keyValueStore;
    }

    public static KeyValueStore getStore() {
        return store;
    }
}
