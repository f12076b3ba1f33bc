/*
 * Performs an asynchronous HTTP GET with OkHttp and delivers the body text, or a failure, to a
 * RequestCallback on the main thread. Each call builds its own OkHttpClient. Responses arrive on
 * OkHttp's worker threads and are handed over through a Handler on the main looper.
 */
package com.telbenex.common.http.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.keyboard.BackgroundExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpGetHelper {
    public static void get(String url, final RequestCallback callback) {
        // Built on the main looper of the context from BackgroundExecutor; posting through it
        // moves every callback call onto the main thread.
        final Handler handler = new Handler(BackgroundExecutor.getContext().getMainLooper());
        // A null or empty URL sends no request and calls neither callback method.
        if (!TextUtils.isEmpty(url)) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    notifyFailure();
                }

                private void notifyFailure() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.doGetReqFail();
                            }
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only status 200 with a body counts as success. A 204, a 301 or a 500 all go
                    // to doGetReqFail.
                    if (response != null && response.body() != null
                            && response.code() == 200) {
                        try {
                            // string() reads the whole body into memory and closes it; a read
                            // error lands in the catch as a failure.
                            final String body = response.body().string();
                            // An empty body is treated as a failure even with status 200.
                            if (TextUtils.isEmpty(body)) {
                                notifyFailure();
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.doGetReqSuccess(body);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            notifyFailure();
                        }
                    } else {
                        // Closing the unread body on the failure path releases its connection.
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        notifyFailure();
                    }
                }
            });
        }
    }
}
