/*
 * Receives a finished load: a reward ad through the network method or a full-screen ad through the
 * bank method.
 */
package com.cmcm.ad.f.callback;

import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.loader.reward.api.RewardAd;

public interface AdLoadResultCallback {

    void onNetworkResult(String id, byte source, int ration, RewardAd rewardVideo);

    void onBankResult(String id, byte source, int ration, FullScreenAd ad);
}
