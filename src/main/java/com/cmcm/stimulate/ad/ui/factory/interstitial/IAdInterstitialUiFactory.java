/*
 * Contract for making interstitial ad views: one entry point keyed by a numeric UI type, plus one
 * creator per type. Each is given the placement string and the show strategy and returns an
 * AdView2.
 */
package com.cmcm.stimulate.ad.ui.factory.interstitial;

import android.content.Context;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

/**
 * 插屏广告UI都通过此工厂类生产
 */
public interface IAdInterstitialUiFactory {

        AdView2 createInterstitialUi(Context context, int uiType, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);

        AdView2 createInterstitialUi1(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);

        AdView2 createInterstitialUi2(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);
}
