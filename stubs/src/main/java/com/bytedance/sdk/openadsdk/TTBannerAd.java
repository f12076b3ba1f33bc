// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: a banner ad (obfuscated member names).
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTBannerAd {
    interface BannerInteractionListener {
        /** clicked */
        void do__2(View view, int type);
        /** shown */
        void if__2(View view, int type);
    }

    /** The banner's view. */
    View do__3();

    void do__4(BannerInteractionListener listener);

    void do__6(TTAdDislike.DislikeInteractionCallback callback);
}
