/*
 * Reports feature availability; isSupported returns true unconditionally and performs no checks.
 */
package com.cmcm.download.file;

public class FeatureSupport {
	
	public static boolean isSupported() {
		
		return true;
	}
}
