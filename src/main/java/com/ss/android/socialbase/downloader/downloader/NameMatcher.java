/*
 * Compares two name strings and returns an int; DownloadConfig exposes it.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface NameMatcher {

    public int compareNames(String name1, String name2);

}
