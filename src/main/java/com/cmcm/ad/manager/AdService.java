/*
 * Contract for managing ad app downloads, mostly keyed by download URL: starting a download or
 * task, setting auto-install and auto-open flags, pausing, looking up progress, removing a
 * download and listing all of them. State changes are delivered to StateListener instances added
 * and removed here. Its method set matches the calls AdManager makes on the download manager.
 */
package com.cmcm.ad.manager;

import android.content.Context;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.info.AdInfo;
import com.cmcm.ad.manager.model.DownloadProgress;

import java.util.List;

public interface AdService {

    void downloadAd(NativeAd adInfo, String target, String pkgName, boolean notify);

	<T extends AdInfo> void startAdWithTarget(String key, T info, String target, boolean notify);

	void startDownload(DownloadProgress progress, String key, NativeAd adInfo, String downloadUrl, boolean autoInstall, boolean autoOpen);

	/**
	 * Lookup by key only; getDownloadProgress takes a Context as well, and findDownload is a third
	 * lookup by URL.
	 */
	DownloadProgress getDownloadProgressByKey(String downloadUrl);

	void startTask(DownloadProgress progress, String title, NativeAd adInfo, String downloadUrl, boolean autoInstall, boolean silent, boolean autoOpen,
					   boolean showNotification);

	void setDownloadFlags(String downloadUrl, boolean autoInstall, boolean autoOpen);

	void setDownloadPaused(String downloadUrl, boolean paused);

	DownloadProgress getDownloadProgress(Context context, String downloadUrl);

	void addStateListener(StateListener stateListener);

	void removeDownload(String downloadUrl);

	DownloadProgress findDownload(String downloadUrl);

	List<DownloadProgress> getAllDownloads();

	void removeStateListener(StateListener stateListener);
}
