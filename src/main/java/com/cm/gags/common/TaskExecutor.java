/*
 * Runs work off the UI thread on two static pools that are created when the class loads. A
 * two-thread fixed pool takes short heavy tasks and a cached pool takes long ones, and each pool
 * has its own named thread factory. A runnable can be wrapped so that it runs while holding a
 * lock, such as one of the three shared lock objects, and tasks on different threads then take
 * turns on that lock.
 */
package com.cm.gags.common;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * app内UI线程以外的任务执行器，包括 后台耗时任务 和 IO任务
 */
public class  TaskExecutor {

    private static String LONG_DUTY_NAME = "LongTimeDuty";
    private static String HEAVY_DUTY_NAME = "HeavyDuty";

    // 该线程池主要做耗时比较长的任务
    private static ExecutorService longPool;
    // 该线程池做一些耗时比较短的任务(例如IO操作等等)
    private static ExecutorService heavyPool;

    public static final Object FIRST_LOCK = new Object();
    public static final Object SECOND_LOCK = new Object();
    public static final Object THIRD_LOCK = new Object();


    static {
        // The name fields are declared above this block, so the textual initialization order sets
        // them before the factories use them. Threads get names like "HeavyDuty: #0". Once two
        // tasks are running, further heavy tasks wait in the pool's unbounded queue.
        heavyPool = Executors.newFixedThreadPool(2, newThreadFactory(HEAVY_DUTY_NAME));
        // A cached pool makes a new thread whenever none is idle, so long tasks do not queue
        // behind each other.
        longPool = Executors.newCachedThreadPool(newThreadFactory(LONG_DUTY_NAME));
    }


    /**
     * 执行一个短耗时的重型任务
     *
     * @param runnable
     */
    public static void executeHeavy(Runnable runnable) {
        heavyPool.execute(runnable);
    }

    public static <T> Future<T> submitHeavy(Callable<T> task) {
        return heavyPool.submit(task);
    }

    /**
     * 执行一个长耗时的任务
     *
     * @param runnable
     */
    public static void executeLong(Runnable runnable) {
        longPool.execute(runnable);
    }

    public static <T> Future<T> submitLong(Callable<T> task) {
        return longPool.submit(task);
    }

    public static Runnable wrapSynchronized(Runnable runnable, Object lock) {
        return new SynchronizedRunnable(runnable, lock);
    }

    public static NamedThreadFactory newThreadFactory(String name) {
        return new NamedThreadFactory(name);
    }

    /** 创建一个Runnable，在锁内执行任务；锁为null时不执行 */
    private static class SynchronizedRunnable implements Runnable {
        private Runnable task;
        private Object lock;

        public SynchronizedRunnable(Runnable task, Object lock) {
            this.task = task;
            this.lock = lock;
        }

        @Override
        public void run() {
            if (lock != null) {
                synchronized (lock) {
                    task.run();
                }
            }
        }
    }

    private static class NamedThreadFactory implements ThreadFactory {

        private final String prefix;
        private ThreadFactory delegate = Executors.defaultThreadFactory();
        /**
         * Each factory has its own counter, so each pool numbers its threads from 0.
         * nextThreadName is synchronized so that threads created at the same time get distinct
         * numbers.
         */
        private int threadCount = 0;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = delegate.newThread(r);
            thread.setName(nextThreadName());
            return thread;
        }

        /**
         * 通过增加每个新线程的序列号以获取一个唯一的名称.
         *
         * @return thread name
         */
        synchronized String nextThreadName() {
            return prefix + ": #" + threadCount++;
        }


    }

}
