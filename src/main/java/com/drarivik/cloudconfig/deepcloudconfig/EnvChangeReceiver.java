/*
 * On a locale-change broadcast, this either starts a config refresh through ConfigManager2 or, for
 * two specific package names, clears ConfigManager2's package name instead.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drarivik.cloudconfig.config.CloudConfig;
import com.drarivik.cloudconfig.util.DeviceUtil;

/**
 * 环境变量改变接收
 *
 */
public class EnvChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getAction();
        // Every other action is ignored.
        if (key.contentEquals(Intent.ACTION_LOCALE_CHANGED)) {

            String packageName = CloudConfig.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                // Falls back to the package of the receiving context when CloudConfig has no
                // package name set.
                packageName = DeviceUtil.getPackageName(context);
            }
            // 非cms或者mg时刷新配置，否则清空包名
            if (!"com.alterel.mguard_cn".equals(packageName)
                    && !"com.alterel.mguard".equals(packageName)) {
                ConfigManager2.getInstance().refreshConfig();
            } else {
                // For these two packages no refresh runs here; only the stored name is emptied.
                ConfigManager2.getInstance().setPackageName("");
            }

        }
    }
}
