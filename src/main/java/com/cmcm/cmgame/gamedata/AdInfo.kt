package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/** 游戏列表中下发的广告位 */
class AdInfo {
    @SerializedName("bannerId")
    var bannerId: String? = null

    @SerializedName("interId")
    var interId: String? = null

    @SerializedName("fullVideoAdId")
    var fullVideoAdId: String? = null

    @SerializedName("rewardVideoAdId")
    var rewardVideoAdId: String? = null
}
