/*
 * Adapts a NativeAd to the reward-ad contract. Showing goes through the AdLoader singleton, with a
 * callback that forwards each event to the listener set by setAdListener. Width, height and id are
 * read from the ad data. Availability is judged from the ad's own expiry and, when asked, from
 * whether its resource file exists on disk. Download tracking and muting do nothing here.
 */
package com.cmcm.ad.reward.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.AdLoader;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardShowListener;

import java.io.File;

public class CmcmRewardProvider extends AbstractAdProvider {

    private static final int BEHAVIOR_CACHED = 2;
    private static final int BEHAVIOR_PLAYABLE = 3;
    private static final int BEHAVIOR_NATIVE = 4;
    private NativeAd adData;
    /**
     * Read when a callback fires, not when showWithFlag is called, so a listener set after showing
     * still gets later events; while null, events are dropped.
     */
    private RewardShowListener adListener;

    public CmcmRewardProvider(String adTitle, String adDesc, int adEcpm, NativeAd adData) {
        super(adTitle, adDesc, adEcpm);
        this.adData = adData;
    }

    @Override
    public void setAdListener(RewardShowListener listener) {
        this.adListener = listener;
    }

    @Override
    public void show(Activity context) {
        showWithFlag(context, true);
    }

    @Override
    public void showWithFlag(Activity context, boolean mute) {
        // Only the ad data, the activity and the callback reach AdLoader; the mute argument is not
        // passed on.
        AdLoader.getInstance().showRewardVideo(adData, context, new AdLoader.RewardCallback() {
            @Override
            public void onShow() {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onComplete() {
                // Each callback forwards to a differently named listener method: completion goes
                // to onAdVideoBarClick, reward to onAdClose and close to onVideoComplete; only
                // show and error keep matching names.
                if (adListener != null) {
                    adListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onReward() {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }

            @Override
            public void onClose() {
                if (adListener != null) {
                    adListener.onVideoComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (adListener != null) {
                    adListener.onAdError(code, msg);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(RewardAdTracker tracker) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public int getWidth() {
        int behaviorType;
        // Behavior types 1 to 4 come back unchanged; any other value, such as 0 or 7, gives 5. A
        // null adData throws here.
        switch (adData.getAdBehaviorType()) {
            case 1:
                behaviorType = 1;
                break;
            case 2:
                behaviorType = BEHAVIOR_CACHED;
                break;
            case 3:
                behaviorType = BEHAVIOR_PLAYABLE;
                break;
            case 4:
                behaviorType = BEHAVIOR_NATIVE;
                break;
            default:
                behaviorType = 5;
        }
        return behaviorType;
    }

    @Override
    public int getHeight() {
        return adData.getAdResouceType();
    }

    @Override
    public String getAdId() {
        return adData.getPkg();
    }

    @Override
    public byte getPlatform() {
        return 4;
    }

    /**
     * 判断广告是否可用
     *
     * @param checkPrefetch 是否只判断已完成文件缓存的广告
     * @return true 表示可用
     */
    @Override
    public boolean isExpired(boolean checkPrefetch) {
        // With checkPrefetch true, the ad counts only if it is unexpired and its cached file
        // exists; otherwise expiry alone decides.
        return checkPrefetch ? isFileCached() : isNotExpired();
    }


    /**
     * 广告是否未过期
     */
    private boolean isNotExpired() {
        return adData != null && !adData.isExpired();
    }

    /**
     * 广告是否已完成文件缓存
     */
    private boolean isFileCached() {
        if (adData == null) return false;

        // A null or empty path, or a path whose file is gone, makes the result false even for an
        // unexpired ad.
        String filePath = adData.getLocalCachedResourcePath();
        return isNotExpired() && !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }
}
