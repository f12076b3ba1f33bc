/*
 * Implements the public ad-manager settings as fluent calls that write into the shared
 * GlobalConfig singleton and return this, so calls can be chained. Several interface methods go
 * through generic setters: log level, debug mode, data directory, title-bar theme, app name and
 * custom data each land in a general int, boolean, string or extra slot of GlobalConfig. Setting
 * the app id also sends a config report through the global event manager. Creating a reward-video
 * loader prepares the global config first, and a separate call starts a delegate activity to set
 * up the download service.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.AdManager;
import com.bytedance.sdk.openadsdk.AdNativeLoader;
import com.bytedance.sdk.openadsdk.AdSlotOptions;
import com.bytedance.sdk.openadsdk.DownloadStatusHandler;
import com.bytedance.sdk.openadsdk.RewardVideoAdLoader;
import com.bytedance.sdk.openadsdk.activity.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.config.ConfigReporter;
import com.bytedance.sdk.openadsdk.downloadnew.DownloadHelper;
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;
import com.bytedance.sdk.openadsdk.util.SyncInitHelper;

public class AdManagerImpl implements AdManager {

    /**
     * Stores the id before reporting, so the report runs only after the global config already
     * holds it. ConfigReporter is given the lazily created global EventManager.
     */
    public AdManagerImpl updateAppId(String appId) {
        GlobalConfig.getInstance().setAppId(appId);
        ConfigReporter.create(GlobalComponents.getEventManager()).report();
        return this;
    }

    public AdManagerImpl setExtra(String value) {
        GlobalConfig.getInstance().setExtra(value);
        return this;
    }

    public AdManagerImpl setBooleanOption(boolean value) {
        GlobalConfig.getInstance().setBooleanOption(value);
        return this;
    }

    public AdManagerImpl setIntOption(int value) {
        GlobalConfig.getInstance().setIntOption(value);
        return this;
    }

    public AdManagerImpl setIntValue(int value) {
        GlobalConfig.getInstance().setIntValue(value);
        return this;
    }

    public AdManagerImpl setStringOption(String value) {
        GlobalConfig.getInstance().setStringOption(value);
        return this;
    }

    public AdManagerImpl setStringValue(String value) {
        GlobalConfig.getInstance().setStringValue(value);
        return this;
    }

    @Override
    public AdManager setLogLevel(int level) {
        // The log level shares the generic int option slot that setIntOption writes.
        return setIntOption(level);
    }

    @Override
    public AdManager setAppId(String appId) {
        return updateAppId(appId);
    }

    @Override
    public AdManager setDebugMode(boolean debugMode) {
        return setBooleanOption(debugMode);
    }

    @Override
    public AdManager setDataDirectory(String directory) {
        // The data directory is kept in the generic string option slot, the same one
        // setStringOption writes.
        return setStringOption(directory);
    }

    @Override
    public AdManager setDirectDownloadNetworkType(int networkType) {
        GlobalConfig.getInstance().setDirectDownloadNetworkType(networkType);
        return this;
    }

    @Override
    public AdManager setUseMediation(boolean useMediation) {
        GlobalConfig.getInstance().setUseMediation(useMediation);
        return this;
    }

    @Override
    public AdManager enableSyncInit() {
        SyncInitHelper.enable();
        return this;
    }

    @Override
    public AdManager setAdSlotOptions(AdSlotOptions adSlotOptions) {
        GlobalConfig.getInstance().setAdSlotOptions(adSlotOptions);
        return this;
    }

    @Override
    public AdNativeLoader createAdNativeLoader(Context context) {
        return null;
    }

    @Override
    public AdManager setSupportedAdTypes(int... types) {
        GlobalConfig.getInstance().setSupportedAdTypes(types);
        return this;
    }

    @Override
    public RewardVideoAdLoader createRewardVideoLoader(Context context) {
        // Prepares the global config on every call and then returns a new loader each time, so no
        // loader instance is shared between calls.
        GlobalConfig.getInstance().prepare();
        return new NativeAdLoader(context);
    }

    @Override
    public AdManager setAsyncInit(boolean asyncInit) {
        GlobalConfig.getInstance().setAsyncInit(asyncInit);
        return this;
    }

    @Override
    public AdManager setDownloadHandler(DownloadStatusHandler downloadStatusHandler) {
        GlobalConfig.getInstance().setDownloadHandler(downloadStatusHandler);
        return this;
    }

    @Override
    public AdManager setKeywords(String[] keywords) {
        GlobalConfig.getInstance().setKeywords(keywords);
        return this;
    }

    @Override
    public void initDownloadService(Context context) {
        // Starts the delegate activity with the type extra set to 2 to set up the download
        // service. startActivity is skipped when context is null.
        Intent intent = new Intent(context, TTDelegateActivity.class);
        intent.addFlags(268435456);
        intent.putExtra("type", 2);
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public boolean showExitInstallDialog(Context activity, ExitInstallListener checker) {
        // Delegates entirely to DownloadHelper and returns its flag unchanged.
        return DownloadHelper.showDialog(activity, checker);
    }

    @Override
    public String getSdkVersion() {
        return "1.9.9.8";
    }

    @Override
    public AdManager setTitleBarTheme(int titleBarTheme) {
        // The theme uses the generic int value slot, which is separate from the int option slot
        // used by setLogLevel.
        return setIntValue(titleBarTheme);
    }

    @Override
    public AdManager setAppName(String appName) {
        // The app name is stored through setExtra, so it occupies the extra slot in GlobalConfig.
        return setExtra(appName);
    }

    @Override
    public AdManager setUseTextureView(boolean useTextureView) {
        GlobalConfig.getInstance().setUseTextureView(useTextureView);
        return this;
    }

    @Override
    public AdManager setCustomData(String customData) {
        // Custom data goes to the generic string value slot, separate from the string option slot
        // that holds the data directory.
        return setStringValue(customData);
    }
}
