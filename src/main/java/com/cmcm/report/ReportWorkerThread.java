/*
 * One lazily started background HandlerThread, on which every posted Runnable runs in post order.
 */
package com.cmcm.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class ReportWorkerThread extends HandlerThread {

    private static ReportWorkerThread instance;

    private static Handler handler;

    public ReportWorkerThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static synchronized void ensureStarted() {
        if (instance == null) {
            instance = new ReportWorkerThread();
            instance.start();
            // getLooper waits until the started thread has its looper, so the Handler is bound to
            // it.
            handler = new Handler(instance.getLooper());
        }
    }

    public static void post(Runnable runnable) {
        synchronized (ReportWorkerThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }
}
