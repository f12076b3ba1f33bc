/*
 * Caches device and app details in static fields, which are read once, when the class is first
 * used.
 */
package com.cmcm.stimulate.feedback;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;
import com.telbenex.keyboard.commonutils.AppEnvUtils;
import com.telbenex.keyboard.commonutils.ScreenUtils;

public class BaseInfo {

    public static String sMcc;
    public static String sVga;
    public static String sAndroidId;
    public static String sAppVersion;
    public static String sLan;
    public static String sModel;
    public static String sOsv;
    public static String sUUID;

    static {
        // A missing MCC is stored as the string "null", not as a null reference.
        sMcc = DeviceInfo.getMcc();
        if (sMcc == null) {
            sMcc = "null";
        }

        // Screen size as width x height, for example 1080x1920.
        sVga = ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight();
        sAndroidId = AppEnvUtils.getAndroidId();
        sAppVersion = AppEnvUtils.getAppVersionCode();
        sLan = AppEnvUtils.getLocaleWithUnderscore();
        sModel = AppEnvUtils.getModel();
        sOsv = AppEnvUtils.getOsVersion();
        // Needs the ad SDK's context, so the class must not be loaded before that SDK is
        // available.
        sUUID = AppEnvUtils.getDeviceId3(AdServiceLocator.getSdk().getAppInfo().getContext());
    }
}
