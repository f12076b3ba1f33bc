/*
 * Lets callers add and remove listeners of type d and ask whether a download is running.
 */
package com.bytedance.sdk.openadsdk;

import com.ss.android.a.a.c.d;

public interface DownloadStatusHandler {

    void addDownloadListener(d downloadListener);

    void removeDownloadListener(d downloadListener);

    boolean isDownloadRunning();
}
