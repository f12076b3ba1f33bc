/*
 * Reads device and network facts through the context held by AppContext and returns most of them
 * as strings. The Android ID is read once when the class loads, and the operator code is cached
 * after its first successful read; the other getters query the system on every call.
 * getNetworkType maps the active connection to a numeric code string.
 */
package com.cmcm.toupai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cm.gags.common.AppContext;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Stays empty until a SIM operator of at least three characters is read; only getOperatorCode
     * fills it.
     */
    private static String operatorCode = "";
    /**
     * This runs at class load, so AppContext must already hold a context before any DeviceInfo
     * member is first used.
     */
    private static String androidId = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings
            .Secure.ANDROID_ID);

    public DeviceInfo() {
    }

    public static String getAndroidId() {
        return androidId;
    }

    public static int getMnc() {
        // Taken from the current resource configuration on every call.
        int mnc = AppContext.getContext().getResources().getConfiguration().mnc;
        return mnc;
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getNetworkType() {
        // -1 means there is no active network. It is also kept for connection types that are
        // neither Wi-Fi nor mobile.
        byte result = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 9 is the code for mobile subtypes not listed below. For example, Wi-Fi gives
                // "1", HSPA gives "3" and LTE gives "4".
                result = 9;
                // Mobile subtypes grouped into 2G, 3G and 4G codes
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        result = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        result = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        result = 4;
                        break;
                    default:
                        result = 9;
                }
            }
        }

        return String.valueOf(result);
    }

    public static String getGagsId(Context context) {
        // Ignores the context argument and returns the version name from the common DeviceInfo
        // class.
        return com.cm.gags.common.DeviceInfo.getVersionName();
    }

    public static String getOperatorCode() {
        Context context = AppContext.getContext();
        // Queries the system only while the cache is empty; once it is filled, the cached value is
        // returned without touching TelephonyManager.
        if (context != null && TextUtils.isEmpty(operatorCode)) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return operatorCode;
            }

            // The SIM operator string starts with the three-digit mobile country code, so "31026"
            // is cached as "310". A shorter or empty string leaves the cache empty, and the next
            // call tries again.
            String imsi = manager.getSimOperator();
            if (!TextUtils.isEmpty(imsi) && imsi.length() >= 3) {
                operatorCode = imsi.substring(0, 3);
                return operatorCode;
            }
        }

        return operatorCode;
    }
}
