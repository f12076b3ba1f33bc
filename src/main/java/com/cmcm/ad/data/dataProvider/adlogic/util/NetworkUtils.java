/*
 * Answers network questions from Android's ConnectivityManager, WifiManager and TelephonyManager:
 * whether any connection exists, whether Wi-Fi is up, and which generation the mobile link is. The
 * checks differ in what they count. Some read only the active network, some query Wi-Fi and mobile
 * separately and accept CONNECTING as well, and isWifiConnected also needs the SDK to report
 * online and a non-zero Wi-Fi IP. getNetworkType returns one NET_TYPE_* bit, which toNetworkIndex
 * maps to a dense index, while getNetworkTypeName gives a text label and getNetworkTypeAndSubtype
 * gives a platform type with a coarse subtype.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.PrefKeys;

import java.util.Iterator;
import java.util.List;

/**
 * 网络相关的Util
 *
 */
public class NetworkUtils {

    /**
     * The positive NET_TYPE_* values are single bits, so they can be OR-ed into masks;
     * getNetworkType returns one of them, never a combination.
     */
    public static final int NET_TYPE_INVALID = -1;// 无效状态标示
    public static final int NET_TYPE_NONE = 0;// 无网络
    public static final int NET_TYPE_OTHER = 1;// 有网络但类型未知
    public static final int NET_TYPE_WIFI = 2; // WIFI
    public static final int NET_TYPE_2G = 4; // 2G
    public static final int NET_TYPE_3G = 8;// 3/3.5G;
    public static final int NET_TYPE_4G = 16;// 4G
    public static final int NET_CONNECTED = 32;

    /**
     * Wi-Fi, 3G and 4G combined: 2 | 8 | 16 = 26. The 2G bit (4) is not part of it.
     */
    public static final int FLAG_MIXED = NET_TYPE_WIFI | NET_TYPE_3G | NET_TYPE_4G;

    // 网络等级
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    /**
     * Network class levels, kept separate from the NET_TYPE_* bits. NETWORK_CLASS_4G is also what
     * getNetworkTypeAndSubtype returns as the subtype for LTE.
     */
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2G = 2;
    public static final int NETWORK_CLASS_3G = 3;
    public static final int NETWORK_CLASS_4G = 4;

    private static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * 是否是手机数据流量
     *
     * @param context
     * @return
     */
    public static boolean isMobileDataOnly(Context context) {
        // Connecting states count too. So this is true when mobile or Wi-Fi is connected or
        // connecting, while the Wi-Fi network itself is neither.
        return hasAnyNetworkConnected(context) && !isWifiConnecting(context);

    }

