/*
 * Callbacks for a download saved to a file, covering start, failure and progress, and ending with
 * the finished File.
 */
package com.telbenex.common.http.callback2;

import java.io.File;

public interface DownloadListener2 {
    void onStart();
    void onFailure(int code, String msg);
    void onProgress(long progress, long total);
    void onComplete(File file);
}
