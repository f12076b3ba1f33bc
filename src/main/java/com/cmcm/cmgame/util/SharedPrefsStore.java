/*
 * KeyValueStore backed by a SharedPreferences file named "cmgame_sdk", passing each read and write
 * straight through.
 */
package com.cmcm.cmgame.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements KeyValueStore {

    private SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The context is used only here and
        // is not kept.
        prefs = context.getSharedPreferences("cmgame_sdk", Context.MODE_PRIVATE);
    }


    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }


    @Override
    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value. Each put opens its own editor, so several puts are
        // not one atomic change.
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
