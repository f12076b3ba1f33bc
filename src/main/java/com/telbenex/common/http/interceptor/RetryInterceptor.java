package com.telbenex.common.http.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tries the request again after an IOException, up to maxRetry more times; the last failure is
 * thrown.
 */
public class RetryInterceptor implements Interceptor {

    private final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retried = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retried >= maxRetry) {
                    throw e;
                }
                retried++;
            }
        }
    }
}
