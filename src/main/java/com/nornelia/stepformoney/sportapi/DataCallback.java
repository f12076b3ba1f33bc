/*
 * Generic callback that reports either a typed result or an error code with a message.
 */
package com.nornelia.stepformoney.sportapi;

public interface DataCallback<T> {
    void onSuccess(T result);
    void onError(int errorCode, String errorMsg);
}
