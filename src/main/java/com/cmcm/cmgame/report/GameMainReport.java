/*
 * Records clicks and tab actions for the "gamemoneysdk_sdk_game_main" table. The constructor
 * presets all seven columns with empty or zero values. reportClick and reportTab overwrite only
 * their own columns and send at once; the rest keep whatever the instance already holds.
 */
package com.cmcm.cmgame.report;

import android.util.Log;

public class GameMainReport extends ReportBase{

    public GameMainReport() {
        super("gamemoneysdk_sdk_game_main");
        initDefaults();
    }

    private void initDefaults() {
        setGameName("").setTab("").setAction(0).setX((short) 0).setY((short)
                0).setGameType("").setSdkVer("");
    }

    private GameMainReport setGameName(String name){
        putString("gamename", name);
        return this;
    }

    private GameMainReport setTab(String tab){
        putString("tab", tab);
        return this;
    }

    private GameMainReport setX(short x){
        putShort("x", x);
        return this;
    }

    private GameMainReport setY(short y){
        putShort("y", y);
        return this;
    }

    private GameMainReport setAction(int action){
        putInt("action", action);
        return this;
    }

    public GameMainReport setGameType(String gameType){
        putString("game_type", gameType);
        return this;
    }

    public GameMainReport setSdkVer(String ver){
        putString("sdk_ver", ver);
        return this;
    }

    public void reportClick(String gameName, String gameType, int action, short x, short y) {
        Log.d("gamemoneysdk_game_main", "gameName=" + gameName + ", x=" + x + ", y=" + y);
        try {
            // Exceptions from setting or sending are caught and dropped, so a failed click report
            // never reaches the caller; sdk_ver is always sent empty.
            setGameName(gameName).setAction(action).setX(x).setY(y).setSdkVer("").setGameType
                    (gameType).reportNow();
        }catch (Exception e){
        }
    }

    public void reportTab(String tab, int action) {
        Log.d("gamemoneysdk_game_main", "tab=" + tab + ", action=" + action);
        // Unlike reportClick, this path lets exceptions reach the caller; gamename, x, y and
        // game_type keep their presets on a fresh instance.
        setTab(tab).setAction(action).reportNow();
    }
}
