package com.telbenex.common.http.executor;

import com.telbenex.keyboard.commonutils.thread.PriorityTask;
import com.telbenex.keyboard.commonutils.thread.ThreadPriority;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * ExecutorService for OkHttp's Dispatcher over a priority pool: each call runs as a
 * PriorityTask at normal priority, so HTTP work queues in order of creation.
 */
public class PriorityExecutorService extends AbstractExecutorService {

    private final ThreadPoolExecutor executor;

    public PriorityExecutorService(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(new PriorityTask(command, ThreadPriority.PRIORITY_NORMAL));
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }
}
