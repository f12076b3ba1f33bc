/*
 * Turns an AMapLocation into a multi-line Chinese text report and formats timestamps with one
 * cached SimpleDateFormat. formatLocation writes either the position and GPS quality details or
 * the error fields, then appends the callback time via formatTime. describeGpsStatus maps GPS
 * status codes to messages. Both methods that touch the shared formatter are static synchronized,
 * so they share the class lock. A separate helper loads a Roboto typeface bundled in the app's
 * assets.
 */
package com.nornelia.stepformoney.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocationFormatter {

    /**
     * The formatter is created lazily on the first call and has its pattern reset on each later
     * call. It is not thread-safe, so it is used only under the class lock.
     */
    private static SimpleDateFormat dateFormat = null;

    /**
     * These values match the first three cases in describeGpsStatus; cases 3 and 4 are written
     * there as literals.
     */
    public static final int GPS_STATUS_NORMAL = 0;
    public static final int GPS_STATUS_NO_PROVIDER = 1;
    public static final int GPS_STATUS_GPS_OFF = 2;

    public synchronized static String formatLocation(AMapLocation amapLocation) {
        if (amapLocation == null) return null;

        StringBuffer sb = new StringBuffer();

        // Error code 0 means the location fix succeeded; any other code selects the error branch.
        if (amapLocation.getErrorCode() == 0) {
            sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
            sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
            sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
            sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
            sb.append("* GPS状态：").append(describeGpsStatus(amapLocation.getLocationQualityReport().getGPSStatus())).append("\n");
            sb.append("* GPS星数：").append(amapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("****************").append("\n");
            sb.append("定位时间: " + formatTime(amapLocation.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
            sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
            sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
        }
        sb.append("回调时间: " + formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

        return sb.toString();
    }

    /**
     * An unknown status returns an empty string, so the report line ends right after "GPS状态：".
     */
    private static String describeGpsStatus(int status) {
        String msg = "";
        switch (status) {
            case GPS_STATUS_NORMAL:
                msg = "GPS状态正常";
                break;
            case GPS_STATUS_NO_PROVIDER:
                msg = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case GPS_STATUS_GPS_OFF:
                msg = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                msg = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                msg = "没有GPS定位权限，建议开启gps定位权限";
                break;
            default:
                break;
        }
        return msg;
    }

    public static synchronized String formatTime(long milliseconds, String DATE_FORMAT) {
        // A null or empty pattern falls back to the default "yyyy-MM-dd HH:mm:ss".
        if (TextUtils.isEmpty(DATE_FORMAT)) DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            dateFormat.applyPattern(DATE_FORMAT);
        }
        // The result is "NULL" only when the first construction threw and left the formatter
        // unset.
        return dateFormat == null ? "NULL" : dateFormat.format(milliseconds);
    }


    public static Typeface loadRobotoTypeface(final Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-BoldCondensed-webfont.woff.ttf"); //$NON-NLS-1$
    }
}
