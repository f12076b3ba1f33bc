// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) splash ad: a view to put in the splash container and its
// interaction callbacks.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;

    public TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
        return view;
    }

    public void setNotAllowSdkCountdown() {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
