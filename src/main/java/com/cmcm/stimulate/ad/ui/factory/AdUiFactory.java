/*
 * Picks an ad view builder by UI type: big-card requests go to AdBigCardUiFactory and interstitial
 * requests to AdInterstitialUiFactory, each receiving the version, source and show strategy
 * unchanged. The static createAdView is the entry point and builds a new AdUiFactory on each call.
 * Each builder method also creates a new sub-factory per call, so no state carries from one call
 * to the next.
 */
package com.cmcm.stimulate.ad.ui.factory;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.factory.bigcard.AdBigCardUiFactory;
import com.cmcm.stimulate.ad.ui.factory.interstitial.AdInterstitialUiFactory;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

public class AdUiFactory implements IAdUiFactory {
    /**
     * 工厂统一实例化方法
     */
    public static AdView2 createAdView(Context context, @IAdUiFactory.Version int version,
                                       @NonNull @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiType int type,
                                       @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdUiFactory createFactory = new AdUiFactory();
        AdView2 adView = null;
        // Any other type returns null, and AdUiEngine
        // then shows nothing.
        switch (type) {
            case IAdUiTask.AdUiType.BIGCARD:
                adView = createFactory.createBigCardUi(context, version, from, showStrategy);
                break;
            case IAdUiTask.AdUiType.INTERSTITIAL:
                adView = createFactory.createInterstitialUi(context, version, from, showStrategy);
                break;
            default:
        }
        return adView;
    }

    /**
     * 创建大卡UI
     */
    @Override
    public AdView2 createBigCardUi(Context context, int version, String from, int showStrategy) {
        // The sub-factory's result is returned unchanged, so whatever it yields reaches AdUiEngine
        // directly.
        return new AdBigCardUiFactory().createBigCardUi(context, version, from, showStrategy);
    }

    /**
     * 创建插屏UI
     */
    @Override
    public AdView2 createInterstitialUi(Context context, int version, String from, int showStrategy) {
        return new AdInterstitialUiFactory().createInterstitialUi(context, version, from, showStrategy);
    }
}
