/*
 * A typed key-value store. Every getter takes a default value to return when the key is absent,
 * and each getter is paired with a put. invokeMethod takes arbitrary arguments; in SharedPrefStore
 * it returns null.
 */
package com.cmcm.ad.model.setting;

public interface PrefStore {
    String getString(String key, String defValue);
    Object invokeMethod(Object... param);
    int getInt(String key, int defVal);
    float getFloat(String key, float defVal);
    double getDouble(String key, double defVal);
    boolean getBoolean(String key,boolean defVal);
    long getLong(String key,long defVal);

    void putString(String key, String value);
    void putBoolean(String key, boolean value);
    void putInt(String key,int value);
    void putFloat(String key,float value);
    void putDouble(String key,double value);
    void putLong(String key,long value);
}
