/*
 * Drives one rewarded video ad from the imported SDK. The constructor builds the RewardVideoAD
 * from a slot id, load and show start each phase, and this object receives every SDK event as its
 * listener. Load events go to the LoadCallback passed to load, display events go to the
 * RewardCallback set with setShowCallback, and errors go to whichever callback matches the current
 * stage. setShowCallback must run before show, because the show error paths call it without a null
 * check.
 */
package com.cmcm.ad.reward.provider;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoLoader implements RewardVideoADListener {

    private static final int STAGE_LOAD = 0;
    private static final int STAGE_SHOW = 1;
    private RewardVideoAD rewardVideoAd;
    /**
     * Set by load and show; onError reads it to pick a callback, so an error arriving after show
     * goes to the show callback.
     */
    private int stage = STAGE_LOAD;
    private LoadCallback loadCallback;
    private RewardCallback showCallback;

    public GdtRewardVideoLoader(Context context, String appId, String slotId) {
        // slotId 格式为 appId_posId
        String[] slotIds = null;
        // Only a slot id with exactly one underscore, such as "123_456", splits into two parts and
        // creates the ad; "123" or "1_2_3" leave it null, and a null slotId throws here.
        if (slotId.contains("_")) {
            slotIds = slotId.split("_");
        }

        if (slotIds != null && slotIds.length == 2) {
            rewardVideoAd = new RewardVideoAD(context, slotIds[0], slotIds[1], this);
        }
    }

    public void load(LoadCallback callback) {
        stage = STAGE_LOAD;
        this.loadCallback = callback;
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAD();
        } else {
            // The callback is called directly, so a null callback throws here when the ad could
            // not be built.
            loadCallback.onError(-1, "parameterId格式错误");
        }
    }

    public void setShowCallback(RewardCallback callback) {
        this.showCallback = callback;
    }

    public void show() {
        stage = STAGE_SHOW;
        // A missing ad, or one not yet shown, goes down this branch; an ad already shown reports
        // the repeated-show error through the show callback instead of showing again.
        if (rewardVideoAd == null || !rewardVideoAd.hasShown()) {
            if (rewardVideoAd != null) {
                rewardVideoAd.showAD();
            } else {
                // This error goes through showCallback, like the repeated-show error.
                showCallback.onError(-1, "parameterId格式错误");
            }
        } else {
            showCallback.onError(-1, "重复展示");
        }

    }

    @Override
    public void onADLoad() {
        if (loadCallback != null) {
            loadCallback.onLoad();
        }
    }

    @Override
    public void onVideoCached() {
        if (loadCallback != null) {
            loadCallback.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (showCallback != null) {
            showCallback.onShow();
        }
    }

    @Override
    public void onADExpose() {
        if (showCallback != null) {
            showCallback.onExpose();
        }
    }

    @Override
    public void onReward() {
        if (showCallback != null) {
            showCallback.onReward();
        }
    }

    @Override
    public void onADClick() {
        if (showCallback != null) {
            showCallback.onClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (showCallback != null) {
            showCallback.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (showCallback != null) {
            showCallback.onClose();
        }
    }

    @Override
    public void onError(AdError adError) {
        // Null errors are ignored, so neither callback hears of them.
        if (adError == null) {
            return;
        }

        if (stage == STAGE_LOAD) {
            if (loadCallback != null) {
                loadCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }
        } else if (stage == STAGE_SHOW) {
            // Unlike the load branch, this branch has no null check on showCallback.
            showCallback.onError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    public interface LoadCallback {
        void onLoad();

        void onError(int code, String msg);

        void onVideoCached();
    }

    public interface RewardCallback {
        void onShow();
        void onError(int code, String msg);

        void onReward();

        void onExpose();

        void onClick();

        void onVideoComplete();

        void onClose();
    }
}
