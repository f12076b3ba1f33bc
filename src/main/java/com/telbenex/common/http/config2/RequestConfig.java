/*
 * Holds per-request options: an enabled flag, a retry count and two listeners, all public and
 * mutable.
 */
package com.telbenex.common.http.config2;

import com.telbenex.common.http.callback2.BodyDownloadListener;
import com.telbenex.common.http.callback2.DownloadListener2;

public class RequestConfig {

    /**
     * The defaults false and 2 are always overwritten by the constructor, the only way shown to
     * create an instance.
     */
    public boolean enabled = false;

    public int retryCount = 2;

    public BodyDownloadListener callback;

    public DownloadListener2 progressListener;

    public RequestConfig(
            boolean enabled,
            int retryCount,
            BodyDownloadListener callback,
            DownloadListener2 progressListener) {
        this.enabled = enabled;
        this.retryCount = retryCount;
        this.callback = callback;
        this.progressListener = progressListener;
    }
}
