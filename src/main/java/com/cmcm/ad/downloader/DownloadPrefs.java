/*
 * Singleton key-value store over a private SharedPreferences file, opened lazily from the SDK's
 * application context. String reads and writes, key lookups and removals use the local preferences
 * only in the main process and otherwise go through DownloadConfigProvider_cn. The boolean, int,
 * float and long accessors always use the local preferences. Every method returns its default, or
 * false, for an empty key.
 */
package com.cmcm.ad.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.ProcessUtils;

public class DownloadPrefs {
    private final String prefsName = "app_download_trance";
    /**
     * volatile for the double-checked locking in getInstance.
     */
    public static volatile DownloadPrefs instance;
    private SharedPreferences prefs;
    private Context mContext;
    private DownloadPrefs() {
        mContext = AdServiceLocator.getSdk().getAppInfo().getContext();
        prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static DownloadPrefs getInstance() {
        if (instance == null) {
            synchronized (DownloadPrefs.class) {
                if (instance == null) {
                    instance = new DownloadPrefs();
                }
            }
        }
        return instance;
    }


    public String getString(String key, String dv) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return dv;
        }
        String value = dv;
        if (ProcessUtils.isMainProcess()) {
            value = prefs.getString(key, dv);
        } else {
            value = DownloadConfigProvider_cn.getString(key, dv);
        }
        return value;
    }

    public void putString(String key, String data) {
        // A null value is ignored rather than stored, so putString never clears a key; removeKey
        // does that.
        if (prefs == null || TextUtils.isEmpty(key) || data == null) {
            return ;
        }
        if (ProcessUtils.isMainProcess()) {
            // commit writes synchronously on the calling thread, and its result is dropped here,
            // while the other put methods return it.
            prefs.edit().putString(key, data).commit();
        } else {
            DownloadConfigProvider_cn.setString(key, data);
        }
    }

    public boolean getBoolean(String key, boolean dv) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return dv;
        }
        return prefs.getBoolean(key, dv);
    }

    /**
     * data is unboxed for SharedPreferences, so a null Boolean throws NullPointerException instead
     * of returning false.
     */
    public boolean putBoolean(String key, Boolean data) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putBoolean(key, data).commit();
    }

    public int getInt(String key, int dv) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return dv;
        }
        return prefs.getInt(key, dv);
    }

    public boolean putInt(String key, int data) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putInt(key, data).commit();
    }

    /**
     * dv is unboxed when passed to SharedPreferences, so a null default throws
     * NullPointerException even when the key exists.
     */
    public Float getFloat(String key, Float dv) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return dv;
        }
        return prefs.getFloat(key, dv);
    }

    public boolean putFloat(String key, Float data) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putFloat(key, data).commit();
    }

    public long getLong(String key, long dv) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return dv;
        }
        return prefs.getLong(key, dv);
    }

    public boolean putLong(String key, long data) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putLong(key, data).commit();
    }

    /**
     * In the main process the result only reflects whether the key is present and del is unused;
     * in other processes del is the default for the provider lookup.
     */
    public boolean containsKey(String key, boolean del) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        boolean ret = false;
        if (ProcessUtils.isMainProcess()) {
            ret = prefs.contains(key);
        } else {
            ret = DownloadConfigProvider_cn.getBoolean(key, del);
        }
        return ret;
    }

    /**
     * Returns commit's result in the main process; in other processes it returns the provider's
     * flag for the key, with false as the default.
     */
    public boolean removeKey(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }

        boolean ret = false;
        if (ProcessUtils.isMainProcess()) {
            ret = prefs.edit().remove(key).commit();
        } else {
            ret = DownloadConfigProvider_cn.getFlag(key, false);
        }
        return ret;
    }


}
