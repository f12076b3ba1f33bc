/*
 * Thin wrappers over the preference store of the SDK from AdServiceLocator, reading booleans and
 * ints with defaults and writing ints; unlike AdSettings there is no fallback when the store is
 * null.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdServiceLocator;

public class LocalConfig {

	public static boolean getBoolean(String key, boolean defaultValue) {
		return AdServiceLocator.getSdk().getPrefStore().getBoolean(key, defaultValue);
	}
	
	public static int getInt(String key, int defaultValue) {
		return AdServiceLocator.getSdk().getPrefStore().getInt(key, defaultValue);
	}
	
	public static void putInt(String key, int value) {
		AdServiceLocator.getSdk().getPrefStore().putInt(key, value);
	}
}
