/*
 * Handles the outcome of one ad's material load and picks the next step, working on the shared
 * state of the BrandSplashAd it was given. Under LOAD, a success builds the splash view for the
 * ad's show type and, if it binds, records the ad and posts LoadedNotifier; otherwise it falls
 * back to the next ad. Under PRELOAD, a success is only counted, and loading continues until the
 * list runs out or preloadLimit is reached, then PreloadedNotifier is posted. A failure tries the
 * next ad and ends in handleError, or in a preload success when earlier ads loaded.
 */
package com.us.api;

import android.content.Context;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.us.api.AdConstants.AdEvent;
import com.us.ads.BrandSplashImageVideoView;
import com.us.ads.BrandSplashImageView;
import com.us.ads.BrandSplashVideoView;
import com.us.ads.BrandSplashViewBase;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.NetworkHelper;
import com.us.utils.ThreadUtils2;

import java.util.HashMap;
import java.util.List;

/**
 * Handles the material load result of one ad and moves on to the remaining ads.
 */
class MaterialLoadListener implements AdListener {
    final BrandSplashAd splashAd;
    final List remainingAds;
    final AdInfo adInfo;
    
    MaterialLoadListener(BrandSplashAd splashAd, List remainingAds, AdInfo ad) {
        this.splashAd = splashAd;
        this.remainingAds = remainingAds;
        this.adInfo = ad;
    }
    
    @Override
    public void onLoaded(final HashMap<String, String> bundle, final com.us.ads.VastAd vastModel) {
        // Incremented before the branch, so the PRELOAD limit check below counts this ad.
        splashAd.loadedCount++;
        Log.d(BrandSplashAd.TAG, "onSuccess: already loaded " + splashAd.loadedCount + " ad; remain " + remainingAds.size() + " ad");

        switch (splashAd.loadType) {
        case LOAD: {
            // create view
            BrandSplashAd.SplashActionListener listener = new SplashActionForwarder(splashAd);
            final BrandSplashViewBase view = createSplashView(splashAd, adInfo, bundle, vastModel, listener);

            // Assigned before the null check, so after a failed bind pause and resume find no
            // view.
            splashAd.splashView = view;
            if (view == null) {
                Log.d(BrandSplashAd.TAG, "onSuccess: create splash view failed, will try to load next ad");
                // A failed bind is handled like a material failure: the next ad is tried, or error
                // 125 is reported when none remain.
                if (remainingAds.isEmpty()) {
                    splashAd.handleError(125);
                } else {
                    splashAd.loadAdMaterial(remainingAds);
                }
            } else {
                // set loadState to be MATERIAL_LOADED
                splashAd.loadState = BrandSplashAd.LoadState.MATERIAL_LOADED;

                // mark current ad info
                splashAd.currentAd = this.adInfo;

                splashAd.reportEvent(AdEvent.BS_LOAD_SUCCESS, 0, System.currentTimeMillis() - splashAd.loadStartTime);
                
                if (splashAd.loadListener != null) {
                    // The ad's show type becomes the adType argument of onLoaded.
                    ThreadUtils2.runOnUiThread(new LoadedNotifier(splashAd, view, adInfo.getShowType()));
                }
            }
        }
            break;
        case PRELOAD: {
            if (remainingAds.isEmpty()) {
                splashAd.reportEvent(AdEvent.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - splashAd.preloadStartTime);
                if (splashAd.preloadListener != null) {
                    ThreadUtils2.runOnUiThread(new PreloadedNotifier(splashAd));
                }
            } else {
                // Example with preloadLimit 2 and four ads: the first success makes loadedCount 1
                // and loads the next ad; the second makes it 2 and ends the preload with two ads
                // never loaded.
                if (splashAd.loadedCount >= splashAd.preloadLimit) {
                    splashAd.reportEvent(AdEvent.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - splashAd.preloadStartTime);
                    if (splashAd.preloadListener != null) {
                        ThreadUtils2.runOnUiThread(new PreloadedNotifier(splashAd));
                    }
                } else {
                    splashAd.loadAdMaterial(remainingAds);
                }
            }
        }
            break;
        default:
            break;
        }
    }

    // create the splash view that fits the ad's show type; null if it can't be set up
    private static BrandSplashViewBase createSplashView(BrandSplashAd splashAd, AdInfo ad,
            HashMap<String, String> bundle, com.us.ads.VastAd vastModel, BrandSplashAd.SplashActionListener listener) {
        // The activity is preferred over the stored context, so the view is built on the activity
        // whenever load supplied one.
        Context context;
        if (splashAd.activity != null) {
            context = splashAd.activity;
        } else {
            context = splashAd.context;
        }
        if (context == null || splashAd == null || ad == null || bundle == null) {
            return null;
        }
        // Only the image view is given showTime here; each view type binds the ad through its own
        // method, and a false result yields null.
        switch (ad.getShowType()) {
        case 4009: { // image
            BrandSplashImageView view = new BrandSplashImageView(context);
            view.setListener(listener);
            view.setShowTime(splashAd.getShowTime());
            if (!view.bindImage(splashAd, splashAd.getPlacementId(), ad, bundle)) {
                return null;
            }
            return view;
        }
        case 4011: { // image/video
            BrandSplashImageVideoView view = new BrandSplashImageVideoView(context);
            view.setListener(listener);
            if (!view.bindAd(splashAd, splashAd.getPlacementId(), ad, bundle, vastModel)) {
                return null;
            }
            return view;
        }
        case 50012: // video
        case 70017: {
            BrandSplashVideoView view = new BrandSplashVideoView(context);
            view.setListener(listener);
            if (!view.initialize(splashAd, splashAd.getPlacementId(), ad, bundle, vastModel)) {
                return null;
            }
            return view;
        }
        default:
            return null;
        }
    }
    
    @Override
    public void onError(AdError2 error) {
        // if the network is fine but loading still failed, treat the ad data as broken
        if(NetworkHelper.isWifiConnected(splashAd.context)){ 
        	Log.d(BrandSplashAd.TAG, "onFailed: network is ok, so we consider that the ad data has error");
        	splashAd.abandonAd(adInfo);
		}

        switch (splashAd.loadType) {
        case LOAD:
            if (remainingAds.isEmpty()) {
                Log.e(BrandSplashAd.TAG, "onFailed: load material failed");
                splashAd.loadState = BrandSplashAd.LoadState.ERROR;
                // The only place a LOAD sets ERROR; the listener gets the material loader's error
                // code.
                splashAd.handleError(error.getCode());
            } else {
                Log.e(BrandSplashAd.TAG, "onFailed: last ad failed to load material, try to load next");
                splashAd.loadAdMaterial(remainingAds);
            }
        	break;
        case PRELOAD:
            if (remainingAds.isEmpty()) {
                // A preload whose last ad fails still succeeds when an earlier ad loaded, and
                // loadedCount reports how many did.
                if (splashAd.loadedCount > 0) {
                    splashAd.reportEvent(AdEvent.BS_PRELOAD_SUCCESS, 0, System.currentTimeMillis() - splashAd.preloadStartTime);
                    if (splashAd.preloadListener != null) {
                        ThreadUtils2.runOnUiThread(new PreloadedNotifier(splashAd));
                    }
                } else {
                    splashAd.handleError(error.getCode());
                }
            } else {
                splashAd.loadAdMaterial(remainingAds);
            }
        	break;
        default:
        	break;
        }
    }
}
