package com.us.api;

/**
 * Tells the preload listener how many ads were loaded.
 */
class PreloadedNotifier implements Runnable {
    final BrandSplashAd splashAd;
    
    PreloadedNotifier(BrandSplashAd splashAd) {
        this.splashAd = splashAd;
    }
    
    @Override
    public void run() {
        if (splashAd.preloadListener != null) {
            // loadedCount is read when this runs, not when it was posted.
            splashAd.preloadListener.onPreloaded(splashAd.loadedCount);
        }
    }
}
