/*
 * Contract for making big-card ad views: one dispatcher keyed by layout version, plus one creator
 * per version. Each takes a placement string and a show strategy and returns an AdView2.
 */
package com.cmcm.stimulate.ad.ui.factory.bigcard;

import android.content.Context;

import com.cmcm.ad.fetch.view.AdView2;
import com.cmcm.stimulate.ad.ui.task.IAdUiTask;

public interface IAdBigCardUiFactory {
    AdView2 createBigCardUi(Context context, int uiVersion, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);

    AdView2 createBigCardUi1(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);

    AdView2 createBigCardUi2(Context context, @IAdUiTask.AdUiTaskFrom String from, @IAdUiTask.AdUiShowStrategy int showStrategy);
}
