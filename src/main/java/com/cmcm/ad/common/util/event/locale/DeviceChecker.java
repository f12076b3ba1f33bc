package com.cmcm.ad.common.util.event.locale;

/**
 * Whether the device supports silent installs. Apps cannot install silently without system
 * rights, so it never does.
 */
public class DeviceChecker {

    public static boolean isSupported() {
        return false;
    }
}
