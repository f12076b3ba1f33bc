/*
 * Runs posted work on one lazily started, process-wide HandlerThread. Each static entry point
 * locks the class and calls ensureStarted, which creates the thread and its Handler on first use.
 * The entry point then delegates to that Handler. Callers never start anything themselves, and all
 * tasks run one at a time on the same thread.
 */
package com.cmcm.ad.common.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    /**
     * getLooper blocks until the freshly started thread has prepared its Looper, so the Handler is
     * bound to a running loop before any post.
     */
    private static synchronized void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundThread getInstance() {
        BackgroundThread backgroundThread;
        synchronized (BackgroundThread.class) {
            ensureStarted();
            backgroundThread = instance;
        }
        return backgroundThread;
    }

    public static Handler getHandler() {
        Handler currentHandler;
        synchronized (BackgroundThread.class) {
            ensureStarted();
            currentHandler = handler;
        }
        return currentHandler;
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable task, long delayTime) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(task, delayTime);
        }
    }

    public static void removeTask(Runnable task) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            // Removing a task still starts the thread if it was never started.
            handler.removeCallbacks(task);
        }
    }
}
