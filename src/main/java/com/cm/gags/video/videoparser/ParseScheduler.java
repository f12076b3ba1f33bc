/*
 * Runs video parse jobs on a single background HandlerThread named "VideoParser". The constructor
 * starts the thread, and each submitParse checks it again, wraps the work in a FutureTask and
 * posts it to that thread's Handler. The caller gets the task back. The work is handed to
 * ParseRequest, which sends results to the ResultListener on the UI thread. When ParseRequest
 * declines the URL, this class sends the listener a null result itself, so the listener hears back
 * either way.
 */
package com.cm.gags.video.videoparser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.request.ParseRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ParseScheduler {
    private static final String TAG = ParseScheduler.class.getSimpleName();

    public interface ResultListener {
        void onResult(VideoParseResult result);
    }

    private Context                                                              context;
    private Object                                                               cacheLock    = new Object();
    private Object                                                               threadLock   = new Object();
    private Map<String, WeakReference<VideoParseResult>> resultCache;
    private VideoParseResult                                                     cachedResult = null;
    private HandlerThread                                                        handlerThread = null;
    private Handler                                                              handler = null;
    private final Lock lock = new ReentrantLock();

    public ParseScheduler(Context context) {
        this.context = context;
        resultCache = new HashMap<String, WeakReference<VideoParseResult>>();
        ensureThread();
    }

    /**
     * Creates the thread only once, even when callers race, because the check runs under
     * threadLock. The Handler needs the thread's Looper, which exists only after start().
     */
    private void ensureThread() {
        synchronized (threadLock) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("VideoParser");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }
    }

    public FutureTask<VideoParseResult> submitParse(final String url, final String cacheKey, final ResultListener listener, boolean forced) {
        ensureThread();
        FutureTask<VideoParseResult> task = new FutureTask<VideoParseResult>(new Callable<VideoParseResult>() {
            @Override
            public VideoParseResult call() throws Exception {
                return parseAndNotify();
            }

            public VideoParseResult parseAndNotify() {
                // parse returns false only before it has touched the listener. In that case the
                // null result posted here is the listener's only reply.
                if (!ParseRequest.getInstance().parse(url, listener)) {
                    ThreadDispatcher.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(null);
                        }
                    });
                }
                // The task's own value is always null, so callers must read results from the
                // listener, not from the Future.
                return null;
            }
        });
        // Tasks run one after another in posting order on the single looper thread.
        handler.post(task);
        return task;
    }
}
