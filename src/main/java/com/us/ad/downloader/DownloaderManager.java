// generated-skeleton
package com.us.ad.downloader;

public class DownloaderManager {
}
