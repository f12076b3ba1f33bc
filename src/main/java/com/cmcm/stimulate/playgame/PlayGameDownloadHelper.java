/*
 * Starts or resumes game APK downloads through AdDownloadHelper and reports their progress to a
 * caller's DownloadListener. startDownload takes the caller's last known numeric status and first
 * lets handleExceptionDownload turn a status of 2 with zero progress into 4. It then dispatches on
 * that status; an unhandled status is resolved by querying the downloader and running again.
 * Downloads started here, or found stalled, get one StateListener per package name, held in
 * mDownloadCallback until that download fails or is reported installed.
 */
package com.cmcm.stimulate.playgame;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.cmcm.ad.data.dataProvider.adlogic.util.AppPackageUtils;
import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.manager.StateListener;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.telbenex.keyboard.commonutils.AppContext;

public class PlayGameDownloadHelper {

    /**
     * 下载状态回调
     */
    interface DownloadListener {
        void onStartDownload(GameInfo info);

        void onDownLoading(GameInfo info);

        void onDownloadSuc(GameInfo info);

        void onInstall(GameInfo info);

        void onReClick(GameInfo info);

        void onFailed(GameInfo info);
    }

    /**
     * Maps a package name to its registered StateListener. An entry exists exactly while its
     * listener is added to AdDownloadHelper, so each package has at most one listener.
     */
    private ArrayMap<String, StateListener> mDownloadCallback = new ArrayMap<>();

    /**
     * 处理开始下载的请求
     */
    public void startDownload(GameInfo info, int status, DownloadListener downloadListener) {
        // Must run before the switch: a status of 2 with zero progress pauses the download,
        // registers a listener and comes back as 4, which is then handled by case 4.
        status = handleExceptionDownload(info, status, downloadListener);
        if (info != null) {
            // Key for the flag and status calls below. It comes from DownloadGameUtil rather than
            // directly from the URL fields.
            String key = DownloadGameUtil.getRealDownloadUrl(info);
            switch (status) {
                case 7:
                    AdDownloadHelper.getInstance().setDownloadFlags(key, false, true);
                    break;
                case 2:
                    if (downloadListener != null) {
                        downloadListener.onDownLoading(info);
                    }
                    break;
                case 3:
                    if (downloadListener != null) {
                        downloadListener.onDownloadSuc(info);
                    }
                    break;
                case 0:
                case 5:
                case 6:
                    realStartDownload(info, downloadListener);
                    break;
                case 8:
                    if (AppPackageUtils.isPackageInstalled(AppContext.getInstance().getContext(), info.getPkgName())) {
                        // 已安装则打开
                        AppPackageUtils.launchApp(AppContext.getInstance().getContext(), info.getPkgName());
                    }
                    break;
                case 1:
                    if (downloadListener != null) {
                        downloadListener.onReClick(info);
                    }
                    break;
                case 4:
                    AdDownloadHelper.getInstance().setDownloadFlags(key, false, true);
                    break;
                default:
                    // Example: a caller passing -1 gets the downloader's state, and if that is 2,
                    // startDownload runs again with 2. The recursion stops once the query returns
                    // the status already being handled, such as -1 for an unknown key.
                    int queried = getDownloadStatus(key);
                    if (queried != status) {
                        startDownload(info, queried, downloadListener);//按查询到的下载状态重新处理
                    }
                    break;
            }
        }
    }

    /**
     * 下载中存在的异常处理
     */
    private int handleExceptionDownload(GameInfo info, int status, DownloadListener downloadListener) {
        if (status == 2) {
            if (info.getDownloadProgress() == 0) {
                AdDownloadHelper.getInstance().setDownloadPaused(DownloadGameUtil.getRealDownloadUrl(info), true);
                registerCallback(info, downloadListener);
                //状态为下载中但进度为0时，按异常状态处理
                status = 4;
            }
        }
        return status;
    }

    /**
     * 实际开始下载
     */
    private void realStartDownload(GameInfo info, DownloadListener downloadListener) {
        String downloadUrl = TextUtils.isEmpty(info.getRealDownloadUrl()) ? info.getDownloadUrl() : info.getRealDownloadUrl();
        String pkgName = info.getPkgName();
        String appName = info.getTitle();
        AdDownloadHelper.getInstance().startApkDownload(null, "",
                pkgName, downloadUrl, appName, "", "", false, true);

        if (downloadListener != null) {
            downloadListener.onStartDownload(info);
        }
        // Registered after onStartDownload, so later progress, success, failure and install events
        // reach this listener. Nothing is registered again if the package already has a listener.
        registerCallback(info, downloadListener);
    }


    /**
     * 查询下载状态
     */
    public int getDownloadStatus(String url) {
        // Stays -1 for an empty URL or when the downloader has no progress or state for it, which
        // sends startDownload into its default branch.
        int status = -1;
        if (!TextUtils.isEmpty(url)) {
            DownloadProgress downloadProgress = AdDownloadHelper.getInstance().getDownloadProgressByKey(url);
            if (downloadProgress != null && downloadProgress.getDownloadState() != null) {
                status = downloadProgress.getProgressState();
            }
        }
        return status;
    }

    /**
     * 注册状态回调
     */
    private void registerCallback(final GameInfo gameInfo, final DownloadListener downloadListener) {
        final String pkgName = gameInfo.getPkgName();
        //如果回调中不包含 则创建并放入缓存
        if (!mDownloadCallback.containsKey(pkgName)) {
            StateListener listener = new StateListener() {
                @Override
                public void stateChange(DownloadProgress progress) {
                    if (progress != null) {
                        DownloadState state = progress.getDownloadState();
                        if (state != null) {
                            String fileKey = state.getFileKey();
                            // Events are kept only when the file key equals this package name,
                            // ignoring case. An empty key or an empty package name drops the
                            // event.
                            if (!TextUtils.isEmpty(fileKey) && !TextUtils.isEmpty(pkgName) && pkgName.equalsIgnoreCase(fileKey)) {
                                switch (state.getState()) {
                                    case 2:
                                        // Stores the percentage on the captured GameInfo before
                                        // notifying, so the listener sees the updated value.
                                        gameInfo.setDownloadProgress(state.getPercent());
                                        if (downloadListener != null) {
                                            downloadListener.onDownLoading(gameInfo);
                                        }
                                        break;
                                    case 3:
                                        if (downloadListener != null) {
                                            downloadListener.onDownloadSuc(gameInfo);
                                        }
                                        break;
                                    case 5:
                                        if (downloadListener != null) {
                                            downloadListener.onFailed(gameInfo);
                                        }
                                        // Failure and install end tracking here: the map entry and
                                        // the downloader listener are both removed, so a later
                                        // start for this package registers a fresh listener.
                                        mDownloadCallback.remove(pkgName);
                                        AdDownloadHelper.getInstance().removeStateListener(this);
                                        break;
                                    case 8://已安装
                                        if (downloadListener != null) {
                                            downloadListener.onInstall(gameInfo);
                                        }
                                        mDownloadCallback.remove(pkgName);
                                        AdDownloadHelper.getInstance().removeStateListener(this);
                                        break;
                                }
                            }
                        }
                    }
                }
            };
            AdDownloadHelper.getInstance().addStateListener(listener); //有缓存判断 不会重复注册
            mDownloadCallback.put(pkgName, listener);
        }
    }

}
