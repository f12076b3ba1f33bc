package com.alterel.security.accessibilitysuper.ui.widget;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.accessibilitysuper.util.RootUtil;

/**
 * Watches the floating-window guide: a tap outside it closes the guide, after which the
 * floating-window permission is checked again and the result broadcast as
 * ACTION_FLOAT_WINDOW_CHECKED (extra "granted").
 */
public class CheckFloatWindowPermissionView {
    public static final String ACTION_FLOAT_WINDOW_CHECKED = "com.alterel.security.accessibilitysuper.FLOAT_WINDOW_CHECKED";
    public static final String EXTRA_GRANTED = "granted";

    private static CheckFloatWindowPermissionView instance;
    private final Context context;

    private CheckFloatWindowPermissionView(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CheckFloatWindowPermissionView getInstance(Context context) {
        if (instance == null) {
            instance = new CheckFloatWindowPermissionView(context);
        }
        return instance;
    }

    public void onOutsideTouch() {
        Intent intent = new Intent(ACTION_FLOAT_WINDOW_CHECKED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_GRANTED, RootUtil.isGranted(context));
        context.sendBroadcast(intent);
    }
}
