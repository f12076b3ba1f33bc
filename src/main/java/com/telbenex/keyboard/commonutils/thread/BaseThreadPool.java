/*
 * Thread pool whose unbounded PriorityBlockingQueue orders waiting work by priority level, then by
 * creation sequence. The executor's execute and newTaskFor overrides turn every submission into a
 * PriorityTask or PriorityFutureTask so the queue can compare them. Around each task, the worker
 * sets its Android thread priority from the task and afterwards resets it to background. Public
 * methods wrap caller work at normal or high priority, fetch results with blocking or a 500 ms
 * limit, and delay work through a main-thread Handler. Subclasses supply the thread name prefix
 * and counts.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BaseThreadPool {

    private static final int KEEP_ALIVE_SECONDS = 60;
    public static final long DEFAULT_TIMEOUT = 500;

    private final PriorityBlockingQueue<Runnable> taskQueue;

    private final ThreadPoolExecutor executor;

    private String threadNamePrefix;

    protected BaseThreadPool(String namePrefix, int coreCount, int maxCount) {
        threadNamePrefix = namePrefix;
        taskQueue = new PriorityBlockingQueue<>();
        // Idle threads end after 60 seconds. Because the queue is unbounded, work waits in it once
        // coreCount threads are busy rather than starting threads up to maxCount.
        executor = new ThreadPoolExecutor(coreCount, maxCount, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, taskQueue, new ThreadFactory() {
            // Numbering starts at 0, giving names such as prefix0, prefix1; synchronized so
            // concurrent thread creation gets distinct numbers.
            int threadCount = 0;

            @Override
            public synchronized Thread newThread(@NonNull Runnable r) {
                return new Thread(r, threadNamePrefix + threadCount++);
            }
        }) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                if (r instanceof PriorityTask) {
                    PriorityTask priorityRunnable = (PriorityTask) r;
                    applyPriority(priorityRunnable.getPriority());
                }
                if (r instanceof PriorityFutureTask) {
                    PriorityFutureTask futureTask = (PriorityFutureTask) r;
                    applyPriority(futureTask.getPriority());
                }
            }

            @Override
            protected void afterExecute(Runnable r, Throwable e) {
                super.afterExecute(r, e);
                // Puts the worker back to background priority so the next task does not inherit
                // this task's level.
                resetPriority();
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                return new PriorityFutureTask<T>(callable);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new PriorityFutureTask<T>(runnable, value);
            }

            @Override
            public void execute(Runnable command) {
                // Plain Runnables are wrapped at normal priority because PriorityBlockingQueue
                // needs mutually comparable elements to order them.
                boolean needWrap = !(command instanceof PriorityTask
                        || command instanceof PriorityFutureTask);
                Runnable realCommand = needWrap ?
                        new PriorityTask(command) : command;
                super.execute(realCommand);
            }
        };
        // Core threads also time out, so a pool left idle for 60 seconds can shrink to no threads
        // at all.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 设定当前线程优先级
     */
    private void applyPriority(int threadPriority) {
        // Values are Android thread priorities, where a smaller number is more favorable: HIGH
        // gets 5, LOW 8, SEQUENTIAL 10 + 1 = 11, and NORMAL or any unknown level 10.
        switch (threadPriority) {
            case ThreadPriority.PRIORITY_HIGH:
                android.os.Process.setThreadPriority(5);
                break;
            case ThreadPriority.PRIORITY_LOW:
                android.os.Process.setThreadPriority(8);
                break;
            case ThreadPriority.PRIORITY_SEQUENTIAL:
                android.os.Process.setThreadPriority(
                        android.os.Process.THREAD_PRIORITY_BACKGROUND
                                + android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
                break;
            default:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                break;
        }
    }

    private void resetPriority() {
        // Reads the calling worker's current priority through its thread id and sets background
        // only when it differs.
        int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        if (priority != android.os.Process.THREAD_PRIORITY_BACKGROUND) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    public void execute2(Runnable r) {
        executeWithPriority(r, ThreadPriority.PRIORITY_NORMAL);
    }

    public Future<?> submit(Runnable r) {
        return submitRunnableTask(r, ThreadPriority.PRIORITY_NORMAL);
    }

    public <T> Future<T> submit(Callable<T> callable) {
        return submitCallableWithPriority(callable, ThreadPriority.PRIORITY_NORMAL);
    }

    public <T> Future<T> submit(Runnable runnable, T value) {

        return submitRunnableWithPriority(runnable, value, ThreadPriority.PRIORITY_NORMAL);
    }

    public void executeUrgent(Runnable r) {
        executeWithPriority(r, ThreadPriority.PRIORITY_HIGH);
    }

    public <T> Future<T> submitUrgent(Callable<T> callable) {
        return submitCallableWithPriority(callable, ThreadPriority.PRIORITY_HIGH);
    }

    public <T> Future<T> submitUrgent(Runnable runnable, T value) {
        return submitRunnableWithPriority(runnable, value, ThreadPriority.PRIORITY_HIGH);
    }

    /**
     * Runs the callable on the pool at high priority and blocks the caller until it finishes. If
     * the callable throws, value is returned. If the caller is interrupted, the task is cancelled
     * and the interrupt flag is set again so the caller's code still sees it.
     */
    public <T> T getBlocking(Callable<T> callable, T value) {
        T result = value;
        Future<T> future = submitUrgent(callable);
        try {
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            future.cancel(true);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Waits at most DEFAULT_TIMEOUT milliseconds; for example, a callable needing 800 ms is
     * cancelled with interruption and value is returned.
     */
    public <T> T getWithTimeout(Callable<T> callable, T value) {
        T result = value;
        Future<T> future = submitUrgent(callable);
        try {
            result = future.get(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            future.cancel(true);
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            future.cancel(true);
        }
        return result;
    }

    public <T> T getWithTimeoutDefault(Callable<T> callable) {
        return getWithTimeout(callable, null);
    }

    public void executeWithPriority(final Runnable r, final int priority) {
        PriorityTask priorityRunnable = new PriorityTask(r, priority);
        executor.execute(priorityRunnable);
    }

    public <T> Future<T> submitCallableWithPriority(final Callable<T> callable, int priority) {
        PriorityTask<T> priorityCallable = new PriorityTask<>(callable, priority);
        // The cast selects submit(Callable), because PriorityTask is both Runnable and Callable
        // and the call would otherwise be ambiguous.
        return executor.submit((Callable<T>) priorityCallable);
    }

    public <T> Future<T> submitRunnableWithPriority(final Runnable runnable, T value, int priority) {
        PriorityTask<T> priorityTask = new PriorityTask<>(runnable, priority);
        // The resulting future runs PriorityTask.run and then yields value from get.
        return executor.submit(priorityTask, value);
    }

    public Future<?> submitRunnableTask(final Runnable runnable, int priority) {
        PriorityTask<?> priorityTask = new PriorityTask<>(runnable, priority);
        // The cast selects submit(Runnable), so the future's get yields null once the task
        // completes.
        return executor.submit((Runnable) priorityTask);
    }

    public void executeDelayed(final Runnable r, long delay, TimeUnit timeUnit) {

        // A zero or negative delay queues the task at once.
        if (delay <= 0) {
            executeWithPriority(r, ThreadPriority.PRIORITY_NORMAL);
        } else {
            // A null unit means milliseconds; for example, a delay of 2 in SECONDS becomes 2000
            // ms. The main-thread Handler only waits, and the task itself still runs on a pool
            // thread at normal priority.
            TimeUnit unit = timeUnit == null ? TimeUnit.MILLISECONDS : timeUnit;
            long timeInMills = unit.toMillis(delay);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeWithPriority(r, ThreadPriority.PRIORITY_NORMAL);
                }
            }, timeInMills);
        }
    }

    public void executeDelayed(Runnable r, long delay) {
        executeDelayed(r, delay, TimeUnit.MILLISECONDS);
    }

    public boolean cancelFuture(Future<?> future) {
        // A null or already cancelled future counts as success; otherwise cancel(true) interrupts
        // a running task and returns false if it has already completed.
        boolean result = future == null || future.isCancelled();
        if (!result) {
            result = future.cancel(true);
        }
        return result;
    }

    /**
     * Work passed straight to this executor still goes through the wrapping and priority overrides
     * above.
     */
    public ThreadPoolExecutor getExecutor(){
        return executor;
    }
}
