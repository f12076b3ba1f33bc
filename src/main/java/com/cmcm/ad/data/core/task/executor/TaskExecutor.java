package com.cmcm.ad.data.core.task.executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs delayed work of the download handling on one background thread.
 */
public class TaskExecutor {

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("ad_task_executor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            handler().postDelayed(task, delayMillis);
        }
    }
}
