package com.us.imp.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the number of downloads still waiting, as last reported by ProcessExitMonitor, so that
 * DownloadService is started again at launch only while some are left.
 */
public class DownloadCounter {
    private static final String PREFS_NAME = "picks_download_counter";
    private static final String KEY_READY_COUNT = "ready_download_count";

    public static int getCount(Context context) {
        return prefs(context).getInt(KEY_READY_COUNT, 0);
    }

    public static void report(Context context, int count) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putInt(KEY_READY_COUNT, count).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