    /**
     * Check if there is any connectivity
     *
     * @param context
     * @return - is network connected
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        try {
            // Guarded because getActiveNetworkInfo can throw, for example without the
            // network-state permission; any failure is reported as not connected.
            activeNetwork = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Lists browsable activities that can view the URI, then keeps only those whose priority and
     * isDefault match the first result. Example: priorities [0, 0, -1] with the same isDefault
     * leave the first two.
     */
    public static List<ResolveInfo> queryBrowserActivities(Context context,String uri) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(uri));

        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // A null or empty query result is returned unchanged.
        if (resolves != null && resolves.size() > 0) {
            ResolveInfo info = resolves.get(0);

            // remove the activity that is different from the first one
            for (Iterator<ResolveInfo> itr = resolves.iterator();itr.hasNext();){
                ResolveInfo ri = itr.next();
                if (info.priority == ri.priority
                        && info.isDefault == ri.isDefault) {
                    continue;
                }
                itr.remove();
            }
        }
        return resolves;
    }

    private static final String ALLOW_ACCESS_NETWORK_KEY = "allow_access_network";

    /**
     * 判断网络访问是否被允许
     *
     * @return
     */
    public static boolean isNetworkAccessAllowed(Context context) {
        if (context == null) {
            return false;
        }
        // The SDK online flag grants access outright. Otherwise the stored allow_access_network
        // preference decides, defaulting to false.
        if (AdServiceLocator.getSdk().getAppInfo().isOnline()) {
            return true;
        }
        return PrefKeys.getBoolean(ALLOW_ACCESS_NETWORK_KEY, false);
    }

    /**
     * 获取当前的网络类型，若是获取失败则返回给定的default值 返回值为"wifi","2g","3g","3.5g","4g"
     *
     * @param context
     * @param def
     * @return
     */
    public static String getNetworkTypeName(Context context, String def) {
        // Any exception or unmatched type leaves the name empty, which falls back to def. For a
        // non-Wi-Fi active network, the telephony network type is read, not the active network's
        // subtype.
        String typeName = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        typeName = "wifi";
                    } else {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            // HSDPA and HSUPA are reported as "3.5g", while HSPA and HSPAP are
                            // grouped under "3g".
                            switch (tm.getNetworkType()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                typeName = "2g";
                                break;

                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                typeName = "3g";
                                break;

                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                typeName = "3.5g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                typeName = "4g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                typeName = "";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Example: with no active network and def "unknown", the result is "unknown".
        return TextUtils.isEmpty(typeName) ? def : typeName;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        // While the SDK reports offline this returns false, whatever the actual Wi-Fi state.
        if (!AdServiceLocator.getSdk().getAppInfo().isOnline()) {
            return false;
        }

        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifiManager.getConnectionInfo();
        } catch (Exception e) {
        }
        // A zero IP address, including the case where connection info could not be read, counts as
        // not connected even if Wi-Fi is enabled.
        int ipAddress = info == null ? 0 : info.getIpAddress();
        try {
            return wifiManager.isWifiEnabled() && ipAddress != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否处于连接wifi状态
     */
    public static boolean isWifiConnecting(Context context) {
        // Reads the Wi-Fi network entry directly rather than the active network. Both CONNECTED
        // and CONNECTING count as true, and a failed lookup counts as false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = null;
        try {
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        NetworkInfo.State state = info.getState();
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return true;
        }

        return false;
    }

    /**
     * 移动网络或wifi是否已连接或正在连接
     *
     * @param context
     * @return
     */
    public static boolean hasAnyNetworkConnected(Context context) {

        // Mobile is checked before Wi-Fi. Each lookup swallows its own exception, so a failure on
        // one type still lets the other be tried.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        try {
            NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netinfo != null) {
                final NetworkInfo.State state = netinfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (final Exception ex) {
        }

        try {
            NetworkInfo netinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netinfo != null) {
                final NetworkInfo.State state = netinfo.getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        } catch (final Exception ex) {
        }
        return false;
    }

    /**
     * 查看是否有网络连接
     *
     * @param context
     * @return 是否有网络连接
     */
    public static boolean isAnyNetworkConnected(Context context) {
        // Only entries whose type name is WIFI or MOBILE, case-insensitively, and which are fully
        // connected count; other types such as ethernet are ignored.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos == null) {
            return false;
        }
        for (NetworkInfo info : infos) {
            if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                return true;
            } else if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 没有网络返回<b>false</b>，有网络返回<b>true</b>
     *
     * @param context
     *            application Context
     * @return 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cwjManager == null) {
            return false;
        }

        try {
            // Tests isAvailable rather than isConnected, so an active network that is available
            // but not yet connected returns true.
            if (cwjManager.getActiveNetworkInfo() != null && cwjManager.getActiveNetworkInfo().isAvailable()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 没有网络返回<b>{NET_TYPE_INVALID, NETWORK_CLASS_UNKNOWN}</b>，有网络返回<b>int[]</b><br/>
     * @param context  需要context
     * @return        int[] { NetType(eg. ConnectivityManager.TYPE_WIFI), 网络等级(eg. NETWORK_CLASS_3G) }
     */
    public static int[] getNetworkTypeAndSubtype(Context context) {
        NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // A missing active network, or one not in CONNECTED state, yields {NET_TYPE_INVALID,
        // NETWORK_TYPE_UNKNOWN}.
        if (net == null || (net.getState() != NetworkInfo.State.CONNECTED))
            return new int[] { NET_TYPE_INVALID, TelephonyManager.NETWORK_TYPE_UNKNOWN };
        else {
            int netType = NET_TYPE_INVALID;
            int netSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            switch (net.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    netType = ConnectivityManager.TYPE_MOBILE;
                    // Mobile subtypes collapse into representative codes: 2G families become
                    // NETWORK_TYPE_EDGE, 3G families become NETWORK_TYPE_UMTS, and LTE becomes
                    // NETWORK_CLASS_4G (4).
                    switch (net.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            netSubType = TelephonyManager.NETWORK_TYPE_EDGE;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netSubType = TelephonyManager.NETWORK_TYPE_UMTS;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netSubType = NETWORK_CLASS_4G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            netSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = ConnectivityManager.TYPE_WIFI;
                    netSubType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                    break;
                // Connection types other than mobile and Wi-Fi give NET_TYPE_INVALID with an
                // unknown subtype.
                default:
                    netType = NET_TYPE_INVALID;
                    break;
            }
            return new int[] { netType, netSubType };
        }
    }

    /**
     * Checks Wi-Fi by type name only. Unlike isWifiConnected, there is no SDK online check and no
     * IP check.
     */
    public static boolean isWifiConnectedByTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] infos = cm.getAllNetworkInfo();
        if (infos != null) {
            for (NetworkInfo info : infos) {
                if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <br/>
     * 功能简述:用来识别当前的网络状态<br/>
     * 功能详细描述: 每次掉此方法都要从系统获取一次信息，所以统一到这个方法里处理
     * ，并且加try，有网络状态错误可以统一在此方法catch<br/>
     *
     * @return
     */
    public static int getNetworkType(Context context) {
        // Starts at NET_TYPE_OTHER, which is exactly what a null context returns.
        int networkType = NET_TYPE_OTHER;
        if (context == null)
            return networkType;
        try {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetworkInfo = cManager.getActiveNetworkInfo();

            // No active network, or one that is not connected, returns 0, the NET_TYPE_NONE value.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected())
                return 0;

            int netType = activeNetworkInfo.getType(); // 获取连接类型
            int subNetType = activeNetworkInfo.getSubtype(); // 获取网络类型
            if (netType == ConnectivityManager.TYPE_WIFI) {
                // An active Wi-Fi network counts only if isWifiConnected agrees, which also
                // requires the SDK online and a non-zero IP. Otherwise the result is
                // NET_TYPE_NONE.
                if (isWifiConnected(context)) {
                    return NET_TYPE_WIFI;
                }
                // wifi未真正连接时视为无网络
                networkType = NET_TYPE_NONE;

                // 非wifi类型
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                // EVDO subtypes are grouped as 3G as well, and any mobile subtype not listed gives
                // NET_TYPE_OTHER.
                switch (subNetType) {
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkType = NET_TYPE_3G;
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = NET_TYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = NET_TYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkType = NET_TYPE_3G;
                    break;
                default:
                    networkType = NET_TYPE_OTHER;
                    break;
                }
            } else {
                networkType = NET_TYPE_OTHER;
            }
        } catch (NullPointerException e) {
            // A NullPointerException, such as from a null ConnectivityManager, returns
            // NET_CONNECTED. Any other exception yields NET_TYPE_NONE.
            return NET_CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
            networkType = NET_TYPE_NONE;
        }
        return networkType;
    }

    /**
     * Maps the single-bit codes to consecutive indexes 0 to 6. Example: NET_TYPE_3G (8) gives 4
     * and NET_CONNECTED (32) gives 6. NET_TYPE_INVALID and combined masks such as FLAG_MIXED give
     * -1.
     */
    public static int toNetworkIndex(int networkType) {
        switch (networkType) {
        case NET_TYPE_NONE:
            return 0;
        case NET_TYPE_OTHER:
            return 1;
        case NET_TYPE_WIFI:
            return 2;
        case NET_TYPE_2G:
            return 3;
        case NET_TYPE_3G:
            return 4;
        case NET_TYPE_4G:
            return 5;
        case NET_CONNECTED:
            return 6;
        default:
            return -1;
        }
    }

}
