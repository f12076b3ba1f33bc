// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the ad manager: makes the loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    /** Asks for the SDK's runtime permissions; the stand-in has none to ask. */
    void for_(Context context);

    TTAdNative if__6(Context context);
}
