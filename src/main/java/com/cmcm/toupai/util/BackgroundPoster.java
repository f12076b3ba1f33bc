/*
 * Sends immediate tasks to BackgroundExecutor's cached pool and delayed tasks to a Handler on its
 * shared background looper.
 */
package com.cmcm.toupai.util;

import android.os.Handler;

public class BackgroundPoster {
    public BackgroundPoster() {
    }

    public static void post(Runnable run) {
        BackgroundExecutor.execute(run);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        Handler handler = new Handler(BackgroundExecutor.getLooper());
        handler.postDelayed(r, delayMillis);
    }
}
