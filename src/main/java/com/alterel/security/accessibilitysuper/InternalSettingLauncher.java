package com.alterel.security.accessibilitysuper;

import android.content.Context;

import com.alterel.security.accessibilitysuper.modle.AccessibilityInternalSetting;

/**
 * Hands a repair request to the auto-clicker.
 */
public class InternalSettingLauncher {

    private static InternalSettingLauncher instance;
    private final Context context;

    private InternalSettingLauncher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InternalSettingLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new InternalSettingLauncher(context);
        }
        return instance;
    }

    public void start(Context context, AccessibilityInternalSetting setting) {
        if (setting == null) {
            return;
        }
        AccessibilityWatchdog.getInstance(this.context).start(context, setting);
    }
}
