/*
 * String codes for network types (unknown, Wi-Fi, 2G to 5G, unknown mobile), plus a PID equal to
 * the literal "1" that BaseRequest sends as pid.
 */
package com.cmcm.toupai.protocol.base;

public class PublicRequestParamConstants {
    //网络类型
    public static final String NET_UNKNOW_NO_MOBILE_WIFI = "0";
    public static final String NET_WIFI                  = "1";
    public static final String NET_2G                    = "2";
    public static final String NET_3G                    = "3";
    public static final String NET_4G                    = "4";
    public static final String NET_5G                    = "5";
    public static final String NET_UNKNOW_MOBILE         = "9";

    public static final String PID ="1";
}
