package com.telbenex.common.http;

import android.text.TextUtils;

import com.telbenex.common.http.timeout.TimeoutAdapterFactory;
import com.telbenex.common.http.call.RetryableCall;
import com.telbenex.common.http.callback2.BodyDownloadListener;
import com.telbenex.common.http.callback2.DownloadListener2;
import com.telbenex.common.http.callback2.ResponseCallback;
import com.telbenex.common.http.config.TimeoutConfig;
import com.telbenex.common.http.converter.FileConverterFactory;
import com.telbenex.common.http.converter.ResultConverterFactory;
import com.telbenex.common.http.executor.PriorityExecutorService;
import com.telbenex.common.http.interceptor.CacheHolderInterceptor;
import com.telbenex.common.http.interceptor.CacheInterceptor;
import com.telbenex.common.http.interceptor.ConnectionInterceptor;
import com.telbenex.common.http.interceptor.NetworkInterceptor;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.utils.HttpClients;
import com.telbenex.common.http.utils.HttpsUtils;
import com.telbenex.keyboard.BackgroundExecutor;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;
import com.telbenex.keyboard.commonutils.thread.HttpThreadPool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The entrance for all HTTP requests for keyboard application
 *
 */
public final class HttpManager {

    /**
     * Holder idiom: the instance is built on the first getInstance() call, and JVM class
     * initialization makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        static final HttpManager instance = new HttpManager();
    }

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Generate an implementation of the methods of a specific interface
     *
     * @param service The interface for which need to generate an
     *                implementation.
     * @param <S>     The type interface for which need to generate implementation
     */
    public <S> S createService(Class<S> service) {
        // An empty URL always selects the shared default Retrofit.
        return createService("", service);
    }

    /**
     * Generate an implementation with the URL for this instance and of a
     * specific interface
     *
     * @param apiUrl  The base URL for the service.
     * @param service The interface for which need to generate an
     *                implementation.
     * @param <S>     The type interface for which need to generate implementation
     */
    public <S> S createService(final HttpUrl apiUrl, Class<S> service) {
        // Both arguments must be non-null; the URL is compared in string form, so one equal to the
        // default base reuses the shared Retrofit.
        HttpUrl baseUrl = ResponseBodyUtils.checkNotNull(apiUrl);
        Class<S> cls = ResponseBodyUtils.checkNotNull(service);
        return createService(baseUrl.toString(), cls);
    }

    /**
     * Generate an implementation with the URL for this instance and of a
     * specific interface
     *
     * @param apiUrl  The base URL for the service. When it is empty or equal to
     *                the default base URL, the default Retrofit is used.
     * @param service The interface for which need to generate an
     *                implementation.
     * @param <S>     The type interface for which need to generate implementation
     */
    public <S> S createService(final String apiUrl, Class<S> service) {
        // The match is an exact string comparison, so a URL differing only by a trailing slash
        // builds a new Retrofit.
        String baseUrl = ResponseBodyUtils.checkNotNull(HttpClients.getRetrofit().baseUrl().toString());
        if (TextUtils.isEmpty(apiUrl) || baseUrl.equals(apiUrl)) {
            return HttpClients.getRetrofit().create(service);
        }
        // The copy keeps the default client, adapters and converters and swaps only the base URL.
        // Retrofit rejects a URL that does not parse or whose path lacks a trailing '/'.
        Retrofit newRetrofit = HttpClients.getRetrofit().newBuilder()
                .baseUrl(HttpUrl.parse(apiUrl))
                .build();
        return newRetrofit.create(service);
    }

