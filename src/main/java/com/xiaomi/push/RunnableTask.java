/*
 * Adapts a plain Runnable to a TaskQueue task by delegating run to it.
 */
package com.xiaomi.push;

final class RunnableTask extends TaskQueue.Task {
    final Runnable runnable;

    RunnableTask(Runnable r) {
        this.runnable = r;
    }

    @Override
    public void run() {
        this.runnable.run();
    }
}
