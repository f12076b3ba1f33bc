/*
 * Wraps a RewardVideoAd from the us SDK as a provider ad and relays playback events from
 * RewardVideoLoader to a single RewardShowListener. Construction registers the instance as the
 * loader singleton's shared callback, so the wrapper created last receives all later events.
 * Listener calls follow a fixed mapping: onComplete calls onAdVideoBarClick, onReward calls
 * onAdClose, and onClose calls onVideoComplete.
 */
package com.cmcm.ad.loader.incentive;

import android.app.Activity;

import com.cmcm.ad.AdLoader;
import com.cmcm.ad.loader.ErrorCodes;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.ad.reward.provider.AbstractAdProvider;
import com.us.api.RewardVideoAd;

public class IncentiveVideoAd extends AbstractAdProvider implements AdLoader.RewardCallback {

    private static final String NOT_SHOWABLE_MESSAGE = "IncentiveVideoAd is not can show";
    private RewardVideoAd adData;
    private RewardShowListener listener;

    public IncentiveVideoAd(String placeId, String adId, int ration, RewardVideoAd ad) {
        super(placeId, adId, ration);
        adData = ad;
        // The loader keeps only one shared callback, so this replaces any earlier wrapper, and
        // events of an older ad then reach this one.
        RewardVideoLoader.getInstance().setListener(this);
    }


    @Override
    public void setAdListener(RewardShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Passes true, so a plain show allows skipping.
        showWithFlag(activity, true);
    }

    @Override
    public void showWithFlag(Activity avt, boolean disVisible) {
        // Without ad data the call does nothing and reports no error.
        if (adData != null) {
            adData.setAllowSkip(disVisible);
            // A false result from showAd goes through onError with ERROR_CODE_DO and reaches the
            // listener only when one is set.
            if (!adData.showAd()) {
                onError(ErrorCodes.ERROR_CODE_DO, NOT_SHOWABLE_MESSAGE);
            }
        }
    }

    @Override
    public void setDownloadListener(RewardAdTracker tracker) {
        // do nothing
    }

    @Override
    public void setMute(boolean mute) {
        // do nothing
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 4;
    }

    @Override
    public String getAdId() {
        // Reads adData directly, so it needs a non-null ad in the constructor, which does not
        // reject null.
        return adData.getAdId();
    }

    @Override
    public byte getPlatform() {
        // Returns 4, the same value that PreloadRewardAd.getType gives.
        return 4;
    }

    @Override
    public boolean isExpired(boolean fromFullScreen) {
        // Returns true whenever fromFullScreen is false. Otherwise it needs existing ad data that
        // reports ready and a non-zero getShownAt; for example, fromFullScreen true with a ready
        // ad shown at 0 gives false.
        return !fromFullScreen || (adData != null && adData.isReady() && getShownAt() != 0L);
    }


    @Override
    public void onShow() {
        // Each relay below is skipped silently while no listener is set.
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onReward() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onAdError(errorCode, errorMessage);
        }

    }
}
