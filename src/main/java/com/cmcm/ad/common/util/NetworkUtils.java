package com.cmcm.ad.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


/**
 * The network type codes are bit values (1, 2, 4 ... 32). networkTypeToIndex maps them to
 * consecutive indexes 0 to 6.
 */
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

    /**
     * Returns the version code as a decimal string, or null when either argument is null or the
     * lookup throws.
     */
    public static String getVersionCode(Context context, Class<?> activityClass) {
        String versionCode = null;
        if (!(context == null || activityClass == null)) {
            try {
                versionCode = Integer.toString(context.getPackageManager().getPackageInfo(new ComponentName(context, activityClass).getPackageName(), 0).versionCode);
            } catch (Exception e) {
            }
        }
        return versionCode;
    }

    /**
     * Returns NET_TYPE_OTHER for a null context, and NET_TYPE_NONE when there is no connected
     * active network.
     */
    public static int getNetworkType(Context context) {
        int statisticsNetType = NET_TYPE_OTHER;
        if (context == null) {
            return statisticsNetType;
        }
        // Returned only if a NullPointerException escapes the lookup below. Any other exception
        // falls through to NET_TYPE_NONE.
        statisticsNetType = NET_TYPE_OTHER;
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                int type = info.getType();
                int subType = info.getSubtype();
                switch (type) {
                    // Type 1 counts as Wi-Fi only when AdReporter also reports Wi-Fi connected.
                    // Otherwise the switch breaks and the method returns NET_TYPE_NONE.
                    case 1:
                        if (com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils.isWifiConnected(context)) {
                            return NET_TYPE_WIFI;
                        }
                        break;
                    case 0:
                        // Subtypes not listed here map to NET_TYPE_OTHER.
                        switch (subType) {
                            case 1:
                            case 2:
                            case 4:
                            case 7:
                            case 11:
                                return NET_TYPE_2G;
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                return NET_TYPE_3G;
                            case 13:
                                return NET_TYPE_4G;
                            default:
                                return NET_TYPE_OTHER;
                        }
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

    /**
     * Example: NET_TYPE_4G (16) becomes 5. Any value that is not one of the seven constants gives
     * -1.
     */
    public static int networkTypeToIndex(int networkType) {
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
