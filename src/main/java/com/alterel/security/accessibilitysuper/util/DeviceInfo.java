package com.alterel.security.accessibilitysuper.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * The device's maker and its ROM: brand ("MIUI", "EMUI", "VIVO", "OPPO" or Build.BRAND) and ROM
 * version as the system properties give it ("v8", "emotionui_4.1", "funtouch os_3.1").
 */
public class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
    }

    public static SystemInfo getInfo() {
        String miui = SystemProperties.get("ro.miui.ui.version.name", "");
        if (!TextUtils.isEmpty(miui)) {
            return new SystemInfo("MIUI", miui);
        }
        String emui = SystemProperties.get("ro.build.version.emui", "");
        if (!TextUtils.isEmpty(emui)) {
            return new SystemInfo("EMUI", emui);
        }
        String vivo = SystemProperties.get("ro.vivo.os.build.display.id", "");
        if (!TextUtils.isEmpty(vivo)) {
            return new SystemInfo("VIVO", vivo);
        }
        String oppo = SystemProperties.get("ro.build.version.opporom", "");
        if (!TextUtils.isEmpty(oppo)) {
            return new SystemInfo("OPPO", oppo);
        }
        return new SystemInfo(Build.BRAND == null ? "" : Build.BRAND, Build.DISPLAY == null ? "" : Build.DISPLAY);
    }

    public static class SystemInfo {
        private final String brand;
        private final String romVersion;

        public SystemInfo(String brand, String romVersion) {
            this.brand = brand;
            this.romVersion = romVersion;
        }

        public String getBrand() {
            return brand;
        }

        public String getRomVersion() {
            return romVersion;
        }
    }
}
