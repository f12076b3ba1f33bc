// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: a loaded reward video ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    /** The interaction type: 2 browser, 3 landing page, 4 download, 5 phone. */
    int do__2();

    /** Shows the video. */
    void do__4(Activity activity, boolean mute);

    void do__7(boolean mute);

    /** Shows the ad. */
    default void showRewardVideoAd(Activity activity) {
        do__4(activity, false);
    }
}
