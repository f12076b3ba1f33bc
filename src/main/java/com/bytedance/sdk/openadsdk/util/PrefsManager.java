/*
 * Wraps one SharedPreferences file per name and caches each wrapper, so every caller asking for
 * the same name shares one object. Getters return the stored value or the supplied default, and
 * putters write through apply. Any Throwable is swallowed, so a failed read falls back to the
 * default and a failed write is dropped without notice.
 */
package com.bytedance.sdk.openadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

public class PrefsManager {
    private SharedPreferences preferences;  // 系统提供的轻量级存储

    /**
     * Keyed by the file name after the empty-name default is applied; entries are never removed
     * here.
     */
    private static SimpleArrayMap<String, PrefsManager> instances = new SimpleArrayMap<>(); // 按名字缓存的实例

    public static PrefsManager getInstance(String name, Context context) { // 每个名字对应一个实例
        if (TextUtils.isEmpty(name)) { // 如果名字为空, 设定一个默认名字
            name = "tt_ad_sdk_sp";
        }
        // Only the first call for a name uses its context; later calls return the cached instance
        // and ignore the context passed in.
        PrefsManager prefs = instances.get(name);
        if (prefs == null) { // 不存在才new, 否则直接返回已经存在的实例对象
            prefs = new PrefsManager(name, context);
            // 把创建好的实例缓存下来
            instances.put(name, prefs);
        }
        return prefs;
    }

    private PrefsManager(String name, Context context) {
        // With a null context, preferences stays null. Every later read or write then throws
        // inside its try, so getters return defValue and putters do nothing.
        if (context != null) {
            // The application context is used, so the cached instance keeps no reference to an
            // Activity passed in.
            preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public void putString(@NonNull String key, @NonNull String value) { // 保存数据
        try {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // no write error reaches this catch.
            preferences.edit().putString(key, value).apply();
        } catch (Throwable t) {

        }
    }

    public String getString(@NonNull String key, @NonNull String defValue) { // 获取数据, 如果没有返回默认值
        try {
            return preferences.getString(key, defValue);
        } catch (Throwable t) {
        }

        return defValue;
    }

    public void putInt(@NonNull String key, int value) { // 保存
        try {
            preferences.edit().putInt(key, value).apply();
        } catch (Throwable t) {
        }
    }

    public int getInt(@NonNull String key, int defValue) {
        try {
            return preferences.getInt(key, defValue);
        } catch (Throwable t) {
        }

        return defValue;
    }

    public void putLong(@NonNull String key, long value) {
        try {
            preferences.edit().putLong(key, value).apply();
        } catch (Throwable t) {
        }
    }

    public long getLong(@NonNull String key, long defValue) {
        try {
            return preferences.getLong(key, defValue);
        } catch (Throwable t) {
        }

        return defValue;
    }
}
