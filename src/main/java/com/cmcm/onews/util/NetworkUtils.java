/*
 * Answers questions about the device's network by querying Android's ConnectivityManager,
 * TelephonyManager and WifiManager: whether Wi-Fi, mobile or any network is connected, available
 * or active, and what generation a mobile link is. Every method is static and keeps no state, so
 * each call asks the system services afresh and reflects only that moment. Many methods catch
 * exceptions and fall back to false, an empty string or null instead of throwing.
 * getNetworkStateCode combines isNetworkConnected, isWifiConnected and isMobileOnlyConnected into
 * one code. Two helpers do not read network state: one resolves a URL's host to an IP address, the
 * other recognizes Google Play links.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.URL;

/**
 * Utilities for measure the status and capabilities of network.
 */

public class NetworkUtils {

    /**
     * Listener for changes of the network state.
     */
    public interface NetworkStateListener {
        /**
         * @param currentNetwork
         *            name of the current network
         * @param isConnected
         *            network connected or not
         */
        void onStateChanged(String currentNetwork, boolean isConnected);
    }

    /**
     * Generation codes for the second slot of the array from getNetworkTypeInfo; a 0 in that slot
     * means no generation was matched.
     */
    public static final int SUBTYPE_2G = 2;
    public static final int SUBTYPE_3G = 3;
    public static final int SUBTYPE_4G = 4;

    /**
     * Values for the first slot of getNetworkTypeInfo's array; unknown also covers the case where
     * no active network is fully connected.
     */
    public static final int NET_TYPE_UNKNOWN = -1;
    public static final int NET_TYPE_MOBILE = 0;
    public static final int NET_TYPE_WIFI = 1;

    /**
     * 未知网络状态，没有连接
     */
    public static final int NET_DISCONNECTED = 103;

    /**
     * 网络已经连接，是wifi
     */
    public static final int NET_WIFI_CONNECTED = 102;

    /**
     * 网络已经连接，手机网络
     */
    public static final int NET_MOBILE_ONLY = 101;

    /**
     * 网络已经连接，未知网络
     */
    public static final int NET_CONNECTED_OTHER = 100;

    /**
     * Names returned by getNetworkTypeName; an empty string there means the type could not be
     * placed.
     */
    private static final String WIFI_NAME = "wifi";
    private static final String NETWORK_4G_NAME = "4g";
    private static final String NETWORK_3_5G_NAME = "3.5g";
    private static final String NETWORK_3G_NAME = "3g";
    private static final String NETWORK_2G_NAME = "2g";

    /**
     * @param context
     *            app的上下文
     * @return True if the current network is "Mobile only" network.
     */
    public static boolean isMobileOnlyConnected(Context context) {
        // Mobile-only is derived rather than read: some network is connected or connecting while
        // Wi-Fi is not. For example, mobile CONNECTED with Wi-Fi DISCONNECTED gives true.
        return isNetworkConnected(context)
                && !isWifiConnected(context);
    }

