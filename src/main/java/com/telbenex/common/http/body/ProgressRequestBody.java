/*
 * Wraps an OkHttp request body so that uploading it reports progress to a BodyDownloadListener on
 * the main thread. writeTo streams the wrapped body through a ProgressSink. The ProgressSink
 * forwards each chunk to the real sink, adds its size to a running total and posts start, progress
 * or error messages to a main-looper Handler. That Handler is the ProgressSink itself, which turns
 * the messages into listener calls. The listener is held only weakly, so once it is
 * garbage-collected the messages are dropped silently.
 */
package com.telbenex.common.http.body;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.telbenex.common.http.callback2.BodyDownloadListener;
import com.telbenex.keyboard.commonutils.KeyboardLogger;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    /** 实际的待包装请求体 */
    private final RequestBody delegate;

    /**
     * Reused across writeTo calls as long as OkHttp passes in the same sink, so its byte count
     * keeps growing instead of restarting. It is volatile so a write on another thread sees the
     * latest instance.
     */
    private volatile ProgressSink sink;
    /** 主要用于进度回调 */
    private final WeakReference<BodyDownloadListener> listenerRef;

    public ProgressRequestBody(RequestBody delegate, BodyDownloadListener listener) {
        this.delegate = delegate;
        this.listenerRef = new WeakReference<BodyDownloadListener>(listener);
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A different target sink gets a fresh ProgressSink whose count starts at zero, so onStart
        // fires again for it. A contentLength of 0 makes the ProgressSink constructor throw
        // IllegalArgumentException here.
        if (this.sink == null || this.sink.delegate() != sink) {
            this.sink = new ProgressSink(sink, listenerRef, contentLength());
        }
        BufferedSink bufferedSink = Okio.buffer(this.sink);
        delegate.writeTo(bufferedSink);

        // The buffer wrapped around the ProgressSink holds bytes until flushed. Without this flush
        // the tail of the body might never reach the real sink or be counted.
        bufferedSink.flush();
    }

    private static class ProgressSink extends ForwardingSink implements Handler.Callback {

        private static final int MSG_START = 19;
        private static final int MSG_PROGRESS = 20;
        private static final int MSG_ERROR = 21;

        private final WeakReference<BodyDownloadListener> listenerRef;
        private AtomicLong written = new AtomicLong(0); // MUST be the accumulate value
        private final long totalBytes;
        private final Handler handler;

        ProgressSink(Sink delegate, WeakReference<BodyDownloadListener> listenerRef, long totalBytes) {
            super(delegate);
            this.listenerRef = ResponseBodyUtils.checkNotNull(listenerRef);
            if (totalBytes == 0) {
                throw new IllegalArgumentException("total is equeal 0.");
            }
            this.totalBytes = totalBytes;
            // Messages are handled on the main thread, whatever thread performs the upload.
            handler = new Handler(Looper.getMainLooper(), this);
        }

        @Override public void write(Buffer source, long byteCount) throws IOException {
            boolean hasError = false;
            String msg = "";
            try {
                // Bytes are counted only after the delegate accepts them, so a failed write adds
                // nothing to the total.
                super.write(source, byteCount);

                // Only the first chunk written through this instance, while the total is still 0,
                // posts MSG_START.
                if (written.get() <= 0) {
                    Message msg_start = Message.obtain();
                    msg_start.what = MSG_START;
                    handler.sendMessage(msg_start);
                }
                written.addAndGet(byteCount);

                Message msg_progress = Message.obtain();
                msg_progress.what = MSG_PROGRESS;
                // The running total is boxed to a Long here and unboxed in handleMessage.
                msg_progress.obj = written.get();
                handler.sendMessage(msg_progress);
            } catch (Exception e) {
                hasError = true;
                KeyboardLogger.debug("khttp", "--hasError --" + e.getMessage());
                msg = e.getMessage();

                // Any failure, including a runtime exception, leaves as an IOException. The
                // finally block still posts MSG_ERROR with the original message.
                throw new IOException(e);
            }finally{
                if (hasError) {
                    Message msg_error = Message.obtain();
                    msg_error.what = MSG_ERROR;
                    msg_error.obj = msg;
                    handler.sendMessage(msg_error);
                }
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            BodyDownloadListener listener = listenerRef.get();
            if (listener == null) {
                return false;
            }

            switch (message.what) {
                case MSG_START:
                    listener.onStart();
                    break;

                case MSG_PROGRESS:
                    long hasRead = (Long) message.obj;
                    // Totals beyond the declared length are not reported. With totalBytes 1000,
                    // counts of 400 and 1000 reach onProgress but 1200 does not.
                    if (hasRead <= totalBytes) {
                        listener.onProgress(hasRead, totalBytes);
                    }
                    break;

                case MSG_ERROR:
                    // Failures always report code -1, with an empty string when the exception had
                    // no message.
                    listener.onFailure(-1, message.obj != null ? message.obj.toString() : "");
                    break;
                default:
                    break;
            }

            return false;
        }
    }
}
