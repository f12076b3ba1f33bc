// Stand-in for the Ximalaya open SDK's raw HTTP response.
package com.ximalaya.ting.android.opensdk.httputil;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class BaseResponse {
    private final int statusCode;
    private final String body;

    public BaseResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() { return statusCode; }

    public String getResponseBodyToString() { return body; }

    /** Parses a response body into the given type. */
    public static Object getResponseBodyStringToObject(Type type, String body) throws Exception {
        return new Gson().fromJson(body, type);
    }
}
