/*
 * Stores the running app version code and the one before it in ConfigStore, so later code can tell
 * a fresh install from an upgrade. trackVersion must run before isFirstLaunch or
 * getPreviousVersionCode return anything useful.
 */
package com.telbenex.keyboard.oem.runtime;

import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.oem.config.ConfigStore;

public class AppVersionTracker {

    private static final String CURRENT_VERSION_KEY = "AppVerCode_current";
    private static final String PREVIOUS_VERSION_KEY = "AppVerCode_previous";

    public static void trackVersion() {
        int version = ConfigStore.getInstance().getInt(CURRENT_VERSION_KEY, 0);
        // A stored 0 means no version was ever saved. If the stored code equals the running one,
        // nothing is written.
        if (version == 0) {
            // Launches first time.
            ConfigStore.getInstance().putInt(PREVIOUS_VERSION_KEY, 0);
            ConfigStore.getInstance().putInt(CURRENT_VERSION_KEY, DeviceInfoHelper.getVersionCode());
        } else if (version != DeviceInfoHelper.getVersionCode()) {
            // Upgraded
            ConfigStore.getInstance().putInt(PREVIOUS_VERSION_KEY, version);
            ConfigStore.getInstance().putInt(CURRENT_VERSION_KEY, DeviceInfoHelper.getVersionCode());
        }
    }

    public static boolean isFirstLaunch() {
        int previousVersion = ConfigStore.getInstance().getInt(PREVIOUS_VERSION_KEY, 0);
        // This stays true from install until an upgrade copies a non-zero code into previous. For
        // example, 0 becomes 5 on first run, and a move from 5 to 6 then makes it false.
        return previousVersion == 0;
    }

    public static int getPreviousVersionCode(int def) {
        return ConfigStore.getInstance().getInt(PREVIOUS_VERSION_KEY, def);
    }

}
