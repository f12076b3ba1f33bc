/*
 * Wraps a rendered ad as an Android View, with setters for render, interaction and event-tracking
 * listeners. ViewActionListener reports shows and clicks together with the view and a position.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface NativeAdView2 {

    int getInteractionType();

    void setRenderListener(AdStatusCallback.InitCallback listener);

    void setInteractionListener(ViewActionListener listener);

    void setMediaVisibility(int visibility);

    void setEventTracker(AdEventTracker tracker);

    View getView();

    AdStatusCallback registerRenderListener(AdStatusCallback.InitCallback listener);

    public interface ViewActionListener {
        void onAdShown(View adView, int position);

        void onAdClicked(View adView, int position);
    }
}
