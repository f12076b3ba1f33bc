package com.nornelia.stepformoney.permission.guide;

import android.content.Context;
import android.content.Intent;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.guide.GuideController;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.ui.OneKeyPermissionHelper;
import com.alterel.security.accessibilitysuper.util.PermissionHelper;

/**
 * Wrapper around the accessibility permission SDK: permission state checks and
 * the permission guide. When the guide reports success, the broadcast
 * com.nornelia.stepformoney.permission.ok is sent with the scene id.
 */
public class AccessibilityGuide {

    public static final int TYPE_ENABLED = 1;
    public static final int TYPE_ALLOWED = 2;
    public static final int TYPE_SHOW_GUIDE = 3;

    private static GuideController accessibilityHelper;

    public static boolean isEnabled(Context context, int type) {
        return PermissionHelper.openAndCheckEmpty(context, type);
    }

    public static boolean isAllowed(Context context, int type) {
        return PermissionHelper.openAndCheckSetting(context, type);
    }

    public static void startGuide(final Context context, final int type) {
        AppContextHolder.getInstance().setAppContext(context.getApplicationContext());
        RuleConfig ruleConfig = new RuleConfig();
        try {
            ruleConfig.runCheck(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        accessibilityHelper = new GuideController(context, ruleConfig);
        accessibilityHelper.setProgressCallback(new GuideController.ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 1) {
                    Intent intent = new Intent();
                    intent.setAction("com.nornelia.stepformoney.permission.ok");
                    intent.putExtra("sceneId", type);
                    context.sendBroadcast(intent);
                    KInfocClient.getInstance().send(
                            "quzouzou_selfstart_permission",
                            "action=2&source="
                                    + ((int) OneKeyPermissionHelper.getInstance(context).getMode()),
                            true);
                }
            }
        });
    }
}
