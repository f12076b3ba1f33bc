/*
 * Wraps a GdtRewardVideoLoader as a reward ad. setAdListener installs a show callback on the
 * loader that relays show, error, click, video-complete and close events, and showing asks the
 * loader to display. Platform, width, height and id are fixed values. Availability compares the
 * time since creation, and since markShown, against AdConstants.CACHE_TIMEOUT_MILLIS; download
 * tracking and muting do nothing.
 */
package com.cmcm.ad.reward.provider;

import android.app.Activity;

import com.cmcm.ad.loader.AdConstants;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardShowListener;

public class GdtRewardProvider extends AbstractAdProvider {

    private GdtRewardVideoLoader gdtLoader;

    public GdtRewardProvider(String adTitle, String adDesc, int adEcpm,
            GdtRewardVideoLoader gdtLoader) {
        super(adTitle, adDesc, adEcpm);
        this.gdtLoader = gdtLoader;
    }

    @Override
    public void setAdListener(RewardShowListener listener) {
        // Replaces any earlier show callback on the loader; reward and expose events arrive but
        // are not forwarded.
        gdtLoader.setShowCallback(new GdtRewardVideoLoader.RewardCallback() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onAdError(code, msg);
                }
            }

            @Override
            public void onReward() {

            }

            @Override
            public void onExpose() {

            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onAdClose();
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
    public void show(Activity context) {
        showWithFlag(context, true);
    }

    @Override
    public void showWithFlag(Activity context, boolean mute) {
        // Neither the activity nor the mute flag reaches the loader, which shows the ad it built
        // in its own constructor.
        gdtLoader.show();
    }

    @Override
    public byte getPlatform() {
        return 2;
    }

    @Override
    public int getWidth() {
        return 1;
    }

    @Override
    public int getHeight() {
        return 500;
    }

    @Override
    public String getAdId() {
        return "com.gdt.ad";
    }

    /**
     * 判断广告是否可用
     *
     * @param checkPrefetch 是否只判断已完成文件缓存的广告
     * @return true 表示可用
     */
    @Override
    public boolean isExpired(boolean checkPrefetch) {
        // checkPrefetch true requires both the creation age and the shown-at age to be under the
        // timeout; false checks the creation age only.
        return checkPrefetch ? isFresh() : isNotExpired();
    }


    /**
     * 广告是否未过期
     */
    private boolean isNotExpired() {
        return gdtLoader != null && System.currentTimeMillis() - this.getCreatedAt()
                < AdConstants.CACHE_TIMEOUT_MILLIS;
    }

    /**
     * 广告是否最新
     */
    private boolean isFresh() {
        // getShownAt stays zero until markShown runs, so the age then equals the current epoch
        // milliseconds; unless the timeout is larger than that, isFresh is false for an ad never
        // marked shown.
        return isNotExpired() && System.currentTimeMillis() - this.getShownAt()
                < AdConstants.CACHE_TIMEOUT_MILLIS;
    }

}
