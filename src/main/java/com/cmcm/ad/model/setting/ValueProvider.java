/*
 * Typed configuration lookups addressed by an int type, a name and a tag, each returning the
 * caller's default value when given one; AdManager.getAdConfig exposes an instance.
 */
package com.cmcm.ad.model.setting;

/**
 * 数据读取的抽象
 */
public interface ValueProvider {
    Object invokeMethod(Object... param);

    String getString(int type, String name, String tag, String defValue);

    int getInt(int type, String name, String tag, int defValue);

    double getDouble(int type, String name, String tag, double defValue);

    boolean getBoolean(int type, String name, String tag, boolean defValue);

    long getLong(int type, String name, String tag, long defValue);

}
