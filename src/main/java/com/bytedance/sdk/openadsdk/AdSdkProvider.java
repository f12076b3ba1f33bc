/*
 * Keeps one AdManagerImpl, created when the class loads, and hands it out after running core
 * initialization. initAdManager turns on multi-process mode when asked, calls
 * AdCoreInitializer.init and returns the shared instance. getAdManager is its single-process form,
 * and getAdManagerInstance returns the instance without initializing.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.AdCoreInitializer;
import com.bytedance.sdk.openadsdk.core.AdManagerImpl;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHelper;

@Deprecated
public class AdSdkProvider {
    private static final AdManager adManager = new AdManagerImpl();

    private AdSdkProvider() {
        
    }

    public static AdManager getAdManager(Context context) {
        // Calls AdCoreInitializer.init again on every call, not just the first.
        return initAdManager(context, false);
    }

    public static AdManager initAdManager(Context context, boolean multiProcess) {
        if (multiProcess) {
            // Switched on before AdCoreInitializer.init, so core initialization runs with
            // multi-process mode already set.
            MultiProcessHelper.enableMultiProcess();
        }

        AdCoreInitializer.init(context);
        return adManager;
    }

    /**
     * Package-private accessor used by TTAdSdk.getAdManager; it skips initialization entirely.
     */
    static AdManager getAdManagerInstance() {
        return adManager;
    }
}
