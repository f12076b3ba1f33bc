/*
 * Resolves the ad unit ids for banner, interstitial, full-screen video and reward video. Each
 * getter takes the id from the first non-null adInfo it finds, checking GameInfoHolder's SDK info
 * before GameDataPool's data. It falls back to GameSdk.appInfo.adConfig when that id is null.
 */
package com.cmcm.cmgame.gamedata

import com.cmcm.cmgame.GameSdk
import com.cmcm.cmgame.ad.GameInfoHolder

/**
 * 获取广告相关数据
 */
object CmAdDataPool {

    /**
     * 获取广告信息
     */
    private val adInfo: AdInfo?
        get() {
            // This value is recomputed on every access, so it may reread GameDataPool's files each
            // time.
            return GameInfoHolder.getGameSdkInfo()?.adInfo
                    ?: GameDataPool.getData()?.adInfo
        }

    /**
     * 获取支持banner广告
     */
    @JvmStatic
    fun getBannerId(): String? {
        return adInfo?.bannerId ?: GameSdk.appInfo.adConfig.bannerId
    }

    /**
     * 获取支持插屏广告
     */
    @JvmStatic
    fun getInterId(): String? {
        return adInfo?.interId ?: GameSdk.appInfo.adConfig.interId
    }

    /**
     * 获取全屏视频id
     */
    @JvmStatic
    fun getFullVideoADId(): String? {
        return adInfo?.fullVideoAdId ?: GameSdk.appInfo.adConfig.fullVideoAdId
    }

    @JvmStatic
    fun getRewardVideoADId(): String? {
        return adInfo?.rewardVideoAdId ?: GameSdk.appInfo.adConfig.rewardVideoAdId
    }
}
