/*
 * Handler that holds its owner only through a WeakReference and passes each message to a strongly
 * held listener, but only while the owner has not been garbage-collected.
 */
package com.cmcm.cn.loginsdk.login2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private final WeakReference<T> ownerRef;
    private MessageListener mListener;

    public WeakHandler(T owner, MessageListener listener) {
        ownerRef = new WeakReference<T>(owner);
        mListener = listener;
    }

    public WeakHandler(Looper looper, T owner, MessageListener listener) {
        super(looper);
        ownerRef = new WeakReference<T>(owner);
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        // The owner is read once per message; after it is collected, messages are still consumed
        // but the listener is skipped.
        T owner = ownerRef.get();
        super.handleMessage(msg);
        if (owner != null) {
            mListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
