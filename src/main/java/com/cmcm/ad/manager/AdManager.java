/*
 * Static front for ad downloads with no state of its own. Every method with a body fetches the
 * download manager from AdServiceLocator.getSdk() on each call and forwards its arguments
 * unchanged, so callers never hold a manager reference. The locator must already return an SDK
 * with a download manager before any of these methods is called. Progress lookups are keyed by
 * download URL, and StateListener instances are added and removed through the same manager.
 */
package com.cmcm.ad.manager;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.model.info.AdInfo;
import com.cmcm.ad.manager.model.DownloadProgress;

public class AdManager {

	/**
	 * This overload takes a target and package name, while the one taking a DownloadProgress goes
	 * to the manager's startDownload.
	 */
	public static void startDownload(NativeAd adInfo, String target, String pkgName, boolean notify) {
		AdServiceLocator.getSdk().getDownloadManager().downloadAd(adInfo, target, pkgName, notify);
	}
	
	public static <T extends AdInfo> void startAdWithTarget(String key, T info, String target, boolean notify) {
		AdServiceLocator.getSdk().getDownloadManager().startAdWithTarget(key, info, target, notify);
	}
	
	public static void startTask(DownloadProgress progress, String title, NativeAd adInfo, String downloadUrl, boolean autoInstall, boolean silent,
									 boolean autoOpen, boolean showNotification) {
		AdServiceLocator.getSdk().getDownloadManager().startTask(progress, title, adInfo, downloadUrl, autoInstall, silent, autoOpen, showNotification);
	}

	public static void startDownload(DownloadProgress progress, String key, NativeAd adInfo, String downloadUrl, boolean autoInstall, boolean autoOpen) {
		AdServiceLocator.getSdk().getDownloadManager().startDownload(progress, key, adInfo, downloadUrl, autoInstall, autoOpen);
	}

	public static void setDownloadFlags(String downloadUrl, boolean autoInstall, boolean autoOpen) {
		AdServiceLocator.getSdk().getDownloadManager().setDownloadFlags(downloadUrl, autoInstall, autoOpen);
	}
	
	public static void setDownloadPaused(String downloadUrl, boolean paused) {
		AdServiceLocator.getSdk().getDownloadManager().setDownloadPaused(downloadUrl, paused);
	}

    /**
     * Forwards to getDownloadProgressByKey, using the download URL itself as the lookup key.
     */
    public static DownloadProgress getDownloadProgress(String downloadUrl) {
		return AdServiceLocator.getSdk().getDownloadManager().getDownloadProgressByKey(downloadUrl);
    }
    
    public static void reserved(String pg, String packageName) {
    }

	/**
	 * Registers with the manager's listener list, and removeStateListener is the matching call to
	 * detach it.
	 */
	public static void addStateListener(StateListener stateListener) {
		AdServiceLocator.getSdk().getDownloadManager().addStateListener(stateListener);
	}

	public static void removeDownload(String downloadUrl) {
		AdServiceLocator.getSdk().getDownloadManager().removeDownload(downloadUrl);
	}
	
	public static void removeStateListener(StateListener listener) {
		AdServiceLocator.getSdk().getDownloadManager().removeStateListener(listener);
	}

	public static void reportDownload(DownloadProgress progress, String fileKey, String title, String url, String target, String packageName,
									  String action, boolean autoInstall, boolean autoOpen) {
	}
}
