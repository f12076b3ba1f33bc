package com.cmcm.cmgame.gamedata

/**
 * 分类列表中的一项：itemType 1 为标题，2 为游戏，0 为敬请期待
 */
class GameClassifyNode {
    var uuid: String = ""
    var itemType: Int = 0
    var title: String = ""
    var category: String = ""
    var gameInfo: GameInfo? = null
    var style: String? = null
    var styleConfig: String? = null

    /** 最近玩过时移动到的分类 */
    var goTo: String = ""

    /** 超过分类上限被挤出时去的分类 */
    var fallbackCategory: String = ""
    var isLastPlay: Boolean = false
    var showLastPlayGame: Boolean = false
}
