/*
 * Builds the view for an interstitial ad. createInterstitialUi dispatches on a numeric type to one
 * of two per-type creators and passes the show strategy through. Type 1 gives the save-money view
 * for that placement and the base interstitial view for any other. Type 2 gives the light-star
 * view whatever the placement.
 */
package com.cmcm.stimulate.ad.ui.factory.interstitial;

import android.content.Context;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;
import com.cmcm.stimulate.ad.ui.view.interstitial.BaseIntersitialAdView;
import com.cmcm.stimulate.ad.ui.view.interstitial.InterstitialLightStarAdView;
import com.cmcm.stimulate.ad.ui.view.interstitial.InterstitialSaveMoneyAdView;

public class AdInterstitialUiFactory implements IAdInterstitialUiFactory {

    @Override
    public AdView2 createInterstitialUi(Context context, int uiType, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdView2 ui = null;
        // Only types 1 and 2 are handled; any other uiType returns null.
        switch (uiType) {
            case 1:
                ui = createInterstitialUi1(context, from, showStrategy);
                break;
            case 2:
                ui = createInterstitialUi2(context, from, showStrategy);
                break;
        }

        return ui;
    }

    @Override
    public AdView2 createInterstitialUi1(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        AdView2 ui = null;
        // Calling equals on the constant means a null from does not throw and simply falls through
        // to the base view.
        if (IAdUiTask.AdUiTaskFrom.NEW_SAVE_MONEY.equals(from)) {
            ui = new InterstitialSaveMoneyAdView(context, showStrategy);
        } else {
            ui = new BaseIntersitialAdView(context, showStrategy);
        }

        return ui;
    }

    @Override
    public AdView2 createInterstitialUi2(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy) {
        return new InterstitialLightStarAdView(context,showStrategy);
    }
}
