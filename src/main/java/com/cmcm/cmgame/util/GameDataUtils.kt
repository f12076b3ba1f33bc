/*
 * Stores, per game id, the coins added in a game, and records the most recently set game id.
 * Unknown ids read as 0.
 */
package com.cmcm.cmgame.util

object GameDataUtils {
    @JvmStatic
    fun setAddedCoinInGame(gameId: String, addedCoin: Int) {
        PrefsUtil.putString("h5_game_id", gameId)
        PrefsUtil.putInt("added_coin_in_game_" + gameId, addedCoin)
    }

    @JvmStatic
    fun getAddedCoinInGame(gameId: String): Int {
        return PrefsUtil.getInt("added_coin_in_game_" + gameId, 0)
    }
}
