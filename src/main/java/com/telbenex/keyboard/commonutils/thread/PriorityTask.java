/*
 * Adapts either a Runnable or a Callable into an ordered task carrying a priority level and a
 * global creation sequence. Execute paths queue it directly, and submit paths hand it to
 * PriorityFutureTask, which copies its fields. Only the wrapped object given to the constructor is
 * set. So run does nothing for a callable-built task, and call returns null for a runnable-built
 * one.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityTask<T> implements Comparable<Object>, Runnable, Callable<T> {

    /**
     * Shared by every task in every pool, so sequence numbers rise across pools; the first task
     * gets 1.
     */
    private static final AtomicInteger sequenceCounter = new AtomicInteger(0);

    private Runnable runnable;
    private Callable<T> callable;
    private int sequence = 0;
    private int priority = ThreadPriority.PRIORITY_NORMAL;

    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
        sequence = nextSequence();
    }

    public PriorityTask(Callable<T> callable, int priority) {
        this.callable = callable;
        this.priority = priority;
        this.sequence = nextSequence();
    }

    public PriorityTask(Runnable runnable) {
        this(runnable, ThreadPriority.PRIORITY_NORMAL);
    }

    public PriorityTask(Callable<T> callable) {
        this(callable, ThreadPriority.PRIORITY_NORMAL);
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public T call() throws Exception {
        return callable == null ? null : callable.call();
    }

    public int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * A change here does not reorder a task already in the queue, and a PriorityFutureTask built
     * earlier keeps the value it copied.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        int result = 0;
        if (o instanceof PriorityFutureTask) {
            PriorityFutureTask futureTask = (PriorityFutureTask) o;
            int priorityA = getPriority();
            int priorityB = futureTask.getPriority();
            result = priorityA == priorityB ? getSequence() - futureTask.getSequence()
                    : priorityB - priorityA;
        } else if (o instanceof PriorityTask) {
            PriorityTask another1 = (PriorityTask) o;
            int priorityA = getPriority();
            int priorityB = another1.getPriority();
            // Same rule as PriorityFutureTask, so the two types order consistently in one queue:
            // larger priority first, then smaller sequence.
            result = priorityA == priorityB ? getSequence() - another1.getSequence()
                    : priorityB - priorityA;
        }
        return result;
    }

    private int nextSequence() {
        // When the counter reaches Integer.MAX_VALUE it restarts at 0, so the next task gets 1
        // instead of overflowing to a negative number.
        if (sequenceCounter.get() == Integer.MAX_VALUE) {
            sequenceCounter.set(0);
        }
        return sequenceCounter.addAndGet(1);
    }
}
