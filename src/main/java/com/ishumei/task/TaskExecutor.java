/*
 * Process-wide registry that maps small integer thread types to Android Handlers and routes
 * Runnables onto them. init starts four HandlerThreads, wraps each of their loopers and the main
 * looper in a Handler, and fills a type-to-handler map and a thread-id-to-type map. init has to
 * run before postTask or getCurrentThreadType can find anything. execute and executeDelayed are
 * thin forms of postTask, which does the queueing.
 */
package com.ishumei.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.SparseArray;

import com.ishumei.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutor {

    private static TaskExecutor instance = null;
    /**
     * Keyed by Thread id so code can ask which registered thread it is running on; it is filled
     * only in init.
     */
    private Map<Long, Integer> threadTypes = new HashMap<Long, Integer>();
    /**
     * Maps a type number to its Handler; getHandler returns null for any type init never put, such
     * as 0 or 6.
     */
    private SparseArray<Handler> handlers = new SparseArray<Handler>();

    private Handler mainHandler = null;
    private HandlerThread requestThread = null;
    private HandlerThread callbackThread = null;
    private HandlerThread uploadCheckerThread = null;
    private HandlerThread sensorThread = null;

    private Handler requestHandler = null;
    private Handler callbackHandler = null;
    private Handler uploadCheckerHandler = null;
    private Handler sensorHandler = null;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        // Lazy creation; the second check inside the lock keeps two racing first callers from
        // building two instances.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public int getCurrentThreadType() {
        long threadId = Thread.currentThread().getId();
        // Looks up the type recorded for the caller's thread id; for example, on the main thread
        // after init this is 3.
        return threadTypes.get(threadId);
    }

    public Handler getHandler(int type) {
        return handlers.get(type);
    }

    /**
     * 在指定线程类型上发起一个异步任务
     */
    public void execute(final Runnable task, final int threadType) {
        postTask(task, threadType, false, 0, false);
    }

    /**
     * 在指定线程类型上延迟发起一个异步任务，可先移除队列中相同的任务
     */
    public void executeDelayed(final Runnable task, final int threadType, final long delay, boolean removeExisting) {
        postTask(task, threadType, false, delay, removeExisting);
    }

    /**
     * 投递异步任务：插到队列最前，或按延迟投递
     */
    public void postTask(final Runnable task, final int threadType, boolean postAtFront, final long delay, boolean removeExisting) {
        Handler handler = getHandler(threadType);
        if (handler == null) {
            Logger.error("TaskExecutor", "execute failed: known thread " + "flag.");
            return;
        }

        if (removeExisting) {
            // removeCallbacks drops pending posts of this same Runnable object, so a repeated
            // delayed call restarts the wait rather than queueing a second run.
            handler.removeCallbacks(task);
        }

        // Posting at the front ignores delay: with postAtFront true and a delay of 500, the task
        // is still placed next in the queue.
        if (postAtFront) {
            handler.postAtFrontOfQueue(task);
        } else {
            handler.postDelayed(task, delay);
        }
    }

    public void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        requestThread = new HandlerThread("request thread");
        callbackThread = new HandlerThread("callback thread");
        uploadCheckerThread = new HandlerThread("uploadChecker thread");
        sensorThread = new HandlerThread("sensor thread");

        // The threads must be started before getLooper, which returns a looper only for a started
        // thread.
        requestThread.start();
        callbackThread.start();
        uploadCheckerThread.start();
        sensorThread.start();

        requestHandler = new Handler(requestThread.getLooper());
        callbackHandler = new Handler(callbackThread.getLooper());
        uploadCheckerHandler = new Handler(uploadCheckerThread.getLooper());
        sensorHandler = new Handler(sensorThread.getLooper());

        // thread types: 1 request, 2 callback, 3 main, 4 uploadChecker, 5 sensor
        threadTypes.put(mainHandler.getLooper().getThread().getId(), 3);
        threadTypes.put(requestHandler.getLooper().getThread().getId(),
                1);
        threadTypes.put(callbackHandler.getLooper().getThread().getId(),
                2);
        threadTypes.put(uploadCheckerHandler.getLooper().getThread().getId(),
                4);
        threadTypes.put(sensorHandler.getLooper().getThread().getId(),
                5);

        handlers.put(3, mainHandler);
        handlers.put(1, requestHandler);
        handlers.put(2, callbackHandler);
        handlers.put(4, uploadCheckerHandler);
        handlers.put(5, sensorHandler);
    }
}
