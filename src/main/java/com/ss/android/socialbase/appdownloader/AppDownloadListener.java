/*
 * Forwards download lifecycle events to the base listener only when the download's notification
 * flags allow it. When an APK download succeeds and is either not silent or set to auto-install, a
 * background task reads the package name from the saved file. It reports that name to the global
 * install result handler and to the task's segment list. Failure codes 1013 and 1024 also open
 * DownloadSizeLimitActivity. createNotification returns the injected notification or builds an
 * AppNotification from the stored fields.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.callback.InstallResultHandler;
import com.ss.android.socialbase.appdownloader.view.DownloadSizeLimitActivity;
import com.ss.android.socialbase.downloader.downloader.DownloadGlobals;
import com.ss.android.socialbase.downloader.downloader.DownloadManager2;
import com.ss.android.socialbase.downloader.exception.DownloadBaseException;
import com.ss.android.socialbase.downloader.listener.BaseDownloadListener;
import com.ss.android.socialbase.downloader.listener.DownloadSegmentList;
import com.ss.android.socialbase.downloader.request.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotification;

import java.io.File;

public class AppDownloadListener extends BaseDownloadListener {
   private String url;
   private String fileName;
   private String fileDir;
   private String packageName;
   private Context context;
   private int downloadId;
   /**
    * Set only by the single-argument constructor; while it is null, createNotification builds an
    * AppNotification from the other fields instead.
    */
   private DownloadNotification notification;

   public AppDownloadListener(Context context, int downloadId, String url, String fileName, String fileDir, String packageName) {
      if(context != null) {
         // The application context is kept, not the caller's; with a null argument the global app
         // context is used.
         this.context = context.getApplicationContext();
      } else {
         this.context = DownloadGlobals.getAppContext();
      }

      this.downloadId = downloadId;
      this.url = url;
      this.fileName = fileName;
      this.fileDir = fileDir;
      this.packageName = packageName;
   }

   public AppDownloadListener(DownloadNotification notification) {
      this.context = DownloadGlobals.getAppContext();
      this.notification = notification;
   }

   @Override
   public void onStart(DownloadInfo downloadInfo) {
      // A null DownloadInfo or flags that disable notifications both skip the parent's handling;
      // the same guard repeats in onProgress, onPause and onCanceled.
      if (downloadInfo != null && !AppDownloadUtils.isNotificationDisabled(downloadInfo.getNotificationFlags())) {
         super.onStart(downloadInfo);
      }
   }

    @Override
   public void onProgress(DownloadInfo downloadInfo) {
      if (downloadInfo != null && !AppDownloadUtils.isNotificationDisabled(downloadInfo.getNotificationFlags())) {
         super.onProgress(downloadInfo);
      }
   }

   @Override
   public void onPause(DownloadInfo downloadInfo) {
      if (downloadInfo != null && !AppDownloadUtils.isNotificationDisabled(downloadInfo.getNotificationFlags())) {
         super.onPause(downloadInfo);
      }
   }

   @Override
   public void onCanceled(DownloadInfo downloadinfo) {
      if(downloadinfo != null && !AppDownloadUtils.isNotificationDisabled(downloadinfo.getNotificationFlags())) {
         super.onCanceled(downloadinfo);
      }
   }

   @Override
   public void onSuccess(DownloadInfo downloadInfo) {
      if (downloadInfo != null && this.context != null) {
         // Unlike the other callbacks, success also needs isShowNotification() before the parent
         // runs.
         if (downloadInfo.isShowNotification() && !AppDownloadUtils.isNotificationDisabled(downloadInfo.getNotificationFlags())) {
            super.onSuccess(downloadInfo);
         }

         // Install handling runs if the download is not silent, or is silent but set to
         // auto-install. Install must not be disabled by the flags, and the MIME type must be
         // exactly the APK type; a null or empty type skips it.
         if ((!downloadInfo.isSilent() || downloadInfo.isAutoInstall()) && !AppDownloadUtils.isInstallDisabled(downloadInfo.getNotificationFlags()) && !TextUtils.isEmpty(downloadInfo.getMimeType()) && downloadInfo.getMimeType().equals("application/vnd.android.package-archive")) {
            // Read on the calling thread before the task is queued; the runnable uses it to choose
            // which package name to report.
            int result = AppDownloadUtils.getInstallState(this.context, downloadInfo.getId(), false);
            DownloadGlobals.getExecutor().execute(new Runnable() {
               @Override
               public void run() {
                  InstallResultHandler installResultHandler = AppDownloader.getInstance().getInstallResultHandler();
                  DownloadSegmentList segmentList = DownloadManager2.getInstance(AppDownloadListener.this.context).getTaskStatus(downloadInfo.getId());
                  // With neither receiver present there is nobody to report to, so the file is not
                  // parsed.
                  if (installResultHandler != null || segmentList != null) {
                     File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
                     if (file.exists()) {
                        try {
                           // Parsing may return null for a file that is not a readable archive,
                           // which skips reporting; exceptions are only printed.
                           PackageInfo packageArchiveInfo = AppDownloadListener.this.context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), AppDownloadUtils.getPackageInfoFlags());
                           if (packageArchiveInfo != null) {
                              String packageName = packageArchiveInfo.packageName;
                              // The archive's own package name is the default. For example,
                              // install state 0 with a non-empty package name on the DownloadInfo
                              // reports the DownloadInfo's name, while state 1 always reports the
                              // archive's.
                              if (result != 1 && !TextUtils.isEmpty(downloadInfo.getPackageName())) {
                                 packageName = downloadInfo.getPackageName();
                              }

                              if (installResultHandler != null) {
                                 installResultHandler.handleInstallResult(downloadInfo.getId(), 1, packageName, -3, downloadInfo.getInstallExtra());
                              }

                              if (segmentList != null) {
                                 segmentList.onInstalled(1, downloadInfo, packageName, "");
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }

               }
            });
         }
      }
   }

   @Override
   public void onFailed(DownloadInfo downloadInfo, DownloadBaseException baseException) {
      if(downloadInfo != null && this.context != null && downloadInfo.isShowNotification() && !AppDownloadUtils.isNotificationDisabled(downloadInfo.getNotificationFlags())) {
         super.onFailed(downloadInfo, baseException);
         // Only codes 1013 and 1024 open DownloadSizeLimitActivity, passing the download id under
         // extra_click_download_ids; other codes stop after the parent's handling.
         if(baseException != null && (baseException.getErrorCode() == 1013 || baseException.getErrorCode() == 1024)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtra("extra_click_download_ids", downloadInfo.getId());
            intent.setClassName(this.context.getPackageName(), DownloadSizeLimitActivity.class.getName());
            intent.setFlags(268435456);
            this.context.startActivity(intent);
         }
      }

   }

   @Override
   public DownloadNotification createNotification() {
      // Returns the injected notification if present. Otherwise each call builds a new
      // AppNotification from the constructor fields, or returns null when there is no context.
      return this.notification != null?this.notification:(this.context != null?new AppNotification(this.context, this.downloadId, this.url, this.fileName, this.fileDir, this.packageName):this.notification);
   }
}
