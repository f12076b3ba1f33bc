/*
 * Computes a long range end from an int range and a multiple.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface RangeProvider {

    public long getRangeEnd(int range, int multiple);
}
