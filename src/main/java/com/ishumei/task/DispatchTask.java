/*
 * Runnable base class that carries its own dispatch settings and a data payload, and either runs
 * itself on the calling thread or hands itself to TaskExecutor.postTask with those settings.
 */
package com.ishumei.task;

public abstract class DispatchTask<T> implements Runnable {

    public int threadType = -1;
    public boolean async = false;
    public boolean postAtFront = false;
    public long delayMillis = 0;
    public boolean removeExisting = false;
    public T data = null;

    /**
     * Short form: the task goes to the back of the queue with no delay and without removing
     * earlier posts of itself.
     */
    public DispatchTask(boolean async, int threadType) {
        this.async = async;
        this.threadType = threadType;
        this.postAtFront = false;
        this.delayMillis = 0;
        this.removeExisting = false;
    }

    public DispatchTask(boolean async, int threadType, boolean postAtFront,
                        long delayMillis, boolean removeExisting) {
        this.async = async;
        this.threadType = threadType;
        this.postAtFront = postAtFront;
        this.delayMillis = delayMillis;
        this.removeExisting = removeExisting;
    }

    // runs inline unless async, in which case it is posted to the thread of threadType
    public final void dispatch( ) {
        // With async false, the thread type, delay and queue flags are ignored and run finishes on
        // the calling thread before dispatch returns.
        if (!this.async) run();
        else TaskExecutor.getInstance().postTask(this, this.threadType, this.postAtFront, this.delayMillis, this.removeExisting);
    }

    /**
     * Set before dispatch so that run can read the payload from the data field.
     */
    public final void setData( T data) {
        this.data = data;
    }
}
