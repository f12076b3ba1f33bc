/*
 * Static device and app helpers: a system-app flag test, an activity launch that swallows
 * exceptions, SDK version checks, reading an asset into one string, a channel id match, charging
 * state from the sticky battery broadcast, and a same-calendar-day test. Helpers that need a
 * context take it either from AdServiceLocator's app info or from the caller.
 */
package com.cmcm.ad.data.util2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Build;

import com.cmcm.ad.AdServiceLocator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class SystemUtils {

	public static final int STATUS_INVALID = -1;
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ACTIVE = 1;

	public static final int API_JELLY_BEAN_MR2 = 18;
	public static final int API_LOLLIPOP = 21;
	

	public static  final String IGNORED_ERROR_CODES="404,405";

	// 判断是否系统应用
	public static boolean isSystemApp(ApplicationInfo info) {
		if (info != null) {
			// Counts an app as system when it is preinstalled or is an update over a preinstalled
			// app.
			return ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
		} else
			return false;
	}


	public static boolean startActivitySafely(Context context, Intent intent) {
		boolean result = true;
		try {
			// Any exception, such as ActivityNotFoundException, yields false instead of
			// propagating.
			context.startActivity(intent);
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}


	//在android 4.30 与 5.0之间
	public static boolean isBetweenJellyBeanMr2AndLollipop() {
		// True for API 18 through 20 inclusive. The literals equal API_JELLY_BEAN_MR2 and
		// API_LOLLIPOP.
		return getSdkVersion() >= 18 && getSdkVersion() < 21;
	}

	
	/**
	 * 读取assets目录下asset文件
	 */
	public static String readAssetFile(String fileName) {
		Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
		if (context == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder();
		InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			is = am.open(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				// readLine strips line breaks and none are added back, so lines a and b come out
				// as ab. A read error returns the text read so far, and a missing context gives
				// null.
				builder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	//判断是否是特殊渠道号
	public static boolean isSpecialChannel() {
		String channelId = AdServiceLocator.getSdk().getAppInfo().getChannelId();

		// Compares the channel id with two fixed values; a null id gives false.
		return "100008".equals(channelId) || "2010000010".equals(channelId);
	}

	public static boolean isCharging(Context context) {
		try {
			Intent intent = null;
			if (context != null) {
				// Registering a null receiver only returns the current sticky battery intent, so
				// there is nothing to unregister.
				intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if (intent != null) {
					int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
					// Only AC and USB count. Wireless charging, or the unplugged value 0, gives
					// false.
					return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isSameDay(long stamp1, long stamp2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(stamp1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(stamp2);
		// Uses the default time zone, so stamps one hour apart can fall on different days across
		// local midnight.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}


	
}
