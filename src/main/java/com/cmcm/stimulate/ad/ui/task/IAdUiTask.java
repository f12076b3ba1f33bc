/*
 * Read-only view of an ad display task, plus the constant groups used to tag its values: UI type,
 * placement string, show strategy and task name. Each group is a class-retained annotation, so it
 * guides build-time checks but does not restrict values at run time. AdCallback gives empty
 * default hooks, so a listener overrides only the show or click event it needs.
 */
package com.cmcm.stimulate.ad.ui.task;

import android.content.Context;
import android.view.ViewGroup;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.factory.IAdUiFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IAdUiTask {

    Context getContext();

    @AdUiTaskName
    String getTaskName();

    NativeAd getAd();

    ViewGroup getContainer();

    @AdUiType
    int getUiType();

    @AdUiTaskFrom
    String getFrom();

    @AdUiShowStrategy
    int getShowStrategy();

    AdCallback getCallback();

    @IAdUiFactory.Version
    int getUiVersion();

    @Retention(RetentionPolicy.CLASS)
    @interface AdUiType {
        int BIGCARD = 1;
        int INTERSTITIAL = 2;
    }

    /**
     * The factories compare these placement keys by string value. A new placement needs a matching
     * case there, or it gets a null or default view.
     */
    @Retention(RetentionPolicy.CLASS)
    @interface AdUiTaskFrom {
        String NONE = "none";
        String ERARN_COIN = "earn_coin";
        String STEP_SYNC = "step_sync";
        String TODAY_SIGN = "today_sign";
        String STEP_EXCHANGE_LIMIT = "step_exchange_limit";
        String NEWS_DETAIL = "news_detail";
        String NEWS_LIST = "news_list";
        String NEW_SAVE_MONEY = "new_save_money";
        String KNIFE_GAME = "knife_game";
        String TURNTABLE = "turntable";
    }

    @Retention(RetentionPolicy.CLASS)
    @interface AdUiShowStrategy {
        int RATIO = 1;//等比
        int MATCH_PARENT = 2;//宽度match父布局宽度
    }

    @Retention(RetentionPolicy.CLASS)
    @interface AdUiTaskName {
        String SHOW = "show";
    }

    /**
     * Abstract although it has no abstract methods, so it cannot be created directly and a
     * subclass may override either hook alone.
     */
    abstract class AdCallback {
        public void onAdShow(@AdUiTaskFrom String from, NativeAd nativeAd, AdView2 adView2) {

        }

        public void onAdClick(@AdUiTaskFrom String from, NativeAd nativeAd) {

        }
    }
}
