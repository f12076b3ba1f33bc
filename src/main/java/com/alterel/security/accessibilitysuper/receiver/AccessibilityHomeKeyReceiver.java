package com.alterel.security.accessibilitysuper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterel.security.accessibilitysuper.AccessibilityWatchdog;

/**
 * Screen and system-dialog broadcasts while the auto-clicker runs: turning the screen off or
 * pressing home/recent apps drops its pending task, since the settings screen is gone.
 */
public class AccessibilityHomeKeyReceiver extends BroadcastReceiver {
    private static final String KEY_REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AccessibilityWatchdog.getInstance(context).cancelPendingTask();
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(KEY_REASON);
            if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                AccessibilityWatchdog.getInstance(context).cancelPendingTask();
            }
        }
    }
}
