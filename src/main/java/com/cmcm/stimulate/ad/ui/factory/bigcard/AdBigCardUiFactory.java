/*
 * Builds the view for a big-card ad. createBigCardUi picks a layout generation from uiVersion and
 * hands off to createBigCardUi1 or createBigCardUi2, which then pick a concrete view class from
 * the placement string. Every view it creates receives the caller's show strategy. If the version
 * or the placement matches no case, the result is null, so callers must be ready for a null view.
 */
package com.cmcm.stimulate.ad.ui.factory.bigcard;

import android.content.Context;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.ad.ui.view.bigcard.BigCardDialogAdViewComm;
import com.cmcm.stimulate.ad.ui.view.bigcard.BigCardDialogEarnCoinFullScreenAdView;
import com.cmcm.stimulate.ad.ui.view.bigcard.BigCardDialogEarnCoinMoveBorderAdView;
import com.cmcm.stimulate.ad.ui.view.bigcard.BigCardDialogPureImgAdView;
import com.cmcm.stimulate.ad.ui.view.bigcard.BigCardListAdView;

/**
 * 广告大卡工厂 相关UI通过此工厂生产
 */
public class AdBigCardUiFactory implements IAdBigCardUiFactory {

    @Override
    public AdView2 createBigCardUi(Context context, int uiVersion, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdView2 ui = null;
        // Only versions 1 and 2 are handled; any other value, for example 3 or 0, falls through
        // and returns null.
        switch (uiVersion) {
            case 1:
                ui = createBigCardUi1(context, from, showStrategy);
                break;
            case 2:
                ui = createBigCardUi2(context, from, showStrategy);
                break;
        }

        return ui;
    }

    @Override
    public AdView2 createBigCardUi1(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdView2 ui = null;
        // A null from makes this string switch throw NullPointerException. AdUiTask.Builder turns
        // a null from into NONE, which matches no case here and so yields null.
        switch (from) {
            case IAdUiTask.AdUiTaskFrom.ERARN_COIN:
                ui = new BigCardDialogEarnCoinFullScreenAdView(context, showStrategy);
                break;
            case IAdUiTask.AdUiTaskFrom.STEP_SYNC:
                ui = new BigCardDialogAdViewComm(context, showStrategy);
                break;
            case IAdUiTask.AdUiTaskFrom.TODAY_SIGN:
            case IAdUiTask.AdUiTaskFrom.STEP_EXCHANGE_LIMIT:
                ui = new BigCardDialogPureImgAdView(context, showStrategy);
                break;
            // The news list and news detail placements share the list-style view; no break is
            // needed because this is the last case.
            case IAdUiTask.AdUiTaskFrom.NEWS_LIST:
            case IAdUiTask.AdUiTaskFrom.NEWS_DETAIL:
                ui = new BigCardListAdView(context, showStrategy);
        }

        return ui;
    }

    @Override
    public AdView2 createBigCardUi2(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdView2 ui = null;
        // In version 2 only the earn-coin placement has a view; every other placement gets null.
        switch (from) {
            case IAdUiTask.AdUiTaskFrom.ERARN_COIN:
                ui = new BigCardDialogEarnCoinMoveBorderAdView(context, showStrategy);
                break;
        }

        return ui;
    }
}
