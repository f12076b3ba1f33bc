/*
 * Compile-time build constants: a release build with debug off, empty channel and flavor, and
 * versionCode -1.
 */
package com.cmcm.toupai;

public final class AppConfig {

  public static final boolean debug = false;
  public static final String buildType = "release";
  public static final String packageName = "com.cmcm.toupai";
  public static final String channel = "";
  public static final int versionCode = -1;
  public static final String flavor = "";
}
