package com.cmcm.ad.ui.factory;

import android.content.Context;
import android.view.View;

import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.ad.fetch.view.AdViewStyle;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.BigCardAdView;
import com.cmcm.ad.ui.view.InstertitialAdView;
import com.cmcm.ad.ui.view.RewardVideoAdView;
import com.cmcm.ad.ui.view.SmallAdView;
import com.cmcm.ad.ui.view.SplashAdView;
import com.cmcm.ad.ui.view.base.AdBaseView;

/**
 * Picks the ad view by show type: 11 splash (set by the splash task), 24 reward video (set by
 * AdLoader.showRewardVideo), 3 interstitial, 2 big card; any other type, or a layout type the
 * factory does not know, gets the small list card.
 */
public class AdViewFactoryImpl implements AdViewFactory {

    public static final int TYPE_SMALL = 1;
    public static final int TYPE_BIG_CARD = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH = 11;
    public static final int TYPE_REWARD_VIDEO = 24;

    private static volatile AdViewFactoryImpl instance;

    private AdViewFactoryImpl() {
    }

    public static AdViewFactoryImpl getInstance() {
        if (instance == null) {
            synchronized (AdViewFactoryImpl.class) {
                if (instance == null) {
                    instance = new AdViewFactoryImpl();
                }
            }
        }
        return instance;
    }

    AdBaseView newView(Context context, int type) {
        switch (type) {
            case TYPE_SPLASH:
                return new SplashAdView(context);
            case TYPE_REWARD_VIDEO:
                return new RewardVideoAdView(context);
            case TYPE_INTERSTITIAL:
                return new InstertitialAdView(context);
            case TYPE_BIG_CARD:
                return new BigCardAdView(context);
            default:
                return new SmallAdView(context);
        }
    }

    private static void applyStyle(AdBaseView view, AdViewStyle style, boolean fillWrapSize) {
        if (style != null) {
            view.changeAdStyle(style);
        }
    }

    @Override
    public AdView2 createView(Context context, int layoutId, AdViewStyle style, View container, boolean fillWrapSize) {
        if (context == null) {
            return null;
        }
        AdBaseView view = newView(context, layoutId);
        applyStyle(view, style, fillWrapSize);
        return view;
    }

    @Override
    public AdView2 createBoundView(Context context, NativeAd ad, AdViewStyle style, View container, boolean fillWrapSize) {
        if (context == null || ad == null) {
            return null;
        }
        AdBaseView view = newView(context, ad.getShowType());
        view.bindData(ad);
        applyStyle(view, style, fillWrapSize);
        return view;
    }

    @Override
    public AdView2 createViewWithListener(Context context, NativeAd ad, AdViewStyle style, AdResPrepareListener listener) {
        if (context == null || ad == null) {
            return null;
        }
        AdBaseView view = newView(context, ad.getShowType());
        view.setAdResPrepareListener(listener);
        view.bindData(ad);
        applyStyle(view, style, false);
        return view;
    }
}
