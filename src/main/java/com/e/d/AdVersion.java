/*
 * Returns a fixed version string through a static getter.
 */
package com.e.d;

public class AdVersion {
	private static final String VERSION = "2";

	public static String getVersion() {
		return VERSION;
	}
}
