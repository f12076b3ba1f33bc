package com.cmcm.cn.loginsdk.report.device;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM and its version from the system properties each vendor sets.
 */
public class RomDetector {

    public static class RomInfo {
        private final String romName;
        private final String romVersion;

        public RomInfo(String romName, String romVersion) {
            this.romName = romName;
            this.romVersion = romVersion;
        }

        public String getRomName() {
            return romName;
        }

        public String getRomVersion() {
            return romVersion;
        }
    }

    /** ROM name and the property holding its version, tried in order. */
    private static final String[][] ROM_PROPERTIES = {
            {"EMUI", "ro.build.version.emui"},
            {"MIUI", "ro.miui.ui.version.name"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
            {"Flyme", "ro.flyme.published"},
            {"SmartisanOS", "ro.smartisan.version"},
    };

    private static RomInfo sRomInfo;

    /**
     * The first vendor property that is set names the ROM; without one a display id naming Flyme gives
     * Flyme, else the manufacturer with the Android release. Read once, then cached.
     */
    public static synchronized RomInfo getRomInfo() {
        if (sRomInfo == null) {
            for (String[] rom : ROM_PROPERTIES) {
                String version = getProperty(rom[1]);
                if (!TextUtils.isEmpty(version)) {
                    sRomInfo = new RomInfo(rom[0], version);
                    return sRomInfo;
                }
            }
            String display = Build.DISPLAY;
            if (!TextUtils.isEmpty(display) && display.toLowerCase().contains("flyme")) {
                sRomInfo = new RomInfo("Flyme", display);
            } else {
                sRomInfo = new RomInfo(Build.MANUFACTURER, Build.VERSION.RELEASE);
            }
        }
        return sRomInfo;
    }

    private static String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
