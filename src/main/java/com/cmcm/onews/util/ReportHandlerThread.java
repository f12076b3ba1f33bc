/*
 * Runs report tasks on a single shared background thread with its own Looper, created on first
 * use. Each static entry point takes the class lock, starts the thread and builds a Handler on its
 * looper if needed, then returns it or posts the task. Posted Runnables therefore run one at a
 * time, in posting order, on that one thread.
 */
package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class ReportHandlerThread extends HandlerThread {

    private static ReportHandlerThread sInstance;
    private static Handler sHandler;

    public ReportHandlerThread() {
        super("ReportThread", Process.THREAD_PRIORITY_DEFAULT);
    }

    // Lazily starts the shared thread and its handler; callers hold the class lock.
    private static void ensureInitialized() {
        if (sInstance == null) {
            sInstance = new ReportHandlerThread();
            sInstance.start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static ReportHandlerThread getInstance() {
        synchronized (ReportHandlerThread.class) {
            ensureInitialized();
            return sInstance;
        }
    }

    public static Handler getHandler() {
        synchronized (ReportHandlerThread.class) {
            ensureInitialized();
            return sHandler;
        }
    }

    public static void postTask(Runnable task) {
        synchronized (ReportHandlerThread.class) {
            ensureInitialized();
            sHandler.post(task);
        }
    }

    public static void postTaskDelayed(Runnable task, long delay) {
        synchronized (ReportHandlerThread.class) {
            ensureInitialized();
            sHandler.postDelayed(task, delay);
        }
    }
}
