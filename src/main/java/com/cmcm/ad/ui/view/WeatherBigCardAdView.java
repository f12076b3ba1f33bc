/*
 * Displays the weather big-card ad from layout_ad_weather_big, with binding, view setup, listener
 * setup, style changes and clicks all passed straight to BaseCmAdView. show adds one step after
 * the base show: if a processor has been assigned, it receives the current ad.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.ui.logic.splash.BaseSplashProcessor;
import com.cmcm.ad.ui.view.base.BaseCmAdView;

/**
 * <pre>
 *     desc   : 天气大卡片广告显示view
 * </pre>
 */

public class WeatherBigCardAdView extends BaseCmAdView {

    private BaseSplashProcessor processor = null;

    public WeatherBigCardAdView(Context context) {
        super(context);
    }

    public WeatherBigCardAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherBigCardAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindAdData(NativeAd ad) {
        super.bindAdData(ad);
    }

    @Override
    public void show() {
        super.show();
        // With no processor assigned, show does only what the base class does.
        if(processor != null){
            processor.onAdDataReady(mAd);
        }
    }

    @Override
    public void changeAdStyle(AdViewStyle style) {
        super.changeAdStyle(style);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    public int getChildLayout() {
        return R.layout.layout_ad_weather_big;
    }

    @Override
    public void setAdViewListener() {
        super.setAdViewListener();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
