/*
 * Records one permission-guide page event: source, scene, action code, API level and network code
 * are stored as decimal strings next to row version 1, then report() sends the row to its fixed
 * table.
 */
package com.alterel.security.accessibilitysuper.report;

public class PageInfoReportItem extends ReportItem {

    private static final String TABLE_NAME = "cm_cn_cpyy_permission_sdk_pageinfo";
    private static final byte VERSION = 1;

    public PageInfoReportItem() {
        super(TABLE_NAME);
    }

    public void reportPageInfoItem(byte source, byte scene, byte act, byte api, byte network) {
        putByte("source", source);
        putByte("scene", scene);
        putByte("act", act);
        putByte("api", api);
        putByte("network", network);
        putByte("version", VERSION);

        report();
    }
}
