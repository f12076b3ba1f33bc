/*
 * Reads the ro.build.version.emui system property once when the class loads, falling back to
 * "UNKNOWN", and answers each EMUI release check by looking for a fixed "EmotionUI_x" fragment in
 * that one cached string.
 */
package com.cmcm.ad.utils.rom;

import com.cmcm.ad.data.dataProvider.util.StringMatcher;

public class EmotionUiVersion {
    private static final String defaultValue = "UNKNOWN";
    private static final String emuiProperty = "ro.build.version.emui";
    private static final String emuiVersion = SystemProperties2.get(emuiProperty, defaultValue);

    public static boolean isEmui2_3() {
        return StringMatcher.contains(emuiVersion, "EmotionUI_2.3");
    }

    public static boolean isEmui3() {
        // Only the 3.0 and 3.1 fragments are tested, so another 3.x string does not satisfy this
        // check.
        return StringMatcher.contains(emuiVersion, "EmotionUI_3.0") || StringMatcher.contains(emuiVersion, "EmotionUI_3.1");
    }

    public static boolean isEmui4() {
        return StringMatcher.contains(emuiVersion, "EmotionUI_4");
    }

    public static boolean isEmui5() {
        return StringMatcher.contains(emuiVersion, "EmotionUI_5");
    }

    public static boolean isEmui4Or5() {
        return isEmui4() || isEmui5();
    }
}
