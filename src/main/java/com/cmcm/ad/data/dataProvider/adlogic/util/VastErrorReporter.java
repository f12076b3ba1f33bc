/*
 * Logging helpers that write at error level under fixed tags. Whether anything is written is
 * decided once, at class load, from the SDK app info's isDebug flag, so a later change has no
 * effect. AdServiceLocator must already return the SDK when this class first loads.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.util.Log;

import com.cmcm.ad.AdServiceLocator;

public class VastErrorReporter {
	public static final String TAG_WEATHER = "weather";
	public static final String TAG_CMLOADER = "cmloader";
	public static final String TAG_RCMDLOG = "rcmdlog";
	public static final String TAG_JUHE = "juhe";
	public static final String TAG_APPLOCK = "applock";
	private static final String TAG_RESULT = "result";
	private static final String TAG_V18 = "tag_v18";

	private static boolean enabled = AdServiceLocator.getSdk().getAppInfo().isDebug();

	public static void logRcmdWithThrowable(String msg, Throwable throwable) {
		if (enabled) {
			Log.e(TAG_RCMDLOG, msg, throwable);
		}
	}

	public static void logRcmd(String msg) {
		if (enabled) {
			Log.e(TAG_RCMDLOG, msg);
		}
	}

	/**
	 * Writes exactly what logRcmd writes, under the rcmd tag and with no prefix.
	 */
	public static void logMessage(String msg) {
		logRcmd(msg);
	}

	public static void logWeather(String msg) {
		if (enabled) {
			// The topic helpers prefix the message with the topic in braces, so "timeout" is
			// logged as "{weather}timeout". logRcmd and logCmLoader write the message unchanged.
			Log.e(TAG_WEATHER, "{weather}" + msg);
		}
	}

	public static void logJuhe(String msg) {
		if (enabled) {
			Log.e(TAG_JUHE, "{juhe}" + msg);
		}
	}

	public static void logAppLock(String msg) {

		if (enabled) {
			Log.e(TAG_APPLOCK, "{applock}" + msg);
		}
	}

	public static void logResult(String msg) {
		if (enabled) {
			Log.e(TAG_RESULT, "{result}" + msg);
		}
	}

	public static void logV18(String msg) {
		if (enabled) {
			Log.e(TAG_V18, "{v18}" + msg);
		}
	}

	public static void logCmLoader(String msg) {
		if (enabled) {
			Log.e(TAG_CMLOADER, msg);
		}
	}
}
