/*
 * Error-logging and empty-string check helpers; neither body has any effect.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

public class ErrorUtil {

	// No-op
	public static void logError(Throwable t) {
	}

	// No-op
	public static void checkNotEmpty(String s) {
		if (TextUtils.isEmpty(s)) {
		}
	}
}
