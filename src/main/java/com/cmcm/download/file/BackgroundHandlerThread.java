/*
 * Runs posted work on one lazily started, process-wide background thread. Every static entry point
 * takes the class lock and calls ensureStarted. So the first use from any thread creates and
 * starts the thread, plus a Handler bound to its Looper. Tasks then run one at a time in posting
 * order.
 */
package com.cmcm.download.file;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlerThread extends HandlerThread {
    private static BackgroundHandlerThread sInstance = null;
    private static Handler sHandler;

    public BackgroundHandlerThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Must run under the class lock. start() comes before getLooper(), which waits until the
     * started thread has prepared its Looper.
     */
    private static void ensureStarted() {
        if (sInstance == null) {
            sInstance = new BackgroundHandlerThread();
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

    public static BackgroundHandlerThread getInstance() {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            return sInstance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            return sHandler;
        }
    }

    public static void post(Runnable r) {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            sHandler.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delay) {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            sHandler.postDelayed(r, delay);
        }
    }

    public static void removeTask(Runnable r) {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            // Removes only pending posts of this exact Runnable; one already running is not
            // stopped.
            sHandler.removeCallbacks(r);
        }
    }

    public static void setThreadPriority(boolean up) {
        synchronized (BackgroundHandlerThread.class) {
            ensureStarted();
            if (up) {
                // Posting at the front makes the priority change run before any queued task. true
                // selects THREAD_PRIORITY_BACKGROUND and false THREAD_PRIORITY_DEFAULT.
                sHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process
                                .setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    }
                });

            } else {
                sHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process
                                .setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                    }
                });
            }
        }
    }
}
