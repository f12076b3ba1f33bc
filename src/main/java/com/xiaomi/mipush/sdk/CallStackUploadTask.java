/*
 * Runnable that checks with CallStackReporter whether an upload is due, formats the current call
 * stack and records it as a monitoring event, then stores the upload time.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.ConfigKey;
import com.xiaomi.push.service.ConfigManager;

final class CallStackUploadTask implements Runnable {
    final Context context;

    CallStackUploadTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (CallStackReporter.shouldUpload(this.context)) {
            // Depth comes from the AggregationSdkMonitorDepth config value, with 4 used as the
            // fallback.
            String trace = CallStackReporter.formatStackTrace(ConfigManager.getInstance(this.context).getInt(ConfigKey.AggregationSdkMonitorDepth.getValue(), 4));
            if (!TextUtils.isEmpty(trace)) {
                EventStats.record(this.context, "monitor_upload", "call_stack", 1L, trace);
                // The upload time is stored only after a non-empty trace was recorded.
                CallStackReporter.recordUploadTime(this.context);
            }
        }
    }
}
