package com.cmcm.cmgame;

/**
 * 宿主接收游戏点击的回调
 */
public interface AppInfo {
    void gameClickCallback(String gameId, String gameTitle);
}
