/*
 * Process-wide cache for the game list info and the classify tabs info. Each save ignores null or
 * empty data. It replaces the cached value only when nothing is cached yet or the new object says
 * it needs an update. Getters return whatever is cached, possibly null.
 */
package com.cmcm.cmgame.ad

import com.cmcm.cmgame.gamedata.CmGameClassifyTabsInfo
import com.cmcm.cmgame.gamedata.CmGameSdkInfo

object GameInfoHolder {

    private var gameSdkInfo: CmGameSdkInfo? = null
    private var gameClassifyTabsInfo: CmGameClassifyTabsInfo? = null

    @Synchronized
    fun saveGameSdkInfo(gameSdkInfo: CmGameSdkInfo?) {
        if (gameSdkInfo?.gameList != null && gameSdkInfo.gameList!!.size > 0) {
            // A later non-empty list is dropped unless isUpdateRequired is true, so the first
            // valid info stays in place.
            if (this.gameSdkInfo == null || gameSdkInfo.isUpdateRequired()) {
                this.gameSdkInfo = gameSdkInfo
            }
        }
    }

    fun getGameSdkInfo(): CmGameSdkInfo? {
        return gameSdkInfo
    }

    @Synchronized
    fun saveGameClassifyTabsInfo(classifyTabsInfo: CmGameClassifyTabsInfo?) {
        if (classifyTabsInfo?.tabs != null && classifyTabsInfo.tabs!!.isNotEmpty()) {
            if (gameClassifyTabsInfo == null || classifyTabsInfo.isNeedUpdate) {
                gameClassifyTabsInfo = classifyTabsInfo
            }
        }
    }

    fun getGameClassifyTabsInfo(): CmGameClassifyTabsInfo? {
        return gameClassifyTabsInfo
    }

}
