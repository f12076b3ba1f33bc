/*
 * Records the outcome for a single permission: source, scene, permission type, success flag and
 * network code become decimal strings beside row version 1, and report() dispatches the row to its
 * table.
 */
package com.alterel.security.accessibilitysuper.report;

public class SingleSuccessReportItem extends ReportItem {

    private static final String TABLE_NAME = "cm_cn_cpyy_permission_sdk_singlen_success";
    private static final byte VERSION = 1;

    public SingleSuccessReportItem() {
        super(TABLE_NAME);
    }

    public void reportSingleSuccessItem(byte source, byte scene, byte permissiontype, byte success, byte network) {
        putByte("source", source);
        putByte("scene", scene);
        putByte("permissiontype", permissiontype);
        putByte("success", success);
        putByte("network", network);
        putByte("version", VERSION);

        report();
    }
}
