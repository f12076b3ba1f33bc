/*
 * Collects the settings for one download request. Each setter stores its argument and returns the
 * same builder, and every field can be read back through a getter. Only the application context
 * and the download URL are required, and both are passed to the constructor. Several fields start
 * with non-default values: force download, overwrite existing and resume are on, the MIME type is
 * the APK type, the progress maximum is 150 and the enqueue type is ENQUEUE_NONE. Unset fields
 * stay false, zero or null.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ss.android.socialbase.appdownloader.callback.DownloadNotifier;
import com.ss.android.socialbase.downloader.constants.EnqueueType;
import com.ss.android.socialbase.downloader.listener.ITaskNotifier;
import com.ss.android.socialbase.downloader.listener.DownloadError;
import com.ss.android.socialbase.downloader.listener.DownloadEventHandler;
import com.ss.android.socialbase.downloader.listener.IJsonCallback;
import com.ss.android.socialbase.downloader.downloader.ChunkSizeResolver;
import com.ss.android.socialbase.downloader.downloader.RangeProvider;
import com.ss.android.socialbase.downloader.request.HttpHeader;
import com.ss.android.socialbase.downloader.notification.DownloadNotification;

import java.util.List;

public class DownloadRequestBuilder {
   /**
    * Starts true, unlike most boolean flags here, which start false.
    */
   private boolean forceDownload = true;
   private boolean allowMobileNetwork = false;
   /**
    * Starts true; within this class it is only read, through getOverwriteExisting.
    */
   private boolean overwriteExisting = true;
   private boolean skipExisting = false;
   private DownloadEventHandler downloadConfig;
   private DownloadEventHandler secondaryConfig;
   private String savePath;
   /**
    * Defaults to the exact string AppDownloadListener.onSuccess requires on a finished download
    * before it looks up the package name.
    */
   private String mimeType = "application/vnd.android.package-archive";
   private boolean notificationEnabled;
   private DownloadNotification notification;
   private ChunkSizeResolver downloadTask;
   private boolean showAfterComplete;
   private boolean autoInstall;
   private String description;
   private String iconUrl;
   private boolean cleanCache;
   private boolean allowMobileData;
   private boolean showToast;
   private RangeProvider downloadCallback;
   /**
    * Stays 150 unless setProgressMax is called; the setter stores any int without a range check,
    * including zero or negatives.
    */
   private int progressMax = 150;
   /**
    * Zero unless setRetryCount is called; no bounds are applied, so a negative value is stored as
    * given.
    */
   private int retryCount;
   private boolean openAfterInstall;
   private boolean deleteAfterInstall;
   private boolean enableResume = true;
   /**
    * Not null by default, but setEnqueueType stores whatever it receives, null included.
    */
   private EnqueueType enqueueType = EnqueueType.ENQUEUE_NONE;
   private boolean autoOpen;
   private String appName;
   private String title;
   /**
    * url is separate from downloadUrl. downloadUrl comes from the constructor and no method here
    * changes it, while url is set only through setUrl.
    */
   private String url;
   /**
    * Stored by reference, so later changes the caller makes to the list show up through
    * getDownloadInfoList.
    */
   private List<HttpHeader> downloadInfoList;
   private Context appContext;
   private String downloadUrl;
   private IJsonCallback taskHandler;
   private ITaskNotifier downloadSettings;
   private DownloadNotifier downloadNotifier;
   private DownloadError installListener;

   /**
    * Keeps the application context rather than the one passed in. The annotations are not checked
    * at runtime, so a null context throws NullPointerException here, and a null URL is stored as
    * given.
    */
   public DownloadRequestBuilder(@NonNull Context context, @NonNull String downloadUrl) {
      this.appContext = context.getApplicationContext();
      this.downloadUrl = downloadUrl;
   }

   public Context getAppContext() {
      return this.appContext;
   }

   public String getDownloadUrl() {
      return this.downloadUrl;
   }

   public String getTitle() {
      return this.title;
   }

   public String getUrl() {
      return this.url;
   }

   public List<HttpHeader> getDownloadInfoList() {
      return this.downloadInfoList;
   }

   public boolean getForceDownload() {
      return this.forceDownload;
   }

   public boolean getAllowMobileNetwork() {
      return this.allowMobileNetwork;
   }

   public boolean getOverwriteExisting() {
      return this.overwriteExisting;
   }

   public boolean getSkipExisting() {
      return this.skipExisting;
   }

   public DownloadEventHandler getDownloadConfig() {
      return this.downloadConfig;
   }

   public DownloadEventHandler getSecondaryConfig() {
      return this.secondaryConfig;
   }

   public String getSavePath() {
      return this.savePath;
   }

   public String getMimeType() {
      return this.mimeType;
   }

   public boolean getNotificationEnabled() {
      return this.notificationEnabled;
   }

   public DownloadNotification getNotification() {
      return this.notification;
   }

   public ChunkSizeResolver getDownloadTask() {
      return this.downloadTask;
   }

   public boolean getShowAfterComplete() {
      return this.showAfterComplete;
   }

   public boolean getAutoInstall() {
      return this.autoInstall;
   }

   public String getDescription() {
      return this.description;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   public boolean getCleanCache() {
      return this.cleanCache;
   }

   public boolean getAllowMobileData() {
      return this.allowMobileData;
   }

   public boolean getShowToast() {
      return this.showToast;
   }

   public RangeProvider getDownloadCallback() {
      return this.downloadCallback;
   }

   public int getProgressMax() {
      return this.progressMax;
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public boolean getOpenAfterInstall() {
      return this.openAfterInstall;
   }

   public boolean getDeleteAfterInstall() {
      return this.deleteAfterInstall;
   }

   public boolean getEnableResume() {
      return this.enableResume;
   }

   public EnqueueType getEnqueueType() {
      return this.enqueueType;
   }

   public boolean getAutoOpen() {
      return this.autoOpen;
   }

   public String getAppName() {
      return this.appName;
   }

   public IJsonCallback getTaskHandler() {
      return this.taskHandler;
   }

   public ITaskNotifier getDownloadSettings() {
      return this.downloadSettings;
   }

   public DownloadNotifier getDownloadNotifier() {
      return this.downloadNotifier;
   }

   public DownloadError getInstallListener() {
      return this.installListener;
   }

   /**
    * Every setter returns this, so calls chain, e.g. new DownloadRequestBuilder(ctx,
    * address).setTitle(t).setAutoInstall(true) leaves a builder with both values set.
    */
   public DownloadRequestBuilder setTitle(String title) {
      this.title = title;
      return this;
   }

   public DownloadRequestBuilder setAppName(String appName) {
      this.appName = appName;
      return this;
   }

   /**
    * The annotation is not enforced; a null url is stored and later returned by getUrl.
    */
   public DownloadRequestBuilder setUrl(@NonNull String url) {
      this.url = url;
      return this;
   }

   public DownloadRequestBuilder setDownloadInfoList(List<HttpHeader> downloadInfoList) {
      this.downloadInfoList = downloadInfoList;
      return this;
   }

   public DownloadRequestBuilder setForceDownload(boolean forceDownload) {
      this.forceDownload = forceDownload;
      return this;
   }

   public DownloadRequestBuilder setAllowMobileNetwork(boolean allowMobileNetwork) {
      this.allowMobileNetwork = allowMobileNetwork;
      return this;
   }

   public DownloadRequestBuilder setSkipExisting(boolean skipExisting) {
      this.skipExisting = skipExisting;
      return this;
   }

   public DownloadRequestBuilder setDownloadConfig(DownloadEventHandler downloadConfig) {
      this.downloadConfig = downloadConfig;
      return this;
   }

   public DownloadRequestBuilder setSavePath(String savePath) {
      this.savePath = savePath;
      return this;
   }

   /**
    * Replacing the APK default with any other type means downloads carrying that type skip
    * AppDownloadListener's install handling in onSuccess.
    */
   public DownloadRequestBuilder setMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
   }

   public DownloadRequestBuilder setNotificationEnabled(boolean notificationEnabled) {
      this.notificationEnabled = notificationEnabled;
      return this;
   }

   public DownloadRequestBuilder setDownloadTask(ChunkSizeResolver downloadTask) {
      this.downloadTask = downloadTask;
      return this;
   }

   public DownloadRequestBuilder setShowAfterComplete(boolean showAfterComplete) {
      this.showAfterComplete = showAfterComplete;
      return this;
   }

   public DownloadRequestBuilder setAutoInstall(boolean autoInstall) {
      this.autoInstall = autoInstall;
      return this;
   }

   public DownloadRequestBuilder setDescription(String description) {
      this.description = description;
      return this;
   }

   public DownloadRequestBuilder setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
      return this;
   }

   public DownloadRequestBuilder setCleanCache(boolean cleanCache) {
      this.cleanCache = cleanCache;
      return this;
   }

   public DownloadRequestBuilder setAllowMobileData(boolean allowMobileData) {
      this.allowMobileData = allowMobileData;
      return this;
   }

   public DownloadRequestBuilder setShowToast(boolean showToast) {
      this.showToast = showToast;
      return this;
   }

   public DownloadRequestBuilder setOpenAfterInstall(boolean openAfterInstall) {
      this.openAfterInstall = openAfterInstall;
      return this;
   }

   public DownloadRequestBuilder setDeleteAfterInstall(boolean deleteAfterInstall) {
      this.deleteAfterInstall = deleteAfterInstall;
      return this;
   }

   public DownloadRequestBuilder setProgressMax(int progressMax) {
      this.progressMax = progressMax;
      return this;
   }

   public DownloadRequestBuilder setRetryCount(int retryCount) {
      this.retryCount = retryCount;
      return this;
   }

   /**
    * Passing false turns off a setting that starts true; the other boolean setters here mostly
    * turn on settings that start false.
    */
   public DownloadRequestBuilder setEnableResume(boolean enableResume) {
      this.enableResume = enableResume;
      return this;
   }

   public DownloadRequestBuilder setEnqueueType(EnqueueType enqueueType) {
      this.enqueueType = enqueueType;
      return this;
   }

   public DownloadRequestBuilder setAutoOpen(boolean autoOpen) {
      this.autoOpen = autoOpen;
      return this;
   }

   /**
    * Stored as given and read back only through getInstallListener; a later call replaces the
    * earlier listener.
    */
   public DownloadRequestBuilder setInstallListener(DownloadError installListener) {
      this.installListener = installListener;
      return this;
   }
}
