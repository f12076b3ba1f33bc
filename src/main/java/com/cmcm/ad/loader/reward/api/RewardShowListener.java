package com.cmcm.ad.loader.reward.api;

/**
 * Callbacks for one display of a reward ad. onRewardVerify has an empty default, so only listeners
 * that need reward results override it.
 */
public abstract class RewardShowListener {

    /**
     * 显示了视频广告
     */
    public abstract void onAdShow();

    /**
     * 点击了视频广告
     */
    public abstract void onAdVideoBarClick();

    /**
     * 视频广告关闭回调
     */
    public abstract void onAdClose();

    /**
     * video play completed
     */
    public abstract void onVideoComplete();

    /**
     * reward verify
     * @param rewardVerify
     * @param rewardAmount
     * @param rewardName
     */
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {}

    /**
     * show ad error
     * @param code
     * @param message
     */
    public abstract void onAdError(int code, String message);

}
