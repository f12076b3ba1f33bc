/*
 * Contract for an ad view that takes a NativeAd through bindData and returns it through getBindAd,
 * exposes its root and tip views, and gets lifecycle and page-scroll hooks. It holds an operation
 * listener and a resource-prepare listener through getter and setter pairs. changeAdStyle applies
 * an AdViewStyle, STYLE_0 to STYLE_3 name four int styles, and cmdCommon is a varargs entry point.
 */
package com.cmcm.ad.fetch.view;

import android.view.View;

import com.cmcm.ad.model.NativeAd;

/**
 * 广告view：绑定数据、展示、操作等；
 */
public interface AdView2 {

    public static final int STYLE_0 = 0;
    public static final int STYLE_1 = 1;
    public static final int STYLE_2 = 2;
    public static final int STYLE_3 = 3;

    void show();

    void bindData(NativeAd nativeAd);

    void onStart();

    void onResume();

    void onStop();

    void onPause();

    void onDestroy();

    void onPageScroll();

    void onPageScrollEnd();

    NativeAd getBindAd();

    View getView();

    View getTipView();

    void changeAdStyle(AdViewStyle style);

    AdOperatorListener getAdOperatorListener();

    void setAdOperatorListener(AdOperatorListener adOperatorListener);

    void doAnimation();

    AdResPrepareListener getAdResPrepareListener();

    void setAdResPrepareListener(AdResPrepareListener adResPrepareListener);

    void onCreate();

    Object cmdCommon(Object... objects);
}
