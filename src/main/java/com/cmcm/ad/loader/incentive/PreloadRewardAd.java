/*
 * Reward loader that delegates to the RewardVideoLoader singleton and turns its callbacks into
 * RewardLoadListener calls, wrapping a loaded ad in IncentiveVideoAd. The volatile loading flag
 * pairs the two cache signals, onLoadShown and onLoadCached. The first signal only sets the flag,
 * and the next one reports onRewardVideoAdCached(null) and clears it.
 */
package com.cmcm.ad.loader.incentive;

import android.content.Context;

import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.loader.reward.api.RewardLoader;
import com.us.api.RewardVideoAd;

public class PreloadRewardAd implements RewardLoader{

    private Context context;
    private String placeId;
    private String adId;
    private volatile boolean loading;

    public PreloadRewardAd(Context context, String placeId, String adId) {
        this.context = context;
        this.placeId = placeId;
        this.adId = adId;
    }

    @Override
    public byte getType() {
        return 4;
    }

    @Override
    public void loadAd(boolean preloading, int width, RewardLoadListener listener) {
        // The preloading argument is ignored, and width becomes the ration argument of
        // IncentiveVideoAd.
        RewardVideoLoader.getInstance().loadAd(context, adId, new RewardVideoLoader.LoadCallback() {
            @Override
            public void onLoadError(int code, String error) {
                // Each load error or success clears the flag, so the next cache signal starts a
                // fresh pair.
                loading = false;
                if (listener != null) {
                    // The loader's message is dropped, and only the code reaches the listener.
                    listener.onError(code, "");
                }
            }

            @Override
            public void onLoaded(RewardVideoAd ad) {
                loading = false;
                if (listener != null) {
                    listener.onRewardVideoAdLoad(new IncentiveVideoAd(placeId, adId, width, ad));
                }
            }

            @Override
            public void onLoadShown(RewardVideoAd ad) {
                notifyCached(listener);
            }

            @Override
            public void onLoadCached(RewardVideoAd ad) {
                notifyCached(listener);
            }
        });
    }

    private void notifyCached(RewardLoadListener listener) {
        // Trace: the first signal finds loading false, sets it to true and reports nothing; the
        // second finds it true, clears it and reports. With a null listener every call just sets
        // the flag to true.
        if (listener != null && loading) {
            loading = false;
            listener.onRewardVideoAdCached(null);
        } else {
            loading = true;
        }
    }

}
