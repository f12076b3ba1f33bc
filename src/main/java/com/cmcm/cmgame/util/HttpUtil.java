/*
 * Blocking HTTP helper on OkHttp. post builds the URL with optional query parameters, attaches an
 * optional JSON body and Authorization header, runs the call synchronously and returns the
 * response body as a string. postJson is the same call without a token.
 */
package com.cmcm.cmgame.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public static String postJson(String url, Map<String, Object> params, String json) throws IOException {
        return post(url, params, json, null);
    }

    public static String post(String url, Map<String, Object> params, String json, String token) throws IOException {
        if (params != null) {
            url = appendQuery(params, url);
        }

        Log.d("HttpUtil", "post: url=" + url + " json=" + json);

        // A new client is created for each call, and execute blocks, so callers must run this off
        // the main thread.
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder = new Request.Builder();
        // With no JSON the builder keeps OkHttp's default method, so the request goes out as a
        // GET.
        if (!TextUtils.isEmpty(json)) {
            builder.post(RequestBody.create(jsonMediaType,json));
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Authorization", token);
        }
        Request request  = builder.url(url)
                .build();
        Response response = client.newCall(request).execute();

        // The body is returned whatever the status code, so an error page comes back as a normal
        // string.
        return response.body().string();
    }

    private static String appendQuery(Map<String, Object> params, String url) {
        if (params != null && !params.isEmpty() && !TextUtils.isEmpty(url)) {
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            builder.append("?");
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object value = entry.getValue();
                // Only values are percent-encoded; keys are appended as given. Example: url "/api"
                // with {a=1, b="x y"} becomes "/api?a=1&b=x%20y", in the map's iteration order.
                builder.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(value)));
                if (iterator.hasNext()) {
                    builder.append("&");
                }
            }

            url = builder.toString();
        }

        return url;
    }
}
