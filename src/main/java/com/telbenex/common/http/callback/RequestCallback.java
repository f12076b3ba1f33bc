/*
 * Callback for a GET request: success gets the content string, and failure gets nothing.
 */
package com.telbenex.common.http.callback;

public interface RequestCallback {
    void doGetReqSuccess(String content);

    void doGetReqFail();
}
