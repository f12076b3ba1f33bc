/*
 * Classifies the active network for statistics and reads an app's version code as a string.
 * getNetworkType maps ConnectivityManager types and TelephonyManager subtypes onto the NET_TYPE
 * values. Those values are 0 or distinct powers of two, and networkTypeToIndex turns them into
 * consecutive indexes from 0 to 6. The Wi-Fi result also depends on a second Wi-Fi check in the
 * data provider's NetworkUtils.
 */
package com.cmcm.ad.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;


public class NetworkUtils {
    public static final String CHANNEL_BASE = "channelbase";
    public static final String CHANNEL_KEY = "channel";
    public static final String DEFAULT_VALUE = "0";
    public static final int NET_TYPE_2G = 4;
    public static final int NET_TYPE_3G = 8;
    public static final int NET_TYPE_4G = 16;
    public static final int NET_TYPE_5G = 32;
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_OTHER = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final String PLATFORM_ID = "90000038";
    public static final int API_LEVEL_26 = 26;
    public static final int TIMEOUT_MS = 60000;
    public static final String TXT_SUFFIX = ".txt";

    public static String getVersionCode(Context context, Class<?> activityClass) {
        String versionCode = null;
        // Gives null if either argument is null or the package lookup throws; otherwise the
        // decimal version code, such as "40".
        if (!(context == null || activityClass == null)) {
            try {
                versionCode = Integer.toString(context.getPackageManager().getPackageInfo(new ComponentName(context, activityClass).getPackageName(), 0).versionCode);
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    public static int getNetworkType(Context context) {
        int statisticsNetType = NET_TYPE_OTHER;
        // Without a Context the answer is NET_TYPE_OTHER, not NET_TYPE_NONE.
        if (context == null) {
            return statisticsNetType;
        }
        statisticsNetType = NET_TYPE_OTHER;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A missing or disconnected network skips the switch and ends at NET_TYPE_NONE.
            if (info != null && info.isConnected()) {
                int type = info.getType();
                int subType = info.getSubtype();
                switch (type) {
                    // Wi-Fi counts only when AdReporter also reports Wi-Fi connected.
                    // Otherwise the switch breaks and the method returns NET_TYPE_NONE.
                    case ConnectivityManager.TYPE_WIFI:
                        if (com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils.isWifiConnected(context)) {
                            return NET_TYPE_WIFI;
                        }
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Subtypes are grouped by generation: EDGE gives NET_TYPE_2G, HSPA gives
                        // NET_TYPE_3G and LTE gives NET_TYPE_4G. Any unlisted subtype gives
                        // NET_TYPE_OTHER, and every branch returns, so nothing falls through to
                        // the outer default.
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return NET_TYPE_2G;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return NET_TYPE_3G;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return NET_TYPE_4G;
                            default:
                                return NET_TYPE_OTHER;
                        }
                    // Other transports, such as Ethernet or Bluetooth, count as NET_TYPE_OTHER.
                    default:
                        return NET_TYPE_OTHER;
                }
            }
        } catch (NullPointerException ex) {
            return statisticsNetType;
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return NET_TYPE_NONE;
    }

    public static int networkTypeToIndex(int networkType) {
        // Maps single values to a dense index: NET_TYPE_4G (16) gives 5 and NET_TYPE_WIFI (2)
        // gives 2. A value outside the seven constants, including a combination such as 6, gives
        // -1.
        switch (networkType) {
            case NET_TYPE_NONE:
                return NET_TYPE_NONE;
            case NET_TYPE_OTHER:
                return NET_TYPE_OTHER;
            case NET_TYPE_WIFI:
                return NET_TYPE_WIFI;
            case NET_TYPE_2G:
                return 3;
            case NET_TYPE_3G:
                return 4;
            case NET_TYPE_4G:
                return 5;
            case NET_TYPE_5G:
                return 6;
            default:
                return -1;
        }
    }
}
