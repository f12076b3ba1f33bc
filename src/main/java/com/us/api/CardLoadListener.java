/*
 * Turns a loaded ad's material into the matching card view and reports the outcome to its
 * BrandScreenCardAd. onSuccess() picks a view class and aspect value from the ad's show type and
 * binds the material map and VAST model to it. A bound view is stored in card.cardView, and
 * success is then notified and reported. A bind that fails, an unknown show type, null input or a
 * call to onError() all go through handleFailure(), which on Wi-Fi discards the ad and requests
 * another.
 */
package com.us.api;

import android.content.Context;
import android.util.Log;

import com.cmcm.report.listener.AdListener;
import com.us.ads.BrandScreenCardAdManager;
import com.us.ads.BrandScreenCardImageView;
import com.us.ads.BrandScreenCardVideoView;
import com.us.ads.BrandVerticalScreenCardView;
import com.us.imp.internal.AdLoadResult;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.NetworkHelper;

import java.util.HashMap;

/**
 * Holds one ad and its card; handleLoadedAd() creates a new instance for each material load.
 */
class CardLoadListener implements AdListener {
    final BrandScreenCardAd card;
    final AdInfo adInfo;

    CardLoadListener(BrandScreenCardAd card, AdInfo adInfo) {
        this.card = card;
        this.adInfo = adInfo;
    }

    @Override
    public void onSuccess(HashMap<String, String> stringStringHashMap, com.us.ads.VastAd vastModel) {
        BrandScreenCardView cardView = null;

        Context context = card.context;
        AdInfo adInfo = this.adInfo;
        BrandScreenCardAd card = this.card;

        // If any input is null, the switch is skipped and the outcome is the same as a failed
        // bind.
        if (context != null && adInfo != null && stringStringHashMap != null && card != null) {

            // A show type with no case leaves cardView null, so it fails with code 147 just like a
            // bind that returned false.
            switch (adInfo.getAppShowType()) {
                case 4010: {
                    BrandScreenCardImageView picks = new BrandScreenCardImageView(context);
                    if (!picks.bindAd(adInfo, stringStringHashMap, card)) {
                        picks = null;
                    }

                    cardView = picks;
                    break;
                }
                case 70018: {
                    BrandScreenCardVideoView video = new BrandScreenCardVideoView(context);
                    if (!video.bindAd(adInfo, stringStringHashMap, vastModel, card, 1.2f)) {
                        video = null;
                    }
                    cardView = video;
                    break;
                }
                case 70017: {
                    BrandVerticalScreenCardView video = new BrandVerticalScreenCardView(context, true, 0.6666667f);
                    if (!video.bindVideoAd(adInfo, stringStringHashMap, vastModel, card)) {
                        video = null;
                    }
                    cardView = video;
                    break;
                }
                case 50013: {
                    BrandScreenCardVideoView video = new BrandScreenCardVideoView(context);
                    if (!video.bindAd(adInfo, stringStringHashMap, vastModel, card, 16f / 9f)) {
                        video = null;
                    }
                    cardView = video;
                    break;
                }
                case 50012: {
                    BrandVerticalScreenCardView video = new BrandVerticalScreenCardView(context, true, 0.5625f);
                    if (!video.bindVideoAd(adInfo, stringStringHashMap, vastModel, card)) {
                        video = null;
                    }
                    cardView = video;
                    break;
                }
                case 4009: {
                    BrandVerticalScreenCardView picks = new BrandVerticalScreenCardView(context, false, 0.5625f);
                    if (!picks.bindImageAd(adInfo, stringStringHashMap, card)) {
                        picks = null;
                    }
                    cardView = picks;
                    break;
                }
            }
        }
        if (cardView != null) {
            Log.d("BrandScreenCardAd", "onSuccess: create screen card view success");
            card.cardView = cardView;
            card.notifyCallback(true, 0);
            // The duration is measured from card.startTime, so it covers the ad request and the
            // material load together.
            card.reportEventDetail(AdConstants.AdEvent.CALLBACK_SUCCESS, System.currentTimeMillis() - card.startTime, null, 0, null);
        } else {
            handleFailure(147);
        }
    }

    @Override
    public void onError(AdError2 adError) {
        Log.e("BrandScreenCardAd", "onFailed:load material,error:" + adError.getMessage());
        handleFailure(adError.getCode());
    }

    private void handleFailure(int error) {
        if (NetworkHelper.isWifiConnected(card.context)) {
            // On Wi-Fi, drop the failed ad and request another one
            AdLoadResult.saveResult(adInfo.getPosId(), adInfo, null);
            BrandScreenCardAdManager.getInstance(card.context, adInfo.getPosId()).removeShownAd(adInfo);
            // requestAd() reuses the card's current flags and load count, so on Wi-Fi failures
            // lead to new requests until an ad binds, the manager reports an error, or Wi-Fi is
            // lost.
            card.requestAd();
        } else {
            // Off Wi-Fi the original error code is passed on unchanged, e.g. 147 for a view that
            // could not be bound.
            card.onLoadFailed(error);
        }
    }
}
