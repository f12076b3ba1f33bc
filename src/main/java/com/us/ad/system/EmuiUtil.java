/*
 * Checks, from a system property read once at class load, whether the device reports an EMUI
 * version starting with EmotionUI_3.
 */
package com.us.ad.system;

import com.cmcm.report.DimensionUtils;

/**
* 华为EMUI系统检测工具
*/
public final class EmuiUtil {
    private static final String emuiVersion = DimensionUtils.getSystemProperty("ro.build.version.emui", "UNKNOWN");
    public static boolean isEmui3() {
        if (emuiVersion == null) {
            return false;
        }
        // Both sides are lowercased, so case is ignored. The UNKNOWN default never matches.
        return emuiVersion.toLowerCase().startsWith("EmotionUI_3".toLowerCase());
    }
}
