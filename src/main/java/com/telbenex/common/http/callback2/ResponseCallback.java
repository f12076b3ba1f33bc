package com.telbenex.common.http.callback2;

import c.m;

import com.telbenex.common.http.model.ApiResponse;

public interface ResponseCallback<T extends ApiResponse> {
    void onSuccess(T response, m<T> raw);
    void onFail(int code, m response);
}
