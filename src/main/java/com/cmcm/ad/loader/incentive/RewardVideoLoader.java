/*
 * Process-wide singleton that starts reward video requests through the us SDK's RewardVideoAd. It
 * routes the SDK's state and reward callbacks two ways: to the shared AdLoader.RewardCallback set
 * through setListener, and to the LoadCallback of the loadAd call that created the request. Each
 * loadAd call builds a fresh request and starts loading it, with autoplay taken from the debug
 * flag of the SDK request config. Callbacks from earlier requests stay tied to their own
 * LoadCallback, but they all use whichever shared listener is current.
 */
package com.cmcm.ad.loader.incentive;

import android.content.Context;
import android.support.annotation.MainThread;

import com.cmcm.ad.AdLoader;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.loader.ErrorCodes;
import com.us.api.RewardVideoAd;

public class RewardVideoLoader {

    private RewardVideoAd adRequest;
    /**
     * Shared by all requests; setListener overwrites it, and the IncentiveVideoAd constructor
     * calls setListener.
     */
    private AdLoader.RewardCallback listener;

    public void setListener(AdLoader.RewardCallback listener) {
        this.listener = listener;
    }

    private static volatile RewardVideoLoader instance;

    /**
     * Double-checked locking; the volatile field lets other threads see the instance only once it
     * is fully constructed.
     */
    public static RewardVideoLoader getInstance() {
        if (instance == null) {
            synchronized (RewardVideoLoader.class) {
                if (instance == null) {
                    instance = new RewardVideoLoader();
                }
            }
        }
        return instance;
    }

    public void loadAd(Context context, String adId, final LoadCallback callback) {
        // Replaces any earlier request. onLoaded hands out the request created by this call.
        final RewardVideoAd request = new RewardVideoAd(context, adId);
        adRequest = request;
        // onPause and onStart go to the shared listener, onError to it and this call's callback.
        // onProgress (the SDK's load error code), onShow, onComplete and onClose go to this call's
        // callback.
        adRequest.setState(new RewardVideoAd.StateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onReward();
                }
            }

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public void onError(String s) {
                if (listener != null) {
                    listener.onError(ErrorCodes.ERROR_CODE_DO, s);
                }
                // The same code and string reach both sides, so a loading PreloadRewardAd sees a
                // load failure while the shown wrapper also reports the error.
                if (callback != null) {
                    callback.onLoadError(ErrorCodes.ERROR_CODE_DO, s);
                }
            }

            @Override
            public void onProgress(int i) {
                if (callback != null) {
                    // The int becomes the error code and the message is left empty.
                    callback.onLoadError(i, "");
                }
            }

            @Override
            public void onShow() {
                if (callback != null) {
                    // Passes null, so LoadCallback receivers get no ad object with either cache
                    // signal.
                    callback.onLoadCached(null);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onLoaded(request);
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onLoadShown(null);
                }
            }
        });
        // Reward completion goes only to the shared listener's onComplete, never to this call's
        // callback.
        adRequest.setRewardListener(new RewardVideoAd.RewardListener() {
            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        // Autoplay follows the debug-mode flag read from a builder made from the SDK request
        // config.
        boolean incentiveEnabled = AdServiceLocator.getSdk().getRequestConfig().toBuilder().isDebugMode();
        adRequest.setAutoPlay(incentiveEnabled);
        // Both listeners are attached before loading starts, so callbacks raised during the load
        // find them set.
        adRequest.loadAd();
    }

    public interface LoadCallback {
        @MainThread
        void onLoadError(int code, String error);

        @MainThread
        void onLoaded(RewardVideoAd ad);

        void onLoadCached(RewardVideoAd ad);

        void onLoadShown(RewardVideoAd ad);
    }
}
