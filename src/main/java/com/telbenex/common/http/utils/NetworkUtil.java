/*
 * Tracks the device's current connectivity type and tells registered callbacks when it changes.
 * init registers a receiver for connectivity broadcasts, which rewrites the static networkType and
 * notifies every callback with the new value. The query methods read that cached value while the
 * receiver is registered. Before init succeeds, after release, or while the value is null, they
 * poll ConnectivityManager through getCurrentNetworkType and store the result. The value is either
 * a ConnectivityManager type constant or TYPE_NONE; getNetworkClass separately maps the active
 * network to a coarse Wi-Fi or 2G-to-4G class.
 */
package com.telbenex.common.http.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telbenex.keyboard.commonutils.AppContext;
import com.telbenex.keyboard.commonutils.KeyboardLogger;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtil {

    /**
     * -1 marks no usable network. ConnectivityManager type constants are zero or more, so it
     * cannot collide with them.
     */
    public static final int TYPE_NONE = -1;

    /**
     * True only after registerReceiver succeeded. While false, the cached type is not relied on
     * and queries poll instead.
     */
    private static boolean registered = false;
    /**
     * Null means not yet known; every query method fills it on demand.
     */
    private static Integer networkType = null;
    private static BroadcastReceiver receiver = null;
    /**
     * Looked up once, by the receiver or by getCurrentNetworkType, and reused afterwards.
     */
    private static ConnectivityManager connectivityManager = null;

    /**
     * Guarded by its own monitor in addCallback, removeCallback and notifyListeners.
     */
    private static final List<NetworkCallback> listeners = new ArrayList<>();

    /**
     * Synchronized so two concurrent calls cannot both register; a call after a successful
     * registration does nothing.
     */
    public static synchronized void init(Context context) {
        if (registered) {
            return;
        }

        // A receiver left over from an earlier attempt is unregistered first. If that throws, the
        // reference is dropped and a new receiver replaces it.
        if (receiver != null) {

            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                receiver = null;
            }
        }

        KeyboardLogger.debug("NetworkUtil", "init");
        // Runs on the main thread for each connectivity broadcast, since it is registered without
        // a Handler.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = null;
                if (null != intent && null != intent.getExtras()) {
                    info = (NetworkInfo) intent.getExtras().getParcelable(
                            ConnectivityManager.EXTRA_NETWORK_INFO);
                }
                KeyboardLogger.debug("NetworkUtil", "onReceive info " + (info == null ? "null" : info.getType()+" "+info.getState()));

                // The broadcast's extra describes the network whose state changed, which can be
                // one that just dropped while another stays up. So a missing or disconnected extra
                // falls back to the active network.
                if (info == null || !info.isConnected()) {
                    if (connectivityManager == null) {
                        try {
                            connectivityManager = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                        } catch (Exception e) {
                        }
                    }

                    // Without a ConnectivityManager the type becomes TYPE_NONE, and listeners are
                    // still told.
                    if (connectivityManager == null) {
                        networkType = TYPE_NONE;
                        notifyListeners();
                        return;
                    }
                    info = connectivityManager.getActiveNetworkInfo();
                    KeyboardLogger.debug("NetworkUtil", "onReceive active:" + (info == null ? "null" : info.getType()+" "+info.getState()));
                    if (null == info) {
                        networkType = TYPE_NONE;
                        notifyListeners();
                        return;
                    }
                }

                // Only a connected, valid type is kept. For example, a connected Wi-Fi network
                // stores TYPE_WIFI, while a connected Bluetooth link or a disconnecting network
                // stores TYPE_NONE.
                if (info.getState() == NetworkInfo.State.CONNECTED
                        && isValidType(info.getType())) {
                    networkType = info.getType();
                    notifyListeners();
                } else {
                    networkType = TYPE_NONE;
                    notifyListeners();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(receiver, filter);
            // If registration throws, registered stays false and a later call to init tries again.
            registered = true;
        } catch (Exception e) {
        }
    }

    /**
     * Not synchronized with init. Unregistering goes through the application context. After
     * success the type is set to -1, though queries re-poll anyway because registered is false.
     */
    public static void release(Context context) {
        if (registered && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
                registered = false;
                networkType = -1;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callbacks run on the caller's thread while the list lock is held, so a slow callback delays
     * addCallback and removeCallback on other threads.
     */
    private static void notifyListeners() {
        synchronized (listeners) {
            for (NetworkUtil.NetworkCallback callback : listeners) {
                if (callback != null) {
                    callback.onNetworkChanged(networkType);
                }
            }
        }
    }

    public static void addCallback(NetworkUtil.NetworkCallback callback) {
        synchronized (listeners) {
            // Null and already-present callbacks are ignored, so each callback is notified once
            // per change.
            if (callback != null && !listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    public static void removeCallback(NetworkUtil.NetworkCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    public static boolean isConnected() {
        boolean connected = false;
        try {
            // Before init registers, or after release, each call polls afresh, so the value
            // reflects the moment of the call.
            if (!registered || networkType == null) {
                networkType = getCurrentNetworkType(AppContext.getInstance().getContext());
            }
            // Any exception leaves connected false, so a failure reads as offline.
            connected = networkType != TYPE_NONE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    public static boolean isWifi() {
        if (!registered || networkType == null) {
            networkType = getCurrentNetworkType(AppContext.getInstance().getContext());
        }
        // Ethernet and WiMAX count as Wi-Fi here.
        return isWifiType(networkType);
    }

    public static boolean isMobile() {
        if (!registered || networkType == null) {
            networkType = getCurrentNetworkType(AppContext.getInstance().getContext());
        }
        // Any valid type that is not Wi-Fi-like counts as mobile; TYPE_NONE and Bluetooth give
        // false.
        return isMobileType(networkType);
    }

    public static int getNetworkType() {
        if (!registered || networkType == null) {
            networkType = getCurrentNetworkType(AppContext.getInstance().getContext());
        }
        // Returns TYPE_NONE, -1, when nothing is connected.
        return networkType;
    }

    /**
     * 获取当前连接的网络类型
     *
     * @return the network type
     */
    private static int getCurrentNetworkType(Context ctx) {
        int netType = TYPE_NONE;

        // A null context yields TYPE_NONE without touching the system service.
        if (ctx == null) {
            return netType;
        } else {
            if (connectivityManager == null) {
                try {
                    connectivityManager = (ConnectivityManager) ctx
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception e) {
                }
            }
            if (connectivityManager == null) {
                return netType;
            }
            try {
                final NetworkInfo activeNet = connectivityManager
                        .getActiveNetworkInfo();
                // The active network wins when it is connected. Otherwise mobile and then Wi-Fi
                // are checked, each counting even while still CONNECTING. So a phone whose Wi-Fi
                // is connecting while no network is active reports TYPE_WIFI.
                if (activeNet != null && activeNet.isConnected()) {
                    return activeNet.getType();
                } else {

                    NetworkInfo mobileInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobileInfo != null) {
                        NetworkInfo.State state = mobileInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED
                                || state == NetworkInfo.State.CONNECTING) {
                            return ConnectivityManager.TYPE_MOBILE;
                        }
                    }

                    NetworkInfo wifiInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (wifiInfo != null) {
                        NetworkInfo.State state = wifiInfo.getState();
                        if (state == NetworkInfo.State.CONNECTED
                                || state == NetworkInfo.State.CONNECTING) {
                            return ConnectivityManager.TYPE_WIFI;
                        }
                    }

                    return TYPE_NONE;
                }
            } catch (Throwable e) {
                // Any Throwable from the system calls, errors included, reads as no network.
                return TYPE_NONE;
            }
        }
    }

    /**
     * Get cellular network class.
     * @param context Application context.
     * @return A number indicate network class: 0 unknown, 1 Wi-Fi, 2 2G, 3 3G, 4 4G,
     *         5 unknown cellular type.
     */
    public static int getNetworkClass(Context context) {
        // Any exception falls through to return 0, the same as a missing service or no active
        // network.
        try {
            ConnectivityManager systemService = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService == null) {
                return 0;
            }

            NetworkInfo ni = systemService.getActiveNetworkInfo();
            if (ni == null) {
                return 0;
            }

            // Only TYPE_WIFI gives 1; Ethernet or another non-cellular type goes on to the
            // telephony check.
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return 5;

                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;

                // HSDPA and HSUPA map to 3G like the group above.
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return 3;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;

                // LTE alone gives 4, and any type not listed above lands here.
                default:
                    return 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Groups Wi-Fi, Ethernet and WiMAX; isWifi and isMobile both rely on this set.
     */
    private static boolean isWifiType(int type) {
        return type == ConnectivityManager.TYPE_WIFI
                || type == ConnectivityManager.TYPE_ETHERNET
                || type == ConnectivityManager.TYPE_WIMAX;
    }

    private static boolean isMobileType(int type) {
        return isValidType(type) && !isWifiType(type);
    }

    /**
     * Bluetooth and TYPE_NONE are the only rejected values, so the receiver never stores a
     * Bluetooth type.
     */
    private static boolean isValidType(int type) {
        return type != ConnectivityManager.TYPE_BLUETOOTH && type != TYPE_NONE;
    }

    /**
     * Network callback.
     */
    public   interface NetworkCallback {

    	/**
    	 * 网络状态监听的回调。
    	 * 
    	 * @param connectivityType
    	 *            网络类型:<br>
    	 *            {@link ConnectivityManager#TYPE_DUMMY}<br>
    	 *            {@link ConnectivityManager#TYPE_MOBILE}<br>
    	 *            {@link ConnectivityManager#TYPE_WIFI}<br>
    	 *            {@link ConnectivityManager#TYPE_WIMAX}<br>
    	 *            {@link ConnectivityManager#TYPE_ETHERNET}<br>
    	 *            {@link NetworkUtil#TYPE_NONE}<br>
    	 */
    	void onNetworkChanged(int connectivityType);
    }

}
