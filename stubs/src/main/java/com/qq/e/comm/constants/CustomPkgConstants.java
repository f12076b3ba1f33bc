// Stand-in for the Tencent GDT ad SDK's names of the components a host must declare.
package com.qq.e.comm.constants;

public final class CustomPkgConstants {
    public static String getADActivityName() {
        return "com.qq.e.ads.ADActivity";
    }

    public static String getPortraitADActivityName() {
        return "com.qq.e.ads.PortraitADActivity";
    }

    public static String getLandscapeADActivityName() {
        return "com.qq.e.ads.LandscapeADActivity";
    }

    public static String getDownLoadServiceName() {
        return "com.qq.e.comm.DownloadService";
    }
}
