/*
 * Reads ro.build.version.opporom once at class load, defaulting to "UNKNOWN", and tests it for
 * version fragments.
 */
package com.cmcm.ad.utils.rom;

import com.cmcm.ad.data.dataProvider.util.StringMatcher;

public class OppoVersion {
    private static final String defaultValue = "UNKNOWN";
    private static final String oppoProperty = "ro.build.version.opporom";
    private static final String oppoVersion = SystemProperties2.get(oppoProperty, defaultValue);

    public static boolean isOppoV2() {
        return StringMatcher.contains(oppoVersion, "v2");
    }

    public static boolean isOppoV2OrV3() {
        // A "v2.1" string also satisfies isOppoV2, because both checks look for a fragment rather
        // than an exact value.
        return StringMatcher.contains(oppoVersion, "v2.1") || StringMatcher.contains(oppoVersion, "v3");
    }
}
