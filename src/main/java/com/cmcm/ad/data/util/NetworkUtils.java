/*
 * Sorts the active connection into one of six int codes and answers whether it is wifi, mobile or
 * usable. getNetworkType reads the active NetworkInfo from ConnectivityManager, defers to isWifi
 * for wifi, and otherwise maps the subtype through is2G, is3G and is4G; isMobileNetwork builds on
 * getNetworkType. Exceptions are caught throughout; isWifi and isNetworkAvailable log them through
 * AdLog, while getNetworkType drops them silently.
 */
package com.cmcm.ad.data.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.cmcm.ad.data.core2.AdLog;

public class NetworkUtils {
    private static final String APN_3GWAP = "3gwap";
    private static final String APN_CMWAP = "cmwap";
    private static final String APN_CTWAP = "ctwap";
    private static final String APN_UNIWAP = "uniwap";
    private static Uri CARRIER_PREFERRED_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * The codes are not ranked by speed, since wifi is 3, other 4 and 4G 5, so callers must
     * compare them for equality rather than order them.
     */
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 5;
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_OTHER = 4;
    public static final int NETWORK_WIFI = 3;
    private static final String TAG = "NetUtil";

    public static boolean isMobileNetwork(Context context) {
        // A null context gives NETWORK_NONE here, so the result is false.
        int networkType = getNetworkType(context);
        // Only the 2G, 3G and 4G codes count as mobile; wifi, other and none do not.
        if (networkType == NETWORK_2G || networkType == NETWORK_3G || networkType == NETWORK_4G) {
            return true;
        }
        return false;
    }

    public static int getNetworkType(Context context) {
        if (context != null) {
            try {
                // A null ConnectivityManager throws inside the try and also ends in NETWORK_NONE.
                NetworkInfo netWorkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (netWorkInfo == null || !netWorkInfo.isConnected()) {
                    // A missing or disconnected active network yields NETWORK_OTHER, not
                    // NETWORK_NONE; NETWORK_NONE comes only from a null context or an exception.
                    return NETWORK_OTHER;
                }
                int type = netWorkInfo.getType();
                // isWifi queries the active network a second time, so a change between the two
                // reads gives NETWORK_OTHER.
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return isWifi(context) ? NETWORK_WIFI : NETWORK_OTHER;
                } else {
                    // Any non-wifi connection is classified by its subtype
                    int netWorkTypeCode = netWorkInfo.getSubtype();
                    // The three subtype sets share no code, so the check order does not change the
                    // result; a subtype in none of them, such as NETWORK_TYPE_UNKNOWN, gives
                    // NETWORK_OTHER. Example: a cellular link with subtype NETWORK_TYPE_HSPA fails
                    // is2G, passes is3G and returns 2.
                    if (is2G(netWorkTypeCode)) {
                        return NETWORK_2G;
                    }
                    if (is3G(netWorkTypeCode)) {
                        return NETWORK_3G;
                    }
                    return is4G(netWorkTypeCode) ? NETWORK_4G : NETWORK_OTHER;
                }
            } catch (Exception e) {
            }
        }
        return NETWORK_NONE;
    }

    /**
     * True only when there is an active network that is connected and of wifi type; a null
     * context, no active network or a caught exception, which is logged, all give false.
     */
    public static boolean isWifi(Context context) {
        if (context != null) {
            try {
                NetworkInfo netWorkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (netWorkInfo != null && netWorkInfo.isConnected() && netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            } catch (Exception e) {
                AdLog.infoException(TAG, e);
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager skips both log lines and falls through to false.
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A network must be both available and connected to count, and each outcome is
                // logged.
                if (info != null && info.isAvailable() && info.isConnected()) {
                    AdLog.info(TAG, "isNetworkAvailable");
                    return true;
                }
                AdLog.info(TAG, "isNetworkAvailable fail");
                return false;
            }
        } catch (Exception e) {
            AdLog.infoException(TAG, e);
        }
        return false;
    }

    // Network subtype codes as reported by NetworkInfo.getSubtype()
    private static boolean is2G(int netWorkTypeCode) {
        switch (netWorkTypeCode) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
        }
        return false;
    }

    private static boolean is3G(int netWorkTypeCode) {
        switch (netWorkTypeCode) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
        }
        return false;
    }

    /**
     * Subtypes newer than LTE, such as NETWORK_TYPE_NR, are not matched and so end up as
     * NETWORK_OTHER in getNetworkType.
     */
    private static boolean is4G(int netWorkTypeCode) {
        switch (netWorkTypeCode) {
            // Only LTE counts as 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
        }
        return false;
    }
}
