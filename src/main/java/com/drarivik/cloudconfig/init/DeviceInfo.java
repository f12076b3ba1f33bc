/*
 * Holds the cloud-config client's process-wide settings in static fields and answers device
 * queries about connectivity, storage, screen size and the foreground task. init or
 * initWithDefaults fills the package name, server host and cache and force-update flags.
 * setAppContext stores the context that other helpers read back through getAppContext. start and
 * setEnabled flip volatile switches. The query methods take a Context on each call and read system
 * services directly, and the network ones catch every exception and fall back to a negative answer
 * or a numeric network-type code.
 */
package com.drarivik.cloudconfig.init;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.drarivik.cloudconfig.util.DebugLog;

import java.util.List;

/**
 * 云配置的全局设置，以及设备网络、屏幕等状态的查询
 */
public class DeviceInfo {

    /**
     * Starts true in the static block; it is only stored and returned here.
     */
    private static boolean allowMobileData;
    /**
     * Set by the first setAppContext call that passes a non-null context; later calls leave it
     * unchanged.
     */
    private static Context appContext;
    /**
     * volatile so a write on one thread is seen by readers on others; setEnabled and isEnabled
     * also lock the class.
     */
    private static volatile boolean enabled;

    /**
     * Unlike the fields set in the static block, forceUpdate, serverHost and useCache keep their
     * Java defaults (false, null, false) until init runs.
     */
    private static boolean forceUpdate;
    private static String packageName;
    private static String serverHost;
    private static volatile boolean started;
    /**
     * Defaults to 0 and is stored as given; nothing here interprets its unit.
     */
    private static int timeout;
    private static boolean useCache;

    /**
     * Codes returned by getNetworkType3; StatReporter sends them as decimal strings, e.g. "5" for
     * Wi-Fi.
     */
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_DISCONNECTED = 1;
    public static final int NET_TYPE_UNKNOWN = 0;

    public static final int NET_TYPE_WIFI = 5;
    static {
        // started stays false until start() is called, and enabled starts true, so the client
        // counts as enabled before any setEnabled call.
        packageName = "";
        appContext = null;
        started = false;
        allowMobileData = true;
        enabled = true;
        timeout = 0;
    }


    /**
     * packageName is write-once (see setPackageName), so calling init a second time replaces the
     * host and flags but keeps the first package name.
     */
    public static void init(String pkgName, String host, boolean isUseCache, boolean isForceUpdate) {
        setPackageName(pkgName);
        setServerHost(host);
        useCache = isUseCache;
        forceUpdate = isForceUpdate;
    }

    public static void initWithDefaults(String pkgName, String host) {
        // Defaults: cache on, forced update off.
        init(pkgName, host, true, false);
    }

    public static String getServerHost() {
        return serverHost;
    }

    public static void setServerHost(String host) {
        serverHost = host;
    }

    public static boolean isUseCache() {
        return useCache;
    }

    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    public static void enableDebugLog() {
        DebugLog.debugEnabled = true;
    }

    public static void setAppContext(Context context) {
        // Only the first non-null context is kept: setAppContext(a) followed by setAppContext(b)
        // leaves a.
        if (appContext == null) {
            appContext = context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setTimeout(int mTimeout) {
        timeout = mTimeout;
    }

    public static int getTimeout() {
        return timeout;
    }

    public static void setAllowMobileData(boolean flag) {
        allowMobileData = flag;
    }

    public static boolean isAllowMobileData() {
        return allowMobileData;
    }

    public static void setPackageName(String pkgName) {
        // Accepts a name only while the stored one is null or empty, which is its starting value,
        // so the first non-empty name wins for the life of the process.
        if (TextUtils.isEmpty(packageName)) {
            packageName = pkgName;
        }
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }



    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager conMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                return false;
            }
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // The active network may be Wi-Fi or mobile; it counts only if it reports itself
            // available.
            return (info != null && info.isAvailable()) ? true : false;
        } catch (Exception ex) {
            // 无法获取网络状态时按不可用处理
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager conMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null)
                return false;

            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only CONNECTED counts here; CONNECTING is treated as not connected, unlike in
            // getNetworkType3.
            if (wifiInfo != null
                    && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            // 无法获取网络状态时按未连接处理
        }
        return false;
    }

    public static boolean isWifiDisconnected(Context context) {
        // Not a plain negation: a null context makes both this and isWifiConnected return false.
        return (null != context && false == isWifiConnected(context));
    }

    public static boolean isMobileConnected(Context context) {
        if (context == null)
            return false;
        State mobile;
        try {
            ConnectivityManager conMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                mobile = null;
            } else {
                NetworkInfo networkInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null)
                    mobile = networkInfo.getState();
                else
                    mobile = null;
            }
            // A missing manager or missing mobile info leaves mobile null, which reads as not
            // connected.
            return (mobile != null && mobile == State.CONNECTED) ? true : false;
        } catch (Exception ex) {
            // 无法获取网络状态时按未连接处理
        }
        return false;
    }

    public static boolean isMobileDisconnected(Context context) {
        // As with isWifiDisconnected, a null context returns false, not true.
        return (null != context && false == isMobileConnected(context));
    }

    public static boolean isExternalStorageMounted() {
        // Compares the state string with MEDIA_MOUNTED, so a read-only mount does not match.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // context must be non-null; there is no guard here as in the network queries, so a null
        // context throws.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;// 获取屏幕分辨率宽度
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;// 获取屏幕分辨率高度
    }

    public static ComponentName getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task, the foreground one, and returns null when the list is
        // null or empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos != null && !runningTaskInfos.isEmpty()
                ? runningTaskInfos.get(0).topActivity : null;
    }

    /**
     * 当前客户端是否可用
     * 
     * @param flag
     */
    public synchronized static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public synchronized static boolean isEnabled() {
        return enabled;
    }

    /**
     * Checks run in a fixed order, and the first match wins: null context gives UNKNOWN, then no
     * manager or no available active network gives DISCONNECTED, then Wi-Fi connected or
     * connecting gives WIFI, and only then does the radio type decide. Example: the active network
     * is available, Wi-Fi is DISCONNECTED and the radio reports HSPA, so the result is 3.
     */
    public static int getNetworkType3(Context context) {
        if (context == null)
            return NET_TYPE_UNKNOWN;
        try {
            int iNetType = NET_TYPE_UNKNOWN;
            ConnectivityManager conMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr == null) {
                // A missing connectivity service is reported as disconnected, whereas a null
                // context above is reported as unknown.
                iNetType = NET_TYPE_DISCONNECTED;
                return iNetType;
            }
            final NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info == null || (!info.isAvailable())) {
                iNetType = NET_TYPE_DISCONNECTED;// 网络不可用
                return iNetType;
            }

            final NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifi) {
                State state = wifi.getState();
                // CONNECTING also counts as Wi-Fi here, so a link that is still coming up is
                // already reported as 5.
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                    iNetType = NET_TYPE_WIFI;
                    return iNetType;
                }
            }

            // If no telephony service comes back, tm is null and the switch throws, which the
            // catch turns into NET_TYPE_UNKNOWN.
            final TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any radio type not listed, such as NETWORK_TYPE_UNKNOWN, falls to the default and
            // gives 0.
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_LTE:// api LTE(4G)
                    iNetType = NET_TYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    iNetType = NET_TYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    iNetType = NET_TYPE_3G;
                    break;
                default:
                    iNetType = NET_TYPE_UNKNOWN;
                    break;
            }
            return iNetType;
        } catch (Exception ex) {
            // 无法获取网络状态时按未知处理
        }
        return NET_TYPE_UNKNOWN;

    }

}
