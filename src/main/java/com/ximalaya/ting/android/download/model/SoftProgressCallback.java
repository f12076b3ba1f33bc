/*
 * Wraps a ProgressCallback so that every event is delivered on the main thread, while the wrapper
 * holds the delegate only through a SoftReference. Each method posts a Runnable to the
 * AppExecutors main-thread executor; when it runs, it resolves the reference, and if the delegate
 * has been garbage collected, the event is skipped. Delegate exceptions are caught and printed.
 * The wrapper does not keep the real callback alive, so the caller must hold its own strong
 * reference for events to arrive.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.download.AppExecutors;
import com.ximalaya.ting.android.exception.TransferSavePathException;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.lang.ref.SoftReference;

public class SoftProgressCallback implements ProgressCallback {

    /**
     * The reference object itself is set once and stays non-null; only its referent can be
     * cleared.
     */
    private SoftReference<ProgressCallback> reference;

    public SoftProgressCallback(ProgressCallback delegate) {
        // A null delegate gives a reference whose get() returns null, so every posted event then
        // does nothing.
        reference = new SoftReference<ProgressCallback>(delegate);
    }

    @Override
    public void onProgress(final int count, final int total, final Track track) {
        if (reference != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Resolved inside the Runnable at delivery time, so a delegate that is
                        // collected between posting and running is handled.
                        ProgressCallback tempDelegate = reference.get();
                        if (tempDelegate != null) {
                            tempDelegate.onProgress(count, total, track);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onComplete() {
        if (reference != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProgressCallback tempDelegate = reference.get();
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
        if (reference != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProgressCallback tempDelegate = reference.get();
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
    public void onSuccess(final TransferSavePathException t) {
        if (reference != null) {
            AppExecutors.getInstance().getMainThreadExecutor().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProgressCallback tempDelegate = reference.get();
                        if (tempDelegate != null) {
                            tempDelegate.onSuccess(t);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
