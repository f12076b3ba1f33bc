/*
 * Funnels tasks into one shared static TaskQueue built with arguments true and 20, either
 * immediately, after a delay, or wrapped from a Runnable.
 */
package com.xiaomi.push;

public class TaskDispatcher {
    private static TaskQueue executor = new TaskQueue(true, 20);

    public static void execute(TaskQueue.Task task) {
        executor.add(task);
    }

    public static void executeDelayed(TaskQueue.Task task, long delay) {
        executor.addDelayed(task, delay);
    }

    public static void post(Runnable task) {
        executor.add(new RunnableTask(task));
    }
}
