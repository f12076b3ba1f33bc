/*
 * Retrofit call adapter factory that lets a service method set its own timeouts and retries
 * through the HttpConfig annotation. Its get method swaps the call factory stored on the Retrofit
 * instance. It first restores the factory the instance was built with. Then, for a Call or
 * Observable method with non-default settings, it installs a client rebuilt from HttpClients with
 * the given timeouts and a RetryInterceptor. The adapter it returns comes from
 * net.nextCallAdapter, so this factory only adjusts the client.
 */
package com.telbenex.common.http.timeout;

import android.support.annotation.Nullable;

import com.telbenex.common.http.config.HttpConfig;
import com.telbenex.common.http.constants.HttpConstants;
import com.telbenex.common.http.interceptor.RetryInterceptor;
import com.telbenex.common.http.utils.HttpClients;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;

import io.reactivex.Observable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Call adapter factory to customize timeout and retry.
 * Singleton
 */

public class TimeoutAdapterFactory extends CallAdapter.Factory {

    private static final TimeoutAdapterFactory instance = new TimeoutAdapterFactory();

    /**
     * The call factory each Retrofit was built with. It is put back before every method is
     * resolved, so a client built for one HttpConfig method stays with that method.
     */
    private final Map<Retrofit, Call.Factory> defaultCallFactories =
            Collections.synchronizedMap(new WeakHashMap<Retrofit, Call.Factory>());

    public static TimeoutAdapterFactory getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit net) {
        // The first visit for a Retrofit saves its current call factory, and later visits put the
        // saved one back. A custom client therefore stays on net only until the next get call for
        // the same instance.
        Call.Factory defaultCallFactory = defaultCallFactories.get(net);
        if (defaultCallFactory == null) {
            defaultCallFactories.put(net, net.callFactory());
        } else {
            setCallFactory(net, defaultCallFactory);
        }

        Class<?> rawType = getRawType(returnType);

        // Returning null lets Retrofit try the other adapter factories for return types this one
        // does not handle.
        if (rawType != retrofit2.Call.class && rawType != Observable.class) {
            return null;
        }

        // Without annotations there can be no HttpConfig, so the lookup is delegated with the
        // call factory net was built with.
        if (annotations == null || annotations.length == 0) {
            return net.nextCallAdapter(this, returnType, annotations);
        }

        HttpConfig httpConfig = null;
        // Method annotations
        for (Annotation annotation : annotations) {
            if (annotation instanceof HttpConfig) {
                httpConfig = (HttpConfig) annotation;
                break;
            }
        }
        if (httpConfig == null) {
            return net.nextCallAdapter(this, returnType, annotations);
        } else {
            // custom the timeout
            boolean retryOnConnectionFailure = httpConfig.retryOnConnectionFailure();
            int retryCount = httpConfig.retryCount();
            long readTimeout = httpConfig.readTimeout();
            long writeTimeout = httpConfig.writeTimeout();
            long connectTimeout = httpConfig.connectTimeout();
            OkHttpClient customOkHttpClient = null;
            // The literals match the HttpConfig defaults, and the check uses the raw annotation
            // values, so any non-default or non-positive timeout leads to a rebuilt client.
            if (readTimeout == 5000 && writeTimeout == 5000 && connectTimeout == 10000) {
                //default timeout, not need to rebuild the client
            } else {
                OkHttpClient client = HttpClients.getOkHttpClient();
                OkHttpClient.Builder builder = client.newBuilder();
                // Non-positive values fall back to HttpConstants defaults before the caps below.
                // For example, connectTimeout 8000 with readTimeout 20000 gives a read timeout of
                // 8000, and connectTimeout 0 with readTimeout 3000 gives 10000 and 3000.
                if (connectTimeout <= 0) {
                    connectTimeout = HttpConstants.defaultConnectTimeout;
                }
                if (readTimeout <= 0) {
                    readTimeout = HttpConstants.defaultReadTimeout;
                }
                //read timeout should not exceed connect timeout;
                readTimeout = Math.min(readTimeout, connectTimeout);
                builder.readTimeout(readTimeout, HttpConstants.timeUnit);

                if (writeTimeout <= 0) {
                    writeTimeout = HttpConstants.defaultWriteTimeout;
                }
                //write timeout should not exceed connect timeout;
                writeTimeout = Math.min(writeTimeout, connectTimeout);
                builder.writeTimeout(writeTimeout, HttpConstants.timeUnit);

                if (connectTimeout <= 0) {
                    connectTimeout = HttpConstants.defaultConnectTimeout;
                }
                builder.connectTimeout(connectTimeout, HttpConstants.timeUnit);
                customOkHttpClient = builder.build();
            }

            //set retry times
            if (retryOnConnectionFailure || retryCount > 0) {
                if (customOkHttpClient != null) {
                    OkHttpClient.Builder builder = customOkHttpClient.newBuilder();
                    builder.retryOnConnectionFailure(true);
                    if (retryCount <= 0) {
                        retryCount = HttpConstants.defaultRetryCount;
                    }
                    builder.addInterceptor(new RetryInterceptor(retryCount));
                    customOkHttpClient = builder.build();
                } else {
                    OkHttpClient client = HttpClients.getOkHttpClient();
                    OkHttpClient.Builder builder = client.newBuilder();
                    builder.retryOnConnectionFailure(true);
                    if (retryCount <= 0) {
                        retryCount = HttpConstants.defaultRetryCount;
                    }
                    builder.addInterceptor(new RetryInterceptor(retryCount));
                    customOkHttpClient = builder.build();
                }
            }
            // The call factory is replaced only when a custom client exists. Otherwise net keeps
            // the one it was built with.
            if (customOkHttpClient != null) {
                setCallFactory(net, customOkHttpClient);
            }
            // nextCallAdapter skips this factory and asks the ones after it, so the adapter is the
            // same as without HttpConfig; only net's call factory was adjusted.
            return net.nextCallAdapter(this, returnType, annotations);
        }
    }

    /**
     * Writes the call factory into net's field named callFactory through ItemVisibilityChecker; a
     * failure is only printed and not rethrown.
     */
    private void setCallFactory(Retrofit net, Call.Factory customCall) {
        try {
            ItemVisibilityChecker.setFieldValue(net, "callFactory", customCall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
