package com.telbenex.common.http.interceptor;

import com.telbenex.common.http.constants.HttpConstants;
import com.telbenex.keyboard.commonutils.KeyboardLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Nearest the network: logs each exchange with its status and time taken.
 */
public class ConnectionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        KeyboardLogger.debug(HttpConstants.logTag, request.method() + " " + request.url() + " -> "
                + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
