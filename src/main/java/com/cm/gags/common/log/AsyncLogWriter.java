/*
 * Moves log writes off the caller's thread. open starts a dedicated HandlerThread and opens the
 * wrapped writer, write queues each string as a message, and handleMessage does the real write on
 * the background looper. close queues a quit message behind any pending writes, waits for the
 * thread to end, then closes the wrapped writer.
 */
package com.cm.gags.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cm.gags.common.log.Logger.LogWriter;

public class AsyncLogWriter implements Handler.Callback, LogWriter {
    private Logger.LogWriter delegate;
    private HandlerThread thread;
    private Handler handler;

    private static final int MSG_WRITE = 1;
    private static final int MSG_QUIT = 2;

    public AsyncLogWriter(LogWriter writer) {
        this.delegate = writer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_WRITE) {
            if(delegate != null && msg.obj != null) {
                delegate.write((String)msg.obj);
            }
        }else if(msg.what == MSG_QUIT) {
            // Runs on the log thread only after every earlier queued write, so pending lines are
            // written before the looper stops.
            thread.quit();
        }
        return true;
    }

    @Override
    public boolean open() {
        boolean result = false;
        if(delegate != null) {
            thread = new HandlerThread("log_thread");
            thread.start();

            handler = new Handler(thread.getLooper(), this);
            result = delegate.open();
            if(!result) {
                thread.quit();
            }
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void write(String str) {
        Message msg = Message.obtain(handler, MSG_WRITE, str);
        handler.sendMessage(msg);
    }

    @Override
    public boolean close() {
        Message msg = Message.obtain(handler, MSG_QUIT);
        handler.sendMessage(msg);
        try {
            // Blocks until the quit message has run; an interrupt ends the wait early and is
            // ignored.
            thread.join();
        } catch (InterruptedException e) {
        }

        if(delegate != null) {
            delegate.close();
        }

        return true;
    }
}
