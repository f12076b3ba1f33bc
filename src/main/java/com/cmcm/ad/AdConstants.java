/*
 * Static constants for the SDK: its package name, version name and code, a debug switch parsed
 * from a string, and the names of two keys.
 */
package com.cmcm.ad;

public final class AdConstants {

    /*
     * sdk包名
     */
    public static final String PACKAGE_NAME = "com.cmcm.ad";

    /*
     * sdk版本号
     */
    public static final String SDK_VERSION_NAME = "1.0.4";
    /*
     * sdk版本代码
     */
    public static final int SDK_VERSION_CODE = 4;
    /*
     * 是否debug
     */
    public static final boolean DEBUG_ENABLED = Boolean.parseBoolean("true");
    /*
     * key-debug
     */
    public static final String KEY_DEBUG = "debug";
    /*
     * key-step
     */
    public static final String KEY_STEP = "step";
}
