/*
 * Loads one ad through the shared AdLoader singleton on the pool thread that BaseRewardLoader
 * supplies. The returned NativeAd is wrapped in a CmcmRewardProvider. Load, failure and
 * cache-complete events go to the caller's RewardLoadListener. cachedAd holds the latest
 * successful provider; a new request or a failure clears it.
 */
package com.cmcm.ad.loader.reward.impl;

import android.content.Context;

import com.cmcm.ad.AdLoader;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.reward.provider.CmcmRewardProvider;

/**
 * cache model
 */
public class CacheRewardLoader extends BaseRewardLoader {

    private Context context;

    private String placementId;
    private String adSlotId;
    private CmcmRewardProvider cachedAd;

    public CacheRewardLoader(Context context, String placementId, String adSlotId) {
        this.context = context;
        this.placementId = placementId;
        this.adSlotId = adSlotId;
    }

    @Override
    public byte getType() {
        // This type code is reported through getType. DirectRewardLoader returns 2 and
        // SdkRewardLoader returns 3, so each loader kind has its own value.
        return 4;
    }

    @Override
    protected void doLoad(final boolean isPreload, final int orientation, final RewardLoadListener listener) {
        // Cleared per request; each request's callback keeps its own provider for reporting.
        cachedAd = null;
        AdLoader.getInstance().loadAd(placementId, new AdLoader.LoadCallback() {
            // Each request keeps its own copy of the provider, so onLoaded reports this request's
            // ad even after a later request replaces cachedAd. It stays null when listener is
            // null, because the provider is only built for a non-null listener.
            private volatile CmcmRewardProvider requestAd;

            @Override
            public void onSuccess(NativeAd ad) {
                if (listener != null) {
                    requestAd = new CmcmRewardProvider(placementId, adSlotId, orientation, ad);
                    cachedAd = requestAd;
                    listener.onRewardVideoAdLoad(requestAd);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (listener != null) {
                    cachedAd = null;
                    listener.onError(code, message);
                }
            }

            @Override
            public void onLoaded(NativeAd ad) {
                if (listener != null) {
                    listener.onRewardVideoAdCached(requestAd);
                }
            }
        });
    }
}
