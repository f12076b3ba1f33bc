/*
 * Compile-time build constants; as static final primitives and strings they are inlined into any
 * code that reads them.
 */
package com.cm.config;

public final class PluginConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.cm.sportanimationplugin";
  public static final String FLAVOR = "";
  public static final int UNSET_CODE = -1;

  public static final String SUFFIX = "";
}
