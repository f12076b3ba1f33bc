/*
 * Runs named tasks with a timeout on a shared three-thread pool. Each execute call starts a new
 * plain thread, which wraps the runnable in a FutureTask, hands it to the pool and waits up to the
 * timeout. That thread logs success, failure or timeout and cancels the task on timeout. The pool
 * is built lazily once and its threads stay alive, and a hook on the pool checks finished Future
 * tasks for errors.
 */
package com.cmcm.cmgame.util;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadPoolManager {
    public interface NamedRunnable extends Runnable {
        String getName();
    }

    private static class ExecutorHolder{
        /**
         * The holder class is initialized on the first getExecutor call. The pool is therefore
         * built once and only when first needed, with JVM class initialization guarding against
         * races.
         */
        private static final ScheduledThreadPoolExecutor executor = createExecutor();
    }

    private static ScheduledThreadPoolExecutor getExecutor(){
        return ExecutorHolder.executor;
    }

    private static ScheduledThreadPoolExecutor createExecutor(){
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3){
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // A FutureTask catches its own exception, so t arrives null here. get() on the
                // finished future unwraps the failure, which handleError logs.
                if (t == null && r instanceof Future){
                    try {
                        Future future = (Future) r;
                        future.get();
                    }catch (ExecutionException e){
                        handleError(e.getCause());
                    }catch (Exception e){
                        // Other exceptions, such as cancellation, often carry no cause, so
                        // handleError may receive null.
                        handleError(e.getCause());
                    }
                }
            }
        };
        // Core threads never time out, so once started all three stay alive for the life of the
        // process.
        executor.allowCoreThreadTimeOut(false);
        return executor;
    }

    private static void handleError(Throwable error){
        // errors from tasks are logged
        Log.e("ThreadPoolManager", "task failed", error);
    }

    public static void execute(final ThreadPoolManager.NamedRunnable runnable){
        // The default timeout is 30 * 1000 ms, that is 30 seconds.
        execute(runnable, 30 * 1000);
    }

    public static void execute(final ThreadPoolManager.NamedRunnable runnable, final long timeout){
        new Thread(){
            @Override
            public void run() {
                FutureTask<String> task = new FutureTask<String>(new Callable<String>() {

                    @Override
                    public String call() {
                        runTask();
                        return "success";
                    }

                    private String runTask(){
                        if (runnable != null) {
                            runnable.run();
                        }
                        return "success";
                    }
                });

                //put to thread pool to execute
                ThreadPoolManager.getExecutor().execute(task);

                try {
                    //wait until task completed or timeout
                    task.get(timeout, TimeUnit.MILLISECONDS);
                    Log.d("ThreadPoolManager", runnable.getName() + " run success");
                }catch (InterruptedException e){
                }catch (ExecutionException e){
                    handleError(e.getCause());
                }catch (TimeoutException e){
                    Log.e("ThreadPoolManager", runnable.getName() + " timeout");
                    // cancel(true) interrupts the task's thread if it is running; the runnable
                    // stops only if it responds to interruption.
                    task.cancel(true);
                }
            }
        }.start();
    }

}
