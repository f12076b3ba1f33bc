/*
 * Holds compile-time build constants for debug mode, build type, package name, version suffix,
 * version code and version name.
 */
package com.g.a;

/**
 * Information about the build.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection", "PointlessBooleanExpression", "ConstantConditions"})
public final class DbBuildInfo {
  // Constant primitives and strings are inlined into the code that refers to them.
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.tekartik.sqflite";
  public static final String VERSION_SUFFIX = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.0.1";
}
