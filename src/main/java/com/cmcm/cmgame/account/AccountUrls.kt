package com.cmcm.cmgame.account

import com.cmcm.cmgame.GameSdk

/** 账号接口地址，基于宿主传入的 baseUrl */
object AccountUrls {
    val touristLoginUrl: String
        get() = GameSdk.appInfo.baseUrl + "/xyx_sdk/gw/tourist_login"

    val refreshTokenUrl: String
        get() = GameSdk.appInfo.baseUrl + "/xyx_sdk/gw/refresh_token"
}