    /**
     * @param context
     *            app的上下文
     * @return True if the current network is WIFI.
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm) {
            try {
                NetworkInfo ni = cm
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (null == ni) {
                    return false;
                }
                NetworkInfo.State state = ni.getState();
                // The double negation reduces to "CONNECTED or CONNECTING", so a Wi-Fi link that
                // is still connecting already counts as connected.
                result = !(!NetworkInfo.State.CONNECTED.equals(state) && !NetworkInfo.State.CONNECTING
                        .equals(state));
            } catch (Exception e) {
                // Any exception from the service is reported as not connected.
                result = false;
            }
        }

        return result;
    }

    /**
     * @param context
     *            app的上下文
     * @return True if the current network is connected( including mobile
     *         network and wifi).
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a connectivity service the method reports false.
        if (cm == null)
            return result;

        try {
            // Check for mobile connection
            NetworkInfo ni = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Mobile is checked first; a connected or connecting mobile link returns true without
            // looking at Wi-Fi.
            if (ni != null) {
                NetworkInfo.State state = ni.getState();
                if (NetworkInfo.State.CONNECTED.equals(state)
                        || NetworkInfo.State.CONNECTING.equals(state))
                    return true;
            }
        } catch (Exception e) {
        }

        // This is reached when the mobile info is absent, not connected, or threw an exception;
        // the Wi-Fi state then decides the result.
        try {
            // Check for wifi connection
            NetworkInfo ni = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null) {
                NetworkInfo.State state = ni.getState();
                return NetworkInfo.State.CONNECTED.equals(state)
                        || NetworkInfo.State.CONNECTING.equals(state);
            }
        } catch (Exception e) {
        }
        // False when neither network info exists or both lookups threw.
        return result;
    }

    /**
     * @param context
     *            app的上下文
     * @return network type, "wifi", "4g", "3.5g", "3g", "2g" or ""
     */
    public static String getNetworkTypeName(Context context) {
        String result = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != cm) {
                // Only the active network is classified, so when both Wi-Fi and mobile are up, the
                // network the system has chosen decides the name.
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (null != info) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        result = WIFI_NAME;
                    } else {
                        TelephonyManager Tel = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        if (null != Tel) {
                            // The generation comes from the telephony network type, not from the
                            // active NetworkInfo's subtype as in getNetworkTypeInfo.
                            int type = Tel.getNetworkType();
                            switch (type) {
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                    return NETWORK_2G_NAME;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    return NETWORK_3G_NAME;
                                // HSDPA and HSUPA return "3.5g", while HSPA and HSPAP fall under
                                // "3g" above.
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    return NETWORK_3_5G_NAME;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    return NETWORK_4G_NAME;
                                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                default:
                                    // Unknown or unlisted telephony types leave result as "", so a
                                    // mobile network that cannot be placed yields an empty name.
                                    break;
                            }
                        } else {
                            result = "";
                        }
                    }
                } else {
                    result = "";
                }
            }
        } catch (Exception e) {
        }
        // Also "" when there is no active network or when any exception was thrown along the way.
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // isAvailable means a network could be connected, not that it is. One available entry
            // of any type is enough for true, and any exception gives false.
            NetworkInfo[] infos = connMgr.getAllNetworkInfo();

            if (null != infos) {
                for (NetworkInfo info : infos)
                    if (info.isAvailable())
                        return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * @param context applicationContext
     * @return true if any type of network is connected.
     */
    public static boolean isAnyNetworkConnected(Context context) {
        if (context == null)
            return false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
            return false;

        boolean isConnected = false;
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length == 0)
            return isConnected;

        // Only entries whose type name is WIFI or MOBILE (case ignored) are considered, so other
        // types never count even when connected. Unlike isNetworkConnected, a network that is
        // still connecting does not count, because isConnected requires a finished connection.
        for (NetworkInfo info : networkInfos) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    isConnected = true;
                    break;
                }
            } else if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }

        return isConnected;
    }

    /**
     * @param context applicationContext
     * @return true if wifi network is connected.
     */
    public static boolean isWifiTypeConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same scan as isAnyNetworkConnected, limited to entries whose type name is WIFI.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length == 0)
            return isConnected;

        for (NetworkInfo info : networkInfos) {
            if (info.getTypeName().equalsIgnoreCase("WIFI")) {
                if (info.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }

        return isConnected;
    }

    /**
     * @param context applicationContext
     * @return  true if mobile network is connected.
     */
    public static boolean isMobileTypeConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same scan as isAnyNetworkConnected, limited to entries whose type name is MOBILE.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        if (networkInfos == null || networkInfos.length == 0)
            return isConnected;

        for (NetworkInfo info : networkInfos) {
            if (info.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info.isConnected()) {
                    isConnected = true;
                    break;
                }
            }
        }

        return isConnected;
    }


    /**
     * @param domain
     *            url, eg. http://api.example
     * @return host address, eg. 203.0.113.53, null if there's exception.
     */
    public static String resolveHostAddress(String domain) {
        String ip = null;

        if (!TextUtils.isEmpty(domain)) {
            try {
                URL url = new URL(domain);
                InetAddress address = InetAddress.getByName(url.getHost());
                ip = address.getHostAddress();
            } catch (Throwable e) {

            }
        }

        return ip;
    }

    /**
     * 检测当前激活的网络是否可用
     * 
     * @param context
     *            Context
     * @return 是否有可用的网络
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                try {
                    // Only the active network is checked, and being available does not mean it is
                    // connected; exceptions give false.
                    if (cm.getActiveNetworkInfo() != null
                            && cm.getActiveNetworkInfo().isAvailable())
                        return true;
                } catch (Exception e) {

                }
            }
        }
        return false;
    }
    
    /**
     * 检测当前激活的网络是否已连接
     * 
     * @param context
     *            Context
     * @return 是否有已连接的网络
     */
    public static boolean isActiveNetworkConnected(Context context) {
        if (null == context)
            return false;
        
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        
        try {
            // An exception here, including one from a missing manager, leaves info null, so the
            // method returns false.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return null != info && info.isConnected();
    }

    /**
     * 检测wifi是否开启并且有ip地址
     */
    public static boolean isWifiEnabledWithIp(Context context) {
        boolean bHasIp = false;
        if (null == context)
            return bHasIp;

        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = null;

        try {
            wi = wm.getConnectionInfo();
        } catch (Exception e) {
        }

        // An address of 0 means none has been assigned; a missing WifiInfo is treated the same
        // way.
        int ip = wi == null ? 0 : wi.getIpAddress();
        try {
            // Both conditions are needed: the Wi-Fi radio is enabled and it holds a non-zero
            // address.
            if (wm.isWifiEnabled() && ip != 0) {
                bHasIp = true;
            }
        } catch (Exception e) {
        }

        return bHasIp;
    }

    public static boolean isGooglePlayUrl(String url) {
        // Matches web store links over either scheme and "market:" links; the prefix check is
        // case-sensitive.
        return !TextUtils.isEmpty(url) &&
                (url.startsWith("https://play.google.com")
                        || url.startsWith("http://play.google.com")
                        || url.startsWith("market:"));
    }

    public static short getNetworkStateCode(Context context) {
        // A short is enough for the codes 100 to 103; the disconnected code is the default when
        // isNetworkConnected is false.
        short state = NET_DISCONNECTED;

        // Wi-Fi is tested before mobile-only, so a connected Wi-Fi gives the Wi-Fi code even when
        // mobile is also up. Each check queries the services again on its own.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (NetworkUtils.isWifiConnected(context)) {
                state = NET_WIFI_CONNECTED;
            } else if (NetworkUtils.isMobileOnlyConnected(context)) {
                state = NET_MOBILE_ONLY;
            } else {
                state = NET_CONNECTED_OTHER;
            }
        }

        return state;
    }

    public static int[] getNetworkTypeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        int type = NET_TYPE_UNKNOWN;
        int subType = 0;

        // Only a fully CONNECTED active network is classified, not a CONNECTING one, which differs
        // from isNetworkConnected.
        if (null != networkInfo && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    type = NET_TYPE_MOBILE;
                    // Here HSDPA and HSUPA count as 3G, whereas getNetworkTypeName reports them as
                    // "3.5g". Example: an active LTE mobile link gives {0, 4}.
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            subType = SUBTYPE_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            subType = SUBTYPE_2G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            subType = SUBTYPE_4G;
                            break;
                        default:
                            subType = 0;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = NET_TYPE_WIFI;
                    break;
                default:
                    type = NET_TYPE_UNKNOWN;
                    break;
            }
        }

        // Results are {type, subType}. For example, Wi-Fi gives {1, 0} and no connected active
        // network gives {-1, 0}.
        return new int[] { type, subType };
    }
}
