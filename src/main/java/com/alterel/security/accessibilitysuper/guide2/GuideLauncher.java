package com.alterel.security.accessibilitysuper.guide2;

import android.app.Activity;

import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.modle.TextBundle;
import com.alterel.security.accessibilitysuper.ui.PermissionGuideManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the floating guide over a settings screen. Without texts it guides to the accessibility
 * switch of this app.
 */
public class GuideLauncher {

    public void showGuide(Activity activity, TextBundle texts) {
        AppContextHolder.getInstance().setAppContext(activity.getApplicationContext());
        if (texts == null) {
            List<CharSequence> labels = new ArrayList<>();
            CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
            labels.add("找到【" + appName + "】");
            labels.add("打开【无障碍】开关");
            texts = new TextBundle(12, labels);
        }
        PermissionGuideManager manager = PermissionGuideManager.getInstance();
        manager.setGuideConfig(texts);
        manager.buildBigWindow();
        manager.show();
    }
}
