/*
 * Classifies the active connection for the SDK and sizes a shared download buffer from it.
 * getNetworkType folds ConnectivityManager and WifiManager state into a small integer code, and
 * isFastNetwork accepts three of those codes. updateBufferSize rewrites the static bufferSize from
 * the connection type and leaves it at its last value when there is no active network or a lookup
 * fails.
 */
package com.us.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class NetworkHelper {
    /**
     * Shared buffer size in bytes; it starts at 1 KiB and changes only through updateBufferSize.
     */
    public static int bufferSize = 1024;

    /**
     * Wi-Fi counts as connected only when the radio is enabled and getIpAddress is non-zero, which
     * it is not before an address is assigned. Any exception, including from a null context, gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo winfo = wifiManager.getConnectionInfo();
            int ip = winfo == null ? 0 : winfo.getIpAddress();
            boolean enabled = wifiManager.isWifiEnabled();
            return enabled && ip != 0;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Codes as computed below: 3 for Wi-Fi with an address, 1 for isFastNetworkSubtype matches, 2
     * for the UMTS/EVDO/HSPA group and 5 for LTE. It gives 4 for no network, a disconnected one,
     * Wi-Fi without an address or any other subtype, and 0 for a null context or an exception.
     */
    public static int getNetworkType(Context context) {
        int result = 0;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if(networkInfo == null){
                    return 4;
                }
                if (!networkInfo.isConnected()) {
                    return 4;
                }
                if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
                    if(!isWifiConnected(context)){
                        return 4;  // 返回未知类型
                    }
                    return 3;
                }else{
                    // Every non-Wi-Fi connection, not only mobile ones, is classified by its
                    // telephony subtype here.
                    int subtype = networkInfo.getSubtype();
                    if(isFastNetworkSubtype(subtype)){
                        return 1;
                    }
                    boolean isSlow = false;
                    switch (subtype) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            isSlow = true;
                            break;
                        default:
                            isSlow = false;
                    }
                    if(isSlow){
                        return 2;
                    }else{
                        boolean is4G = false;
                        // LTE is recognised only from HONEYCOMB (API 11) on, the level that added
                        // NETWORK_TYPE_LTE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            if (subtype == TelephonyManager.NETWORK_TYPE_LTE)
                                is4G = true;
                        }
                        return is4G?5:4;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Matches exactly the five subtypes listed. getNetworkType tests this group first, so these
     * subtypes get code 1.
     */
    private static boolean isFastNetworkSubtype(int subtype){
        switch (subtype){
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for codes 1, 2 and 5, the subtypes named in getNetworkType's groups. Wi-Fi (3), no or
     * unlisted network (4) and errors (0) give false.
     */
    public static boolean isFastNetwork(Context context){
        int networkType = getNetworkType(context);
        return networkType == 1 || networkType == 2 || networkType == 5;
    }

    /**
     * Needs the active network to be both available and connected. A null context throws inside
     * the try and gives false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isAvailable() && info.isConnected()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Picks 100 KiB on Wi-Fi, 2 KiB for isFastNetworkSubtype matches and 5 KiB for any other
     * active network. With no active network or on an exception, bufferSize keeps its previous
     * value, which is returned.
     */
    public static int updateBufferSize(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    bufferSize = 100 * 1024;
                } else if (isFastNetworkSubtype(info.getSubtype())) {
                    bufferSize = 2 * 1024;
                } else {
                    bufferSize = 5 * 1024;
                }
            }
        } catch (Exception e) {
        }
        return bufferSize;
    }
}
