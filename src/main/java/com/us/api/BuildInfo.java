/*
 * Fixed build settings: logging on, debug and test off, release build type. versionName differs
 * from AdConstants.SDK_VERSION, so the two aren't interchangeable.
 */
package com.us.api;

public final class BuildInfo {
    public static final boolean enableLog = true;
    public static final boolean enableDebug = false;
    public static final boolean enableTest = false;
    public static final String buildType = "release";
    public static final String packageName = "com.us.api";
    public static final String regionPolicy = "china_all_needdown";

    public static final int versionCode = 301001;
    public static final String versionName = "3.3.0";
}
