/*
 * Sends Runnables and Callables either to the Android main thread or to one of two background
 * HandlerThreads, one for each ThreadType. Worker threads start on first use while queueLock is
 * held and are kept afterwards. The main-thread Handler is created lazily under HANDLER_LOCK.
 * Blocking helpers wrap work in a FutureTask: they run it directly when already on the main
 * thread, and otherwise post it and wait on get. A separate pair of queues feeds tasks to the main
 * thread one at a time, and only while queueing is enabled.
 */
package com.cm.olympic.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ThreadHelper {

    private static final Object HANDLER_LOCK = new Object();
    /**
     * getMainHandler throws instead of creating the handler while this flag is true.
     */
    private static boolean uiThreadOverridden = false;
    private static Handler mainHandler = null;
    private static ArrayDeque<Runnable> backgroundTasks = new ArrayDeque<Runnable>();
    private static ArrayDeque<Runnable> mainTasks = new ArrayDeque<Runnable>();
    private static boolean queueEnabled = true;

    public enum ThreadType {
        THREAD_DB, THREAD_FILE
    }

    /**
     * Indexed by ThreadType ordinal, so its order and length must match the enum. workerThreads is
     * sized from it.
     */
    private static final String THREAD_NAMES[] = new String[] {
            "thread_db", "thread_file"
    };

    private static class WorkerThread2 {
        public HandlerThread thread;
        public Handler handler;
    }

    private static Object queueLock = new Object();

    private static WorkerThread2 workerThreads[] = new WorkerThread2[THREAD_NAMES.length];

    /**
     * Callers hold queueLock, so two threads can't both see null and start duplicate
     * HandlerThreads. getLooper blocks until the new thread has prepared its looper, which makes
     * the Handler usable as soon as this returns.
     */
    private static WorkerThread2 getWorkerThread(int thread) {
        WorkerThread2 result = workerThreads[thread];
        if (result == null) {
            result = new WorkerThread2();
            result.thread = new HandlerThread(THREAD_NAMES[thread]);
            result.thread.start();
            result.handler = new Handler(result.thread.getLooper());
            workerThreads[thread] = result;
        }

        return result;
    }

    public static void removeFromThread(ThreadHelper.ThreadType threadType, Runnable runnable) {
        WorkerThread2 workerThread;
        synchronized (queueLock) {
            workerThread = getWorkerThread(threadType.ordinal());
        }

        // Removal happens outside the lock and clears only pending posts of this exact Runnable
        // instance. If this thread type has not been used yet, the call starts its worker.
        workerThread.handler.removeCallbacks(runnable);
    }

    public static void postToThread(ThreadHelper.ThreadType threadType, Runnable runnable) {

        WorkerThread2 workerThread;
        synchronized (queueLock) {
            workerThread = getWorkerThread(threadType.ordinal());
        }

        workerThread.handler.post(runnable);
    }

    /**
     * The delay is in milliseconds and is counted from when the post is made.
     */
    public static void postDelayedToThread(ThreadType threadType, Runnable runnable, int delay) {
        WorkerThread2 workerThread;
        synchronized (queueLock) {
            workerThread = getWorkerThread(threadType.ordinal());
        }

        workerThread.handler.postDelayed(runnable, delay);
    }

    public static void postToDbThread(Runnable runnable) {
        postToThread(ThreadType.THREAD_DB, runnable);
    }

    public static void postDelayedToDbThread(Runnable runnable, int delay) {
        postDelayedToThread(ThreadType.THREAD_DB, runnable, delay);
    }

    public static void removeFromFileThread(Runnable runnable) {
        removeFromThread(ThreadType.THREAD_FILE, runnable);
    }

    public static void postToFileThread(Runnable runnable) {
        postToThread(ThreadType.THREAD_FILE, runnable);
    }

    public static void postDelayedToFileThread(Runnable runnable, int delay) {
        postDelayedToThread(ThreadType.THREAD_FILE, runnable, delay);
    }

    public static Handler getMainHandler() {
        synchronized (HANDLER_LOCK) {
            if (mainHandler == null) {
                if (uiThreadOverridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }

                mainHandler = new Handler(Looper.getMainLooper());
            }

            return mainHandler;
        }
    }

    /**
     * Runs inline on the main thread, because posting there and then waiting would block the very
     * looper that must run the task. From any other thread it blocks until the task finishes. A
     * failure in the runnable, or an interrupt, comes back wrapped in a RuntimeException.
     */
    public static void runBlockingOnMain(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }

        FutureTask<Void> future = new FutureTask<Void>(runnable, null);
        postTask(future);
        try {
            future.get();
        } catch (Exception e) {
            throw new RuntimeException("Exception occured while waiting for runnable", e);
        }
    }

    /**
     * Unchecked version of callAndWait: an ExecutionException is rethrown as a RuntimeException.
     */
    public static <T> T callOnMainThread(final Callable<T> callable) {
        try {
            return callAndWait(callable);
        } catch (ExecutionException e) {
            throw new RuntimeException("Error occured waiting for callable", e);
        }
    }

    /**
     * On the main thread executeTask runs the task inline, so get returns at once. Elsewhere get
     * blocks until the main looper runs the task. An exception thrown by the callable surfaces as
     * ExecutionException.
     */
    public static <T> T callAndWait(Callable<T> callable) throws ExecutionException {
        FutureTask<T> task = new FutureTask<T>(callable);
        executeTask(task);

        try {
            return task.get();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted waiting for callable", e);
        }
    }

    public static <T> FutureTask<T> executeTask(FutureTask<T> task) {
        if (isMainThread()) {
            task.run();
        } else {
            postTask(task);
        }

        return task;
    }

    /**
     * Unlike postToMainThread, this runs synchronously when the caller is already on the main
     * thread, instead of waiting for a later message.
     */
    public static void runOnMainThread(final Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static <T> FutureTask<T> postTask(FutureTask<T> task) {
        getMainHandler().post(task);
        return task;
    }

    public static void postToMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void removeFromMainThread(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    public static void postDelayedToMainThread(Runnable runnable, long delay) {
        getMainHandler().postDelayed(runnable, delay);
    }

    /**
     * Has an effect only when Java assertions are enabled at runtime.
     */
    public static void assertMainThread() {
        assert isMainThread();
    }

    public static boolean isMainThread() {
        // Compares the main looper with the caller's looper. A thread without a looper gets null,
        // so it never counts as main.
        return getMainHandler().getLooper() == Looper.myLooper();
    }
    
    /**
     * Disabling stops drainQueue from taking tasks but keeps them queued. Enabling starts draining
     * straight away.
     */
    public static void setQueueEnabled(boolean enable) {
        if (enable) {
            queueEnabled = true;
            drainQueue();
        } else {
            queueEnabled = false;
        }
    }
    
    /**
     * Each pass takes one task, always from backgroundTasks before mainTasks, then schedules the
     * next pass. When already on the main thread, runOnMainThread calls straight back in, so a
     * backlog of n tasks nests about n calls deep.
     */
    private static void drainQueue() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (queueEnabled) {
                    Runnable task = null;
                    
                    synchronized (backgroundTasks) {
                        task = backgroundTasks.pollFirst();
                    }
                    
                    if (task != null) {
                        task.run();
                        // Repeats until backgroundTasks is empty, and only then moves on to
                        // mainTasks.
                        drainQueue(); // Do it again
                    } else {
                        synchronized (mainTasks) {
                            task = mainTasks.pollFirst();
                        }
                        
                        if (task != null) {
                            // Main tasks are posted instead of run here, so each one runs as a
                            // later message on the main looper while draining continues.
                            postToMainThread(task);
                            drainQueue(); // Do it again
                        }
                    }
                }
            }
            
        });
    }

    /**
     * The task is queued here but runs on the main thread inside drainQueue, ahead of any queued
     * main tasks.
     */
    public static void enqueueBackgroundTask(Runnable task) {
        synchronized (backgroundTasks) {
            backgroundTasks.add(task);
        }

        drainQueue();
    }
    
    public static void enqueueMainTask(Runnable task) {
        synchronized (mainTasks) {
            mainTasks.add(task);
        }
        
        drainQueue();
    }

}
