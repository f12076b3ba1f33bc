/*
 * Reads device, locale and app-version details from system settings, TelephonyManager, Build and
 * PackageManager. Most methods return an empty string instead of throwing when an input or service
 * is missing. Operator strings are split into a three-character MCC and the remaining MNC, but
 * only once they are at least five characters long. The methods share no state and can be called
 * in any order.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备相关工具类
 * @deprecated
 */
@Deprecated
public class DeviceInfo {

	/**
	 * 获得SETTINGS_SECURE_ANDROID_ID
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Stays empty when context is null or the lookup throws; exceptions are swallowed.
		String androidId = "";
		try {
			if (null != context)
				androidId = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {

		}
		return androidId;
	}
	
	
	public static String getNetworkMcc(Context context) {
	    if (context == null) {
	        return "";
	    }
	    final TelephonyManager telephony = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE);
	    if (telephony == null) {
	        return "";
	    }
	    String networkOperator = telephony.getNetworkOperator();
	    if (TextUtils.isEmpty(networkOperator)) {
	        return "";
	    } else if (networkOperator.length() < 5) {
	        return "";
	    } else {
	        return networkOperator.substring(0, 3);
	    }
	}

	public static String getNetworkMnc(Context context) {
	    if (context == null) {
	        return "";
	    }
	    final TelephonyManager telephony = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE);
	    if (telephony == null) {
	        return "";
	    }
	    String networkOperator = telephony.getNetworkOperator();
	    if (TextUtils.isEmpty(networkOperator)) {
	        return "";
	    } else if (networkOperator.length() < 5) {
	        return "";
	    } else {
	    	// substring(3) keeps everything after the MCC: "123456" gives "456" and "12345" gives
	    	// "45".
	    	return networkOperator.substring(3);
	    }
	}

	public static String getSimMcc(Context context) {
	    if (context == null) {
	        return "";
	    }
	    final TelephonyManager telephony = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE);
	    if (telephony == null) {
	        return "";
	    }
	    String networkOperator = telephony.getSimOperator();
	    // Only null is checked here. An empty string still returns "" through the length test.
	    if (networkOperator == null) {
	        return "";
	    } else if (networkOperator.length() < 5) {
	        return "";
	    } else {
		    return networkOperator.substring(0, 3);
	    }
	}

	public static String getSimMnc(Context context) {
	    if (context == null) {
	        return "";
	    }
	    final TelephonyManager telephony = (TelephonyManager) context
	            .getSystemService(Context.TELEPHONY_SERVICE);
	    if (telephony == null) {
	        return "";
	    }
	    String networkOperator = telephony.getSimOperator();
	    if (TextUtils.isEmpty(networkOperator)) {
	    	return "";
	    } else if (networkOperator.length() < 5) {
	    	return "";
	    } else {
	        return networkOperator.substring(3);
	    }
	}
	
	/**
	 * 获得OS版本号
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得设备品牌
	 * @return
	 */
	public static String getBrand() {
		return Build.BRAND;
	}

	/**
	 * 获得设备型号
	 * @return
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获得当前设置的语言
	 * @param context
	 * @return
	 */
	public static String getLocale(Context context) {
	    // Uses the Locale's toString form, such as en_US. The result is "" if any link from
	    // context to locale is null.
	    String locale = "";
	    if (context == null)
	        return locale;
	    final Resources resources = context.getResources();
	    if (resources == null)
	        return locale;
	    final Configuration configuration = resources.getConfiguration();
	    if (configuration != null) {
	        final Locale accessor = configuration.locale;
	        if (accessor != null)
	            locale = accessor.toString();
	    }
	    return locale;
	}
	
	/**
	 * 应用程序版本号
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		if (context == null) {
   	    	return "";
   	    }
       PackageManager pm = context.getPackageManager();
       if (pm == null) {
           return "";
       }

       String versionName = "";
       String packageName = context.getPackageName();
       if (TextUtils.isEmpty(packageName)) {
           return versionName;
       }

       try {
       	// Flags of 0 request only basic package data. A NameNotFoundException leaves versionName
       	// empty.
       	PackageInfo pi = pm.getPackageInfo(packageName, 0);
           if (pi == null) {
               return versionName;
           }

           versionName = pi.versionName;
           // A null versionName is turned into "", so callers never get null from this method.
           if (TextUtils.isEmpty(versionName)) {
               return "";
           }
       } catch (PackageManager.NameNotFoundException e) {
       }

       return versionName;
	}
}
