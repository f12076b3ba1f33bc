/*
 * Helpers for the Huawei push channel: a check that the device has both a high enough EMUI API
 * level and a recent enough HMS package, and a bridge from HMS agent log output to the SDK Logger.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.sdk.util.Logger;
import com.huawei.android.hms.agent.common.HMSAgentLog;

import java.lang.reflect.Method;

public class HuaweiUtils {

    /**
     * 通过反射的方式获取rom版本，并检查HMS的版本号
     */
    public static boolean isHmsSupported(Context context) {
        boolean hmsSupport = false;
        int apiLevel = 0;
        try {
            Class<?> systemPropertiesCls = Class.forName("android.os.SystemProperties");

            // SystemProperties is a hidden platform class, so its static get(String) is found by
            // reflection; the receiver passed to invoke is ignored for a static method.
            Method getMethod = systemPropertiesCls.getDeclaredMethod("get", String.class);

            Object result = getMethod.invoke(systemPropertiesCls, "ro.build.hw_emui_api_level");
            // A missing or empty property means the device reports no EMUI level, so the check
            // returns false at once.
            if (result == null || "".equals(result)) {
                return hmsSupport;
            }
            // A value that is not an integer throws NumberFormatException, which the catch below
            // turns into false.
            apiLevel = Integer.parseInt((String) result);
        } catch (Exception e) {
            e.printStackTrace();
            return hmsSupport;
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        int versionCode = 0;
        try {
            // If the package is absent, versionCode stays 0 and the check below fails.
            packageInfo = packageManager.getPackageInfo("com.huawei.hwid", 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode; // 获取PackageInfo中表示版本号的字段
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both limits must hold: level 9 with version 20401300 gives true, while level 8 with any
        // version gives false.
        if (apiLevel >= 9 && versionCode >= 20401300) {
            hmsSupport = true;
        }
        return hmsSupport;
    }

    /**
     * 设置agent log callback
     */
    public static void setAgentLogCallback() {
        // Verbose and warning messages are dropped; info, debug and error are forwarded as "tag ::
        // message".
        HMSAgentLog.setHMSAgentLogCallback(new HMSAgentLog.IHMSAgentLogCallback() {
            @Override
            public void logV(String s, String s1) {
            }

            @Override
            public void logI(String s, String s1) {
                Logger.info(s + " :: " + s1);
            }

            @Override
            public void logD(String s, String s1) {
                Logger.debug(s + " :: " + s1);
            }

            @Override
            public void logW(String s, String s1) {
            }

            @Override
            public void logE(String s, String s1) {
                Logger.error(s + " :: " + s1);
            }
        });
    }

}
