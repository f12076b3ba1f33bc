// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the public SDK entry; its ad manager is the one s gives.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return s.do__3();
    }
}
