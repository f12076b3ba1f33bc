package com.cmcm.report.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The one callback type of the Picks code (com.us): loaders, caches, downloaders, players and
 * screens each call a few of these methods, and each implementer overrides only the ones its
 * caller calls. Every method is a no-op (or answers null/0/false) unless overridden.
 */
public interface AdListener {
    public default List<Integer> getSupportedTypes() { return null; }
    public default int getCoolDownMs() { return 0; }
    public default void onAdReady() { }
    public default int getHeaderState(int a0) { return 0; }
    public default void configureHeader(android.view.View a0, int a1) { }
    public default void onAction(int a0, int a1) { }
    public default void onAdLoaded(com.us.imp.internal.loader.AdInfo a0) { }
    public default void onError(int a0) { }
    public default void onNoBitmap() { }
    public default void onSuccess(HashMap<String,String> a0, com.us.ads.VastAd a1) { }
    public default void onError(com.us.api.AdError2 a0) { }
    public default void onVideoComplete() { }
    public default void onCompanionClick() { }
    public default void onAdShown() { }
    public default void onPreloadFinished(int a0) { }
    public default void onViewPrepared(android.view.View a0) { }
    public default void onViewPrepareFailed(int a0) { }
    public default void onVideoReady() { }
    public default void onImpression() { }
    public default void onClick() { }
    public default void onLoadSuccess(android.view.View a0) { }
    public default void onLoadError(int a0) { }
    public default void onLearnMore() { }
    public default android.graphics.Bitmap processFrame() { return null; }
    public default void onLoaded(HashMap<String,String> a0, Object a1) { }
    public default void onLoaded(HashMap<String,String> a0, com.us.ads.VastAd a1) { }
    public default void onSuccess(String a0) { }
    public default void onDownloadStart() { }
    public default void onReady() { }
    public default void onCacheFailed() { }
    public default void onCompleted(HashMap<String,String> a0, com.us.ads.VastAd a1) { }
    public default void onSuccess(String a0, boolean a1, long a2) { }
    public default void onError(com.us.api.AdError2 a0, long a1) { }
    public default void onBitmapReady(String a0) { }
    public default void onScreenOff(android.content.Intent a0) { }
    public default void onUserPresent(android.content.Intent a0) { }
    public default void onVolumeChanged(android.content.Intent a0) { }
    public default void onCloseSystemDialogs(android.content.Intent a0) { }
    public default void onParsed(com.us.ads.VastAd a0) { }
    public default void onParseFailed(com.us.ads.VastAd a0, com.us.api.AdError2 a1, int a2) { }
    public default void onDataReady(Object a0) { }
    public default void onAdPrepared(com.us.imp.internal.loader.AdInfo a0) { }
    public default void onStreamLoaded(String a0, Object a1) { }
    public default void onStreamLoaded(String a0, java.io.InputStream a1) { }
    public default void onResult(String a0, int a1) { }
    public default void onError(String a0, com.us.api.AdError2 a1) { }
    public default void onSuccess(String a0, String a1, boolean a2) { }
    public default void onClickHandled() { }
    public default void onDataReady(List<com.us.imp.internal.loader.AdInfo> a0) { }
    public default void onNetworkTypeChanged(int a0) { }
    public default void onDownloadUpdate(com.us.imp.down.model.DownloadInfo a0, boolean a1) { }
    public default void onProgressChanged(int a0) { }
    public default String provideInfoText() { return null; }
    public default boolean checkDownload(com.us.imp.down.model.DownloadInfo a0) { return false; }
    public default void onNetworkChange(int a0) { }
    public default void onStatusChanged(int a0, int a1, int a2, String a3) { }
    public default void onProgress(int a0, int a1, int a2, String a3) { }
    public default void onDownloadFinished(String a0) { }
    public default void onAppInstalled(String a0) { }
    public default void onFile(java.io.File a0) { }
    public default void onConfirm() { }
    public default void onCancel() { }
    public default void onScreenOff() { }
    public default void onScreenOn() { }
    public default void onSystemVolumeChanged() { }
    public default void onShow() { }
    public default void onProgress(int a0, int a1) { }
    public default void onLoadSuccess(com.us.imp.internal.AdLoadResult a0) { }
    public default void onLoadError(com.us.imp.internal.AdLoadResult a0) { }
    public default void onViewClick() { }
    public default void onViewClose() { }
    public default void onWebViewReady() { }
    public default void onFailed(int a0) { }
    public default void handleMessage(Message a0) { }
    public default void onError(int a0, int a1, String a2) { }
    public default void onPut(String a0, int a1) { }
    public default void onComplete() { }
    public default void onSuccess(int a0, InputStream a1, String a2, int a3) { }
    public default void onCacheAvailable(File a0, String a1, int a2) { }
    public default void onSuccess(com.us.ads.VastAd a0) { }
    public default void onDownloaded(File a0) { }
    public default void onAdClicked() { }
    public default void onAdClosed() { }
    public default void onDownloaded(int a0, InputStream a1, String a2, int a3) { }
    public default android.content.Context getContext() { return null; }
    public default String getSdkVersion() { return null; }
    public default String getChannel() { return null; }
    public default String getPublisher() { return null; }
    public default String getExtraInfo() { return null; }
    public default boolean isDebug() { return false; }
    public default void onImageLoaded(Object a0) { }
    public default void onAdCreated(HashMap<String, String> a0, com.us.ads.VastAd a1) { }
    public default void onResponse(int a0, InputStream a1, String a2, int a3) { }
    public default boolean startDownload(Object a0, Context a1) { return false; }
    public default void dispatchPause() { }
    public default String getDownloadDir() { return null; }
    public default void onTaskCanceled(int a0) { }
    public default void onLoaded(com.us.imp.internal.loader.AdInfo a0) { }
    public default void onAdLoaded(com.us.imp.internal.AdLoadResult a0) { }
    public default void onLoadFailed(com.us.imp.internal.AdLoadResult a0) { }
    public default void onReportInstall(com.us.ads.AdIntentHelper a0) { }
    public default void onReportLandingPage(com.us.ads.AdIntentHelper a0) { }
    public default void onReportClick(com.us.ads.AdIntentHelper a0) { }
    public default void onReportImpression(com.us.ads.AdIntentHelper a0) { }
    public default void onReportEvent(com.us.ads.AdIntentHelper a0, int a1, String a2) { }
    public default void onDownloadChanged(com.us.ad.download.state.DownloadProgress a0) { }
    public default boolean onResult(int a0, int a1, Intent a2, com.us.api.AdScheduleConfig a3) { return false; }
    public default void onFailed(com.us.imp.internal.AdLoadResult a0) { }
    public default void onLoaded(com.us.imp.internal.AdLoadResult a0) { }
    public default void onError(int a0, com.us.api.AdError2 a1) { }
    public default void onDownloadError(com.us.api.AdError2 a0) { }
    public default void onResponse(com.us.imp.internal.AdLoadResult a0) { }
    public default void onFailure(com.us.imp.internal.AdLoadResult a0) { }
    public default void onDataLoaded(com.us.imp.internal.loader.AdInfo a0) { }
    public default void onAdsLoaded(com.us.imp.internal.AdLoadResult a0) { }
    public default void putSourceInfo(String a0, com.us.imp.cache.SourceInfo a1) { }
    public default void onFailure(int a0, com.us.api.AdError2 a1) { }
    public default void onStateChanged(com.us.ad.download.state.DownloadProgress a0) { }
    public default boolean onDownloadComplete(com.us.imp.down.model.DownloadInfo a0) { return false; }
    public default com.us.api.BrandScreenCardAd getAd() { return null; }
    public default void setListener(com.cmcm.report.listener.AdListener a0) { }
    public default com.us.imp.cache.SourceInfo getSourceInfo(String a0) { return null; }
    public default void onFailed(int a0, com.us.api.AdError2 a1) { }
    public default void onPlayerStateChanged(int a0) { }
    public default void onDurationChanged() { }
    public default void notifyCardClosed() { }
    public default void notifyVideoStart() { }
    public default void onStateChanged(int a0) { }
    public default void onVideoClose() { }
    public default void onPlayRequested() { }
    public default void onDismiss() { }
    public default void onProgressChanged(int a0, int a1) { }
    public default void onAdClose() { }
    public default void onAdClick() { }
    public default void onInstalled(String a0) { }
    public default com.us.imp.down.model.DownloadRecord getRecord() { return null; }
    public default void onError(String a0) { }
}
