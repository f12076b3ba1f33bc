package com.cmcm.ad.data.core.api.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Main-thread checks and posting for the ad loaders: runOnMainThread posts to the main looper,
 * postRunnable to one shared background thread.
 */
public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Handler worker;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable task) {
        if (task != null) {
            MAIN.post(task);
        }
    }

    public static synchronized void postRunnable(Runnable task) {
        if (task == null) {
            return;
        }
        if (worker == null) {
            HandlerThread thread = new HandlerThread("ad_worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        worker.post(task);
    }
}
