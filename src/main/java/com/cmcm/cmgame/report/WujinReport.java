/*
 * Sends rows to the "gamemoneysdk_sdk_game_h5_wujin" table through ReportBase, with no presets.
 */
package com.cmcm.cmgame.report;

public class WujinReport extends ReportBase {

    public WujinReport() {
        super("gamemoneysdk_sdk_game_h5_wujin");
    }
}
