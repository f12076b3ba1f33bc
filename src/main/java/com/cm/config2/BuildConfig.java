package com.cm.config2;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.cm.sportchartplugin";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG = false;
}
