package com.us.imp.down.env;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.us.imp.down.manager.DownloadManager2;

/**
 * Registered by DownloadManager2 for package added/removed: an app that was downloaded through it
 * and is now installed gets its "installed, tap to open" notification and install report.
 */
public class AppChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String packageName = intent.getData().getSchemeSpecificPart();
            DownloadManager2.getInstance(context).notifyInstalled(packageName);
        }
    }
}
