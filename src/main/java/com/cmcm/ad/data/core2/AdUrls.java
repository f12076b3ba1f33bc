/*
 * Shared constants for the SDK: its name, version, timeout, server hosts and URLs, and short
 * channel codes.
 */
package com.cmcm.ad.data.core2;

import com.cmcm.ad.AdServiceLocator;

public interface AdUrls
{
    String SDK_NAME = "EXAMPLESDK";
    String SDK_VERSION = "3.0.0";
    int TIMEOUT_MS = 5 * 1000;

    String AD_HOST = "ufs.example";
    String UNCONF_HOST = "unconf.example";
    String MOBAD_HOST = "unconf.mobile.example";

    String UFS_URL = "http://" + AD_HOST + "/p/";
    String UNCONF_URL = "http://" + UNCONF_HOST + "/b/";
    /**
     * Computed once, when the interface is first initialized, by asking AdServiceLocator whether
     * requests are secure, which picks https or http. Compile-time constants such as SDK_NAME are
     * inlined where they are used, so reading them does not run this initializer.
     */
    String MOBAD_URL = !AdServiceLocator.getSdk().getRequestConfig().toBuilder().isSecure() ? "http://" + MOBAD_HOST + "/b/" : "https://" + MOBAD_HOST + "/b/";



    String CHANNEL_CM = "cm";
    String CHANNEL_AB = "ab";
    String CHANNEL_ADMOB = "admob";
    String CHANNEL_ADMOB_CN = "admob_cn";
    String CHANNEL_FB = "fb";
    String CHANNEL_GOOGLE = "google";
    String CHANNEL_GOOGLE_CN_ADX = "google_cn_adx";
    String CHANNEL_BD = "bd";
    String CHANNEL_AD = "ad";
    String CHANNEL_GDT = "gdt";
    String CHANNEL_TT = "tt";
    String CHANNEL_VK = "vk";
    String CHANNEL_CB = "cb";
    String CHANNEL_YH = "yh";
    String CHANNEL_CM_2 = "cm";
    String CHANNEL_BD_2 = "bd";
    String CHANNEL_GDT_2 = "gdt";
    String CHANNEL_TTI  = "tti";
}
