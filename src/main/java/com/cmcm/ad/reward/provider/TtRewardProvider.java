/*
 * Wraps a TTRewardVideoAd as a reward ad, installing adapters that turn its interaction and
 * app-download events into RewardShowListener and RewardAdTracker calls. Showing and muting call
 * the ad's do__4 and do__7 methods. Width is derived from do__2, while height, id and platform are
 * fixed. Availability compares the time since creation, and since markShown, against
 * AdConstants.TT_CACHE_TIMEOUT_MILLIS.
 */
package com.cmcm.ad.reward.provider;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.ad.loader.AdConstants;
import com.cmcm.ad.loader.reward.api.RewardAdTracker;
import com.cmcm.ad.loader.reward.api.RewardShowListener;

public class TtRewardProvider extends AbstractAdProvider {

    private TTRewardVideoAd ttAd;

    public TtRewardProvider(String adTitle, String adDesc, int adEcpm, TTRewardVideoAd ttAd) {
        super(adTitle, adDesc, adEcpm);
        this.ttAd = ttAd;
    }

    @Override
    public void setAdListener(final RewardShowListener adListener) {
        // Each call replaces the ad's interaction listener; the final parameter is captured, and a
        // null listener makes every event a no-op.
        this.ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (adListener != null) {
                    adListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (adListener != null) {
                    adListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (adListener != null) {
                    adListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (adListener != null) {
                    adListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (adListener != null) {
                    // The video error callback carries no details, so a fixed code 10008 and
                    // message are sent to the listener.
                    adListener.onAdError(10008, "video file download failure");
                }
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                if (adListener != null) {
                    // The verify arguments are passed through unchanged.
                    adListener.onRewardVerify(b, i, s);
                }
            }
        });
    }

    @Override
    public void setDownloadListener(final RewardAdTracker tracker) {
        // Download events map onto tracker methods by position rather than by name: idle calls
        // onLoadStart, active calls reportEvent, paused calls reportClick, failed calls
        // reportShow, finished calls reportError and installed calls setUserData.
        ttAd.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
                if (tracker != null) {
                    tracker.onLoadStart();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (tracker != null) {
                    tracker.reportEvent(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (tracker != null) {
                    tracker.reportClick(totalBytes, currBytes, fileName, appName);
                }

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (tracker != null) {
                    tracker.reportShow(totalBytes, currBytes, fileName, appName);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (tracker != null) {
                    tracker.reportError(totalBytes, fileName, appName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (tracker != null) {
                    tracker.setUserData(fileName, appName);
                }
            }
        });
    }

    @Override
    public void setMute(boolean mute) {
        // The flag given here goes straight to do__7; showWithFlag passes its own flag separately.
        ttAd.do__7(mute);
    }

    @Override
    public void show(Activity context) {
        // Showing without a flag passes true to showWithFlag.
        showWithFlag(context, true);
    }

    @Override
    public void showWithFlag(Activity context, boolean mute) {
        ttAd.do__4(context, mute);
    }

    @Override
    public int getWidth() {
        int behaviorType;
        // Values 2, 3 and 4 map to 3, 2 and 1, so 2 and 3 swap and 4 becomes 1; 1 and any other
        // value give 5.
        switch (ttAd.do__2()) {
            case 2:
                behaviorType = 3;
                break;
            case 3:
                behaviorType = 2;
                break;
            case 4:
                behaviorType = 1;
                break;
            default:
                behaviorType = 5;
        }
        return behaviorType;
    }

    @Override
    public int getHeight() {
        return 8009;
    }

    @Override
    public String getAdId() {
        return "com.tt.ad";
    }

    @Override
    public byte getPlatform() {
        return 3;
    }

    /**
     * 判断广告是否可用
     *
     * @param checkPrefetch 是否只判断已完成文件缓存的广告
     * @return true 表示可用
     */
    @Override
    public boolean isExpired(boolean checkPrefetch) {
        // checkPrefetch true also requires the shown-at age to be under the timeout; false checks
        // the creation age only.
        return checkPrefetch ? isFresh() : isNotExpired();
    }


    /**
     * 广告是否未过期
     */
    private boolean isNotExpired() {
        return ttAd != null && System.currentTimeMillis() - this.getCreatedAt()
                < AdConstants.TT_CACHE_TIMEOUT_MILLIS;
    }

    /**
     * 广告是否最新
     */
    private boolean isFresh() {
        // getShownAt stays zero until markShown runs, so the age then equals the current epoch
        // milliseconds; unless TT_CACHE_TIMEOUT_MILLIS is larger, isFresh is false before the ad
        // is marked shown.
        return isNotExpired() && System.currentTimeMillis() - this.getShownAt()
                < AdConstants.TT_CACHE_TIMEOUT_MILLIS;
    }

}
