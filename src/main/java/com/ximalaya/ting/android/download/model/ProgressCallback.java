/*
 * DownloadCallback for TransferSavePathException results that also reports progress as a count of
 * a total, with the current track.
 */
package com.ximalaya.ting.android.download.model;

import com.ximalaya.ting.android.exception.TransferSavePathException;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public interface ProgressCallback extends DownloadCallback<TransferSavePathException> {

    void onProgress(int count, int total, Track track);
}
