/*
 * Loads a reward video through a lazily built GdtRewardVideoLoader on the calling thread, since
 * this class implements RewardLoader itself rather than extending the pooled BaseRewardLoader.
 * Each successful load creates a new GdtRewardProvider around the one shared loader. Cache
 * completion is reported with a null ad.
 */
package com.cmcm.ad.loader.reward.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardLoader;
import com.cmcm.ad.reward.provider.GdtRewardProvider;
import com.cmcm.ad.reward.provider.GdtRewardVideoLoader;

/**
 * direct model
 */
public class DirectRewardLoader implements RewardLoader {

    private Context context;

    private String placementId;
    private String adSlotId;
    private volatile boolean initialized;
    private GdtRewardVideoLoader adLoader;

    public DirectRewardLoader(Context context, String placementId, String adSlotId) {
        this.context = context;
        this.placementId = placementId;
        this.adSlotId = adSlotId;
    }

    /**
     * The first loadAd calls this. Once initialized is set, later calls reuse the same adLoader,
     * so every provider created here wraps one loader instance.
     */
    private void initAdLoader() {
        adLoader = new GdtRewardVideoLoader(context, placementId, adSlotId);
        initialized = true;
    }

    @Override
    public byte getType() {
        return 2;
    }

    @Override
    public void loadAd(boolean isPreload, final int orientation, final RewardLoadListener listener) {
        // An empty slot id fails at once with 10009, before any loader is built. The listener must
        // be non-null on this path, since it is called without a check.
        if (TextUtils.isEmpty(adSlotId)) {
            listener.onError(10009, "parameter id is empty in tian ma config");
            return;
        }
        if (!initialized) {
            initAdLoader();
        }
        adLoader.load(new GdtRewardVideoLoader.LoadCallback() {
            @Override
            public void onVideoCached() {
                if (listener != null) {
                    // This callback carries no ad, so receivers must keep the provider they got
                    // from onRewardVideoAdLoad.
                    listener.onRewardVideoAdCached(null);
                }
            }

            @Override
            public void onLoad() {
                if (listener != null) {
                    final GdtRewardProvider provider = new GdtRewardProvider(placementId, adSlotId, orientation, adLoader);
                    listener.onRewardVideoAdLoad(provider);
                }
            }

            @Override
            public void onError(int adError, String errorMsg) {
                if (listener != null) {
                    listener.onError(adError, errorMsg);
                }
            }
        });
    }
}
