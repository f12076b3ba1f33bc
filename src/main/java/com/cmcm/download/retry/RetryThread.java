/*
 * Runs at most one background worker that drains an EntryStore. Each loop takes the due entries,
 * calls recordAttempt on each, then sleeps for one second, and the worker stops once the store is
 * empty. The running flag, guarded by lock, decides whether start launches a new worker or leaves
 * the current one alone.
 */
package com.cmcm.download.retry;

import java.util.List;

public class RetryThread {
    private static final String THREAD_NAME = "DLDRETRYTHREAD";

    private EntryStore store = null;
    private Thread thread = null;

    private Object lock = new Object();
    private boolean running = false;

    public RetryThread(EntryStore store) {
        this.store = store;
    }

    public void start() {
        if(store == null) {
            return;
        }

        // tryStart switches running from false to true under the lock, so concurrent calls launch
        // at most one worker. Any earlier thread object is interrupted before it is replaced.
        if(tryStart()) {
            if(thread != null) {
                thread.interrupt();
            }

            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The emptiness check and the clearing of running happen in one locked step,
                    // and addEntry stores the entry before calling start. An entry added while the
                    // worker is exiting therefore either keeps this loop going or finds running
                    // false and gets a new worker.
                    while(!finishIfStoreEmpty()) {
                        List<RetryEntry> retryList = store.takeRetryList();
                        if(retryList != null && retryList.size() != 0) {
                            runRetries(retryList);
                        }

                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt ends the loop. running is still cleared here, so a
                            // later start can launch a new worker.
                            setRunning(false);
                            break;
                        }
                    }
                }
            }, THREAD_NAME);
            thread.start();
        }
    }

    private static void runRetries(List<RetryEntry> entries) {
        if(entries == null || entries.size() == 0) {
            return;
        }

        for(RetryEntry entry : entries) {
            if(entry != null) {
                entry.recordAttempt();
            }
        }
    }

    private boolean tryStart() {
        synchronized (lock) {
            if(running) {
                return false;
            }
            running = true;
            return true;
        }
    }

    private boolean isStoreEmpty() {
        // With a null store this reports "not empty", but start returns before creating a worker
        // in that case.
        return store != null && store.size() == 0;
    }

    private boolean finishIfStoreEmpty() {
        synchronized (lock) {
            if(isStoreEmpty()) {
                running = false;
                return true;
            }
            return false;
        }
    }

    private boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    protected void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
        }
    }
}
