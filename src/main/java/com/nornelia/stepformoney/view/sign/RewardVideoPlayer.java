/*
 * Plays a reward video ad and reports its lifecycle through one VideoAdCallback, whichever ad
 * backend is used. DeviceUtils.isTtAdAvailable chooses between TTRewardVideoAdManager and
 * RewardVideoAdHelper, and each backend's listener is adapted into the same five callbacks,
 * mapping show, click, close, completion and error one to one. A null callback is allowed, since
 * every forward checks it first.
 */
package com.nornelia.stepformoney.view.sign;

import android.app.Activity;

import com.nornelia.stepformoney.utils.DeviceUtils;
import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;

public class RewardVideoPlayer {
    public void playRewardVideo(final Activity activity, int scene, final VideoAdCallback callback){
        // The first backend gets TTRewardVideoAdManager.TYPE_SIGN_REWARDAD as its second argument,
        // while the other branch passes the literal 4*2 there; scene goes unchanged to either.
        if(DeviceUtils.isTtAdAvailable()) {
            TTRewardVideoAdManager.getInstance().playADVideo(activity, TTRewardVideoAdManager.TYPE_SIGN_REWARDAD, scene, new TTVideoAdListener() {

                @Override
                public void onVideoAdShow() {
                    if(callback!=null) {
                        callback.onShow();
                    }
                }

                @Override
                public void onVideoAdClick() {
                    if(callback!=null){
                        callback.onClick();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if(callback!=null){
                        callback.onError(code,msg);
                    }
                }

                @Override
                public void onVideoAdClose() {
                    if(callback!=null){
                        callback.onClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if(callback!=null){
                        callback.onComplete();
                    }
                }

                @Override
                public void onAction(Object... obj) {

                }
            });
        }else {
            RewardVideoAdHelper.getInstance().playADVideo(activity,
                    4*2, scene, new RewardShowListener() {
                        @Override
                        public void onAdShow() {
                            if(callback!=null){
                                callback.onShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if(callback!=null){
                                callback.onClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if(callback!=null){
                                callback.onClose();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if(callback!=null){
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onAdError(int code, String msg) {
                            if(callback!=null){
                                callback.onError(code,msg);
                            }
                        }
                    });
        }
    }
    /**
     * Package-private, so only code in this package can implement it.
     */
    interface VideoAdCallback{
        public void onShow();
        public void onError(int code, String msg);
        public void onClose();
        public void onClick();
        public void onComplete();
    }
}
