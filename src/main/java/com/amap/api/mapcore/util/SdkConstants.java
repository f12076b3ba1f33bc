/*
 * Holds shared static SDK values: the name and version tag strings, a volatile renderer config
 * reference, a camera scale of 0.9 and a custom style id.
 */
package com.amap.api.mapcore.util;

public class SdkConstants {


    public final static String SDK_NAME = "AMAP_SDK_Android_Map_" + "6.8.0".substring(0, "6.8.0".length());
    public final static String SDK_VERSION_TAG = "AMAP_SDK_Android_Map_"
            + "6.8.0".substring(0, "6.8.0".length());

    public volatile static SdkConfig mapRenderer;
    public static float cameraScale = 0.9f;
    public static String customStyleId = "";


}
