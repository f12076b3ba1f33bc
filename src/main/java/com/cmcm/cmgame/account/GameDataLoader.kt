package com.cmcm.cmgame.account

import android.util.Log
import com.cmcm.cmgame.GameSdk
import com.cmcm.cmgame.ad.GameInfoHolder
import com.cmcm.cmgame.gamedata.CmGameClassifyTabsInfo
import com.cmcm.cmgame.gamedata.CmGameSdkInfo
import com.cmcm.cmgame.http.HttpCallbackManager.NaturalLife as EmptyHolder
import com.cmcm.cmgame.http.HttpEngine
import com.cmcm.cmgame.httpcallback.LifecycleHttpCallback
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.FileUtils
import com.cmcm.cmgame.util.PathUtils
import com.google.gson.Gson

/**
 * 从游戏服务器拉取游戏列表和分类，保存为 cmgamenetinfo.json / cmgamenet_classify_info.json，
 * GameDataPool 优先读取这两个文件
 */
object GameDataLoader {

    fun fetchGameInfo() {
        HttpEngine.post()
                .setRequestUrl(GameSdk.appInfo.baseUrl + "/xyx_sdk/gw/game_list")
                .execute(LifecycleHttpCallback(CmGameSdkInfo::class.java, EmptyHolder())
                        .setSuccessCallback { data, _ ->
                            if (data.gameList?.isNotEmpty() == true) {
                                save("cmgamenetinfo.json", Gson().toJson(data))
                                GameInfoHolder.saveGameSdkInfo(data)
                            }
                        }
                        .setErrorCallback { code, e -> Log.e("GameData", "fetch game list error $code", e) })
    }

    fun fetchClassifyTabs() {
        HttpEngine.post()
                .setRequestUrl(GameSdk.appInfo.baseUrl + "/xyx_sdk/gw/classify_tabs")
                .execute(LifecycleHttpCallback(CmGameClassifyTabsInfo::class.java, EmptyHolder())
                        .setSuccessCallback { data, _ ->
                            if (data.tabs?.isNotEmpty() == true) {
                                save("cmgamenet_classify_info.json", Gson().toJson(data))
                                GameInfoHolder.saveGameClassifyTabsInfo(data)
                            }
                        }
                        .setErrorCallback { code, e -> Log.e("GameData", "fetch classify tabs error $code", e) })
    }

    private fun save(name: String, json: String) {
        val path = PathUtils.getFormattedPath(FileUtils.getDataStoragePath(AppGlobals.getAppContext())?.path) + name
        FileUtils.write2File(path, json)
    }
}
