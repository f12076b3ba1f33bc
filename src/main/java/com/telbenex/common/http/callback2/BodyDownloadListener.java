/*
 * Callbacks for a download that delivers the raw response body, with start, failure and progress
 * events.
 */
package com.telbenex.common.http.callback2;

import okhttp3.ResponseBody;

public interface BodyDownloadListener {
    void onStart();
    void onBody(ResponseBody body);
    void onFailure(int code, String msg);
    void onProgress(long progress, long total);
}
