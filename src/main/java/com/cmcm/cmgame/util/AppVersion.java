package com.cmcm.cmgame.util;

import android.content.Context;

public class AppVersion {
    /**
     * 宿主应用的版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
