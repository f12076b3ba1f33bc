package com.cmcm.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device and app values sent with push reports. A lookup that fails gives "PARAM_ERROR", which
 * the query builders leave out.
 */
public class DeviceInfo {
    private static final String ERROR = "PARAM_ERROR";

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    public static String getMcc(Context context) {
        try {
            String op = operator(context);
            return op != null && op.length() >= 3 ? op.substring(0, 3) : "";
        } catch (Exception e) {
            return ERROR;
        }
    }

    public static String getMnc(Context context) {
        try {
            String op = operator(context);
            return op != null && op.length() > 3 ? op.substring(3) : "";
        } catch (Exception e) {
            return ERROR;
        }
    }

    /** The language and country, e.g. "zh_CN". */
    public static String getLocale(Context context) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            return locale.getLanguage() + "_" + locale.getCountry();
        } catch (Exception e) {
            return ERROR;
        }
    }

    /** The version name when name is true, else the version code. */
    public static String getAppVersion(Context context, boolean name) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return name ? info.versionName : String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOsVersion(Context context) {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return ERROR;
        }
    }

    public static String getSerial(Context context) {
        try {
            return Build.DISPLAY;
        } catch (Exception e) {
            return ERROR;
        }
    }

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    public static int getNetworkType2(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return ERROR;
        }
    }

    public static String getTimeZoneId() {
        try {
            return TimeZone.getDefault().getID();
        } catch (Exception e) {
            return ERROR;
        }
    }
}
