/*
 * Adapter that re-delivers each DownloadCallback event to a wrapped callback on the main thread.
 * Each method posts a Runnable to the AppExecutors main-thread executor, and that Runnable reads
 * the delegate again when it runs, so the event is dropped if the delegate is null at that moment.
 * Exceptions thrown by the delegate are caught and printed rather than propagated to the main
 * thread.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.download.AppExecutors;
import com.ximalaya.ting.android.exception.DownloadRuntimeException;

public class MainThreadCallback<T extends DownloadRuntimeException> implements DownloadCallback<T> {

    /**
     * Wrapped callback; it is only set in the constructor, so when it is null no event is ever
     * posted.
     */
    private DownloadCallback delegate;

    public MainThreadCallback(DownloadCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        if (delegate != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Copied into a local so that the null check and the call use the same
                        // reference.
                        DownloadCallback tempDelegate = delegate;
                        if (tempDelegate != null) {
                            tempDelegate.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        if (delegate != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadCallback tempDelegate = delegate;
                        if (tempDelegate != null) {
                            tempDelegate.onCancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(final T result) {
        if (delegate != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadCallback tempDelegate = delegate;
                        if (tempDelegate != null) {
                            tempDelegate.onSuccess(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
