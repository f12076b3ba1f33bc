/*
 * Loads one ad for a slot through AdSdkImpl and, once its media is cached on the device, opens the
 * reward-video player page for it. loadAd builds a fixed extras bundle and asks the SDK for an ad
 * with a fetch listener. Results reach LoadCallback either later from that listener or at once
 * when the SDK hands back an ad synchronously. showRewardVideo gives its RewardCallback to
 * PicksRewardVideoActivity and starts it. Call loadAd first, then show an ad it delivered, because
 * showing needs the ad's local resource path.
 */
package com.cmcm.ad;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.cache.DataCache;
import com.cmcm.ad.fetch.callback.AdFetchListener;
import com.cmcm.ad.fetch.callback.ErrorCode;
import com.cmcm.ad.model.NativeAd;

import java.util.List;

/**
 * 对外加载广告并打开激励视频播放页的入口
 */

public class AdLoader {
    private DataCache<String, NativeAd> adCache;

    public AdLoader() {
        adCache = new DataCache<>();
    }

    public interface AdConstants {
        int NO_AD_CODE = 20001;
        String NO_AD_MESSAGE = "没有广告数据";
    }

    public interface LoadCallback {
        /**
         * 成功获取到广告数据，但是这里不保证资源文件已经缓存完成
         */
        @MainThread
        void onSuccess(NativeAd ad);

        /**
         * 广告获取失败
         */
        @MainThread
        void onFail(int errorCode, String errorMsg);

        /**
         * 广告资源下载完成，可以播放
         */
        void onLoaded(NativeAd ad);
    }

    public interface RewardCallback {
        void onShow();

        void onClose();

        void onComplete();

        void onReward();

        void onError(int code,String msg);
    }

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile AdLoader instance;

    public static AdLoader getInstance() {
        if (instance == null) {
            synchronized (AdLoader.class) {
                if (instance == null) {
                    instance = new AdLoader();
                }
            }
        }
        return instance;
    }

    private LoadCallback loadCallback;
    private RewardCallback rewardCallback;


    /**
     * 对外请求广告接口
     * @param slotId 广告位
     * @param callback 拉取回调
     */
    public void loadAd(String slotId,
            LoadCallback callback) {
        // The callback is stored before the checks run. An empty slot id or a null callback then
        // returns silently, so neither onSuccess nor onFail fires. The extras are the same on
        // every request and go to the SDK unchanged.
        this.loadCallback = callback;
        if (TextUtils.isEmpty(slotId)){
            return;
        }
        if (callback == null){
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("vext", "3000");
        extras.putBoolean("notJuhe", true);
        extras.putInt("requestAdCnt", 1);

        final NativeAd ad = AdSdkImpl.getInstance()
                .loadAdWithExtras(slotId,
                        new AdFetchListener() {
                            @Override
                            public void onAdDataFetchSuccess(
                                    List<NativeAd> validAds) {
                                // Only the first ad of a non-empty list is reported. A null or
                                // empty list produces no callback at all.
                                super.onAdDataFetchSuccess(validAds);
                                if(validAds != null && !validAds.isEmpty()){
                                    callback.onSuccess(validAds.get(0));
                                }
                            }

                            @Override
                            public void onAdFetchSuccess(
                                    List<NativeAd> ads) {
                                if (ads != null && !ads.isEmpty()) {
                                    NativeAd resultAd = ads.get(0);
                                    callback.onLoaded(resultAd);
                                }
                            }

                            @Override
                            public void onAdFetchFail(
                                    ErrorCode errorCode) {
                                // A null error code produces no onFail call. Otherwise only the
                                // numeric code is passed, and the message is always null.
                                if (errorCode != null) {
                                    final int code = errorCode.getCode();
                                    callback.onFail(
                                            code, null);
                                }
                            }
                        }, true, extras);

        // Synchronous hit: onSuccess fires first. Then exactly one of two calls follows: onLoaded
        // when a local resource path exists, or onFail with 10002 when it does not.
        if (ad != null) {
            callback.onSuccess(ad);
            if (!TextUtils.isEmpty(ad.getLocalCachedResourcePath())){
                callback.onLoaded(ad);
            }else{
                callback.onFail(10002,"广告资源暂时未拉到，请稍后再试");
            }
        }
    }

    /**
     * 打开视频播放页
     */
    public void showRewardVideo(NativeAd ad,Activity context,RewardCallback callback){
        // Returns without effect for a null callback. A missing local resource path reports 10002
        // through onError and does not open the page. If start returns false, 10012 is reported
        // instead.
        if (callback == null){
            return;
        }
        ad.setShowType(24);
        if (!TextUtils.isEmpty(ad.getLocalCachedResourcePath())) {
            PicksRewardVideoActivity.setListener(callback);
            final boolean picksRewardVideoActivity =
                    PicksRewardVideoActivity.start(context, ad, false);
            if (!picksRewardVideoActivity){
                callback.onError(10012,"context is null, Reward Video Activity can't open");
            }
        }else{
            // 资源未缓存完成
            callback.onError(10002,"广告资源暂时未拉到，请稍后再试");
        }
    }


}
