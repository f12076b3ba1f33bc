package com.us.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker pool and main-thread handler. Every "background" name runs the runnable on the
 * pool; post and runOnUiThread run it on the main thread; AsyncTasks run on the pool's executor.
 */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    public static void runOnBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runAsync(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void postTask(Runnable r) {
        POOL.execute(r);
    }

    public static void postBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void executeTask(Runnable r) {
        POOL.execute(r);
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    @SuppressWarnings("unchecked")
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(POOL, params);
    }

    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(POOL);
    }

    @SuppressWarnings("unchecked")
    public static void executeAsyncTask(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(POOL);
    }
}
