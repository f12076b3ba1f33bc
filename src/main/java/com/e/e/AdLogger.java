/*
 * Static wrappers that write to the Android log only while debugEnabled is true; the untagged
 * calls use the fixed tag.
 */
package com.e.e;

import android.util.Log;

public class AdLogger {
	private static String TAG = "cm_ad";

	public static boolean debugEnabled = false;

	public static void logInfo(String s) {
		// Prefixing an empty string turns a null message into the text null.
		if (debugEnabled)
			Log.i(TAG, "" + s);
	}

	public static void logInfoTagged(String TAG, String s) {
		if (debugEnabled)
			Log.i(TAG, "" + s);
	}

	public static void logError(String s) {
		if (debugEnabled)
			Log.e(TAG, "" + s);
	}

	public static void logErrorTagged(String TAG, String s) {
		if (debugEnabled)
			Log.e(TAG, "" + s);
	}

}
