/*
 * On a click, reports and opens the stored ad through AdIntentHelper with the saved context and
 * scene; closing the ad does nothing.
 */
package com.us.ads;

import android.content.Context;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdInfo;

/**
 * 广告显示。
 */
final class ShowAdListener implements AdListener {
    final Context context;
    final AdInfo ad;
    final int scene;

    ShowAdListener(Context c, AdInfo ai, int scene) {
        context = c;
        ad = ai;
        this.scene = scene;
    }

    @Override
    public void onAdClicked() {
        AdIntentHelper.reportAndOpen(context, ad, scene);
    }

    @Override
    public void onAdClosed() {
    }
}
