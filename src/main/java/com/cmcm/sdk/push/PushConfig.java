/*
 * Process-wide key-value settings store that sends each read and write either to ProviderPrefs or
 * to a private SharedPreferences file. PushPlatformManager.isExternal() picks the backend once per
 * instance. getInstance lazily builds one shared instance, and the typed setters and getters route
 * every call through the same useExternal switch. Empty keys are ignored on writes and answered
 * with the default on long and boolean reads, or with null on string reads.
 */
package com.cmcm.sdk.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.utils.EditorCompat;
import com.cmcm.sdk.utils.ProviderPrefs;


public class PushConfig {
    /**
     * Field initializers run before the constructor body, so this flag is already set when the
     * constructor picks its backend.
     */
    boolean useExternal = PushPlatformManager.isExternal();
    private static Object lock = new Object();
    private static volatile PushConfig instance = null;
    private SharedPreferences preferences = null;

    public PushConfig(Context context) {
        if (useExternal) {
            ProviderPrefs.init(context);
        } else {
            // The file name is the package name plus a fixed suffix, e.g. com.example.app becomes
            // com.example.appPushConfig_Pref; preferences stays null in external mode.
            preferences = context.getSharedPreferences(context.getPackageName() + "PushConfig_Pref",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Double-checked locking on the volatile instance; with a null context and no instance yet, it
     * returns null instead of building one.
     */
    public static PushConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null && context != null) {
                    instance = new PushConfig(context);
                }
            }
        }
        return instance;
    }

    public void setString(String key, String value) {
        // A null value is dropped rather than stored, so this method cannot clear a string key.
        if (!TextUtils.isEmpty(key) && value != null) {
            if (useExternal) {
                ProviderPrefs.setString(key, value);
            } else {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putString(key, value);
                EditorCompat.apply(editor);
            }
        }
    }

    public String getString(String key, String defaultValue) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A null default returns null without reading storage at all.
        if (defaultValue == null) {
            return null;
        }
        if (useExternal) {
            value = ProviderPrefs.getString(key, defaultValue);
        } else {
            value = getPrefs().getString(key, defaultValue);
        }
        return value;
    }

    public void setLong(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            if (useExternal) {
                ProviderPrefs.setLong(key, value);
            } else {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putLong(key, value);
                EditorCompat.apply(editor);
            }
        }
    }

    public long getLong(String key, long defaultValue) {
        long value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            if (useExternal) {
                value = ProviderPrefs.getLong(key, defaultValue);
            } else {
                value = getPrefs().getLong(key, defaultValue);
            }
        }
        return value;
    }

    public void setBoolean(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            if (useExternal) {
                ProviderPrefs.setBoolean(key, value);
            } else {
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putBoolean(key, value);
                EditorCompat.apply(editor);
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;
        if (!TextUtils.isEmpty(key)) {
            if (useExternal) {
                value = ProviderPrefs.getBoolean(key, defaultValue);
            } else {
                value = getPrefs().getBoolean(key, defaultValue);
            }
        }
        return value;
    }

    private SharedPreferences getPrefs() {
        return preferences;
    }
}
