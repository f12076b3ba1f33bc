/*
 * Keeps a short list of recently played games in preferences, as a JSON array under one key,
 * ordered oldest first and newest last. updateLastPlayGameInfo reads the list through
 * getLastPlayGameRecordList, moves or appends the game to the end with the current time, and drops
 * the oldest entry beyond three. It then writes the list back and sends a local broadcast so
 * listeners can reload it.
 */
package com.cmcm.cmgame

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.util.Log
import com.cmcm.cmgame.util.AppGlobals
import com.cmcm.cmgame.util.PrefsUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object LastPlayGameUtils {

    //获取最近玩过的游戏（最多3款）
    fun getLastPlayGameRecordList(): MutableList<PlayGameBean> {
        // Any exception while reading or parsing is logged and becomes an empty list, so callers
        // get no exception.
        return try {
            val string = PrefsUtil.getString("LASTPLAY_GAMELIST", "")
            if (string.isNotEmpty()) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // PlayGameBean objects rather than maps.
                val type = object : TypeToken<List<PlayGameBean>>() {}.type
                Gson().fromJson(string, type)
            } else {
                ArrayList()
            }
        } catch (e: Exception) {
            Log.e("GameData", "fetch last play games error", e)
            ArrayList()
        }
    }

    //更新玩游戏的最近游戏记录（最多记录3个）
    fun updateLastPlayGameInfo(gameId: String?, lastPlayTime: Int) {
        // Plays with a null id or a lastPlayTime under 5 are not recorded. lastPlayTime is used
        // only for this check; the stored time is the current clock in milliseconds.
        if (gameId == null || lastPlayTime < 5) {
            return
        }

        val lastPlayGames = getLastPlayGameRecordList()
        //已有记录时，新的游戏添加到末尾
        if (lastPlayGames.isNotEmpty()) {
            //判断是否有相同的游戏，有则先移除
            var index = -1
            // Only the first entry with the same id is removed, so replaying a game moves it to
            // the end instead of duplicating it.
            for (i in 0 until lastPlayGames.size) {
                if (TextUtils.equals(lastPlayGames[i].gameId, gameId)) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                lastPlayGames.removeAt(index)
            }
            val playGameBean = PlayGameBean()
            playGameBean.gameId = gameId
            playGameBean.lastPlayTime = System.currentTimeMillis()
            lastPlayGames.add(playGameBean)
        } else {
            //没有则直接添加
            val playGameBean = PlayGameBean()
            playGameBean.gameId = gameId
            playGameBean.lastPlayTime = System.currentTimeMillis()
            lastPlayGames.add(playGameBean)
        }
        //超过3条时去掉最早的记录
        if (lastPlayGames.size > 3) {
            lastPlayGames.removeAt(0)
        }
        //持久化保存最近游戏记录
        if (lastPlayGames.isNotEmpty()) {
            // The list is saved before the broadcast, so receivers that read the preferences see
            // the new list.
            PrefsUtil.putString("LASTPLAY_GAMELIST", Gson().toJson(lastPlayGames))
            //发送数据变化广播
            LocalBroadcastManager.getInstance(AppGlobals.getApplication())
                .sendBroadcast(Intent("cmgamesdk_notifychange"))
            for (lastPlayGame in lastPlayGames) {
                Log.d("GameData", "gameId: ${lastPlayGame.gameId}")
            }
        }
    }
}
