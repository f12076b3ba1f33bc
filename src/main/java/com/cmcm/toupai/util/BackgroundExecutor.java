/*
 * Creates two process-wide background facilities once, in the static initializer. One is a started
 * HandlerThread whose looper serves delayed handler posts; the other is a cached thread pool that
 * runs immediate tasks.
 */
package com.cmcm.toupai.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static HandlerThread backgroundThread = new HandlerThread("BackgroundHandler", 1);
    private static ExecutorService executor;

    static {
        // Started here so that getLooper has a running thread from which to return a looper.
        backgroundThread.start();
        executor = Executors.newCachedThreadPool();
    }

    private BackgroundExecutor() {
    }

    public static void execute(Runnable run) {
        executor.execute(run);
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static Looper getLooper() {
        return backgroundThread.getLooper();
    }
}
