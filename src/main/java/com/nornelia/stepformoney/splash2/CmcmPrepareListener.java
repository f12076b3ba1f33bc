/*
 * Waits for a rendered ad view's resources and then puts the ad on screen. On prepare start it
 * sizes the container from the ad view, wires operator events, starts the countdown held by the
 * CmcmSplashAd, shows the view and adds it to the container. A prepare result is forwarded as a
 * failure with its code and message.
 */
package com.nornelia.stepformoney.splash2;

import android.view.View;
import android.view.ViewGroup;

import com.nornelia.stepformoney.callback.AdListener;
import com.cmcm.ad.fetch.view.AdResPrepareListener;
import com.cmcm.ad.fetch.view.AdView2;

class CmcmPrepareListener implements AdResPrepareListener {
    final CmcmShowTask showTask;
     final ViewGroup container;
     final AdView2 adView2;
     final AdListener listener;

     CmcmPrepareListener(CmcmShowTask showTask, ViewGroup container, AdView2 adView2, AdListener listener) {
        this.showTask = showTask;
        this.container = container;
        this.adView2 = adView2;
        this.listener = listener;
    }

    @Override
    public void onPrepareStart() {
        // If something already occupies the container, this ad is dropped with no callback, so a
        // second scheduled show cannot stack on the first.
        if (!showTask.splashAd.isContainerEmpty(container)) {
            return;
        }
        View view = adView2.getView();
        showTask.splashAd.setContainerHeight(showTask.params, adView2);
        if (view != null) {
            adView2.setAdOperatorListener(new CmcmOperatorListener(this));
            showTask.splashAd.startCountdown(listener);
            adView2.show();
            container.addView(view);
            if (listener != null) {
                listener.onShown("cm");
            }
        }
    }

    @Override
    public void onPrepareResult(int errCode, String msg) {
        if (listener != null) {
            listener.onFailed("cm", errCode, msg);
        }
    }
}
