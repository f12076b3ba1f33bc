package com.nornelia.stepformoney.utils.net;

/**
 * Progress of an update download: bytes read so far, the whole length (-1 when unknown) and
 * whether the body is read to its end. Called on the main thread.
 */
public interface DownloadProgressListener {
    void onProgress(long progress, long size, boolean done);
}
