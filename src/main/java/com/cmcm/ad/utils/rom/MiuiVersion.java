/*
 * Reads ro.miui.ui.version.name once at class load and derives MIUI presence and per-release flags
 * from it; each check just returns one of those precomputed booleans.
 */
package com.cmcm.ad.utils.rom;

import android.text.TextUtils;

public class MiuiVersion {
    private static final String TAG = "MiuiHelper";
    private static final String versionName = SystemProperties2.get("ro.miui.ui.version.name", null);
    /**
     * A null or empty property, which is the default when it is absent, means not MIUI.
     */
    private static final boolean miuiDetected = TextUtils.isEmpty(versionName) ? false : true;
    /**
     * Release flags need the exact name, so "V5" matches but "V5.1" or a lowercase "v5" does not.
     */
    private static final boolean isMiuiV5 = "V5".equals(versionName);
    private static final boolean isMiuiV6 = "V6".equals(versionName);
    private static final boolean isMiuiV7 = "V7".equals(versionName);
    private static final boolean isMiuiV8 = "V8".equals(versionName);
    private static final boolean isMiuiV9 = "V9".equals(versionName);

    public static boolean isMiui() {
        return miuiDetected;
    }

    public static boolean isMiuiV6Check() {
        return isMiuiV6;
    }

    public static boolean isMiuiV7Check() {
        return isMiuiV7;
    }

    public static boolean isMiuiV8Check() {
        return isMiuiV8;
    }

    public static boolean isMiuiV9Check() {
        return isMiuiV9;
    }

    public static boolean isMiuiV7OrLater() {
        // True only for the names V7, V8 and V9; any other name gives false.
        return isMiuiV7Check() || isMiuiV8Check() || isMiuiV9Check();
    }
}
