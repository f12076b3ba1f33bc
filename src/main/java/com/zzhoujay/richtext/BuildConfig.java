package com.zzhoujay.richtext;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zzhoujay.richtext";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 65;
  public static final String VERSION_NAME = "3.0.8";
}
