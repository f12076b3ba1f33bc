package com.cmcm.cmgame;

/**
 * 宿主接收玩游戏时长（秒）的回调
 */
public interface GameCallback {
    void gamePlayTimeCallback(String gameId, int gameTimeMinute);
}
