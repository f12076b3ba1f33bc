/*
 * Two connectivity checks over Android system services; both return false for a null context.
 */
package com.cm.base.infoc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    /**
     * True only when Wi-Fi is enabled and the current connection has a non-zero IP address; an
     * exception from getConnectionInfo counts as no address.
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;

        if (context != null) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = null;
            try {
                wifiInfo = manager.getConnectionInfo();
            } catch (Exception e) {}
            int address = (wifiInfo == null ? 0 : wifiInfo.getIpAddress());
            if (manager.isWifiEnabled()) {
                if (address != 0)
                    result = true;
            }
        }

        return result;
    }

    /**
     * True when an active network exists and reports itself connected, whatever its type.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;

        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();

            if (info != null && info.isConnected())
                result = true;
        }

        return result;
    }
}
