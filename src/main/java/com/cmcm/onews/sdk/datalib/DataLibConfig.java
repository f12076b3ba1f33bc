/*
 * Holds fixed build constants for the data library: a release build type, its package name, and
 * debugging turned off.
 */
package com.cmcm.onews.sdk.datalib;

public final class DataLibConfig {
	public static final String buildType = "release";
	public static final String packageName = "com.cmcm.onews.sdk.datalib";
	public static final int versionCode = -1;
	public static final String versionName = "";
	public static final boolean debugEnabled = false;
	public static final String flavor = "";
}
