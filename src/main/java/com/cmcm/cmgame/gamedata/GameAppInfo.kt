package com.cmcm.cmgame.gamedata

/**
 * 宿主传给 GameSdk.init 的应用信息：appId、游戏服务器地址和广告位
 */
class GameAppInfo {
    var appId: String = ""
    var baseUrl: String = ""
    var adConfig: AdConfig = AdConfig()

    class AdConfig {
        var bannerId: String = ""
        var interId: String = ""
        var fullVideoAdId: String = ""
        var rewardVideoAdId: String = ""
    }
}
