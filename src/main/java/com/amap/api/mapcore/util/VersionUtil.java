/*
 * Accepts a non-empty string made only of digits, '+' and '.', so "3.1.0" passes and "3.1b" fails.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class VersionUtil {
	private static Pattern versionPattern = null;

	public static boolean isVersion(String v) {
		if (TextUtils.isEmpty(v)) {
			return false;
		}
		
		if (versionPattern == null) {
			versionPattern = Pattern.compile("[\\d+\\.]+");
		}
		
		return versionPattern.matcher(v).matches();
	}
}
