package com.telbenex.common.http.call;

import com.telbenex.common.http.callback2.BodyDownloadListener;
import com.telbenex.common.http.callback2.DownloadListener2;
import com.telbenex.common.http.config2.RequestConfig;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a Retrofit call and, on a transport failure, a fresh clone of it, up to maxRetryTime
 * tries in all. Each try carries a RequestConfig as its request tag, which CacheInterceptor
 * reads: a call that may not use the cache goes to the network, and a download reports its
 * progress to the listener.
 */
public class RetryableCall<T> implements Call<T> {

    private final boolean useCache;
    private final boolean download;
    private final boolean bodyDownload;
    private final int maxRetryTime;
    private Call<T> current;
    private int tries = 0;
    private DownloadListener2 downloadListener;
    private BodyDownloadListener bodyDownloadListener;

    public RetryableCall(Call<T> call, boolean useCache, boolean download, boolean bodyDownload, int maxRetryTime) {
        this.current = call;
        this.useCache = useCache;
        this.download = download;
        this.bodyDownload = bodyDownload;
        this.maxRetryTime = maxRetryTime;
    }

    public void setDownloadListener(DownloadListener2 listener) {
        this.downloadListener = listener;
    }

    public void setBodyDownloadListener(BodyDownloadListener listener) {
        this.bodyDownloadListener = listener;
    }

    /**
     * Another try is left while fewer than maxRetryTime tries have run.
     */
    private boolean canRetry() {
        return tries < maxRetryTime && !current.isCanceled();
    }

    private Call<T> nextCall() {
        Call<T> call = tries == 0 ? current : current.clone();
        tries++;
        current = call;
        attachConfig(call);
        return call;
    }

    /**
     * Puts the RequestConfig on the OkHttp call that Retrofit's call will run. A call of any
     * other kind runs as it is.
     */
    private void attachConfig(Call<T> call) {
        try {
            Object okHttpCall = call;
            Object inner;
            while (!hasField(okHttpCall, "rawCall") && (inner = ItemVisibilityChecker.getFieldValue(okHttpCall, "delegate")) != null) {
                okHttpCall = inner;
            }
            Request request = call.request();
            RequestConfig config = new RequestConfig(!useCache, maxRetryTime,
                    bodyDownload && request.body() != null ? bodyDownloadListener : null,
                    download ? downloadListener : null);
            okhttp3.Call.Factory factory = (okhttp3.Call.Factory) ItemVisibilityChecker.getFieldValue(okHttpCall, "callFactory");
            ItemVisibilityChecker.setFieldValue(okHttpCall, "rawCall", factory.newCall(request.newBuilder().tag(config).build()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean hasField(Object target, String name) {
        try {
            ItemVisibilityChecker.getFieldValue(target, name);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public Response<T> execute() throws IOException {
        while (true) {
            try {
                return nextCall().execute();
            } catch (IOException e) {
                if (!canRetry()) {
                    throw e;
                }
            }
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (download && downloadListener != null) {
            downloadListener.onStart();
        }
        if (bodyDownload && bodyDownloadListener != null) {
            bodyDownloadListener.onStart();
        }
        enqueueNext(callback);
    }

    private void enqueueNext(final Callback<T> callback) {
        nextCall().enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(RetryableCall.this, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (t instanceof IOException && canRetry()) {
                    enqueueNext(callback);
                } else {
                    callback.onFailure(RetryableCall.this, t);
                }
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return current.isExecuted();
    }

    @Override
    public void cancel() {
        current.cancel();
    }

    @Override
    public boolean isCanceled() {
        return current.isCanceled();
    }

    @Override
    public Call<T> clone() {
        RetryableCall<T> copy = new RetryableCall<>(current.clone(), useCache, download, bodyDownload, maxRetryTime);
        copy.downloadListener = downloadListener;
        copy.bodyDownloadListener = bodyDownloadListener;
        return copy;
    }

    @Override
    public Request request() {
        return current.request();
    }
}
