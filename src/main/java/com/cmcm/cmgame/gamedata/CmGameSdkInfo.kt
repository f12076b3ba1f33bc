package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * 游戏列表（cmgamenetinfo.json / 内置 cmgamesdkinfo.json）
 */
class CmGameSdkInfo {
    @SerializedName("gameList")
    var gameList: List<GameInfo>? = null

    /** 新数据要求替换已缓存的数据 */
    @SerializedName("needUpdate")
    var needUpdate: Boolean = false

    /** 服务器下发的广告位，没有时用宿主的 adConfig */
    @SerializedName("adInfo")
    var adInfo: AdInfo? = null

    fun isUpdateRequired(): Boolean = needUpdate
}
