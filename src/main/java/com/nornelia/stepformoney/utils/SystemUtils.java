/*
 * Provides two system helpers: isProcessRunning scans running app processes for an exact name
 * match, and wakeUpScreen briefly takes a bright-screen wake lock that turns the screen on.
 */
package com.nornelia.stepformoney.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

public class SystemUtils {
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRun = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // Stops at the first exact, case-sensitive match; on recent Android versions this list
        // covers only the caller's own processes.
        for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
            String pkgName = appProcess.processName;
            if (processName.equals(pkgName)) {
                isRun = true;
                break;
            }
        }
        return isRun;
    }

    @SuppressLint("InvalidWakeLockTag")
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;
        // ACQUIRE_CAUSES_WAKEUP switches the screen on when the lock is acquired; releasing it at
        // once leaves the screen to its normal timeout instead of holding it on.
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "tag");
        wakeLock.acquire();
        wakeLock.release();
    }
}
