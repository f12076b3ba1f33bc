/*
 * Records one ROM-match result: source, scene, matched ROM id, rom-file version, network code and
 * API level are stored as decimal strings next to row version 1, and report() sends the row to the
 * rom-match table.
 */
package com.alterel.security.accessibilitysuper.report;

public class RomMatchReportItem extends ReportItem {

    private static final String TABLE_NAME = "cm_cn_cpyy_permission_sdk_rom_match";
    private static final byte VERSION = 1;

    public RomMatchReportItem() {
        super(TABLE_NAME);
    }

    public void reportRomMatchItem(byte source, byte scene, int romid, byte romfilever, byte network, byte api) {
        putByte("source", source);
        putByte("scene", scene);
        putInt("romid", romid);
        putByte("romfilever", romfilever);
        putByte("network", network);
        putByte("api", api);
        putByte("version", VERSION);

        report();
    }
}
