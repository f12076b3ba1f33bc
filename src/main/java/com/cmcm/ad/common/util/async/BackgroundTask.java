/*
 * Runs doInBackground on an executor thread and delivers progress and the result on the main
 * thread through one shared Handler. executeOnExecutor moves the task from PENDING to RUNNING,
 * calls onPreExecute on the calling thread, stores the parameters in the worker and submits the
 * FutureTask. The worker posts its own result; the future's done hook posts only when the worker
 * never started, so a result is normally posted once. On the main thread, finish calls
 * onPostExecute, or finishCancelled after cancellation, and then marks the task FINISHED.
 */
package com.cmcm.ad.common.util.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final String logTag = "AsyncTask";
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 1;
    private static final int CORE_POOL_SIZE = 3;
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };
    /**
     * All four executors share this one queue of capacity 10 and one thread factory. Each keeps 3
     * core threads, adds threads up to 128 only once the queue is full, and ends idle extra
     * threads after 1 second.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<>(10);
    public static final Executor POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    public static final Executor QUEUED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    public static final Executor CACHED_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    /**
     * When 128 threads are busy and the queue is full, this pool silently drops the task; the
     * other three use the default policy, which throws RejectedExecutionException.
     */
    public static final Executor DISCARD_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY, new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Bound to the main looper, so result and progress callbacks always run on the main thread,
     * whatever thread posted them.
     */
    private static final BackgroundTask.InternalHandler MAIN_HANDLER = new BackgroundTask.InternalHandler(Looper.getMainLooper());
    private static volatile Executor defaultExecutor;
    private volatile BackgroundTask.Status status = BackgroundTask.Status.PENDING;
    /**
     * Set when the worker starts, so done knows whether the worker already took charge of posting
     * the result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    // Runs doInBackground on a pool thread and posts its result to the main thread.
    private final BackgroundTask.Worker2<Params, Result> worker = new BackgroundTask.Worker2<Params, Result>() {
        @Override
        public Result call() throws Exception {
            taskInvoked.set(true);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // postResult returns its argument, so the future also holds the value that was posted.
            return postResult(doInBackground(params));
        }
    };
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                // get does not block here, because done runs only after the future has completed.
                Result result = get();
                completeWithResult(result);
            } catch (InterruptedException e) {
                Log.w(logTag, e);
            } catch (ExecutionException e) {
                // When doInBackground throws, the trace is printed and a null result is posted.
                e.printStackTrace();
                // The worker threw before posting, so null is posted here and onPostExecute still
                // runs.
                postResult(null);
            } catch (CancellationException e) {
                // After cancellation, null is posted only if the worker never started; a running
                // worker posts its own result.
                completeWithResult(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    protected abstract Result doInBackground(Params... params);

    private void completeWithResult(Result result) {
        if (!this.taskInvoked.get()) {
            this.postResult(result);
        }

    }

    public Result postResult(Result result) {
        Message message = MAIN_HANDLER.obtainMessage(1, new BackgroundTask.TaskMessage(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Returns the current status and changes nothing.
     */
    public final BackgroundTask.Status reset() {
        return this.status;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... progress) {
    }

    /**
     * The default cancel hook delegates to the no-argument getVersion hook, so a subclass may
     * override either one.
     */
    protected void finishCancelled(Result result) {
        this.getVersion();
    }

    protected void getVersion() {
    }

    /**
     * True once the future is cancelled; publishProgress and finish use it.
     */
    public final boolean getLocale() {
        return this.future.isCancelled();
    }

    /**
     * Cancelling before the worker starts makes done post null, so finishCancelled still runs on
     * the main thread.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.future.cancel(mayInterruptIfRunning);
    }

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return this.executeOnExecutor(defaultExecutor, params);
    }

    /**
     * A task runs only once: a second call throws in both RUNNING and FINISHED. The parameters are
     * stored before submission so the worker can read them.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (this.status != BackgroundTask.Status.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }

        this.status = BackgroundTask.Status.RUNNING;
        this.onPreExecute();
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    /**
     * After cancellation, progress is dropped; otherwise the same varargs array reaches
     * onProgressUpdate.
     */
    protected final void publishProgress(Progress... values) {
        if (!this.getLocale()) {
            MAIN_HANDLER.obtainMessage(2, new BackgroundTask.TaskMessage(this, values)).sendToTarget();
        }

    }

    /**
     * Called from handleMessage on the main thread; status becomes FINISHED after either callback.
     */
    private void finish(Result result) {
        if (this.getLocale()) {
            this.finishCancelled(result);
        } else {
            this.onPostExecute(result);
        }

        this.status = BackgroundTask.Status.FINISHED;
    }

    static {
        defaultExecutor = POOL_EXECUTOR;
    }

    /**
     * Pairs a task with its payload: result messages carry a one-element array, and progress
     * messages carry the varargs array.
     */
    private static class TaskMessage<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskMessage(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static class InternalHandler extends Handler {
        public InternalHandler(Looper looper) {
            super(looper);
        }

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            BackgroundTask.TaskMessage result = (BackgroundTask.TaskMessage) msg.obj;
            // What 1 delivers the result from data[0], and 2 delivers progress; any other code is
            // ignored.
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
            }

        }
    }

    // Callable that carries the parameters handed to execute.
    private abstract static class Worker2<Params, Result> implements Callable<Result> {
        /**
         * Filled by executeOnExecutor before the future is submitted.
         */
        Params[] params;
    }
}
