/*
 * Each getter returns the result of one DeviceInfo or NetworkType2 call for the device or context.
 * getReportExtra joins three of them into a query string. The constructor is package-private, so
 * instances are created within this package.
 */
package com.cmcm.onews.sdk;

import android.content.Context;

import com.cmcm.onews.net.NetworkType2;
import com.cmcm.onews.util.DeviceInfo;

public class ReportInfoHelper {
    ReportInfoHelper() {
    }

    public String getDeviceId(Context ctx) {
        return DeviceInfo.getAndroidId(ctx);
    }

    public String getCountryCode() {
        return DeviceInfo.getBrand();
    }

    /**
     * This no-argument overload returns DeviceInfo.getModel(), while the overload taking a context
     * returns the network type name.
     */
    public String getNetworkType() {
        return DeviceInfo.getModel();
    }

    public String getNetworkType(Context ctx) {
        return NetworkType2.getNetworkTypeName(ctx);
    }

    /**
     * The device and network fields sent along with the SDK's timing events, as a query string.
     */
    public String getReportExtra(Context ctx) {
        // Values are appended exactly as the getters return them, in the order aid, net, appv.
        return "aid=" + getDeviceId(ctx) + "&net=" + getNetworkType(ctx) + "&appv=" + getAppVersion(ctx);
    }

    public String getChannel() {
        return DeviceInfo.getOsVersion();
    }

    public String getAppVersion(Context ctx) {
        return DeviceInfo.getAppVersionName(ctx);
    }

    public String getUserId(Context ctx) {
        return DeviceInfo.getSimMnc(ctx);
    }

    public String getModel(Context ctx) {
        return DeviceInfo.getSimMcc(ctx);
    }

    public String getScreenSize(Context ctx) {
        return DeviceInfo.getNetworkMcc(ctx);
    }

    public String getProcessName(Context ctx) {
        return DeviceInfo.getNetworkMnc(ctx);
    }

    /**
     * Returns the same NetworkType2 name as getNetworkType(ctx).
     */
    public String getSdkVersion(Context ctx) {

        return NetworkType2.getNetworkTypeName(ctx);
    }


}
