/*
 * Gives the app one shared background Handler on a HandlerThread, plus a helper that queues
 * AsyncTasks on the serial executor. The handler is built once at class load, so it stays bound to
 * the first thread's looper even after getLooper replaces a thread that has died.
 */
package com.cmcm.ad.data.util;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.cmcm.ad.data.core2.AdLog;

public class BackgroundExecutor {
    private static HandlerThread sLooperThread = new HandlerThread("BackgroundHandler", 1);
    public static final Handler handler;

    public static <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
        // executeOnExecutor exists only from API 11, so older releases fall back to the plain
        // execute call.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    // Recreates the background thread if it has died.
    public static Looper getLooper() {
        if (sLooperThread.isAlive()) {
            return sLooperThread.getLooper();
        }
        AdLog.info("BackgroundHandler", "sLooperThread has died, renew a HandlerThread instance");
        sLooperThread.interrupt();
        sLooperThread = new HandlerThread("BackgroundHandler", 1);
        sLooperThread.start();
        return sLooperThread.getLooper();
    }

    private BackgroundExecutor() {
    }

    static {
        sLooperThread.start();
        // The thread is started first because HandlerThread.getLooper waits for a started thread
        // to prepare its looper.
        handler = new Handler(getLooper());
    }
}
