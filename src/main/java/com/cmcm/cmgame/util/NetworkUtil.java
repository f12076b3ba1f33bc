/*
 * Queries ConnectivityManager for the active network. isNetworkAvailable and isNetworkConnected
 * answer yes or no, and getNetworkType maps the network's type and mobile subtype to one NET_MODE
 * constant. Each method returns false or a constant instead of throwing when the context, manager
 * or network info is missing.
 */
package com.cmcm.cmgame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * The values are distinct powers of two, but getNetworkType returns exactly one of them, never
     * a combination.
     */
    public static final int NET_MODE_NONE = 0x0;
    public static final int NET_MODE_CELL = 0x1;
    public static final int NET_MODE_WIFI = 0x2;
    public static final int NET_MODE_2G = 0x4;
    public static final int NET_MODE_3G = 0x8;
    public static final int NET_MODE_4G = 0x10;
    public static final int NET_MODE_UNKNOW = 0x20;

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                try {
                    // This tests that the network can be used, not that it is connected;
                    // isNetworkConnected tests that. A missing network info or any exception from
                    // the manager yields false.
                    if (connectivity.getActiveNetworkInfo() != null
                            && connectivity.getActiveNetworkInfo().isAvailable()) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                // A null manager makes this throw. The exception is caught, so info stays null and
                // the result is false.
                info = connectivity.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info != null) {
                isConnected = info.isConnected();
            }
        }
        return isConnected;
    }

    public static int getNetworkType(Context context) {
        int netMode = NET_MODE_NONE;
        try {
            if (context == null) {
                // A null context reports NET_MODE_CELL, not NET_MODE_NONE.
                return NET_MODE_CELL;
            }
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo aNetworkInfo = manager.getActiveNetworkInfo();
            // No active network, or one that is not connected, leaves the result at NET_MODE_NONE.
            if (aNetworkInfo != null && aNetworkInfo.isConnected()) {
                int type = aNetworkInfo.getType();
                int subType = aNetworkInfo.getSubtype();

                if (type == ConnectivityManager.TYPE_WIFI) {
                    netMode = NET_MODE_WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    // Example: an LTE subtype gives NET_MODE_4G, UMTS gives NET_MODE_3G and EDGE
                    // gives NET_MODE_2G. Subtypes not listed fall back to NET_MODE_CELL.
                    switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netMode = NET_MODE_2G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netMode = NET_MODE_3G;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netMode = NET_MODE_4G;
                        break;

                    default:
                        netMode = NET_MODE_CELL;
                        break;
                    }
                } else {
                    // Connected types other than Wi-Fi and mobile, such as Ethernet, also report
                    // NET_MODE_CELL.
                    netMode = NET_MODE_CELL;
                }
            }
        } catch (NullPointerException e) {
            // A null pointer, for example from a null ConnectivityManager, is reported as
            // NET_MODE_UNKNOW; any other exception gives NET_MODE_NONE.
            netMode = NET_MODE_UNKNOW;
        } catch (Exception e) {
            e.printStackTrace();
            netMode = NET_MODE_NONE;
        }
        return netMode;
    }
}
