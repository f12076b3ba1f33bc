/*
 * Base native ad contract that adds an InteractionListener receiving click, render, show, close
 * and playback-progress callbacks.
 */
package com.bytedance.sdk.openadsdk;

public interface NativeAd extends BaseAd {

    void setInteractionListener(InteractionListener listener);

    public interface InteractionListener {
        void onAdClick(NativeAd ad);

        void onRenderSuccess(NativeAd ad);

        void onAdShow(NativeAd ad);

        void onAdClose(NativeAd ad);

        void onProgressChanged(int current, int duration);

    }
}
