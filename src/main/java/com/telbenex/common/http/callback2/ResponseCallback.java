/*
 * Result callbacks for calls typed to an ApiResponse subtype: success gets the parsed body plus
 * the raw Response, and failure gets a code and the Response.
 */
package com.telbenex.common.http.callback2;

import com.telbenex.common.http.model.ApiResponse;

import retrofit2.Response;

public interface ResponseCallback<T extends ApiResponse> {
    void onSuccess(T response, Response<T> raw);
    void onFail(int code, Response response);
}
