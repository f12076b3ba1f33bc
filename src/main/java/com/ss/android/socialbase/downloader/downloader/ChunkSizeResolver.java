/*
 * Turns one long value into an int size; DownloadConfig exposes it.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface ChunkSizeResolver {

    public int resolveSize(long value);

}
