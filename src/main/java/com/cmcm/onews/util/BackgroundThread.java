/*
 * Lazily creates one process-wide HandlerThread and a Handler bound to its Looper, so callers can
 * queue, delay or cancel work on it and change its priority. Each public static method takes the
 * class lock and calls ensureStarted first. As a result, the thread and handler are created
 * together once, and no caller sees one without the other.
 */
package com.cmcm.onews.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread{

    private static BackgroundThread instance;
    /**
     * Bound to the shared thread's Looper and assigned in the same step as instance, so both are
     * null or both are set.
     */
    private static Handler handler;

    /**
     * A thread built directly with this constructor is separate from the shared one that the
     * static methods use.
     */
    public BackgroundThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Callers must hold the class lock. start() has to run before getLooper(), which blocks until
     * the new thread's Looper exists.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();

            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundThread getInstance() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Even cancelling work starts the thread if it is not running yet.
     */
    public static void removeCallbacks(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * setThreadPriority without a thread id changes the calling thread. The change is therefore
     * posted as a task so it applies to the background thread. postAtFrontOfQueue makes it run
     * before work already queued.
     */
    public static void setHighPriority(boolean highPriority) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            if (highPriority) {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(
                                android.os.Process.THREAD_PRIORITY_FOREGROUND);
                    }
                });
            } else {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.setThreadPriority(
                                android.os.Process.THREAD_PRIORITY_DEFAULT);
                    }
                });
            }
        }
    }
}
