/*
 * Mutable holder for one download's details and its cached notification builder and RemoteViews,
 * read and updated by DownloadManager2 while the download runs and after it completes.
 */
package com.us.imp.down.manager;

import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public final class DownloadTask {
	/**
	 * The manager writes the latest download percentage here and reads it back when pausing or
	 * deleting.
	 */
	private int notifyId;
	/**
	 * Used by the manager as the task's id: the tasksById key and the record's app id.
	 */
	private int totalSize = 0;
	/**
	 * Used by the manager as the notification id and the PendingIntent request code.
	 */
	private int progress = 0;
	private int status = 0;
	private String packageName = "";
	private String url = "";
	private String title = "";
	/**
	 * Starts true; the manager posts progress notifications only while it is true.
	 */
	private boolean active = true;
	private boolean autoInstall = true;
	private boolean paused = false;
	private String tag = "";
	private String name;
	private NotificationCompat.Builder builder;
	private RemoteViews remoteViews;

	public void setNotifyId(int i) {
		this.notifyId = i;
	}

	public int getNotifyId() {
		return this.notifyId;
	}

	public void setName(String str) {
		this.name = str;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setAutoInstall(boolean value) {
		this.autoInstall = value;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isActive() {
		return active;
	}

	public void activate() {
		this.active = true;
	}

	public NotificationCompat.Builder getBuilder() {
		return builder;
	}

	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	/**
	 * Set on the first progress update, so later updates reuse the same builder and views.
	 */
	public void setNotificationViews(
			NotificationCompat.Builder builder, RemoteViews views) {
		this.builder = builder;
		this.remoteViews = views;
	}



}
