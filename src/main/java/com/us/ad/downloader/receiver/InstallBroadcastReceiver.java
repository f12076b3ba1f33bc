package com.us.ad.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.us.imp.down.DownLoadHelper;

/**
 * Registered by AdSdkManager.initSdk for package added/removed: an added package that an ad
 * downloaded is reported as installed.
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String pkg = intent.getData().getSchemeSpecificPart();
        if (!TextUtils.isEmpty(pkg)) {
            DownLoadHelper.getInstance(context).reportInstalled(pkg);
        }
    }
}
