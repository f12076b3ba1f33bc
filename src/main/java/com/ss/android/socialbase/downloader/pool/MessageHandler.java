/*
 * Forwards each message handled on the given Looper's thread to a listener held only through a
 * weak reference, so pending messages do not keep the listener reachable.
 */
package com.ss.android.socialbase.downloader.pool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler 
{
    public interface MessageListener 
    {
        void onMessage(final Message msg);
    }
    
    private final WeakReference<MessageListener> listenerRef;
    
    public MessageHandler(final Looper looper, final MessageListener listener) 
    {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }
    
    @Override
    public void handleMessage(final Message msg) 
    {
        MessageHandler.MessageListener listener = listenerRef.get();
        // Once the listener has been collected, messages are silently dropped.
        if (listener != null && msg != null) 
        {
            listener.onMessage(msg);
        }
    }
}
