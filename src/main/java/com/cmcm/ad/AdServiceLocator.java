/*
 * Static entry points that hand out the SDK singletons as interfaces: the AdManager
 * implementation, the event dispatcher, and the full-screen and reward video managers.
 */
package com.cmcm.ad;

import com.cmcm.ad.model.AdManager;
import com.cmcm.ad.model.listener.AdEventListener;
import com.cmcm.ad.fullscreen.FullScreenVideoAdManager;
import com.cmcm.ad.fullscreen.api.FullScreenAdAgent;
import com.cmcm.ad.rewardvideo.RewardVideoAdManager;
import com.cmcm.ad.loader.reward.api.RewardAdSource;

public class AdServiceLocator {

    /**
     * 获取ADS SDK 的实现类句柄
     *
     * @return sdk实例
     */
    public static AdManager getSdk() {
        return AdSdkImpl.getInstance();
    }

    /**
     * 获取事件分发实现类的句柄
     *
     * @return 事件分发实例
     */
    public static AdEventListener getAdDispatcher() {
        return AdDispatcher.getInstance();
    }

    /**
     * Returns the FullScreenVideoAdManager singleton typed as a FullScreenAdAgent.
     */
    public static FullScreenAdAgent getDownloadManager() {
        return FullScreenVideoAdManager.getInstance();
    }

    /**
     * Returns the RewardVideoAdManager singleton typed as a RewardAdSource.
     */
    public static RewardAdSource getImageLoader() {
        return RewardVideoAdManager.getInstance();
    }


}
