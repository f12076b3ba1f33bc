/*
 * Stores typed key-value settings in the preference file "ttopenadsdk" through one lazily created
 * shared instance. Each put/get pair checks MultiProcessHelper.isMultiProcess() on every call, so
 * the same instance can switch between MultiProcessSpProxy and the local SharedPreferences. Both
 * branches name the same file and take a default value for reads. In the local branch a getter
 * returns that default when the key is absent.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;
import com.bytedance.sdk.openadsdk.multipro.sp.MultiProcessSpProxy;

// In multi-process mode every read and write goes through the shared cross-process store
public class TtPreferences {
    /**
     * volatile ensures that a thread reading a non-null value sees a fully constructed object
     * under the double-checked locking below.
     */
    private static volatile TtPreferences instance = null;

    /**
     * Opened once at construction and used only when not in multi-process mode.
     */
    private final SharedPreferences sharedPreferences;

    private TtPreferences(Context context) {
        // MODE_PRIVATE limits the file to the app's own user id.
        sharedPreferences = context.getSharedPreferences("ttopenadsdk", Context.MODE_PRIVATE);
    }
    
    /**
     * Only the context from the first call is used; the argument of every later call is ignored.
     */
    public static TtPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (TtPreferences.class) {
                if (instance == null) {
                    instance = new TtPreferences(context);
                }
            }
        }
        return instance;
    }

    public void putString2(String key, String value) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpProxy.putString("ttopenadsdk", key, value);
        } else {
            // apply() updates the in-memory copy at once and writes to disk in the background
            // without reporting failure.
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public String getString(String key, String dftVal) {
        return MultiProcessHelper.isMultiProcess() ? MultiProcessSpProxy.getString("ttopenadsdk", key, dftVal) :
                sharedPreferences.getString(key, dftVal);
    }

    public void putInt2(String key, int value) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpProxy.putInt("ttopenadsdk", key, value);
        } else {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * In the local branch, a key stored under another type makes SharedPreferences.getInt throw
     * ClassCastException instead of returning dftVal.
     */
    public int getInt(String key, int dftVal) {
        return MultiProcessHelper.isMultiProcess() ? MultiProcessSpProxy.getInt("ttopenadsdk", key, dftVal)
                : sharedPreferences.getInt(key, dftVal);
    }

    public void putBoolean2(String key, boolean value) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpProxy.putBoolean("ttopenadsdk", key, value);
        } else {
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean dftVal) {
        return MultiProcessHelper.isMultiProcess() ? MultiProcessSpProxy.getBoolean("ttopenadsdk", key, dftVal) :
                sharedPreferences.getBoolean(key, dftVal);
    }

    public void putLong2(String key, long value) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpProxy.putLong("ttopenadsdk", key, value);
        } else {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    /**
     * Declared to return a boxed Long, although it takes a primitive long default.
     */
    public Long getLong(String key, long dftVal) {
        return MultiProcessHelper.isMultiProcess() ? MultiProcessSpProxy.getLong("ttopenadsdk", key, dftVal)
                : sharedPreferences.getLong(key, dftVal);
    }

    public void putFloat2(String key, float value) {
        if (MultiProcessHelper.isMultiProcess()) {
            MultiProcessSpProxy.putFloat("ttopenadsdk", key, value);
        } else {
            sharedPreferences.edit().putFloat(key, value).apply();
        }
    }

    public float getFloat(String key, float dftVal) {
        return MultiProcessHelper.isMultiProcess() ? MultiProcessSpProxy.getFloat("ttopenadsdk", key, dftVal)
                : sharedPreferences.getFloat(key, dftVal);
    }
}
