/*
 * Reads device and app values once, when the class is first loaded, into static fields used to
 * fill feedback details; the screen size is written as width x height, for example 1080x1920.
 */
package com.cmcm.stimulate.feedback;

import com.cmcm.ad.utils.DeviceInfo;
import com.telbenex.keyboard.commonutils.DeviceUtils;
import com.telbenex.keyboard.commonutils.SystemUtils;

public class FeedbackConstants {

    public static String mcc = DeviceInfo.getMcc();

    public static String screenSize = SystemUtils.getScreenWidth() +"x"+ SystemUtils.getScreenHeight();

    public static String androidId = DeviceUtils.getAndroidId();

    public static String versionCode = DeviceUtils.getVersionCode();

    public static String locale = DeviceUtils.getLocaleId();

    public static String platform = DeviceUtils.getDeviceModel();

    public static String osVersion = DeviceUtils.getOsVersion();

    public static String uuid = DeviceUtils.generateShortUuid();

    static {
        // A missing MCC becomes the text null, so this field is never a null reference.
        if(mcc == null)
            mcc = "null";
    }
}
