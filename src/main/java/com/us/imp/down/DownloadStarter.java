package com.us.imp.down;

import android.content.Context;

import com.cmcm.report.DimensionUtils;
import com.us.imp.down.storage.DownloadFiles;
import com.us.imp.down.manager.DownloadManager2;
import com.us.imp.down.manager.DownloadTask;
import com.us.imp.internal.AdItem;

import java.io.File;

/**
 * default download utility implementation
 */
public final class DownloadStarter {
	private Context context;

	/**
	 * @param context context handed to the loader manager
	 */
	public DownloadStarter(Context context) {
		this.context = context;
	}

	/**
	 * start a new download task
	 * 
	 * @param adItem ad info
	 * @param apkName name of the task
	 * @param appName app name, also used as title
	 * @param autoInstall auto install
	 */
	public final void startDownload(AdItem adItem, String apkName, String appName,
			boolean autoInstall) {
		DimensionUtils.log("DownLoader:: startDown : appname = " + appName);
		// Package name and URL must be non-null, since their lengths are summed. Total size and
		// progress both get that sum: a 7-character package and a 20-character URL give 27.
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setTotalSize(adItem.getPackageName().length()
				+ adItem.getUrl().length());
		
		downloadTask.setTitle(appName);
		downloadTask.setPackageName(adItem.getPackageName());
		downloadTask.setUrl(adItem.getUrl());
		
		downloadTask.setProgress(adItem.getPackageName().length()
				+ adItem.getUrl().length());
		// The loader manager is handed the task only after every field is set.
		downloadTask.activate();
		downloadTask.setAutoInstall(autoInstall);
		downloadTask.setName(apkName);
		DownloadManager2.getInstance(context).addTask(downloadTask);
	}

	/**
	 * look up the downloaded apk file of the ad
	 * 
	 * @param adItem ad info
	 * @param apkName apk name
	 * @return apk file,or null if not found
	 */
	public final File findDownloadedFile(AdItem adItem, String apkName) {
		// Fills the same fields as startDownload, but with the ad's own title and auto-install on.
		DownloadTask downloadTask = new DownloadTask();
		downloadTask.setTotalSize(adItem.getPackageName().length()
				+ adItem.getUrl().length());
		downloadTask.setTitle(adItem.getTitle());
		downloadTask.setPackageName(adItem.getPackageName());
		downloadTask.setUrl(adItem.getUrl());
		downloadTask.setProgress(adItem.getPackageName().length()
				+ adItem.getUrl().length());
		downloadTask.activate();
		downloadTask.setAutoInstall(true);
		downloadTask.setName(apkName);
		// makes sure the loader manager exists before its state is read
		DownloadManager2.getInstance(context);
		// Returns null while the loader manager is not initialized.
		if (DownloadManager2.initialized) {
			File file = DownloadFiles.getTargetFile(DownloadManager2.toRequest(downloadTask), true);
			// Only an existing file whose name ends in ".apk" is returned; anything else gives
			// null.
			if (file != null && file.exists() && file.getName().endsWith(".apk")) {
				return file;
			}
		}
		return null;
	}

	/**
	 * @param adItem ad info
	 */
	public void removeTask(AdItem adItem) {
		String apkUrl = adItem.getUrl();
		String packageName = adItem.getPackageName();
		// Same length sum as in startDownload, e.g. 7 + 20 = 27.
		int id = packageName.length() + apkUrl.length();
		DownloadManager2 loaderManager = DownloadManager2.getInstance(context);
		loaderManager.deleteTask(id, packageName);
	}

	/**
	 * clear the notifications of the loader manager
	 */
	public void stopAll() {
		DownloadManager2 loaderManager = DownloadManager2.getInstance(context);
		// Only notifications are cleared; tasks are left alone.
		loaderManager.clearNotifications();
	}

	/**
	 * @param adItem ad info
	 */
	public void pauseTask(AdItem adItem) {
		String apkUrl = adItem.getUrl();
		String packageName = adItem.getPackageName();
		// Same length sum as in startDownload.
		int id = packageName.length() + apkUrl.length();
		DownloadManager2 loaderManager = DownloadManager2.getInstance(context);
		loaderManager.pauseTask(id,
				packageName);
	}

}