    /**
     * Create a service with its own OkHttp client, an optional extra interceptor and the given
     * baseUrl. When the baseUrl is empty, equal to the default one or cannot be parsed, the default
     * Retrofit is used instead.
     *
     * @param apiUrl      The base URL for the service.
     * @param service     The interface for which need to generate an
     *                    implementation.
     * @param iInterceptor The interceptor which you want to add,can be null.
     * @param <S>         The type interface for which need to generate implementation
     */
    public <S> S createService(final String apiUrl, Class<S> service, Interceptor iInterceptor) {
        // On this shortcut iInterceptor is not applied; only the default client's own interceptors
        // run.
        String baseUrl = ResponseBodyUtils.checkNotNull(HttpClients.getRetrofit().baseUrl().toString());
        if (TextUtils.isEmpty(apiUrl) || baseUrl.equals(apiUrl)) {
            return HttpClients.getRetrofit().create(service);
        }
        // Read and write timeouts are half the connect timeout, all in TimeoutConfig.timeUnit. The
        // cache size 52428800 = 50 × 1024 × 1024 bytes, i.e. 50 MiB.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                readTimeout(5000L, TimeoutConfig.timeUnit).
                writeTimeout(5000L, TimeoutConfig.timeUnit).
                connectTimeout(10000L, TimeoutConfig.timeUnit).
                cache(HttpClients.getOkHttpClient().cache());

        // Application interceptors run in the order added, so a caller's interceptor sees the
        // request before CacheInterceptor does.
        if (iInterceptor != null) {
            builder.addInterceptor(iInterceptor);
        }

        // Network interceptors also run in add order, so LastNetworkInterceptor sits nearest the
        // network. Calls are dispatched on the executor from ThreadManager.
        builder.addInterceptor(new CacheInterceptor())
               .addNetworkInterceptor(new CacheHolderInterceptor())
               .addNetworkInterceptor(new NetworkInterceptor())
               .addNetworkInterceptor(new ConnectionInterceptor())
               .dispatcher(new Dispatcher(new PriorityExecutorService(HttpThreadPool.getInstance().getExecutor())));

        // Parsing comes after the builder setup, so an unparseable URL falls back to the default
        // Retrofit and the configured client is discarded.
        HttpUrl httpUrl = HttpUrl.parse(apiUrl);
        if (httpUrl == null) {
            return HttpClients.getRetrofit().create(service);
        }
        // Retrofit uses the first factory that accepts a type, so the file and result converters
        // must precede Gson, which accepts any type; TimeoutAdapterFactory is likewise consulted
        // before RxJava2.
        Retrofit newRetrofit = new Retrofit.Builder()
                .baseUrl(httpUrl)
                .client(builder.build())
                .addCallAdapterFactory(TimeoutAdapterFactory.getInstance())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(FileConverterFactory.getInstance())
                .addConverterFactory(ResultConverterFactory.getInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return newRetrofit.create(service);
    }

    /**
     * The default retry limit is 4.
     */
    public <T> ApiResponse<T> executeSync(Call<ApiResponse<T>> call) {
        return execute(call, null, false, false, 4);
    }

    public <T> ApiResponse<T> executeSync(Call<ApiResponse<T>> call, boolean useCache) {
        return execute(call, null, false, useCache, 4);
    }

    public <T> ApiResponse<T> executeSync(Call<ApiResponse<T>> call, boolean useCache, int maxRetryTime) {
        return execute(call, null, false, useCache, maxRetryTime);
    }

    public <T> void enqueue(Call<ApiResponse<T>> call, final ResponseCallback<ApiResponse<T>> callback) {
        execute(call, callback, true, false, 4);
    }

    public <T> void enqueue(Call<ApiResponse<T>> call, final ResponseCallback<ApiResponse<T>> callback, boolean useCache) {
        execute(call, callback, true, useCache, 4);
    }

    public <T> void enqueue(Call<ApiResponse<T>> call, final ResponseCallback<ApiResponse<T>> callback,
                            boolean useCache, int maxRetryTime) {
        execute(call, callback, true, useCache, maxRetryTime);
    }

    /**
     * Async mode always returns null and reports through callback. Sync mode returns the body, or
     * null when the call throws IOException or Retrofit yields no body, as for non-2xx statuses.
     */
    private <T> ApiResponse<T> execute(Call<ApiResponse<T>> call, final ResponseCallback<ApiResponse<T>> callback,
                                  boolean async, boolean useCache, int maxRetryTime) {
        Call<ApiResponse<T>> c = ResponseBodyUtils.checkNotNull(call);
        RetryableCall<ApiResponse<T>> caller = new RetryableCall<>(c, useCache, false, false, maxRetryTime);
        if (async) {
            caller.enqueue(new Callback<ApiResponse<T>>() {
                @Override
                public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                    if (response.isSuccessful()) {
                        ApiResponse<T> apiResponse = response.body();
                        // A null body is dropped silently: neither onSuccess nor onFail runs.
                        if (apiResponse != null && callback != null) {

                            // A valid response succeeds only with returnCode 1; any other code
                            // goes to onFail after normalization. An invalid response is passed to
                            // onSuccess unchanged.
                            if (apiResponse.isValid()) {
                                if (apiResponse.returnCode == 1) {
                                    callback.onSuccess(apiResponse, response);
                                } else {
                                    callback.onFail(HttpsUtils.normalizeErrorCode(apiResponse.returnCode), response);
                                }
                            } else {
                                callback.onSuccess(apiResponse, response);
                            }
                        }
                    } else {
                        if (callback != null) {
                            // HTTP errors and transport failures both report code 0; only this
                            // path passes the response.
                            callback.onFail(0, response);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                    if (callback != null) {
                        callback.onFail(0, null);
                    }
                }
            });
            return null;
        } else {
            try {
                Response<ApiResponse<T>> apiResponse = (Response<ApiResponse<T>>) caller.execute();
                return apiResponse.body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Any error reaches onFail with code 0 and a null response. Disposing the returned Disposable
     * stops further callbacks.
     */
    public <T> Disposable subscribeObservable(Observable<ApiResponse<T>> observable, final ResponseCallback<ApiResponse<T>> callback) {

        Observable<ApiResponse<T>> o = ResponseBodyUtils.checkNotNull(observable,"observable == null");
        return o.subscribeOn(Schedulers.io())   //在IO线程进行http请求
                .observeOn(AndroidSchedulers.mainThread())    //回到主线程去处理请求结果
                .subscribe(new Consumer<ApiResponse<T>>() {
            @Override
            public void accept(ApiResponse<T> apiResponse) throws Exception {
                if (apiResponse != null && callback != null) {
                    callback.onSuccess(apiResponse, null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onFail(0, null);
                }
            }
        });
    }

    /**
     * Execute and direct download the target resource
     */
    public void download(Call<File> call, final DownloadListener2 listener) {
        Call<File> c = ResponseBodyUtils.checkNotNull(call);
        RetryableCall<File> caller = new RetryableCall<>(c, false, true, false, 4);
        caller.setDownloadListener(listener);
        // Non-2xx responses report their HTTP status, while a failed call reports the fixed code
        // 100. listener may be null.
        caller.enqueue(new Callback<File>() {
            @Override
            public void onResponse(Call<File> call, Response<File> response) {
                if (response.isSuccessful()) {
                    if (listener != null) {
                        listener.onComplete(response.body());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(response.code(), response.message());
                    }
                }
            }

            @Override
            public void onFailure(Call<File> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(100, t.getMessage());
                }
            }
        });
    }

    /**
     * Execute and direct download the target resource
     *
     * @param call The call of <code>ResponseBody</code> which includes the remote
     *             resource information.
     * @param listener The callback for the response body
     */
    public void downloadBody(Call<ResponseBody> call, final BodyDownloadListener listener) {
        downloadBodyWithCallback(call, listener, null);
    }

    public void downloadBodyWithCallback(Call<ResponseBody> call, final BodyDownloadListener listener, final Callback<ResponseBody> callback) {
        Call<ResponseBody> c = ResponseBodyUtils.checkNotNull(call, "call == null");
        // Transport failures report -1 with the throwable's message. callback hears of failures
        // and successes regardless of listener.
        RetryableCall<ResponseBody> caller = new RetryableCall<>(c, false, false, true, 4);
        caller.setBodyDownloadListener(listener);
        caller.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (listener != null) {
                        // The same body goes to listener and then callback; a ResponseBody can be
                        // read only once, so at most one of them can consume it.
                        listener.onBody(body);
                    }
                    if (callback != null) {
                        callback.onResponse(call, response);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(response.code(), response.message());
                    }
                    if (callback != null) {
                        callback.onFailure(call, new Throwable(response.message()));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onFailure(-1, t.getMessage());
                }
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
    }

    /**
     * Unlike the ApiResponse overloads, callback must be non-null and gets the raw Retrofit
     * response with no returnCode handling.
     */
    public <T> void enqueue(Call<T> call, final Callback<T> callback) {
        enqueue(call, callback, false, 4);
    }

    public <T> void enqueue(Call<T> call, final Callback<T> callback,
                            boolean useCache) {
        enqueue(call, callback, useCache, 4);
    }

    public <T> void enqueue(Call<T> call, final Callback<T> callback,
                            boolean useCache, int maxRetryTime) {
        Call<T> c = ResponseBodyUtils.checkNotNull(call);
        Callback<T> cb = ResponseBodyUtils.checkNotNull(callback);
        RetryableCall<T> caller = new RetryableCall<>(c, useCache, false, false, maxRetryTime);
        caller.enqueue(cb);
    }

    /**
     * Returns null when the call throws IOException or the response has no body; the exception is
     * only printed.
     */
    public <T> T executeBlocking(Call<T> call, boolean useCache, int maxRetryTime) {
        Call<T> c = ResponseBodyUtils.checkNotNull(call);
        RetryableCall<T> caller = new RetryableCall<>(c, useCache, false, false, maxRetryTime);
        try {
            Response<T> response = (Response<T>) caller.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as executeBlocking with a retry limit of 4.
     */
    public <T> T executeBlockingDefault(Call<T> call, boolean useCache) {
        Call<T> c = ResponseBodyUtils.checkNotNull(call);
        RetryableCall<T> caller = new RetryableCall<>(c, useCache, false, false, 4);
        try {
            Response<T> response = (Response<T>) caller.execute();
            return response.body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
