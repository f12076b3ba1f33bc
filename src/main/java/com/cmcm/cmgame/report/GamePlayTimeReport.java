/*
 * Collects play-time columns for the "gamemoneysdk_gameplaytime" table through chained setters; it
 * presets nothing and never sends by itself, so callers must finish with reportNow.
 */
package com.cmcm.cmgame.report;

public class GamePlayTimeReport extends ReportBase {

    public GamePlayTimeReport() {
        super("gamemoneysdk_gameplaytime");
    }

    public GamePlayTimeReport setSdkVer(String ver){
        putString("sdk_ver", ver);
        return this;
    }

    public GamePlayTimeReport setGameVer(String ver){
        putString("game_ver", ver);
        return this;
    }

    public GamePlayTimeReport setGameName(String name){
        putString("game_name", name);
        return this;
    }

    public GamePlayTimeReport setGameTime(int time){
        putInt("game_time", time);
        return this;
    }
}
