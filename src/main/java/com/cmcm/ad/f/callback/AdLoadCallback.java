/*
 * Callback contract for load results, pairing reward ads with the two network methods and
 * full-screen ads with the two bank methods, each with and without a ration byte.
 */
package com.cmcm.ad.f.callback;

import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.loader.reward.api.RewardAd;

public interface AdLoadCallback {

    void onLoadFromNetwork(String id, byte source, byte ration, int ad, RewardAd rewardVideo);

    void onLoadBankAd(String id, byte source, int ad, FullScreenAd ad_obj);

    void onLoadFromBank(String id, byte source, byte ration, int ad, FullScreenAd ad_obj);

    void onLoadNetworkAd(String id, byte source, int ad, RewardAd rewardVideo);
}
