package com.alterel.security.accessibilitysuper;

import android.content.Context;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.modle.ConfigManager;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The library keeps process-wide singletons; each test starts from none of them.
 */
public final class PermissionTestSupport {

    private static final String[][] SINGLETONS = {
            {"com.alterel.security.accessibilitysuper.common.AppContextHolder", "sInstance"},
            {"com.alterel.security.accessibilitysuper.rules.RomMatcher", "instance"},
            {"com.alterel.security.accessibilitysuper.rules.RomInfoParser", "instance"},
            {"com.alterel.security.accessibilitysuper.modle.PermissionRuleManager", "instance"},
            {"com.alterel.security.accessibilitysuper.util.PermissionHelper", "instance"},
            {"com.alterel.security.accessibilitysuper.scan.SettingsMessenger", "instance"},
            {"com.alterel.security.accessibilitysuper.AccessibilityWatchdog", "instance"},
            {"com.alterel.security.accessibilitysuper.InternalSettingLauncher", "instance"},
            {"com.alterel.security.accessibilitysuper.config.CommonConfig", "instance"},
            {"com.alterel.security.accessibilitysuper.util.prefs.PrefsHelper", "instance"},
            {"com.alterel.security.accessibilitysuper.ui.PermissionGuideManager", "instance"},
            {"com.alterel.security.accessibilitysuper.ui.OneKeyRepairPanel", "instance"},
            {"com.alterel.security.accessibilitysuper.util.PermissionGuideManager", "instance"},
            {"com.alterel.security.accessibilitysuper.permissionguide.GuideWindow", "instance"},
    };

    private PermissionTestSupport() {
    }

    public static void reset(Context app) throws Exception {
        OneKeyPermissionHelper.release();
        ConfigManager.clearAll();
        AccessibilityServiceManager.getInstance().setService(null);
        AccessibilityServiceManager.getInstance().setListener(null);
        for (String[] s : SINGLETONS) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppContextHolder.getInstance().setAppContext(app);
        File dir = new File(app.getFilesDir(), "permission");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
