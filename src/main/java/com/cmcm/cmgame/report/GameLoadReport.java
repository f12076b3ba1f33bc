/*
 * Sends a caller-built raw string to the "gamemoneysdk_sdk_gameload" table through reportRaw,
 * using a new instance for each call.
 */
package com.cmcm.cmgame.report;

public class GameLoadReport extends ReportBase{

    public GameLoadReport() {
        super("gamemoneysdk_sdk_gameload");
    }

    public static void reportLoad(String toParse) {
        new GameLoadReport().reportRaw(toParse);
    }
}
