/*
 * Runs game APK downloads in a started Service and tracks them by download url. onStartCommand
 * reads url, package name and status extras and calls downloadApk. downloadApk reuses the GameInfo
 * already in mDownloadMap for that url or creates one, then hands it to PlayGameDownloadHelper
 * with a listener. The listener sets numeric status codes, shows toasts, reports events through
 * ReportHelper and sends local broadcasts with the package name (plus progress while running). An
 * entry enters the map when its download starts and leaves on failure or install, and the service
 * stops itself once the map is empty.
 */
package com.cmcm.stimulate.playgame;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.ArrayMap;
import android.widget.Toast;

import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.report.quzouzou_cpl_download;
import com.cmcm.stimulate.util.LogUtils;
import com.telbenex.keyboard.view.ToastUtils;

public class DownloadGameService extends Service {
    private static final String TAG = DownloadGameService.class.getSimpleName();
    public static final String ACTION_DOWNLOAD_START = "action_download_start";
    public static final String ACTION_DOWNLOAD_RUNNING = "action_download_running";
    public static final String ACTION_DOWNLOAD_FINISH = "action_download_finish";

    public static final String DOWNLOAD_PROGRESS = "download_progress";
    public static final String PACKAGE_NAME = "packageName";

    // 正在下载的列表 url -> info
    private ArrayMap<String, GameInfo> mDownloadMap;
    /**
     * Created in onCreate and shared by every download this service starts.
     */
    private PlayGameDownloadHelper mDownloadHelper;

    public DownloadGameService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadHelper = new PlayGameDownloadHelper();
        // Created here, so it only lives as long as this service instance; a recreated service
        // starts with an empty map.
        mDownloadMap = new ArrayMap<>();
        LogUtils.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(TAG, "onStartCommand");
        if (intent != null) {
            // All three extras are read by fixed key; status defaults to -1 when the sender omits
            // it.
            String downloadUrl = intent.getStringExtra("download_url");
            String pkgName = intent.getStringExtra("download_pkg_name");
            int status = intent.getIntExtra("download_status", -1);
            downloadApk(downloadUrl, pkgName, status);
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so downloadApk runs again for it.
        return START_REDELIVER_INTENT;
    }

    private void downloadApk(String downloadUrl, String pkgName, int downloadStatus) {
        GameInfo downloadInfo;
        // Reusing the stored info keeps its status and progress, so a repeated start for an active
        // url reaches the helper with its current state.
        if (mDownloadMap.containsKey(downloadUrl)) {
            downloadInfo = mDownloadMap.get(downloadUrl);
        } else {
            // A fresh info gets an empty title and only the url and package name from the intent.
            downloadInfo = new GameInfo();
            downloadInfo.setTitle("");
            downloadInfo.setDownloadUrl(downloadUrl);
            downloadInfo.setPkgName(pkgName);
        }
        LogUtils.i(TAG, "downloadApk status=" + downloadStatus);
        // Which listener method fires, and when, is decided by the helper from the info and the
        // passed status.
        mDownloadHelper.startDownload(downloadInfo, downloadStatus, new PlayGameDownloadHelper.DownloadListener() {
            @Override
            public void onStartDownload(GameInfo downloadInfo) {
                if (downloadInfo != null) {
                    downloadInfo.setDownloadStatus(1);
                }
                LogUtils.i(TAG, "onStartDownload pkg=" + downloadInfo.getPkgName() + "  url=" + downloadInfo.getDownloadUrl());
                ToastUtils.showToastText("开始下载", Toast.LENGTH_LONG);
                // The info is tracked only once the helper reports a start, not when the command
                // arrives.
                mDownloadMap.put(downloadInfo.getDownloadUrl(), downloadInfo);
                ReportHelper.reportCplDownload(quzouzou_cpl_download.DOWNLOAD_START);
                DownloadGameService.this.sendDownLoadBroadCast(downloadInfo, ACTION_DOWNLOAD_START);
            }

            @Override
            public void onReClick(GameInfo downloadInfo) {
                ToastUtils.showToastText("正在下载中", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownLoading(GameInfo downloadInfo) {
                DownloadGameService.this.sendDownloadingBroadCast(downloadInfo);
            }

            @Override
            public void onDownloadSuc(GameInfo downloadInfo) {
                if (downloadInfo != null) {
                    // The first success sets status 4 and reports a completion. A later success
                    // for the same stored info sees 4 and reports a recompletion instead.
                    if (downloadInfo.getDownloadStatus() == 4) {
                        LogUtils.i(TAG, "onReDownloadSuc pkg=" + downloadInfo.getPkgName() + "  url=" + downloadInfo.getDownloadUrl());
                        ReportHelper.reportCplDownload(quzouzou_cpl_download.DOWNLOAD_RECOMPLETE);
                    } else {
                        downloadInfo.setDownloadStatus(4);
                        ReportHelper.reportCplDownload(quzouzou_cpl_download.DOWNLOAD_COMPLETE);
                        LogUtils.i(TAG, "onDownloadSuc pkg=" + downloadInfo.getPkgName() + "  url=" + downloadInfo.getDownloadUrl());
                    }
                }
                // Install is attempted on every success, first or repeated; installApk itself
                // returns early on a null info.
                DownloadGameUtil.installApk(downloadInfo);
                // Receivers learn of a finished download only after the install request has been
                // made.
                DownloadGameService.this.sendDownLoadBroadCast(downloadInfo, ACTION_DOWNLOAD_FINISH);
            }

            @Override
            public void onFailed(GameInfo downloadInfo) {
                if (downloadInfo != null) {
                    downloadInfo.setDownloadStatus(7);
                }
                LogUtils.e(TAG, "onFailed pkg=" + downloadInfo.getPkgName() + "  url=" + downloadInfo.getDownloadUrl());
                ReportHelper.reportCplDownload(quzouzou_cpl_download.DOWNLOAD_FAILED);
                ToastUtils.showToastText("下载失败,请重新开始任务", Toast.LENGTH_LONG);
                // Dropping the entry lets a later start for the same url build a new GameInfo
                // instead of reusing the failed one.
                mDownloadMap.remove(downloadInfo.getDownloadUrl());

                // The service stays alive while any other url is still tracked.
                if (mDownloadMap.size() <= 0) {
                    DownloadGameService.this.stopSelf();
                }
            }

            @Override
            public void onInstall(GameInfo downloadInfo) {
                if (downloadInfo != null) {
                    downloadInfo.setDownloadStatus(6);
                }
                // 上报安装完成
                LogUtils.i(TAG, "onInstall pkg=" + downloadInfo.getPkgName() + "  url=" + downloadInfo.getDownloadUrl());
                ReportHelper.reportCplDownload(quzouzou_cpl_download.INSTALL_COMPLETE);
                // A completed install ends tracking for that url, just like a failure does.
                mDownloadMap.remove(downloadInfo.getDownloadUrl());

                if (mDownloadMap.size() <= 0) {
                    DownloadGameService.this.stopSelf();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "onDestroy");
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it inside this process
     * get the package name.
     */
    public void sendDownLoadBroadCast(GameInfo info, String action) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        intent.putExtra(PACKAGE_NAME, info.getPkgName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries the progress value read from the info at the moment the helper calls onDownLoading.
     */
    public void sendDownloadingBroadCast(GameInfo info) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ACTION_DOWNLOAD_RUNNING);
        intent.putExtra(PACKAGE_NAME, info.getPkgName());
        intent.putExtra(DOWNLOAD_PROGRESS, info.getDownloadProgress());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
