package com.cmcm.cmgame.gamedata

import com.google.gson.annotations.SerializedName

/**
 * 一个分类tab：名称，其中的分类（标题、游戏名称列表、显示上限），是否把最近玩过的游戏排到前面
 */
class CmGameClassifyTabInfo {
    @SerializedName("tabId")
    var tabId: String = ""

    @SerializedName("tabName")
    var tabName: String = ""

    @SerializedName("isLastPlayEnable")
    var isLastPlayEnable: Boolean = false

    @SerializedName("categoryList")
    var categoryList: List<CategoryFlags>? = null

    class CategoryFlags {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("category")
        var category: String = ""

        @SerializedName("maxShowNumber")
        var maxShowNumber: Int? = null

        @SerializedName("gameNames")
        var gameNames: List<String>? = null

        @SerializedName("style")
        var style: String? = null

        @SerializedName("styleConfig")
        var styleConfig: String? = null
    }
}
