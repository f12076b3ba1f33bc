/*
 * Builds the shared HTTP stack: an OkHttpClient with timeouts, a disk cache, interceptors, a
 * priority dispatcher and custom TLS settings; a Retrofit that uses that client; and a default
 * Gson. Each one comes from a factory wrapped in Suppliers.memoize and is read through a static
 * getter. The Retrofit factory calls getOkHttpClient, so building Retrofit also pulls in the
 * client. getRetrofit gives callers a fresh Retrofit built from the shared one through newBuilder.
 */
package com.telbenex.common.http.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telbenex.common.http.constants.HttpConstants;
import com.telbenex.common.http.converter.FileConverterFactory;
import com.telbenex.common.http.converter.ResultConverterFactory;
import com.telbenex.common.http.executor.PriorityExecutorService;
import com.telbenex.common.http.interceptor.CacheHolderInterceptor;
import com.telbenex.common.http.interceptor.CacheInterceptor;
import com.telbenex.common.http.interceptor.ConnectionInterceptor;
import com.telbenex.common.http.interceptor.NetworkInterceptor;
import com.telbenex.common.http.supplier.Supplier;
import com.telbenex.common.http.supplier.Suppliers;
import com.telbenex.common.http.timeout.TimeoutAdapterFactory;
import com.telbenex.keyboard.BackgroundExecutor;
import com.telbenex.keyboard.commonutils.FileUtils;
import com.telbenex.keyboard.commonutils.thread.HttpThreadPool;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClients {
    /**
     * The client factory reads BackgroundExecutor.getContext to find the cache directory, so that
     * context must be available whenever this factory runs.
     */
    private static final Supplier<OkHttpClient> okHttpClient = Suppliers.memoize(new Supplier<OkHttpClient>() {
        @Override
        public OkHttpClient get() {
            return createOkHttpClient();
        }

        public OkHttpClient createOkHttpClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(5000L, HttpConstants.timeUnit);
            builder.writeTimeout(5000L, HttpConstants.timeUnit);
            builder.connectTimeout(10000L, HttpConstants.timeUnit);
            File cacheDirectory = FileUtils.getHttpCacheDir(BackgroundExecutor.getContext());
            // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB response cache.
            builder.cache(new Cache(cacheDirectory, 52428800L));
            // As an application interceptor, CacheInterceptor runs once per call, ahead of
            // OkHttp's cache. The network interceptors below run in the order added, and only for
            // requests that actually reach the network.
            builder.addInterceptor(new CacheInterceptor());
            builder.addNetworkInterceptor(new CacheHolderInterceptor());
            builder.addNetworkInterceptor(new NetworkInterceptor());
            builder.addNetworkInterceptor(new ConnectionInterceptor());
            // 自定义任务调度
            builder.dispatcher(new Dispatcher(new PriorityExecutorService(HttpThreadPool.getInstance().getExecutor())));

            // If any HttpsUtils step throws, the steps already applied stay in place, the rest
            // keep OkHttp's defaults, and the client is still built.
            try {
                X509TrustManager trustManager = HttpsUtils.createTrustManager();
                SSLSocketFactory sslSocketFactory = HttpsUtils.createSslSocketFactory(trustManager);
                builder.sslSocketFactory(sslSocketFactory, trustManager);
                HostnameVerifier hostnameVerifier = HttpsUtils.createHostnameVerifier();
                builder.hostnameVerifier(hostnameVerifier);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return builder.build();
        }
    });

    private static final Supplier<Retrofit> retrofit = Suppliers.memoize(new Supplier<Retrofit>() {
        @Override
        public Retrofit get() {
            return createRetrofit();
        }

        public Retrofit createRetrofit() {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(HttpUrl.parse("http://api.keyboard.example/"));
            builder.client(getOkHttpClient());
            // Retrofit tries call adapter factories in the order they were added, so
            // TimeoutAdapterFactory is asked before the RxJava2 adapter.
            builder.addCallAdapterFactory(TimeoutAdapterFactory.getInstance());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Converters are also consulted in order, and the first one that accepts a type wins.
            // Gson comes last because it accepts any type and would shadow the file and result
            // converters.
            builder.addConverterFactory(FileConverterFactory.getInstance());
            builder.addConverterFactory(ResultConverterFactory.getInstance());
            builder.addConverterFactory(GsonConverterFactory.create());
            return builder.build();
        }
    });

    private static final Supplier<Gson> gson = Suppliers.memoize(new Supplier<Gson>() {
        @Override
        public Gson get() {
            return createGson();
        }

        public Gson createGson() {
            GsonBuilder builder = new GsonBuilder();
            return builder.create();
        }
    });


    public static final OkHttpClient getOkHttpClient() {
        return okHttpClient.get();
    }

    // 基于共享实例构建新的副本
    public static final Retrofit getRetrofit() {
        // newBuilder copies the shared instance's base URL, client, adapters and converters, so
        // callers can add to their copy without altering the shared one.
        return retrofit.get().newBuilder().build();
    }

    public static final Gson getGson() {
        return gson.get();
    }

}
