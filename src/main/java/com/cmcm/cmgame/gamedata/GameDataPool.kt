/*
 * Loads the game list and the classification tabs by parsing JSON with Gson. Each loader first
 * tries a file saved under the app's data storage path. It falls back to a bundled asset when that
 * file is missing, fails to parse, or holds an empty list. Nothing is cached, so every call reads
 * and parses again, and parse errors are logged and become null instead of being thrown.
 */
package com.cmcm.cmgame.gamedata

import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.AssetReader
import com.cmcm.cmgame.util.FileUtils
import com.cmcm.cmgame.util.PathUtils
import com.google.gson.Gson

object GameDataPool {
    private const val GAME_JSON_FILE = "cmgamesdkinfo.json"

    /**
     * CmAdDataPool reads adInfo from this result when GameInfoHolder supplies none.
     */
    fun getData(): CmGameSdkInfo? {
        return getCmGameInfo()
    }

    /**
     * 读取游戏分类信息
     */
    fun getCmGameClassifyInfo(): CmGameClassifyTabsInfo? {
        var gameInfo = getCmGameClassifyTabsInfoFromSavedFile()
        if (gameInfo != null) {
            // A saved file that parses but has null or empty tabs is skipped, and the asset copy
            // is read instead.
            if (gameInfo.tabs?.isNotEmpty() == true) {
                Log.d("GameData", "from net file $ $gameInfo")
                return gameInfo
            }
            Log.d("GameData", "from net file gameList is null")
        }
        val json = AssetReader.readAssetText(AppGlobals.getAppContext(), "cmgamesdk_classify_tabs.json")
        // TextUtils.isEmpty treats both null and empty text as a missing asset.
        if (TextUtils.isEmpty(json)) {
            Log.d("GameData", "net file data not found")
            return null
        }
        try {
            gameInfo = Gson().fromJson(json, CmGameClassifyTabsInfo::class.java)
            Log.d("GameData", "assets data $gameInfo")
        } catch (e: Exception) {
            // Malformed asset JSON is logged and reported as null.
            Log.e("GameData", "parse  assets CmGameClassifyInfo data error", e)
            gameInfo = null
        }

        return gameInfo
    }

    private fun getCmGameInfo(): CmGameSdkInfo? {

        var gameInfo = getCmGameInfoFromSavedFile()
        if (gameInfo != null) {
            // This follows the same rule as the tabs loader: a saved copy counts only when its
            // gameList has entries.
            if (gameInfo.gameList?.isNotEmpty() == true) {
                Log.d("GameData", "from net file $ $gameInfo")
                return gameInfo
            }
            Log.d("GameData", "from net file gameList is null")
        }
        val json = AssetReader.readAssetText(AppGlobals.getAppContext(), GAME_JSON_FILE)
        if (TextUtils.isEmpty(json)) {
            Log.d("GameData", "assets data not found")
            return null
        }
        try {
            gameInfo = Gson().fromJson(json, CmGameSdkInfo::class.java)
            Log.d("GameData", "assets data $gameInfo")
        } catch (e: Exception) {
            Log.e("GameData", "parse assets data error", e)
            gameInfo = null
        }

        return gameInfo
    }


    private fun getCmGameInfoFromSavedFile(): CmGameSdkInfo? {
        // The file name is appended straight to the formatted storage path, so any separator
        // between them must come from getFormattedPath.
        val externalForderFile = (StringBuilder().append(PathUtils.getFormattedPath(FileUtils.getDataStoragePath(AppGlobals.getAppContext())?.path))
                .append("cmgamenetinfo.json").toString())
        val externalData = FileUtils.readFromSdcard(externalForderFile)
        if (TextUtils.isEmpty(externalData)) {
            Log.d("GameData", "external data empty")
            return null
        }
        var gameInfo: CmGameSdkInfo? = null
        try {
            gameInfo = Gson().fromJson(externalData, CmGameSdkInfo::class.java)
        } catch (e: Exception) {
            // A parse failure leaves gameInfo null, which makes the caller fall back to the asset
            // file.
            Log.e("GameData", "parse external data error", e)
        }

        return gameInfo
    }

    /**
     * 从本地文件获取游戏分类信息
     */
    private fun getCmGameClassifyTabsInfoFromSavedFile(): CmGameClassifyTabsInfo? {
        // The path is built the same way as the game list file, with only the file name changed.
        val externalForderFile = (StringBuilder().append(PathUtils.getFormattedPath(FileUtils.getDataStoragePath(AppGlobals.getAppContext())?.path))
                .append("cmgamenet_classify_info.json").toString())
        val externalData = FileUtils.readFromSdcard(externalForderFile)
        if (TextUtils.isEmpty(externalData)) {
            Log.d("GameData", "external data empty")
            return null
        }
        var gameInfo: CmGameClassifyTabsInfo? = null
        try {
            gameInfo = Gson().fromJson(externalData, CmGameClassifyTabsInfo::class.java)
        } catch (e: Exception) {
            Log.e("GameData", "parse external data error", e)
        }

        return gameInfo
    }
}
