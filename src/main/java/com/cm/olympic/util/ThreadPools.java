/*
 * Provides two process-wide executors built once in the static initializer: a fixed pool of two
 * threads for heavy work and an unbounded cached pool for long-running work. Each pool names its
 * threads through NamedThreadFactory. Three shared lock objects, together with wrapSynchronized,
 * let callers serialize tasks across both pools by running each one while holding a given monitor.
 */
package com.cm.olympic.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {

    private static ExecutorService heavyExecutor;
    private static ExecutorService longExecutor;
    private static String heavyTaskName = "HeavyDuty";
    private static String longTaskName = "LongTimeDuty";
    static {
        // At most two heavy tasks run at once. Further tasks wait in the pool's unbounded queue.
        heavyExecutor = Executors.newFixedThreadPool(2, createThreadFactory(heavyTaskName));
        // Starts a new thread whenever no idle one is free, reuses idle threads and drops those
        // left idle for 60 seconds, so the number of concurrent long tasks has no limit.
        longExecutor = Executors.newCachedThreadPool(createThreadFactory(longTaskName));
    }

    public static final Object defaultLock = new Object();
    public static final Object secondaryLock = new Object();
    public static final Object tertiaryLock = new Object();

    public static void executeHeavy(Runnable task) {
        heavyExecutor.execute(task);
    }

    /**
     * An exception from the callable is stored in the Future and is rethrown only when get is
     * called.
     */
    public static <T> Future<T> submitHeavy(Callable<T> task) {
        return heavyExecutor.submit(task);
    }


    public static void executeLong(Runnable task) {
        longExecutor.execute(task);
    }

    public static <T> Future<T> submitLong(Callable<T> task) {
        return longExecutor.submit(task);
    }

    public static Runnable wrapSynchronized(Runnable runnableTask, Object lock) {
        return new SynchronizedRunnable(runnableTask, lock);
    }

    public static NamedThreadFactory createThreadFactory(String threadNamePrefix) {
        return new NamedThreadFactory(threadNamePrefix);
    }

    private static class SynchronizedRunnable implements Runnable {
        private Runnable delegate;
        private Object lock;

        public SynchronizedRunnable(Runnable runnable, Object lock) {
            delegate = runnable;
            this.lock = lock;
        }

        @Override
        public void run() {
            // With a null lock the wrapper returns without running its delegate.
            if (lock != null) {
                synchronized (lock) {
                    delegate.run();
                }
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        private final String prefix;
        private int threadCount = 0;

        public NamedThreadFactory(String threadNamePrefix) {
            this.prefix = threadNamePrefix;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            // The default factory gives a non-daemon thread of normal priority, and its generated
            // name is then replaced.
            final Thread thread = defaultFactory.newThread(runnable);
            thread.setName(threadName());
            return thread;
        }

        /**
         * Synchronized, so threads created concurrently get distinct numbers. Each factory counts
         * from zero, for example "HeavyDuty: #0" and then "HeavyDuty: #1".
         */
        synchronized String threadName() {
            return prefix + ": #" + threadCount++;
        }

    }
}
