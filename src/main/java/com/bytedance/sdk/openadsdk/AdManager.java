/*
 * Entry point handed out after SDK start-up. The @Deprecated setters each return an AdManager,
 * which lets TTAdSdk.applyConfig chain them to copy an AdConfig across. The remaining methods
 * start the download service, show an install dialog on exit, report the SDK version and create ad
 * loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;

public interface AdManager {

    @Deprecated
    AdManager setAppId(String appId);

    @Deprecated
    AdManager setDebugMode(boolean isDebugMode);

    @Deprecated
    AdManager setLogLevel(int level);

    @Deprecated
    AdManager setAppName(String appName);

    @Deprecated
    AdManager setTitleBarTheme(int theme);

    @Deprecated
    AdManager setUseTextureView(boolean isTextureView);

    @Deprecated
    AdManager setUseMediation(boolean useMediation);

    @Deprecated
    AdManager setSupportedAdTypes(int... adTypes);

    @Deprecated
    AdManager setAsyncInit(boolean asyncInit);

    @Deprecated
    AdManager setKeywords(String[] keywords);

    @Deprecated
    AdManager setAdSlotOptions(AdSlotOptions options);

    @Deprecated
    AdManager setDownloadHandler(DownloadStatusHandler downloadHandler);

    @Deprecated
    AdManager setDataDirectory(String dataDirectory);

    @Deprecated
    AdManager setCustomData(String customData);

    @Deprecated
    AdManager setDirectDownloadNetworkType(int useDirectDownloadNetworkType);

    /**
     * TTAdSdk calls this before any setter, and only when AdConfig.isUseSyncInit() is true.
     */
    @Deprecated
    AdManager enableSyncInit();

    void initDownloadService(Context context);

    boolean showExitInstallDialog(Context context, ExitInstallListener listener);

    @Deprecated
    AdNativeLoader createAdNativeLoader(Context context);

    /**
     * Despite its name, the returned loader offers load methods for every ad format, not just
     * reward video.
     */
    RewardVideoAdLoader createRewardVideoLoader(Context context);

    String getSdkVersion();
}
