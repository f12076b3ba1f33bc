/*
 * Reports a file's path, name and int type; DownloadConfig exposes one.
 */
package com.ss.android.socialbase.downloader.downloader;

public interface FileInfoProvider {

    public String getFilePath();
    public String getFileName();
    public int getFileType();
}
