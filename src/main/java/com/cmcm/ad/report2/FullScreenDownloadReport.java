/*
 * Builds a full-screen ad download event row on AdReportBuilder's inherited setters. The
 * constructor names the table from the content type plus _full_screen_download and defaults every
 * column.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

public class FullScreenDownloadReport extends AdReportBuilder {

    public static final byte AD_TYPE_1 = 1;
    public static final byte AD_TYPE_2 = 2;
    public static final byte AD_TYPE_3 = 3;
    public static final byte AD_TYPE_4 = 4;

    public static final byte AD_TYPE_5 = 5;

    public FullScreenDownloadReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_full_screen_download";

        super.setTableName(tableName);
        initDefaults();
    }

    private void initDefaults() {
        setAdResult((byte) 0);
        setAdState((byte) 0);
        setPosId("");
        set("error_code", (byte) 0);
        setAdPkg("");
        setSource((byte) 0);
        setVersion((byte) 1);
        setDetailCode(0);
        applyNetworkCompat();
    }

    public FullScreenDownloadReport setAdPkg(String val) {
        set("ad_pkg", val);
        return this;
    }
}
