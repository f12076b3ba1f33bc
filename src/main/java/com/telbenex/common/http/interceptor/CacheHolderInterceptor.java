/*
 * Turns a per-request "cache_holder" header into an Expires header on the response. The header is
 * removed from the outgoing request, and once the response returns, its value is read as a count
 * of seconds and passed to HttpsUtils.formatHttpDate.
 */
package com.telbenex.common.http.interceptor;

import android.text.TextUtils;

import com.telbenex.common.http.utils.HttpsUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheHolderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String maxAge = request.header("cache_holder");
        boolean holderHeadExist = !TextUtils.isEmpty(maxAge);
        if (holderHeadExist) {
            // Removed here so the header is never sent over the wire.
            request = request.newBuilder().removeHeader("cache_holder").build();
        }
        Response response = chain.proceed(request);
        if (holderHeadExist) {
            Response.Builder builder = response.newBuilder();
            // A non-numeric header value throws NumberFormatException here, after the call has
            // already been made.
            String expires = HttpsUtils.formatHttpDate(Long.parseLong(maxAge), TimeUnit.SECONDS);
            builder.header("Expires", expires);
            response = builder.build();
        }
        return response;
    }
}
