/*
 * Posted task that renders one fetched ad into an ad view and hands it to a CmcmPrepareListener,
 * which finishes the display once resources are ready.
 */
package com.nornelia.stepformoney.splash2;

import android.view.View;
import android.view.ViewGroup;

import com.nornelia.stepformoney.callback.AdListener;
import com.nornelia.stepformoney.splash.params.AdViewParams;
import com.cmcm.ad.AdSdkImpl;
import com.cmcm.ad.data.cache.config.prefs.SplashAdPrefs;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.fetch.view.AdView2;

class CmcmShowTask implements Runnable {
    final CmcmSplashAd splashAd;
     final AdViewParams params;
     final NativeAd nativeAd;

     CmcmShowTask(CmcmSplashAd splashAd, AdViewParams params, NativeAd nativeAd) {
        this.splashAd = splashAd;
        this.params = params;
        this.nativeAd = nativeAd;
    }

    @Override
    public void run() {
        final AdListener listener = params.getLoader();
        final ViewGroup container = params.getContainer();
        // Runs only into an empty container; otherwise it returns before hiding anything or
        // touching prefs.
        if (!splashAd.isContainerEmpty(container)) {
            return;
        }
        // For this source params' ad view is hidden, while the other sources make it visible.
        params.getAdView().setVisibility(View.GONE);
        reportRequest();
        nativeAd.setShowType(11);
        AdView2 adView2 = AdSdkImpl.getInstance()
                .renderNativeAd(params.getActivity(), nativeAd,
                        null, null);
        // A null render ends the attempt silently: onLoaded has already fired, and no shown or
        // failed callback follows.
        if (adView2 != null) {
            adView2.setAdResPrepareListener(new CmcmPrepareListener(this, container, adView2, listener));
        }
    }

    private void reportRequest() {
        SplashAdPrefs.setShowTimes(5);
    }

}
