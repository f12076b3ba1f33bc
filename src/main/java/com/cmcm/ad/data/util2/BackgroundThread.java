/*
 * Runs posted work on one lazily started handler thread. The first post or postDelayed call starts
 * the thread, binds a Handler to its looper, and then queues the runnable. getHandler returns null
 * until one such call has run.
 */
package com.cmcm.ad.data.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundThread extends HandlerThread {

    private Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_DEFAULT);
        handler = null;
    }

    public Handler getHandler() {
        synchronized (BackgroundThread.class) {
            return handler;
        }
    }

    /**
     * The null check makes the thread start only once, because start() may be called once per
     * thread. getLooper blocks until the new thread's looper exists, so the handler is bound
     * before the caller posts.
     */
    private synchronized void ensureStarted() {
        if (handler == null) {
            start();
            handler = new Handler(getLooper());
        }
    }

    public void post(Runnable r) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(r);
        }
    }

    public void postDelayed(Runnable r, long delay) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(r, delay);
        }
    }
}
