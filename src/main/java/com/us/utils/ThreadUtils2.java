package com.us.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread and single worker-thread helpers of the Picks SDK.
 */
public final class ThreadUtils2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private ThreadUtils2() {
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs now when already on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable r) {
        if (onMain()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnMainThread(r);
    }

    public static void runOnMain(Runnable r) {
        runOnMainThread(r);
    }

    public static void postOnMainThread(Runnable r) {
        MAIN.post(r);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void execute(Runnable r) {
        WORKER.execute(r);
    }

    public static void runOnWorkerThread(Runnable r) {
        WORKER.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        WORKER.execute(r);
    }

    /** Logs that an ad became ready (InterstitialAd calls it before notifying its listener). */
    public static void notifyAdReady() {
        AdLogger.logDebug("ad ready on " + (onMain() ? "main" : Thread.currentThread().getName()));
    }
}
