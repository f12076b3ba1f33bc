/*
 * Chooses an OkHttp client per service method. When a method carries @HttpTimeout with non-default
 * timeouts or retry settings, it builds a derived client and writes it into the retrofit object's
 * callFactory field by reflection before handing off to retrofit.do__5. The first resolution for
 * each retrofit records the call factory it was built with in a weak map, and every later
 * resolution writes that one back first, so a swapped client affects only the method being
 * resolved. The swap changes the shared retrofit object itself.
 */
package com.telbenex.common.http.adapter;

import android.support.annotation.Nullable;

import c.b_2;
import c.c_2;
import c.m;

import com.telbenex.common.http.annotation.HttpTimeout;
import com.telbenex.common.http.config.TimeoutConfig;
import com.telbenex.common.http.interceptor.RetryInterceptor;
import com.telbenex.common.http.util.HttpClients;
import com.telbenex.keyboard.commonutils.ReflectionUtils;

import io.c.e;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class TimeoutCallAdapterFactory extends c_2.a_2 {
    private static final TimeoutCallAdapterFactory INSTANCE = new TimeoutCallAdapterFactory();

    // The call factory each retrofit was built with. It is put back before every method is
    // resolved, so a client built for one @HttpTimeout method stays with that method.
    private final Map<m, Call.Factory> defaultClients = Collections.synchronizedMap(new WeakHashMap<m, Call.Factory>());

    public static TimeoutCallAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Nullable
    @Override
    public c_2<?, ?> do__3(Type returnType, Annotation[] annotations, m retrofit) {
        // The restore runs before the return-type check, so even a method this factory declines
        // resets the client left by the previous @HttpTimeout method.
        Call.Factory defaultClient = defaultClients.get(retrofit);
        if (defaultClient == null) {
            defaultClients.put(retrofit, readClient(retrofit));
        } else {
            applyClient(retrofit, defaultClient);
        }

        Class<?> rawType = do__2(returnType);
        if (rawType != b_2.class && rawType != e.class) {
            return null;
        }

        // Without annotations, or without @HttpTimeout, retrofit keeps the client it was built with.
        if (annotations == null || annotations.length == 0) {
            return retrofit.do__5(this, returnType, annotations);
        }

        HttpTimeout httpTimeout = null;
        for (Annotation a : annotations) {
            if (a instanceof HttpTimeout) {
                httpTimeout = (HttpTimeout) a;
                break;
            }
        }

        if (httpTimeout == null) {
            return retrofit.do__5(this, returnType, annotations);
        }

        boolean retryOnConnectionFailure = httpTimeout.enabled();
        int retryCount = httpTimeout.retryCount();
        long readTimeout = httpTimeout.readTimeout();
        long writeTimeout = httpTimeout.writeTimeout();
        long connectTimeout = httpTimeout.connectTimeout();

        OkHttpClient newClient = null;

        // A new client is built only when the three values differ from the annotation defaults.
        // Non-positive values fall back to 5000, 5000 and 10000 ms, and read and write are capped
        // by the connect timeout: readTimeout 20000 with connectTimeout 8000 gives read 8000, a
        // default write of 5000 stays 5000, and connect is 8000.
        if (!(readTimeout == 5000L && writeTimeout == 5000L && connectTimeout == 10000L)) {
            OkHttpClient.Builder builder = HttpClients.getClient().newBuilder();
            builder.readTimeout(Math.min(readTimeout > 0 ? readTimeout : 5000L, connectTimeout > 0 ? connectTimeout : 10000L), TimeoutConfig.timeUnit);
            builder.writeTimeout(Math.min(writeTimeout > 0 ? writeTimeout : 5000L, connectTimeout > 0 ? connectTimeout : 10000L), TimeoutConfig.timeUnit);
            builder.connectTimeout(connectTimeout > 0 ? connectTimeout : 10000L, TimeoutConfig.timeUnit);
            newClient = builder.build();
        }

        // Either flag turns retry on: enabled with retryCount 0 gets 5 retries, and a positive
        // count alone also enables it. The builder starts from the timeout client when one was
        // built, so both settings combine.
        if (retryOnConnectionFailure || retryCount > 0) {
            OkHttpClient.Builder builder = newClient != null ? newClient.newBuilder() : HttpClients.getClient().newBuilder();
            builder.retryOnConnectionFailure(true);
            if (retryCount <= 0) {
                retryCount = 5;
            }
            builder.addInterceptor(new RetryInterceptor(retryCount));
            newClient = builder.build();
        }

        if (newClient != null) {
            // The field is set on retrofit itself; the next method resolved puts the default back.
            applyClient(retrofit, newClient);
        }
        return retrofit.do__5(this, returnType, annotations);
    }

    // Reads the call factory of the given Retrofit instance by reflection
    private Call.Factory readClient(m retrofit) {
        try {
            Field field = retrofit.getClass().getDeclaredField("callFactory");
            field.setAccessible(true);
            return (Call.Factory) field.get(retrofit);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Replaces the call factory of the given Retrofit instance by reflection
    private void applyClient(m retrofit, Call.Factory client) {
        try {
            ReflectionUtils.setFieldValue(retrofit, "callFactory", client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
