package com.us.ad.downloader.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.report.listener.AdListener;

/**
 * Hands download updates from the download threads to the UI thread: refresh tasks of the
 * download list and messages for one row's handler both run on the main looper, in order.
 */
public class DownloadListenerRegistry {
    private static DownloadListenerRegistry instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadListenerRegistry getInstance() {
        if (instance == null) {
            instance = new DownloadListenerRegistry();
        }
        return instance;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    /** The message is delivered to handler.handleMessage on the main thread. */
    public void sendMessage(final Message msg, final AdListener handler) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleMessage(msg);
            }
        });
    }
}
