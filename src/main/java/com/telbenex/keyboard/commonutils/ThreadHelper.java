package com.telbenex.keyboard.commonutils;

/**
 * Runs work on the main thread (ThreadUtil type 0, the UI handler).
 */
public class ThreadHelper {

    /** Runs r on the main thread after delayMillis. */
    public static void runOnMainThread(long delayMillis, Runnable r) {
        ThreadUtil.postDelayed(ThreadUtil.TYPE_UI, r, delayMillis);
    }
}
