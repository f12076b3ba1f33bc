package com.us.api;

/**
 * Progress of an ad's APK download, as AdDownloadHelper hands it to the download manager.
 */
public interface DownloadListener2 extends ReportListener {
}
