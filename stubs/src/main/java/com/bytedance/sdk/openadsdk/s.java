// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the SDK entry (obfuscated name): do__2 starts it with a config, do__3 gives the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class s {
    private static volatile o manager;
    private static volatile l config;

    public static void do__2(Context context, l adConfig) {
        config = adConfig;
        if (manager == null) {
            manager = new StubAdManager(context == null ? null : context.getApplicationContext());
        }
    }

    public static o do__3() {
        if (manager == null) {
            manager = new StubAdManager(null);
        }
        return manager;
    }

    public static l getConfig() {
        return config;
    }
}
