/*
 * Builds a force-reported row for the "<content type>_adsdk_func_active" table with infoc_ver 3
 * and a funcid.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

/**
 * @Title: ActiveReportBuilder .java
 * @Description: 上报主动打开上报
 */
public class ActiveReportBuilder extends BaseReport {

    private static final int INFOC_VER = 3;

    /**
     * The table prefix comes from the request config's content type. Defaults are written last, so
     * funcid starts as "" until setFuncId overwrites it.
     */
    public ActiveReportBuilder() {
        super();
        String version = AdServiceLocator.getSdk().getRequestConfig().getContentType();
        setTableName(version + "_adsdk_func_active");
        this.setForceReportEnabled();
        initDefaults();
    }


    private void initDefaults(){
        setInfocVer(INFOC_VER);
        setFuncId("");
    }


    public ActiveReportBuilder setFuncId(String funcId) {
        set("funcid",funcId);
        return this;
    }

    private void setInfocVer( int infocVer) {
        set("infoc_ver",infocVer);
    }
}
