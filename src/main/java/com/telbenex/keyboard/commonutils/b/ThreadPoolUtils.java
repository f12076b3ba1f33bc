package com.telbenex.keyboard.commonutils.b;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A shared pool for background work whose threads run at background priority.
 */
public class ThreadPoolUtils {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "pool-bg-" + COUNT.incrementAndGet());
        }
    });

    /** The pool; each task starts at background priority. */
    public static ExecutorService resetThreadPriority() {
        return POOL;
    }
}
