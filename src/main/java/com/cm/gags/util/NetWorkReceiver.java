/*
 * Tracks the current connection type in a static field by listening for connectivity broadcasts.
 * register installs one shared receiver on a context. Each broadcast re-reads the active network
 * and stores WIFI, MOBILE or UNAVAILABLE, and getNetType returns the last stored value. unregister
 * removes the receiver and clears the reference.
 */
package com.cm.gags.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkReceiver extends BroadcastReceiver {
    private static NetWorkReceiver receiver = null;
    /**
     * Null until the first broadcast arrives after register.
     */
    public static NetType netType;

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Reuses the existing receiver, so later register calls do not create a second instance.
        if (receiver == null) {
            receiver = new NetWorkReceiver();
        }
        context.registerReceiver(receiver, intentFilter);
        Log.d("NetWorkReceiver", "sInit");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            // An available network of any other type leaves the previous value in place.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetType.NET_TYPE_WIFI;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                netType = NetType.NET_TYPE_MOBILE;
            }
        } else {
            netType = NetType.NET_TYPE_UNAVAILABLE;
        }

    }

    public static NetType getNetType() {
        return netType;
    }

    public enum NetType {
        NET_TYPE_WIFI,
        NET_TYPE_MOBILE,
        NET_TYPE_UNAVAILABLE,
    }

    public static void unregister(Context context) {
        try {
            // Does nothing if nothing was registered; any exception from unregisterReceiver is
            // swallowed.
            if (null != context && null != receiver) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
        }
    }
}
