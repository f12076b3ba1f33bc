/*
 * Sends rows to the "gamemoneysdk_sdk_business_h5game_errmsg" table through ReportBase, with no
 * presets of its own.
 */
package com.cmcm.cmgame.report;

public class ErrMsgReport extends ReportBase {

    public ErrMsgReport() {
        super("gamemoneysdk_sdk_business_h5game_errmsg");
    }
}
