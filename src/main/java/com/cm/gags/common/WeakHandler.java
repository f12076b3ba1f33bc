/*
 * Handler that holds its target only through a weak reference and passes each message to a
 * callback only while that target is still reachable, so the handler itself does not keep the
 * target alive.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private MessageCallback callback;

    public WeakHandler(T t, MessageCallback callback) {
        targetRef = new WeakReference<T>(t);
        this.callback = callback;
    }

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    private final WeakReference<T> targetRef;

    public WeakHandler(Looper looper, T t, MessageCallback callback) {
        super(looper);
        this.targetRef = new WeakReference<T>(t);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Reading the target first keeps it strongly reachable while the callback runs.
        final T t = targetRef.get();
        super.handleMessage(msg);
        if (t != null) {
            callback.onMessage(msg);
        }
    }

}
