// Stand-in for the Tencent GDT ad SDK's global settings (the host's landing-page hook).
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.pi.CustomLandingPageListener;

public final class GlobalSetting {
    private static CustomLandingPageListener customLandingPageListener;

    public static CustomLandingPageListener getCustomLandingPageListener() {
        return customLandingPageListener;
    }
}
