package com.cmcm.stimulate.giftad;

/**
 * The answer of one AnumNetworkController request, on the main thread.
 */
public interface AnumNetworkRequestCallback<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
