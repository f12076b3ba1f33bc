/*
 * Returns true only when Build.BRAND and Build.MODEL exactly match the two given strings,
 * case-sensitively.
 */
package com.cmcm.onews.util;

import android.os.Build;

public class OnePlusUtils {
	public static boolean isOnePlusA0001(){
		String brand = Build.BRAND;
		String model = Build.MODEL;
		if("ONEPLUS".equals(brand) && "A0001".equals(model)){
			return true;
		}
		return false;
	}
}
