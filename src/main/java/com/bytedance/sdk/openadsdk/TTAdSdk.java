/*
 * Public start-up entry point. initialize rejects a null context or config, applies the config to
 * the shared AdManager on the first call only, and returns that manager on every call. applyConfig
 * runs the provider's core initialization first, then the optional sync-init switch, then copies
 * the settings through chained setters.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.util.Preconditions;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TTAdSdk {

    /**
     * Static, so the apply-once rule covers every caller of initialize within the class's
     * lifetime.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static AdManager initialize(Context context, AdConfig config) {
        Preconditions.requireNonNull(context, "Context is null, please check.");
        Preconditions.requireNonNull(config, "TTAdConfig is null, please check.");

        // The configuration is applied only on the first call.
        if (!initialized.get()) {
            // Double-checked locking: the outer check avoids locking once set, and the inner check
            // stops two threads that both passed it from applying the config twice.
            synchronized (TTAdSdk.class) {
                if (!initialized.get()) {
                    applyConfig(context, config);
                    // Set only after applyConfig returns, so if applyConfig throws, the flag stays
                    // false and the next call tries again.
                    initialized.set(true);
                }
            }
        }

        // Later calls return the same manager whatever config they pass.
        return getAdManager();
    }


    public static AdManager getAdManager() {
        return AdSdkProvider.getAdManagerInstance();
    }

    private static void applyConfig(Context context, AdConfig config) {
        AdManager adManager = AdSdkProvider.initAdManager(context, config.isMultiProcess());
        // enableSyncInit runs before any setter, after initAdManager has already run core
        // initialization.
        if (config.isUseSyncInit()) {
            adManager.enableSyncInit();
        }
        // Each setter is called on the AdManager returned by the previous one.
        adManager.setAppId(config.getAppId())
                .setAppName(config.getAppName())
                .setDebugMode(config.isDebugMode())
                .setLogLevel(config.getLogLevel())
                .setTitleBarTheme(config.getTitleBarTheme())
                .setDataDirectory(config.getDataDirectory())
                .setCustomData(config.getCustomData())
                .setDirectDownloadNetworkType(config.getDirectDownloadNetworkType())
                .setUseTextureView(config.isUseTextureView())
                .setUseMediation(config.isUseMediation())
                .setSupportedAdTypes(config.getSupportedAdTypes())
                .setAsyncInit(config.isAsyncInit())
                .setDownloadHandler(config.getDownloadHandler());
    }

}
