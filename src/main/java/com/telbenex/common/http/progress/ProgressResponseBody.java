/*
 * Wraps a response body so that reading it posts download progress to a DownloadListener2 on the
 * main thread. The reading thread counts bytes in a forwarding source and sends start and update
 * messages to a main-looper Handler. That Handler calls onStart and onProgress through a weak
 * reference. totalLength is written on the reading thread and read in handleMessage.
 */
package com.telbenex.common.http.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.telbenex.common.http.callback2.DownloadListener2;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 在Response body基础上封装一层，用以获取下载进度
 */
public class ProgressResponseBody extends ResponseBody implements Handler.Callback {
    private static final int MSG_PROGRESS_START = 0x11;
    private static final int MSG_PROGRESS_UPDATE = 0x12;
    /**
     * Held weakly so a pending download does not keep the listener alive; once the listener is
     * collected, it simply stops receiving callbacks.
     */
    private WeakReference<DownloadListener2> listenerRef;
    private ResponseBody wrappedBody;
    private BufferedSource bufferedSource;
    private long totalLength = 0;
    private String url;
    private Handler handler;

    public ProgressResponseBody(DownloadListener2 listener, ResponseBody body, String url) {
        listenerRef = new WeakReference<>(listener);
        this.wrappedBody = ResponseBodyUtils.unwrap(body);
        this.url = url;
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return wrappedBody.contentType();
    }

    @Override
    public long contentLength() {
        return wrappedBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, so every caller shares one counting source and the byte count keeps growing
        // across calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(wrappedBody.source()));
        }
        return bufferedSource;
    }

    public String getUrl() {
        return url;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long bytesRead = 0;
            Object lock = new Object();

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadInreal = super.read(sink, byteCount);
                synchronized (lock) {
                    if (listenerRef != null) {
                        // Fetched on the first read; OkHttp's contentLength() returns -1 when the
                        // length is unknown.
                        if (totalLength <= 0) {
                            totalLength = wrappedBody.contentLength();
                        }
                        if (bytesRead <= 0) {
                            Message message = Message.obtain();
                            message.what = MSG_PROGRESS_START;
                            handler.sendMessage(message);
                        }
                        //process bytes
                        bytesRead += bytesReadInreal != -1 ? bytesReadInreal : 0;
                        // A read that returns -1 at end of stream adds nothing to the count. Only
                        // the latest count stays queued: two 8192-byte reads before the main
                        // thread runs leave a single update carrying 16384.
                        if (bytesRead > 0 && bytesRead <= totalLength) {
                            if (handler.hasMessages(MSG_PROGRESS_UPDATE)) {
                                handler.removeMessages(MSG_PROGRESS_UPDATE);
                            }
                            Message message = Message.obtain();
                            message.what = MSG_PROGRESS_UPDATE;
                            message.obj = bytesRead;
                            handler.sendMessage(message);
                        } else {
                            // Reached when the count exceeds totalLength, or when totalLength is
                            // zero or -1. Every pending message is dropped, including a queued
                            // start. For example, with an unknown length, the first 100-byte read
                            // discards its own start message.
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                    return bytesReadInreal;
                }
            }
        };
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (listenerRef != null) {
            switch (msg.what) {
                case MSG_PROGRESS_START:
                    if (listenerRef.get() != null) {
                        listenerRef.get().onStart();
                    }
                    break;
                case MSG_PROGRESS_UPDATE:
                    if (listenerRef.get() != null) {
                        listenerRef.get().onProgress((long)msg.obj, totalLength);
                    }
                    break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
