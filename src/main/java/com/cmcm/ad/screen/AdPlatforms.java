/*
 * Holds the enum of ad platforms that BrightnessController reports through getPlatform.
 */
package com.cmcm.ad.screen;

public class AdPlatforms {
    public enum Platform {
        GDT, BAIDU, PICKS, FB, MOPUB, NORMAL, CMCM
    }
}
