// generated-skeleton
package com.us.ad.downloader.listener;

public class DownloadListenerRegistry {
}
