package com.cmcm.cmgame.account

import com.cmcm.cmgame.GameSdk

/** 游戏token接口地址 */
object TokenUrls {
    fun getTokenUrl(): String = GameSdk.appInfo.baseUrl + "/xyx_sdk/gw/auth_token"
}
