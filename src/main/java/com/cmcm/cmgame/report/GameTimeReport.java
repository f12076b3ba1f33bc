/*
 * Sends one timing row to the "gamemoneysdk_sdk_gametime" table. report fills the network type,
 * game name, scene, span time, x5 and game version, then sends at once. There are no constructor
 * presets, so columns a caller skips are absent from the row.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.NetworkUtil;

public class GameTimeReport extends ReportBase{

    /**
     * These are public and not final, so any code can reassign them.
     */
    public static String EVENT_PAGE_FINISH = "pagefinish";
    public static String EVENT_LOAD = "game_load";

    public GameTimeReport() {
        super("gamemoneysdk_sdk_gametime");
    }

    public GameTimeReport putNetwork(){
        // The network type is narrowed to a byte before it is stored as text.
        putByte("network", (byte) NetworkUtil.getNetworkType(AppGlobals.getAppContext()));
        return this;
    }

    public GameTimeReport setGameName(String gameName) {
        putString("gamename", gameName);
        return this;
    }

    public GameTimeReport setScene(String scene) {
        putString("scene", scene);
        return this;
    }

    public GameTimeReport setSpanTime(int spanTime) {
        putInt("spantime", spanTime);
        return this;
    }

    public GameTimeReport setX5(short x5) {
        putShort("x5", x5);
        return this;
    }

    public GameTimeReport setGameVer(String gameVer) {
        putString("game_ver", gameVer);
        return this;
    }

    public void report(String gameName, String scene, int spanTime, short x5, String gameVer) {
        putNetwork()
                .setGameName(gameName)
                .setScene(scene)
                .setSpanTime(spanTime)
                .setX5(x5)
                .setGameVer(gameVer)
                .reportNow();
    }

}
