/*
 * Builds an Intent that opens the system Settings app directly on the toggle page for this
 * package's accessibility service, passing the fragment class name and its argument bundle as
 * extras; needsAccessibilityGuide separately reports, from the ROM checks, whether a guided flow
 * is needed.
 */
package com.alterel.security.accessibilitysuper.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.util.permission.RomCheckUtil;

public class AccessibilityIntentUtils {
    /**
     * The value of RuleConfig.ruleVersion is used as the service class name in both the preference
     * key and the ComponentName below.
     */
    private static final String serviceClassName = RuleConfig.ruleVersion;

    public static boolean needsAccessibilityGuide() {
        // True on a ROM flagged as special, and also on any ROM that is not in the supported set.
        return RomCheckUtil.isSpecialRom() || !RomCheckUtil.isSupportedRom();
    }

    /**
     * @category 直接进入辅助设置选项
     */
    public static Intent createAccessibilitySettingsIntent(Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_MAIN);

        String pkName = context.getPackageName();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings"));

        Bundle bundle = new Bundle();
        String toggleAccessibilityService = RuleConfig.ruleTimestamp;
        // The key has the form "package/serviceClass", for example "pkg/Cls", and is repeated as
        // service_component_name on old releases.
        String preferenceKey = pkName + "/" + serviceClassName;
        bundle.putString("preference_key", preferenceKey);
        ComponentName cn = new ComponentName(pkName, serviceClassName);
        bundle.putParcelable("component_name", cn);
        String ruleDescription = RuleConfig.ruleSource;
        bundle.putString("title", toggleAccessibilityService);
        bundle.putString("summary", ruleDescription);

        // Below API 19 the toggle fragment is an inner class of AccessibilitySettings and also
        // needs service_component_name in its args; from API 19 on it is a top-level class in the
        // accessibility package.
        if (Build.VERSION.SDK_INT < 19) {
            bundle.putString("service_component_name", pkName + "/" + serviceClassName);
            intent.putExtra(":android:show_fragment",
                    "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
        } else {
            String authorityFragment = "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment";
            intent.putExtra(":android:show_fragment", String.valueOf(authorityFragment));
        }

        // Settings reads the args bundle under this key and hands it to the fragment named above.
        intent.putExtra(":android:show_fragment_args", bundle);
        return intent;
    }
}
