/*
 * Handles the Flutter method channel "stepcounter/upgrade". It can show the upgrade tip, run an
 * update check, or hide the tip. The tip is shown only to users who upgraded across MIN_VERSION
 * and have not hidden it. Hiding stores a flag in ConfigStore, so the tip stays hidden on later
 * launches as well.
 */
package com.nornelia.stepformoney.upgrade;

import com.telbenex.keyboard.DeviceInfoHelper;
import com.telbenex.keyboard.oem.config.ConfigStore;
import com.telbenex.keyboard.oem.runtime.AppVersionTracker;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

public class UpgradeChannel {

    private static final String CHANNEL_NAME = "stepcounter/upgrade";

    private static final String KEY_TIP_HIDED = "key_upgrade_tip_hided";

    private static final int MIN_VERSION = 11400;

    static void hideUpgradeTip() {
        saveTipHided();
    }

    public static void register(final FlutterView flutterView) {
        MethodChannel vesaChannel = new MethodChannel(flutterView, CHANNEL_NAME);
        vesaChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                // None of the branches answers through result, and method names not listed here
                // are ignored.
                switch (methodCall.method) {
                    case "gotoShowUpgradeTips":
                        if (shouldShowTip()) {
                            UpgradeTipHelper.show(flutterView);
                        }
                        break;
                    // a newer version on the server: the update dialog, whose button downloads and installs it
                    case "checkUpdate":
                        // Casts the FlutterView's context to Activity. A context that is not an
                        // Activity throws ClassCastException.
                        new com.nornelia.stepformoney.utils.net.UpdateManager().checkUpdate((android.app.Activity) flutterView.getContext());
                        break;
                    case "gotoHideUpgradeTips":
                        UpgradeChannel.hideUpgradeTip();
                        UpgradeTipHelper.dismiss();
                        break;
                }
            }
        });
    }

    private static boolean shouldShowTip() {
        boolean show = false;

        // The tip is never shown on a first launch, because there is no earlier version to compare
        // with.
        if (!AppVersionTracker.isFirstLaunch()) {
            final int oldV = AppVersionTracker.getPreviousVersionCode(0);
            int vc = DeviceInfoHelper.getVersionCode();
            // Both version codes must be known (non-zero) and must fall on opposite sides of
            // 11400. For example, previous 11300 and current 11400 shows the tip if it has not
            // been hidden. Previous 11400 does not show it, and previous 0 does not either.
            show = (oldV != 0 && oldV < MIN_VERSION && vc != 0 && vc >= MIN_VERSION && !isTipHided()) ? true : false;
        }

        return show;
    }

    /**
     * Sets the flag to true for good; nothing in this class clears it again.
     */
    private static void saveTipHided() {
        ConfigStore.getInstance().putBoolean(KEY_TIP_HIDED, true);
    }

    private static boolean isTipHided() {
        return ConfigStore.getInstance().getBoolean(KEY_TIP_HIDED, false);
    }

}
