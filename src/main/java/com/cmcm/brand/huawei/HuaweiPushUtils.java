/*
 * Checks whether the device can use HMS push, and routes the HMS agent's log output into the SDK's
 * log. Support requires both a system property, read through reflection on
 * android.os.SystemProperties, and the installed version code of the com.huawei.hwid package to
 * reach fixed minimums.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.sdk.utils.PushLog;
import com.huawei.android.hms.agent.common.HMSAgentLog;

import java.lang.reflect.Method;

public class HuaweiPushUtils {
    public static boolean isHuaweiPushSupported(Context context) {
        int huaweiRomVer = 0;
        try {
            // SystemProperties is not in the public SDK, so it is reached through reflection. get
            // is static, so the receiver passed to invoke is ignored. Any failure, including
            // parseInt throwing on a non-numeric value, returns false.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod("get", String.class);
            String hw_ver = (String) get.invoke(SystemProperties, "ro.build.hw_emui_api_level");
            if (hw_ver == null || "".equals(hw_ver)) {
                return false;
            }
            huaweiRomVer = Integer.parseInt(hw_ver);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        PackageManager pm = context.getPackageManager();
        int hmsVerison = 0;
        try {
            // A missing package leaves the version at 0, which fails the check below.
            PackageInfo pinfo = pm.getPackageInfo("com.huawei.hwid", 0);
            if (pinfo != null) {
                hmsVerison = pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            hmsVerison = 0;
        }
        // Both values must reach their minimums; for example, level 9 with version 20401299
        // returns false.
        if (huaweiRomVer >= 9 && hmsVerison >= 20401300) {
            return true;
        }
        return false;
    }

    public static void setupHmsLog() {
        // Only info, debug and error messages are forwarded, each as "tag :: msg"; verbose and
        // warning messages are dropped.
        HMSAgentLog.setHMSAgentLogCallback(new HMSAgentLog.IHMSAgentLogCallback() {
            @Override
            public void logV(String tag, String msg) {
            }

            @Override
            public void logI(String tag, String msg) {
                PushLog.logInfo(tag + " :: " + msg);
            }

            @Override
            public void logW(String tag, String msg) {
            }

            @Override
            public void logD(String tag, String msg) {
                PushLog.logDebug(tag + " :: " + msg);
            }

            @Override
            public void logE(String tag, String msg) {
                PushLog.logError(tag + " :: " + msg);
            }
        });
    }
}
