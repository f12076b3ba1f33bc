package com.alterel.security.accessibilitysuper.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored settings of the rule download: the version of the downloaded rules and the time of the
 * last check.
 */
public class CommonConfig {

    private static final String PREFS_NAME = "accessibility_super_config";
    private static final String KEY_PERMISSION_CLOUD_VERSION = "cm_cn_permission_cloud_version";
    private static CommonConfig instance;
    private final SharedPreferences prefs;

    private CommonConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CommonConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CommonConfig(context);
        }
        return instance;
    }

    public int getPermissionCloudVersion() {
        return prefs.getInt(KEY_PERMISSION_CLOUD_VERSION, 0);
    }

    public void setPermissionCloudVersion(int version) {
        prefs.edit().putInt(KEY_PERMISSION_CLOUD_VERSION, version).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
