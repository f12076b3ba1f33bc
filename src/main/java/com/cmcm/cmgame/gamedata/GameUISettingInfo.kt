package com.cmcm.cmgame.gamedata

/**
 * 宿主对分类页样式的设置，null 的项保持默认
 */
class GameUISettingInfo {
    var indicatorColor: Int? = null
    var indicatorHeight: Float? = null
    var indicatorCornerRadius: Float? = null
    var textSelectColor: Int? = null
    var textUnselectColor: Int? = null
    var categoryTitleSize: Float? = null
    var categoryTitleColor: Int? = null
}
