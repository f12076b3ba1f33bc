/*
 * Sits between a splash view and the user's SplashActionListener: each callback first reports its
 * own event and status code through reportEvent with zero duration, then forwards to
 * actionListener. The listener is read from the BrandSplashAd at every call, so once release
 * clears it, events are still reported but no longer forwarded.
 */
package com.us.api;

import android.util.Log;

import com.us.api.AdConstants.AdEvent;
import com.us.ads.StatusCodes;

/**
 * Reports splash view actions and passes them on to the user's listener.
 */
class SplashActionForwarder implements BrandSplashAd.SplashActionListener {
    final BrandSplashAd splashAd;
    
    SplashActionForwarder(BrandSplashAd splashAd) {
        this.splashAd = splashAd;
    }
    
    @Override
    public void onImpression() {
        Log.d(BrandSplashAd.TAG, "onImpression: ");
        splashAd.reportEvent(AdEvent.BS_IMPRESSION, StatusCodes.CODE_1304, 0);
        if (splashAd.actionListener != null) {
            splashAd.actionListener.onImpression();
        }
    }
    
    @Override
    public void onSkip() {
        Log.d(BrandSplashAd.TAG, "splash ad view on skip clicked");
        splashAd.reportEvent(AdEvent.BS_SKIP, StatusCodes.CODE_1307, 0);
        if (splashAd.actionListener != null) {
            splashAd.actionListener.onSkip();
        }
    }
    
    @Override
    public void onClick() {
        Log.d(BrandSplashAd.TAG, "splash ad view on clicked");
        // A click is reported as BS_LEARN_MORE, not as a separate click event.
        splashAd.reportEvent(AdEvent.BS_LEARN_MORE, StatusCodes.CODE_1306, 0);
        if (splashAd.actionListener != null) {
            splashAd.actionListener.onClick();
        }
    }
    
    @Override
    public void onFinished() {
        Log.d(BrandSplashAd.TAG, "splash ad view end impression");
        splashAd.reportEvent(AdEvent.BS_FINISHED, StatusCodes.CODE_1305, 0);
        if (splashAd.actionListener != null) {
            splashAd.actionListener.onFinished();
        }
    }
}
