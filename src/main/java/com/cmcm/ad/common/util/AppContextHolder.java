/*
 * Holds the app Context in a static field, null until setAppContext is called, plus a multi-core
 * flag.
 */
package com.cmcm.ad.common.util;

import android.content.Context;

import java.io.File;

public class AppContextHolder {
	private static Context appContext;
	public static boolean sEnabled = false;
	/**
	 * Computed once at class load: true only if /sys/devices/system/cpu/cpu1 is a directory.
	 */
	public static boolean sMultiCore = checkMultiCore();
	static boolean sInitialized = false;

	public static Context getAppContext() {
		return appContext == null ? null : appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}


	private static boolean checkMultiCore() {
		File cpu1 = new File("/sys/devices/system/cpu/cpu1");
		return cpu1.isDirectory();
	}

}
