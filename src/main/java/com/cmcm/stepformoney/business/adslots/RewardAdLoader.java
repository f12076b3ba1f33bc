/*
 * Starts ad preloading for fixed slots through the SDK found by AdServiceLocator, then triggers
 * reward video loading through two video helpers. loadRewardAds covers slots one, two, four and
 * six, and slot three only when zoomIn is true; preloadRewardSlot covers slot five. Every slot
 * request goes through loadAdWithListener.
 */
package com.cmcm.stepformoney.business.adslots;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.fetch.callback.AdPreloadListener;
import com.cmcm.stimulate.video.RewardVideoAdHelper;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;

/**
 * 激励视频广告加载器
 * 负责管理广告预加载逻辑
 */
public class RewardAdLoader {
	
	/**
	 * 加载激励广告
	 */
	public static void loadRewardAds(boolean zoomIn) {
		loadAdForSlot(AdSlotIds.getSlotIdFirst());
		loadAdForSlot(AdSlotIds.getSlotIdSecond());

		loadAdForSlot(AdSlotIds.getSlotIdFourth());
		loadAdForSlot(AdSlotIds.getSlotIdSixth());

		if (zoomIn) {
			loadAdForSlot(AdSlotIds.getSlotIdThird());
		}
		
		TTRewardVideoAdManager.getInstance().loadAd(TTRewardVideoAdManager.TYPE_REWARDAD, null);
	}
	
	/**
	 * 预加载第五个广告位及激励视频
	 */
	public static void preloadRewardSlot() {
		loadAdForSlot(AdSlotIds.getSlotIdFifth());
		preloadRewardVideo(11);
	}
	
	public static void loadAdForSlot(String slotId) {
		loadAdWithListener(slotId, null);
	}
	
	public static void loadAdWithListener(String slotId, AdPreloadListener listener) {
		// When no SDK is registered the call does nothing, so requests made before the SDK exists
		// are dropped rather than queued.
		if (AdServiceLocator.getSdk() != null) {
			AdServiceLocator.getSdk().showAd(slotId, listener);
		}
	}
	
	public static void preloadRewardVideo(int count) {
		RewardVideoAdHelper.getInstance().preLoadRewardAd(count);
	}
	
}
