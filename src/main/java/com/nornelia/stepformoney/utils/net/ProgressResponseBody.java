package com.nornelia.stepformoney.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells its listener, on the main thread, how much of it has been read.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final DownloadProgressListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long read = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    read += n != -1 ? n : 0;
                    final long progress = read;
                    final boolean done = n == -1;
                    if (listener != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress, contentLength(), done);
                            }
                        });
                    }
                    return n;
                }
            });
        }
        return source;
    }
}
