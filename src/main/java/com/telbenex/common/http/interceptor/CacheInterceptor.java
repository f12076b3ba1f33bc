/*
 * Sets the cache policy for each request from the network state and the RequestConfig tag. It can
 * also wrap the request or response body to report upload or download progress, and it marks
 * responses that carry an Expires header with whether they count as cached. When offline, requests
 * are forced to use the cache; when online, a RequestConfig with enabled set forces the network.
 * Calls with progress wrapping return straight away, so the Expires handling below applies only to
 * the other paths.
 */
package com.telbenex.common.http.interceptor;

import android.text.TextUtils;

import com.telbenex.common.http.cache.CacheResponseBody;
import com.telbenex.common.http.config2.RequestConfig;
import com.telbenex.common.http.body.ProgressRequestBody;
import com.telbenex.common.http.utils.HttpsUtils;
import com.telbenex.common.http.progress.ProgressResponseBody;
import com.telbenex.keyboard.commonutils.AppContext;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            //检查网络
            if (!HttpsUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
                // With OkHttp, FORCE_CACHE produces a 504 response instead of a network call when
                // nothing usable is cached.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            } else {
                Object tag = request.tag();
                if (tag instanceof RequestConfig) {
                    RequestConfig config = (RequestConfig) tag;
                    if (config.enabled) {
                        request = request.newBuilder()
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build();
                    }

                    //带进度的下载
                    if (config.progressListener != null) {
                        // The body is swapped in after the response arrives, so reading it reports
                        // progress to the listener.
                        Response response = chain.proceed(request);
                        return response.newBuilder().body(new ProgressResponseBody(config.progressListener,
                                response.body(), request.url().toString())).build();
                    } else if (config.callback != null) {
                        //上传拦截
                        RequestBody body = request.body();
                        // The upload callback is used only when no progressListener is set; a
                        // request with neither falls through to the plain path below.
                        ProgressRequestBody proxy = new ProgressRequestBody(body, config.callback);
                        // The request is rebuilt with its original method and the wrapped body.
                        return chain.proceed(request.newBuilder().method(request.method(), proxy).build());
                    }
                }
            }
            Response cacheResponse = chain.proceed(request);
            String expires = cacheResponse.header("Expires");
            if (!TextUtils.isEmpty(expires)) {
                boolean isCache = false;
                try {
                    // Every condition must hold: the Expires date is now or later, the request did
                    // not ask for no-cache, the response came from cache with no network exchange,
                    // and the network is up. A ParseException leaves isCache false.
                    isCache = // expired date
                            HttpsUtils.parseHttpDate(expires).compareTo(new Date()) >= 0 &&
                                    //do not cache == false
                                    !request.cacheControl().noCache() &&
                                    //no_network_cache == false
                                    cacheResponse.networkResponse() == null &&
                                    //network available
                                    HttpsUtils.isNetworkAvailable(AppContext.getInstance().getContext());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                CacheResponseBody cacheResponseBody = new CacheResponseBody(cacheResponse.body(), isCache);
                return cacheResponse.newBuilder().body(cacheResponseBody).build();
            }
            return cacheResponse;
        } catch (Throwable throwable) {
            // Any failure, runtime errors included, reaches OkHttp as an IOException, so callers
            // see a failed call.
            throw new IOException(throwable);
        }
    }
}
