package com.telbenex.keyboard.commonutils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Posts work to a thread by type: 0 is the UI thread, any other type has its own background
 * looper thread, created on first use and named "ThreadUtil-" plus the type.
 */
public class ThreadUtil {

    public static final int TYPE_UI = 0;

    private static final SparseArray<Handler> handlers = new SparseArray<>();

    public static synchronized Handler getHandler(int type) {
        Handler handler = handlers.get(type);
        if (handler == null) {
            Looper looper;
            if (type == TYPE_UI) {
                looper = Looper.getMainLooper();
            } else {
                HandlerThread thread = new HandlerThread("ThreadUtil-" + type);
                thread.start();
                looper = thread.getLooper();
            }
            handler = new Handler(looper);
            handlers.put(type, handler);
        }
        return handler;
    }

    public static void post(int type, Runnable r) {
        getHandler(type).post(r);
    }

    public static void postDelayed(int type, Runnable r, long delayMillis) {
        getHandler(type).postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(int type, Runnable r) {
        getHandler(type).removeCallbacks(r);
    }

    /**
     * Runs r at once when called on the thread of that type, else posts it there.
     */
    public static void execute(int type, Runnable r) {
        Handler handler = getHandler(type);
        if (Looper.myLooper() == handler.getLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
