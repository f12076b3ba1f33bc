/*
 * FutureTask created by the pool's newTaskFor. When wrapping a PriorityTask, it copies that task's
 * priority and sequence so the queue orders it the same way; other wrapped work keeps sequence 0
 * and normal priority. Ordering puts the larger priority value first and breaks ties by the
 * smaller sequence. It compares against both PriorityTask and PriorityFutureTask, and any other
 * object compares as equal.
 */
package com.telbenex.keyboard.commonutils.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V>
        implements Comparable<Object> {
    private int sequence = 0;
    private int priority = ThreadPriority.PRIORITY_NORMAL;

    public PriorityFutureTask(@NonNull Runnable runnable, V result) {
        super(runnable, result);
        if (runnable instanceof PriorityTask) {
            PriorityTask priorityRunnable = (PriorityTask) runnable;
            sequence = priorityRunnable.getSequence();
            priority = priorityRunnable.getPriority();
        }
    }

    public PriorityFutureTask(@NonNull Callable<V> callable) {
        super(callable);
        if (callable instanceof PriorityTask) {
            PriorityTask<V> priorityCallable = (PriorityTask) callable;
            sequence = priorityCallable.getSequence();
            priority = priorityCallable.getPriority();
        }
    }

    @Override
    public void run() {
        // Only delegates to FutureTask.run.
        super.run();
    }

    int getSequence() {
        return sequence;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        int result = 0;
        if (another instanceof PriorityFutureTask) {
            PriorityFutureTask futureTask = (PriorityFutureTask) another;
            int priorityA = getPriority();
            int priorityB = futureTask.getPriority();
            // Example: this task at HIGH (8) against one at NORMAL (2) gives 2 - 8 = -6, so this
            // one leaves the queue first; at equal priority, sequences 5 and 9 give -4.
            result = priorityA == priorityB ? getSequence() - futureTask.getSequence()
                    : priorityB - priorityA;
        } else if (another instanceof PriorityTask) {
            PriorityTask another1 = (PriorityTask) another;
            int priorityA = getPriority();
            int priorityB = another1.getPriority();
            result = priorityA == priorityB ? getSequence() - another1.getSequence()
                    : priorityB - priorityA;
        }
        return result;
    }
}
