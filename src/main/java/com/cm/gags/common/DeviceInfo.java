/*
 * Reads app package details, SIM or network operator data and build properties on demand, and
 * caches them in static fields. Each getter loads lazily while its field still holds the unset
 * sentinel (null, or -1 for versionCode), so a failed load leaves the sentinel in place and is
 * retried on the next call. All lookups go through AppContext.getContext(), which must be set
 * first.
 */
package com.cm.gags.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceInfo {

	private static int versionCode = -1;
	private static String versionName = null;
	private static String packageName = null;
	private static String mcc = null;
	private static String imei = null;
	private static String osVersion = null;
	private static String model = null;

    public static String getLanguage2() {
        String lang = Locale.getDefault().getLanguage();
        return lang;
    }
    
    /**
     * Fills all three package fields from one query; versionName doubles as the loaded flag, and
     * NameNotFoundException leaves every field at its sentinel.
     */
    private synchronized static void loadPackageInfo() {
        if (versionName == null) {
            try {
                PackageInfo pi = AppContext.getContext().getPackageManager().getPackageInfo(AppContext.getContext().getPackageName(), 0);
                versionCode = pi.versionCode;
                versionName = pi.versionName;
                packageName = pi.packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    public static String getVersionName() {
        if (versionName == null) {
            loadPackageInfo();
        }
        return versionName;
    }
    
    public static int getVersionCode(){
        if (versionCode == -1) {
            loadPackageInfo();
        }
        return versionCode;
    }
    
    public static String getPackageName2(){
        if (packageName == null) {
            loadPackageInfo();
        }
        return packageName;
    }

    private static void loadSimInfo() {
    	TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Prefers the SIM operator and falls back to the registered network operator when that is
        // empty; the first three digits of an operator code are the mobile country code.
        String networkOperator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(networkOperator)) {
            networkOperator = telephonyManager.getNetworkOperator();
        }
        if (networkOperator != null && networkOperator.length() >= 3) {
            mcc = networkOperator.substring(0, 3);
        }
        // Reading the device ID throws SecurityException without the phone-state permission; imei
        // then stays null.
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }
    }

    public static int getMccAsInt() {
        // Returns 0 when the MCC is unknown or not numeric, because parseInt of null or non-digit
        // text throws and the exception is ignored.
        int value = 0;
        String str = getMcc();
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return value;
    }

    public static String getMcc() {
        if (mcc == null) {
        	loadSimInfo();
        }
        return mcc;
    }

    public static String getImei() {
    	if (imei == null) {
    		loadSimInfo();
    	}
        return imei;
    }

    public static String getOsVersion() {
        return osVersion == null ? SystemProperties2.getString("ro.build.version.release", "unknown") : osVersion;
    }

    public static String getModel() {
        if (model == null) {
            model = SystemProperties2.getString("ro.product.model", "unknown");
        }
        return model;
    }
}
