/*
 * Static front for a registered DeviceInfoSource. setProvider must run first; until then, or after
 * passing null, accessors return fallbacks: null context, empty strings, version code 0, false for
 * isEnabled and a fixed string for the timeout.
 */
package com.telbenex.keyboard;

import android.content.Context;

public class DeviceInfoHelper {

	private static DeviceInfoSource provider = null;
	/**
	 * Public and non-final, so any code can reassign it; nothing in this class reads it.
	 */
	public static String deviceFingerprintKey = "Smdevicefp";

	public static void setProvider(DeviceInfoSource provider) {
		DeviceInfoHelper.provider = provider;
	}

	public static Context getContext() {
		if (provider == null) {
			return null;
		} else {
			return provider.getContext();
		}
	}

	public static String getPrimaryId() {
		if (provider == null) {
			return "";
		} else {
			return provider.getPrimaryId();
		}
	}

	public static String getSecondaryId() {
		if (provider == null) {
			return "";
		} else {
			return provider.getSecondaryId();
		}
	}

	public static int getVersionCode() {
		if (provider == null) {
			return 0;
		} else {
			return provider.getVersionCode();
		}
	}

	public static String getDefaultTimeout() {
		if (provider == null) {
			return "100000";
		} else {
			return provider.getDefaultTimeout();
		}
	}

	public static String getChannel() {
		if (provider == null) {
			return "";
		} else {
			return provider.getChannel();
		}
	}

	public static String getUserId() {
		if (provider == null) {
			return "";
		} else {
			return provider.getUserId();
		}
	}


	/**
	 * Short-circuits so the provider is only queried when one is set.
	 */
	public static boolean isEnabled() {
		return provider != null && provider.isEnabled();
	}

}
