/*
 * Detects MIUI devices and versions. isMiui checks Build fields in turn and returns true at the
 * first hint; the version checks compare the ro.miui.ui.version.name property, read through
 * SystemProperties2 with UNKNOWN as default, against fixed names, and isMiuiV5To8 ORs them.
 */
package com.cmcm.ad.common.util;

import android.os.Build;

import com.cmcm.ad.utils.rom.SystemProperties2;

import java.util.regex.Pattern;

public class MiuiUtils {

    public static boolean isMiui() {
    	boolean flag = true;
    	String str = Build.DISPLAY;
		// Order: DISPLAY upper-cased for MIUI, MODEL for MI-ONE, DEVICE for mione, MANUFACTURER
		// equal to Xiaomi ignoring case, then PRODUCT for mione.
		if(str != null && str.toUpperCase().contains("MIUI")) {
			return flag;
		}
    	str = Build.MODEL;
		if(str != null && str.contains("MI-ONE")) {
			return flag;
		}
		str = Build.DEVICE;
		if(str != null && str.contains("mione")) {
			return flag;
		}
		str = Build.MANUFACTURER;
		if(str != null && str.equalsIgnoreCase("Xiaomi")) {
			return flag;
		}
    	str = Build.PRODUCT;
    	if(str != null && str.contains("mione")) {
			return flag;
		}
		return false;
    }
    
    public static boolean isMiuiV5() {
    	String version = MiuiUtils.getMiuiVersionName();
    	// Unlike V6 to V8 this match is case-sensitive, so v5 does not count.
    	return version.equals("V5");
    }
    
    private static String getMiuiVersionName(){
    	String ver = SystemProperties2.get("ro.miui.ui.version.name", "UNKNOWN");
    	return null == ver ? "" : ver;
	}
 // 判断miui 是不是miuiV6版本
    public static boolean isMiuiV6(){
    	return getMiuiVersionName().equalsIgnoreCase("V6");
    }
    
    public static boolean isMiuiV7() {
		return getMiuiVersionName().equalsIgnoreCase("V7");
	}
    
    public static boolean isMiuiV8() {
        return getMiuiVersionName().equalsIgnoreCase("V8");
    }
    
    public static boolean isMiuiV5To8() {
    	return isMiuiV5() || isMiuiV6() || isMiuiV7() || isMiuiV8();
    }

	public static boolean isNotJlb5Build() {
		try {
			String version = SystemProperties2.get("ro.build.version.incremental", "UNKNOWN");
			// matches() needs the whole string to fit and the unescaped dot accepts any character,
			// so JLB57.0 and JLB57x0 both give false while the UNKNOWN default gives true.
			if (!Pattern.compile("JLB5\\d.0").matcher(version).matches()) return true;

		} catch (Exception e) {

		}
		// Reached on a match or when reading the property throws.
		return false;
	}
}
