/*
 * Reports connectivity through ConnectivityManager's NetworkInfo API: whether mobile or Wi-Fi is
 * up, whether the active network is roaming, and a classification of the active network.
 * isOnlyMobileConnected combines isNetworkConnected and isWifiConnected.
 * getNetworkTypeAndGeneration returns a two-element array whose slots take the constants declared
 * at the top of the class.
 */
package com.alterel.security.accessibilitysuper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /**
     * Values for slot 0 of getNetworkTypeAndGeneration; networkMobile (0) also fills slot 1 when
     * no generation is known.
     */
    public static final int networkUnknown = -1;
    public static final int networkMobile = 0;
    public static final int networkWifi = 1;
    
    /**
     * Values for slot 1, equal to the generation number itself.
     */
    public static final int generation2g = 2;
    public static final int generation3g = 3;
    public static final int generation4g = 4;

    public static boolean isOnlyMobileConnected(Context context) {
        // True when some network is connected or connecting but Wi-Fi is not, i.e. only mobile
        // data is up.
        return isNetworkConnected(context) && (!isWifiConnected(context));
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State wifi = info.getState();
                // CONNECTING also counts, so a Wi-Fi link that is still being set up already
                // returns true.
                if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
                    return true;
            }
        }
        return false;
    }
    
    public static boolean isRoaming(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager) {
            return false;
        }
        // Looks only at the active network; with no active network the result is false.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return (null != networkInfo) && networkInfo.isRoaming();
    }
    public static boolean isNetworkConnected(Context context) {
        // A null context yields false before any system service lookup.
        if (context == null) return false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connManager)
            return false;

        // get 2G/3G
        try {
            // Exceptions are swallowed so that a failed mobile query still lets Wi-Fi be checked.
            NetworkInfo mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile is checked first; either mobile or Wi-Fi being connected or connecting is
            // enough to return true.
            if (null != mobile) {
                NetworkInfo.State mobileState = mobile.getState();
                if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }

        // get Wifi
        try {
            NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifi) {
                NetworkInfo.State wifiState = wifi.getState();
                if ((wifiState == NetworkInfo.State.CONNECTED) || (wifiState == NetworkInfo.State.CONNECTING)) {
                    return true;
                }
            }
        } catch (Exception ex) {
        }

        // Reached when neither network is connected or connecting, or when both queries threw.
        return false;
    }

    // get network type and generation
    public static int[] getNetworkTypeAndGeneration(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context  .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        // The default {networkUnknown, networkMobile}, i.e. {-1, 0}, is returned when there is no
        // active network or its state is not exactly CONNECTED; unlike the methods above,
        // CONNECTING is not accepted here.
        int[] r = {networkUnknown, networkMobile};

        if ((activeInfo != null) && (activeInfo.getState() == NetworkInfo.State.CONNECTED)) {
            switch  (activeInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE :
                    r[0] = networkMobile;
                    // The subtype maps to 2, 3 or 4 by listed TelephonyManager types, e.g. an
                    // active mobile network on LTE returns {0, 4}; any unlisted subtype leaves
                    // slot 1 at 0.
                    switch (activeInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE://2g
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            r[1] = generation2g;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA://3g
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS - WCDMA
                            r[1] = generation3g;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE://4G
                            r[1] = generation4g;
                            break;
                        default:
                            r[1] = networkMobile;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI :
                    // Wi-Fi leaves slot 1 at its default of 0, giving {1, 0}.
                    r[0] = networkWifi;
                    break;
                default:
                    // Any other connected type yields {-1, 0}.
                    r[0] = networkUnknown;
            }
        }
        return r;
    }
}
