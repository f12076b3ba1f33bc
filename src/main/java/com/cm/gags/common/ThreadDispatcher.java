/*
 * Routes work onto two lazily started background HandlerThreads, one per ThreadType, and onto the
 * Android main thread through a lazily created main-looper Handler. Background calls fetch the
 * slot under threadLock, then hand the Runnable to that slot's Handler outside the lock.
 * Main-thread helpers run work inline when already on the main looper and post it otherwise; the
 * blocking variants wrap it in a FutureTask and wait on get(). A separate pair of FIFO deques is
 * drained on the main thread while queueEnabled is true.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ThreadDispatcher {
    /**
     * Guards the lazy creation of mainHandler in getMainHandler.
     */
    private static final Object uiLock;
    /**
     * When true and no handler exists yet, getMainHandler throws instead of binding to the main
     * looper.
     */
    private static boolean uiOverridden;
    private static Handler mainHandler;
    /**
     * Run inline on the main thread by drainQueue, always ahead of uiPendingTasks; every access is
     * synchronized on the deque itself.
     */
    private static ArrayDeque<Runnable> pendingTasks;
    /**
     * Moved to the main handler by drainQueue only once pendingTasks is empty.
     */
    private static ArrayDeque<Runnable> uiPendingTasks;
    /**
     * While false, drain passes do nothing, so enqueued tasks wait until setQueueEnabled(true).
     */
    private static boolean queueEnabled;

    /**
     * Entry i names the thread for ThreadType ordinal i, so this order must match the enum's
     * constant order.
     */
    private static final String[] threadNames = {"thread_db", "thread_file"};
    private static Object threadLock = new Object();
    private static ThreadSlot[] threadSlots = new ThreadSlot[threadNames.length];

    private static class ThreadSlot {
        public HandlerThread thread;
        public Handler handler;
    }

    static {
        uiLock = new Object();
        uiOverridden = false;
        mainHandler = null;
        pendingTasks = new ArrayDeque();
        uiPendingTasks = new ArrayDeque();
        queueEnabled = true;
    }

    /**
     * Callers must hold threadLock, or two threads could both see null and start two threads for
     * one index. The first call for an index starts the HandlerThread and builds a Handler on its
     * Looper before storing the slot; slots are never removed.
     */
    private static ThreadSlot getThreadSlot(int index) {
        ThreadSlot slot = threadSlots[index];
        if (slot == null) {
            slot = new ThreadSlot();
            slot.thread = new HandlerThread(threadNames[index]);
            slot.thread.start();
            slot.handler = new Handler(slot.thread.getLooper());
            threadSlots[index] = slot;
        }
        return slot;
    }

    /**
     * Starts the thread if needed, then drops queued posts of this exact Runnable instance.
     */
    public static void removeFromThread(ThreadType type, Runnable runnable) {
        ThreadSlot slot = null;
        synchronized (threadLock) {
            slot = getThreadSlot(type.ordinal());
        }
        slot.handler.removeCallbacks(runnable);
    }

    public static void postToThread(ThreadType type, Runnable runnable) {
        ThreadSlot slot = null;
        synchronized (threadLock) {
            slot = getThreadSlot(type.ordinal());
        }
        slot.handler.post(runnable);
    }

    public static void postToThreadDelayed(ThreadType type, Runnable runnable, int delay) {
        ThreadSlot slot = null;
        synchronized (threadLock) {
            slot = getThreadSlot(type.ordinal());
        }
        // delay is in milliseconds, widened to long for Handler.postDelayed.
        slot.handler.postDelayed(runnable, (long) delay);
    }

    public static void postToDb(Runnable runnable) {
        postToThread(ThreadType.THREAD_DB, runnable);
    }

    public static void postToDbDelayed(Runnable runnable, int delay) {
        postToThreadDelayed(ThreadType.THREAD_DB, runnable, delay);
    }
    
    public static void removeFromFile(Runnable runnable) {
        removeFromThread(ThreadType.THREAD_FILE, runnable);
    }

    public static void postToFile(Runnable runnable) {
        postToThread(ThreadType.THREAD_FILE, runnable);
    }

    public static void postToFileDelayed(Runnable runnable, int delay) {
        postToThreadDelayed(ThreadType.THREAD_FILE, runnable, delay);
    }

    /**
     * Created on first use and then shared by every main-thread helper and by isMainThread.
     */
    public static Handler getMainHandler() {
        Handler handler;
        synchronized (uiLock) {
            if (mainHandler == null) {
                if (uiOverridden) {
                    throw new RuntimeException("Did not yet override the UI thread");
                }
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        return handler;
    }

    /**
     * Runs inline on the main thread, since waiting there would block the looper that has to run
     * the task. Elsewhere it posts a FutureTask with a null result and blocks on get(); a failure
     * in the runnable or an interrupt comes back wrapped in a RuntimeException.
     */
    public static void runOnMainThreadBlocking(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        FutureTask<Void> task = new FutureTask(runnable, null);
        postTask(task);
        try {
            task.get();
        } catch (Exception e) {
            throw new RuntimeException("Exception occured while waiting for runnable", e);
        }
    }

    /**
     * Same as callOnMainThreadAndGet, but a checked ExecutionException is wrapped in a
     * RuntimeException.
     */
    public static <T> T callOnMainThread(Callable<T> call) {
        try {
            return callOnMainThreadAndGet(call);
        } catch (ExecutionException e) {
            throw new RuntimeException("Error occured waiting for callable", e);
        }
    }

    /**
     * On the main thread the task runs inline so get() returns at once; elsewhere the caller
     * blocks until the main looper runs it, and an exception from the callable surfaces as
     * ExecutionException.
     */
    public static <T> T callOnMainThreadAndGet(Callable<T> call) throws ExecutionException {
        FutureTask<T> future = new FutureTask(call);
        runOrPostTask(future);
        try {
            return future.get();
        } catch (InterruptedException ie) {
            throw new RuntimeException("Interrupted waiting for callable", ie);
        }
    }

    public static <T> FutureTask<T> runOrPostTask(FutureTask<T> future) {
        if (isMainThread()) {
            future.run();
        } else {
            postTask(future);
        }
        return future;
    }

    /**
     * Unlike postToMainThread, this runs synchronously when already on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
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

    public static void postToMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    public static void removeFromMainThread(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    public static void postToMainThreadDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    public static void assertMainThread() {
        assert isMainThread();
    }

    /**
     * Looper.myLooper() is null on threads without a looper, so those report false.
     */
    public static boolean isMainThread() {
        return getMainHandler().getLooper() == Looper.myLooper();
    }

    /**
     * Enabling starts a drain so tasks queued while disabled begin running; disabling only stops
     * later passes and leaves queued tasks in place.
     */
    public static void setQueueEnabled(boolean queueEnabled) {
        if (queueEnabled) {
            ThreadDispatcher.queueEnabled = true;
            drainQueue();
            return;
        }
        ThreadDispatcher.queueEnabled = false;
    }

    /**
     * Each pass runs on the main thread and handles at most one task, then calls drainQueue again,
     * which from the main thread runs the next pass inline. Example: with two pending tasks and
     * one UI task, passes run task one, run task two, post the UI task, and a fourth pass finds
     * both deques empty and stops.
     */
    private static void drainQueue() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ThreadDispatcher.queueEnabled) {
                    Runnable task = null;
                    // Locked because enqueueTask may add from another thread while this polls.
                    synchronized (ThreadDispatcher.pendingTasks) {
                        task = ThreadDispatcher.pendingTasks.pollFirst();
                    }
                    if (task != null) {
                        task.run();
                        ThreadDispatcher.drainQueue();
                        return;
                    }
                    synchronized (ThreadDispatcher.uiPendingTasks) {
                        task = ThreadDispatcher.uiPendingTasks.pollFirst();
                    }
                    if (task != null) {
                        // Posted rather than run, so the UI task executes on a later looper turn
                        // after this drain finishes.
                        ThreadDispatcher.postToMainThread(task);
                        ThreadDispatcher.drainQueue();
                    }
                }
            }
        });
    }

    /**
     * Callable from any thread; the task itself always runs on the main thread, and only while
     * queueEnabled is true.
     */
    public static void enqueueTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
        drainQueue();
    }

    public static void enqueueUiTask(Runnable task) {
        synchronized (uiPendingTasks) {
            uiPendingTasks.add(task);
        }
        drainQueue();
    }

    public enum ThreadType {
        THREAD_DB,
        THREAD_FILE
    }
}
