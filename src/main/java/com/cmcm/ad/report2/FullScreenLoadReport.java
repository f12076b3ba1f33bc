/*
 * Builds a full-screen ad load event row using AdReportBuilder's shared setters plus its own
 * ad_type and fbpos columns. The table is named from the content type plus _full_screen_load.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

public class FullScreenLoadReport extends AdReportBuilder {


    public static final byte AD_TYPE_1 = 1;
    public static final byte AD_TYPE_2 = 2;
    public static final byte AD_TYPE_3 = 3;
    public static final byte AD_TYPE_4 = 4;


    public FullScreenLoadReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_full_screen_load";

        super.setTableName(tableName);
        initDefaults();
    }

    private void initDefaults() {
        // Every column, including error_code and version 1, is defaulted at construction, so a
        // caller only overrides what the event knows.
        setAdResult((byte) 0);
        setAdState((byte) 0);
        setAdType((byte) 0);
        set("error_code", (byte) 0);
        setPosId("");
        setFbPos("");
        setSource((byte) 0);
        setDetailCode(0);
        setVersion((byte) 1);
        applyNetworkCompat();
    }

    public FullScreenLoadReport setAdType(byte val) {
        set("ad_type", val);
        return this;
    }

    public FullScreenLoadReport setFbPos(String val) {
        set("fbpos", val);
        return this;
    }
}
