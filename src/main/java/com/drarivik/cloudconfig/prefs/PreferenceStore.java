/*
 * Lazily created singleton over the private "cloudconfig" SharedPreferences file, opened with the
 * application context from DeviceInfo. Each put builds an editor and writes with commit, and each
 * get returns the stored value or the given default.
 */
package com.drarivik.cloudconfig.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.cloudconfig.init.DeviceInfo;

/**
 * 偏好设置的存储类
 */

public class PreferenceStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed store
     * to other threads.
     */
    private static volatile PreferenceStore instance = null;
    private SharedPreferences preferences = null;
    private Context context;


    /**
     * 初始化
     */
    private PreferenceStore() {
        // DeviceInfo must already hold the app context when getInstance is first called. If it is
        // null, calling getSharedPreferences on it throws a NullPointerException.
        this.context = DeviceInfo.getAppContext();
        preferences = context.getSharedPreferences("cloudconfig", Context.MODE_PRIVATE);
    }

    /**
     * @return 单例，首次调用时创建
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a store.
                if (null == instance) {
                    instance = new PreferenceStore();
                }
            }
        }

        return instance;
    }


    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    /**
     * @return 获取value值
     */
    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A null Long throws a NullPointerException when it is unboxed for putLong.
     */
    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * @return 获取value值
     */
    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
    
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    /**
     * @return 获取value值
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
