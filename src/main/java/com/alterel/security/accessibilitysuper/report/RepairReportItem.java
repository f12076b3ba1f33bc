/*
 * Records one repair result: source, scene, the repairall flag, repair type, success flag and
 * network code become decimal strings next to row version 1, and report() sends the row to the
 * repair table.
 */
package com.alterel.security.accessibilitysuper.report;

public class RepairReportItem extends ReportItem {

    private static final String TABLE_NAME = "cm_cn_cpyy_permission_sdk_repair";
    private static final byte VERSION = 1;

    public RepairReportItem() {
        super(TABLE_NAME);
    }

    public void reportRepairItem(byte source, byte scene, byte repairall, byte repairtype, byte success, byte network) {
        putByte("source", source);
        putByte("scene", scene);
        putByte("repairall", repairall);
        putByte("repairtype", repairtype);
        putByte("success", success);
        putByte("network", network);
        putByte("version", VERSION);

        report();
    }
}
