/*
 * Persists PrefStore values in the app-private SharedPreferences file "adsdk", taking its Context
 * from the SDK's AppInfo at construction. Each getter reads straight through with the caller's
 * default, and each put opens an editor, writes one key and commits at once. Doubles are routed
 * through the float methods, so they share the float type and its precision.
 */
package com.cmcm.ad.model.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.ad.AdServiceLocator;

/**
 * SharedPreferences 存储实现
 */
public class SharedPrefStore implements PrefStore {

    private SharedPreferences prefs;

    /**
     * Requires AdServiceLocator.getSdk() to return an SDK whose AppInfo has a Context before this
     * object is built; otherwise the chained calls fail here.
     */
    public SharedPrefStore() {
        this.prefs = AdServiceLocator.getSdk().getAppInfo()
                .getContext()
                .getSharedPreferences("adsdk", Context.MODE_PRIVATE);
    }

    @Override
    public Object invokeMethod(Object... param) {
        // Always returns null, whatever arguments are passed.
        return null;
    }

    public String getString(String key, String d) {
        return this.prefs.getString(key, d);
    }

    public void putString(String key, String value) {
        // commit() writes to disk synchronously on the calling thread and its boolean result is
        // ignored, so a failed write goes unnoticed.
        this.prefs.edit().putString(key, value).commit();
    }

    /**
     * SharedPreferences throws ClassCastException if the key was stored under another type, such
     * as a float written by putDouble.
     */
    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    // double 值以 float 形式存储
    public double getDouble(String key, double defaultValue) {
        // Values are narrowed to float, so 0.1 saved and read back becomes about 0.10000000149;
        // putDouble and putFloat also write to the same key space.
        return getFloat(key, (float)defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return this.prefs.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key,boolean defaultValue){
        return this.prefs.getBoolean(key,defaultValue);
    }

    public long getLong(String key,long defaultValue){
        return this.prefs.getLong(key,defaultValue);
    }

    public void putBoolean(String key,boolean value){
        prefs.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key,int value){
        prefs.edit().putInt(key, value).commit();
    }

    public void putDouble(String key,double value){
        putFloat(key,(float)value);
    }

    public void putLong(String key,long value){
        prefs.edit().putLong(key, value).commit();
    }

    public void putFloat(String key,float value){
        this.prefs.edit().putFloat(key, value).commit();
    }

}
