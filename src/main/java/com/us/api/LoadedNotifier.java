/*
 * Posted to the UI thread by MaterialLoadListener after a LOAD succeeds; it reads loadListener
 * only when it runs, so after a release onLoaded isn't called.
 */
package com.us.api;

import android.view.View;

/**
 * Delivers the loaded splash view to the load listener.
 */
class LoadedNotifier implements Runnable {
    final BrandSplashAd splashAd;
    final View view;
    final int position;
    
    LoadedNotifier(BrandSplashAd splashAd, View view, int position) {
        this.splashAd = splashAd;
        this.view = view;
        this.position = position;
    }
    
    @Override
    public void run() {
        if (splashAd.loadListener != null) {
            splashAd.loadListener.onLoaded(view, position);
        }
    }
}
