/*
 * Static helpers that compare the running Android API level with Marshmallow and Nougat, and read
 * the screen density in dpi from a context.
 */
package com.cmcm.ad.ui.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

	/**
	 * 判断当前系统是否是6.0或者更高
	 * @return boolean
	 */
	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * 判断是否是7.0
	 * @return boolean
	 */
	public static boolean isNougat() {
		return Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
	}

	/**
	 * 判断当前系统是否是7.0或者更高
	 * @return boolean
	 */
	public static boolean isNougatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	/**
	 * Falls back to DENSITY_XHIGH (320 dpi) when the context or its display metrics are null.
	 */
	public static int getDensityDpi(Context context) {
		int density = DisplayMetrics.DENSITY_XHIGH;
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			if (dm != null)
				density = dm.densityDpi;
		}
		return density;
	}
}
