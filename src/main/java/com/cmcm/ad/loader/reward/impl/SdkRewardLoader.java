/*
 * Loads reward videos through the TTAdNative API on a pool thread from BaseRewardLoader. The first
 * load gets the manager from AdSdkInitializer. Each load builds an AdSlot for the configured slot
 * id, and a non-null TTRewardVideoAd is wrapped in a TtRewardProvider. Cache completion is passed
 * on with a null ad, so callers keep the provider from the load callback.
 */
package com.cmcm.ad.loader.reward.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.ad.AdSdkInitializer;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.loader.reward.api.RewardLoadListener;
import com.cmcm.ad.reward.provider.TtRewardProvider;

/**
 * tianmu model
 */
public class SdkRewardLoader extends BaseRewardLoader {

    private Context context;

    private String placementId;
    private String adSlotId;
    private volatile boolean isInitialized;
    private TTAdManager adManager;
    private TTAdNative rewardAdLoader;

    public SdkRewardLoader(Context context, String placementId, String adSlotId) {
        this.context = context;
        this.placementId = placementId;
        this.adSlotId = adSlotId;
    }

    /**
     * Runs on the first doLoad. isInitialized is set last, so if a call before it throws, the next
     * load runs initialization again.
     */
    private void initSdkAd() {
        adManager = AdSdkInitializer.getAdSdk();
        adManager.for_(context);
        rewardAdLoader = adManager.if__6(context);
        isInitialized = true;
    }

    @Override
    public byte getType() {
        return 3;
    }

    @Override
    protected void doLoad(boolean isPreload, final int orientation, final RewardLoadListener listener) {
        // Initialization runs even when the slot id is empty, and the load then fails with 10009.
        // The listener must be non-null on that path.
        if (!isInitialized) {
            initSdkAd();
        }

        if (TextUtils.isEmpty(adSlotId)) {
            listener.onError(10009, "parameter id is empty in tian ma config");
            return;
        }

        // Any orientation other than 2 maps to 1; for example, 0 and 3 both become 1. The mapped
        // value goes into the slot and into the provider.
        int adOrientation = orientation == 2 ? 2 : 1;
        // The image size requested is always 1080 by 1920, whatever the orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSlotId) // 广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .for__2(adOrientation)
                .build();

        final int slotOrientation = adOrientation;
        rewardAdLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // 头条数据失败回调
                if (rewardVideoAd == null) {
                    AdLogger.error("RewardVideo", "头条数据失败的回调-----");
                    // A null ad is turned into this callback's own onError with 10001, so the
                    // caller sees a failure rather than a provider around null.
                    onError(10001, "IRewardVideoAd is null");
                } else {
                    // 头条数据成功的回调
                    if (listener != null) {
                        AdLogger.error("RewardVideo", "头条数据成功的回调-----");
                        final TtRewardProvider provider = new TtRewardProvider(placementId, adSlotId, slotOrientation, rewardVideoAd);
                        listener.onRewardVideoAdLoad(provider);
                    }
                }
            }

            @Override
            public void onRewardVideoCached() {
               if (listener != null) {
                   AdLogger.error("RewardVideo", "头条数据和资源成功的回调-----");
                   // The cache callback carries no ad. RewardVideoAdManager reads its stored
                   // currentAd instead.
                   listener.onRewardVideoAdCached(null);
               }
            }
        });
    }
}
