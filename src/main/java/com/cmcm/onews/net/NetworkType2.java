/*
 * Works out whether the device is offline, on mobile data or on Wi‑Fi, and for mobile data which
 * generation (2G/3G/4G). getNetworkType finds the first connected NetworkInfo through
 * getActiveNetworkInfo, maps its type to a constant and, for mobile, calls updateGeneration to
 * store the generation on the MOBILE constant. getNetworkTypeName runs that lookup and then reads
 * the stored generation back to build a short label. Because enum constants are singletons, the
 * generation field is state shared by every caller in the process.
 */
package com.cmcm.onews.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public enum NetworkType2 {
    NO(0),
    MOBILE(1),
    WIFI(2);

    private final int code;
    /**
     * Mutable state on a singleton constant, so the last call to updateGeneration decides what
     * every later reader of MOBILE sees; it stays NO until a mobile connection has been seen.
     */
    private NetworkGeneration generation = NetworkGeneration.NO;
    /**
     * Written only through setCurrent.
     */
    private static NetworkType2 current = NetworkType2.NO;

    private NetworkType2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setGeneration(NetworkGeneration generation) {
        this.generation = generation;
    }

    public NetworkGeneration getGeneration() {
        return generation;
    }

    /**
     * Swaps in the new value and hands back the one it replaced, so a caller can restore it later.
     */
    public static NetworkType2 setCurrent(NetworkType2 type) {
        NetworkType2 ret = current;
        current = type;
        return ret;
    }

    // Returns the first connected network, not the system's active one
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo[] networkInfos = connMgr.getAllNetworkInfo();
        // A null or empty array and an array with no connected entry both end in null, which
        // callers treat as "no network".
        if (networkInfos != null && networkInfos.length > 0) {
            for (NetworkInfo networkInfo : networkInfos) {
                if (networkInfo.isConnected()) {
                    return networkInfo;
                }
            }
            // Nothing is connected, return null
            return null;
        }
        return null;
    }

    /**
     * Whatever is passed as type, the result is always stored on MOBILE; a null info records
     * UNKNOW rather than leaving the old generation in place.
     */
    public static void updateGeneration(NetworkType2 type, NetworkInfo activeInfo) {
        if (activeInfo == null) {
            MOBILE.setGeneration(NetworkGeneration.UNKNOW);
            return;
        }
        int subType = activeInfo.getSubtype();
        switch (subType) {
            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                MOBILE.setGeneration(NetworkGeneration._3G);
                break;
            // 2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                MOBILE.setGeneration(NetworkGeneration._2G);
                break;
            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
                MOBILE.setGeneration(NetworkGeneration._4G);
                break;
            // TD-SCDMA counts as 3G, the same as the group above.
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                MOBILE.setGeneration(NetworkGeneration._3G);
                break;
            // Any subtype not listed, such as NETWORK_TYPE_UNKNOWN, is recorded as UNKNOW, which
            // later shows up as the label "mobile".
            default:
                MOBILE.setGeneration(NetworkGeneration.UNKNOW);
                break;
        }
    }

    public static NetworkType2 getNetworkType(Context context) {
        NetworkType2 ret = NO;
        // The do/while(false) lets a null lookup break straight to the return with NO.
        do {
            NetworkInfo networkInfo = getActiveNetworkInfo(context);
            if (networkInfo == null) {
                break;
            }
            int type = networkInfo.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    ret = MOBILE;
                    int nsubtype = networkInfo.getSubtype();
                    updateGeneration(MOBILE, networkInfo);
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    ret = WIFI;
                    break;
                // Connected networks of any other type (Ethernet, Bluetooth and so on) are
                // reported as NO.
                default:
                    ret = NO;
                    break;
            }
        } while (false);
        return ret;
    }

    /**
     * Returns "" when there is no network or an unlisted type. For example, a connected LTE
     * network makes getNetworkType return MOBILE with generation _4G, so the result is "4G".
     */
    public static String getNetworkTypeName(Context context) {
        String netName = "";
        NetworkType2 type = getNetworkType(context);
        if (type == NetworkType2.WIFI) {
            netName = "wifi";
        } else if (type == NetworkType2.MOBILE) {
            // Reads the generation that getNetworkType just wrote through updateGeneration, so the
            // label matches this lookup unless another thread updates MOBILE in between.
            if (type.generation == NetworkGeneration._2G) {
                netName += "2G";
            } else if (type.generation == NetworkGeneration._3G) {
                netName += "3G";
            } else if (type.generation == NetworkGeneration._4G) {
                netName += "4G";
            } else if (type.generation == NetworkGeneration.UNKNOW) {
                netName += "mobile";
            }
        }
        return netName;
    }

    /**
     * Generation levels. The numeric codes are kept on each constant and are not read anywhere in
     * this enum.
     */
    public enum NetworkGeneration {
        UNKNOW(-1),
        NO(0),
        _2G(3),
        _3G(4),
        _4G(5);

        private final int code;

        private NetworkGeneration(int code) {
            this.code = code;
        }
    }

}
