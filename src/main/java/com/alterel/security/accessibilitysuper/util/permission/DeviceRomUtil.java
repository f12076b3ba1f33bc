package com.alterel.security.accessibilitysuper.util.permission;

import com.alterel.security.accessibilitysuper.util.SystemProperties;

/**
 * Funtouch OS 3 and later manage floating windows in i Manager (the iqoo provider).
 */
public class DeviceRomUtil {

    public static boolean isVivoFloatWindowRom() {
        if (!VivoModelChecks.isVivo()) {
            return false;
        }
        String version = SystemProperties.get("ro.vivo.os.version", "");
        try {
            return Float.parseFloat(version) >= 3.0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
