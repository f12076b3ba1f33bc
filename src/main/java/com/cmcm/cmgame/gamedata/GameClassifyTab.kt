package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/** 一个分类：名称和其中的游戏id */
class GameClassifyTab {
    @SerializedName("id")
    var tabId: String? = null

    @SerializedName("name")
    var tabName: String? = null

    @SerializedName("gameIds")
    var gameIds: List<String>? = null
}
