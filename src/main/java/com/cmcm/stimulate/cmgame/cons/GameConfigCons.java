package com.cmcm.stimulate.cmgame.cons;

/**
 * 玩h5游戏的配置
 */
public interface GameConfigCons {
    // 应用ID，由游戏SDK提供
    String APPID = "YOUR_APP_ID";
    // 应用侧服务器域名
    String APPHOST = "https://game-svc.example";

}
