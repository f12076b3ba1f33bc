/*
 * Records one interface-call event for its fixed table: source, scene, ROM id, success flag,
 * network code and error code are stored as decimal strings next to row version 1, then report()
 * dispatches the row.
 */
package com.alterel.security.accessibilitysuper.report;

public class InterfaceReportItem extends ReportItem {

    private static final String TABLE_NAME = "cm_cn_cpyy_permission_sdk_interface";
    private static final byte VERSION = 1;

    public InterfaceReportItem() {
        super(TABLE_NAME);
    }

    public void reportInterfaceItem(byte source, byte scene, int romid, byte issuccess, byte network, int codeerror) {
        putByte("source", source);
        putByte("scene", scene);
        putInt("romid", romid);
        putByte("issuccess", issuccess);
        putByte("network", network);
        putInt("codeerror", codeerror);
        putByte("version", VERSION);

        report();
    }
}
