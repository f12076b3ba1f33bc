// Stand-in for the GDT (com.qq.e) ad SDK: one loaded native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAppAd();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickableViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, Object mediaListener);

    void resume();

    void destroy();
}
