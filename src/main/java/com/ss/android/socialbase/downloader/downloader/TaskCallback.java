/*
 * Takes an int event plus a ProgressListener and returns an int.
 */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.network.ProgressListener;

public interface TaskCallback {

    public int onTaskEvent(int event, ProgressListener listener);

}
