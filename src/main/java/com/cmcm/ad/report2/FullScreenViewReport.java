/*
 * Builds a full-screen ad view event row. AdReportBuilder supplies the shared columns and this
 * class adds ad type, fbpos, click and show flags. All of them are defaulted in the constructor
 * under a table named from the content type plus _full_screen_view.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

public class FullScreenViewReport extends AdReportBuilder {

    public static final byte AD_TYPE_1 = 1;
    public static final byte AD_TYPE_2 = 2;
    public static final byte AD_TYPE_3 = 3;
    public static final byte AD_TYPE_4 = 4;
    public static final byte AD_TYPE_5 = 5;
    public static final byte AD_TYPE_6 = 6;


    public static final int VIEW_ERR_CODE_A = 10005;
    public static final int VIEW_ERR_CODE_B = 10006;
    public static final int VIEW_ERR_CODE_C = 10007;

    public FullScreenViewReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_full_screen_view";

        super.setTableName(tableName);
        initDefaults();
    }

    /**
     * Defaults write version 1 and a byte 0 error_code, so an uncustomized row still carries each
     * column.
     */
    private void initDefaults() {
        setAdResult((byte) 0);
        setAdState((byte) 0);
        setAdType((byte) 0);
        set("error_code", (byte) 0);
        setPosId("");
        setFbPos("");
        setSource((byte) 0);
        setVersion((byte) 1);
        setDetailCode(0);
        applyNetworkCompat();
        // ad_click and ad_show start at 0 and change only through their setters.
        setAdClick((byte) 0);
        setAdShow((byte) 0);
    }

    public FullScreenViewReport setAdType(byte val) {
        set("ad_type", val);
        return this;
    }

    public FullScreenViewReport setFbPos(String val) {
        set("fbpos", val);
        return this;
    }

    public FullScreenViewReport setAdClick(byte val) {
        set("ad_click", val);
        return this;
    }
    public FullScreenViewReport setAdShow(byte val) {
        set("ad_show", val);
        return this;
    }
}
