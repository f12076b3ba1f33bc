// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the ad manager as the start-up returns it (obfuscated name).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface o extends TTAdManager {
    @Override
    q if__6(Context context);
}
