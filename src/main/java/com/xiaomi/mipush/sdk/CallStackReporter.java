/*
 * Captures the current thread's stack into a shared static array, formats part of it for
 * reporting, and gates uploads by a config switch and a minimum interval kept in shared
 * preferences. captureStackTrace must run first, or formatStackTrace returns an empty string.
 * recordUploadTime writes the timestamp that shouldUpload compares against.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.push.ConfigKey;
import com.xiaomi.push.JobManager;
import com.xiaomi.push.service.ConfigManager;

import java.util.ArrayList;
import java.util.List;

public class CallStackReporter {
    public static StackTraceElement[] stackTrace;

    public static void captureStackTrace() {
        try {
            // Any failure is swallowed, leaving the previous array, or null, in place.
            stackTrace = (StackTraceElement[]) Thread.getAllStackTraces().get(Thread.currentThread());
        } catch (Throwable th) {
        }
    }

    public static void scheduleUpload(Context context) {
        JobManager.getInstance(context).schedule(new CallStackUploadTask(context), 20);
    }

    // Skips the first four frames and returns at most itemCount of the rest.
    static String formatStackTrace(int itemCount) {
        String res = "";
        if (stackTrace == null || stackTrace.length <= 4) {
            return res;
        }
        List<String> stackList = new ArrayList();
        try {
            int i = 4;
            // With 10 frames and itemCount 3, indexes 4, 5 and 6 are added, giving a bracketed,
            // comma-separated string such as "[a, b, c]".
            while (i < stackTrace.length && i < itemCount + 4) {
                stackList.add(stackTrace[i].toString());
                i++;
            }
            return stackList.toString();
        } catch (Exception e) {
            return res;
        }
    }

    static boolean shouldUpload(Context context) {
        boolean shouldUpload = false;
        ConfigManager configManager = ConfigManager.getInstance(context);
        if (configManager.getBooleanValue(ConfigKey.AggregationSdkMonitorSwitch.getValue(), false)) {
            SharedPreferences prefs = context.getSharedPreferences("mipush_extra", 0);
            long uptime = System.currentTimeMillis();
            // With no stored time the gap is the whole current epoch time, so the first check
            // passes once the switch is on. Math.abs also lets a clock set backwards trigger an
            // upload.
            long lastUpTime = prefs.getLong("last_upload_call_stack_timestamp", 0);
            // The frequency is given in seconds, the timestamps in milliseconds.
            if (Math.abs(uptime - lastUpTime) >= ((long) Math.max(60, configManager.getIntValue(ConfigKey.AggregationSdkMonitorFrequency.getValue(), 86400))) * 1000L) {
                shouldUpload = true;
            }
        }
        return shouldUpload;
    }

    static void recordUploadTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mipush_extra", 0).edit();
        editor.putLong("last_upload_call_stack_timestamp", System.currentTimeMillis());
        editor.commit();
    }
}
