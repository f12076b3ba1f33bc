/*
 * Sends rows to the "gamemoneysdk_sdk_tbs_info_report" table through ReportBase, with no presets.
 */
package com.cmcm.cmgame.report;

public class TbsInfoReport extends ReportBase{

    public TbsInfoReport() {
        super("gamemoneysdk_sdk_tbs_info_report");
    }
}
