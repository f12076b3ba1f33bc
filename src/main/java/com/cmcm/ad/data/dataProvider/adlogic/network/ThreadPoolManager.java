/*
 * Lazily builds one shared LazyThreadPool, whose ThreadPoolExecutor is itself created on the first
 * execute and recreated after a shutdown. Both lazy steps use double-checked locking on the same
 * TAG string, with volatile fields so other threads see the finished object. Threads come from
 * PriorityThreadFactory as non-daemon, normal-priority threads named per executor, and
 * PriorityComparator orders TimeoutTask objects by timeout.
 */
package com.cmcm.ad.data.dataProvider.adlogic.network;

import java.util.Comparator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
    private static final String TAG = ThreadPoolManager.class.getSimpleName();
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_MS = 15000;
    private static volatile LazyThreadPool sharedPool;

    public static LazyThreadPool getSharedPool() {
        if (sharedPool == null) {
            synchronized (TAG) {
                if (sharedPool == null) {
                    // Core size is the CPU count but at least 3, and the maximum at least 10: 2
                    // CPUs give 3 and 10, 8 give 8 and 10, 12 give 12 and 12.
                    int coreSize = CPU_COUNT >= CORE_POOL_SIZE ? CPU_COUNT : CORE_POOL_SIZE;
                    int maxSize = coreSize >= MAX_POOL_SIZE ? coreSize : MAX_POOL_SIZE;
                    sharedPool = new LazyThreadPool(coreSize, maxSize, KEEP_ALIVE_MS);
                }
            }
        }
        return sharedPool;
    }

    private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static class PriorityThreadFactory implements ThreadFactory {
        /**
         * Shared by all factories, so each executor gets its own prefix, e.g. adsdk-pool-1-thread-
         * and after a recreation adsdk-pool-2-thread-.
         */
        private static final AtomicInteger POOL_COUNTER = new AtomicInteger(1);
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final int priority;
        private final ThreadGroup group;
        private final String namePrefix;

        PriorityThreadFactory(int priority, String poolName) {
            this.priority = priority;
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = poolName + POOL_COUNTER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 leaves the VM default; daemon status inherited from the creating thread
            // is cleared.
            Thread t = new Thread(group, r, namePrefix + threadCounter.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }

    public static class PriorityComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            if (lhs instanceof TimeoutTask && rhs instanceof TimeoutTask) {
                // Larger timeouts sort first: for timeouts 5 and 20, compare(task5, task20) is 15,
                // so task20 comes before task5; pairs with any other object compare equal.
                return ((TimeoutTask) rhs).getTimeout() - ((TimeoutTask) lhs).getTimeout();
            }
            return 0;
        }
    }

    public static class LazyThreadPool {
        private volatile ThreadPoolExecutor executor;
        private static int DEFAULT_TIMEOUT = 30;
        private int corePoolSize;
        private int maxPoolSize;
        private int keepAliveTime;

        public LazyThreadPool(int corePoolSize, int maxPoolSize, int keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public void execute(Runnable task) {
            if (task == null) {
                return;
            }
            // Rechecked under the lock so concurrent first callers build only one executor; a
            // shut-down executor is replaced rather than reused.
            if (executor == null || executor.isShutdown()) {
                synchronized (TAG) {
                    if (executor == null || executor.isShutdown()) {
                        executor = createExecutor();
                        executor.allowCoreThreadTimeOut(false);
                    }
                }
            }
            executor.execute(task);
        }

        private ThreadPoolExecutor createExecutor() {
            // With an unbounded LinkedBlockingQueue, tasks wait in the queue once the core threads
            // are busy, so the executor does not grow past corePoolSize; AbortPolicy throws
            // RejectedExecutionException for any task it refuses.
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveTime, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new PriorityThreadFactory(Thread.NORM_PRIORITY, "adsdk-pool-"),
                    new ThreadPoolExecutor.AbortPolicy());

        }
    }
}
