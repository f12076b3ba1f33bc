package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * 游戏分类（cmgamenet_classify_info.json / 内置 cmgamesdk_classify_tabs.json）
 */
class CmGameClassifyTabsInfo {
    @SerializedName("tabs")
    var tabs: List<CmGameClassifyTabInfo>? = null

    @SerializedName("needUpdate")
    var isNeedUpdate: Boolean = false
}
