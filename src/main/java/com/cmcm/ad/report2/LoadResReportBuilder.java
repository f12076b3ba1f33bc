/*
 * Builds rows for the "<content type>_adsdk_load_ad_res" table. Unlike the error and active
 * builders it does not set the force flag, so rows go out with isRealTime false.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

/**
 * @Title: LoadResReportBuilder .java
 * @Description: 上报请求资源形式上报
 */
public class LoadResReportBuilder extends BaseReport {

    public static final int REPORT_PROBABILITY_PERCENT = 20;
    public static final byte TYPE_1 = 1;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte DEFAULT_TYPE = TYPE_1;

    public LoadResReportBuilder() {
        super();
        String version = AdServiceLocator.getSdk().getRequestConfig().getContentType();
        setTableName(version + "_adsdk_load_ad_res");
        initDefaults();
    }

    /**
     * Defaults are posid "", ret_code 0, url "", the network field, infoc_ver 1, and a remotely
     * controlled ctrl_ver that falls back to 1.
     */
    private void initDefaults(){
        setPosId("");
        setRetCode(0);
        setUrl("");
        applyNetworkCompat();
        setInfocVer();
        setCtrlVer();
    }

    public LoadResReportBuilder setPosId(String posId) {
        set("posid",posId);
        return this;
    }

    public LoadResReportBuilder setRetCode(int retCode) {
        set("ret_code",retCode);
        return this;
    }

    public LoadResReportBuilder setUrl(String url) {
        // Null becomes "", because set skips null values and the url key would otherwise be
        // missing.
        url = url == null ? "" : url;
        set("url", url);
        return this;
    }

    public LoadResReportBuilder applyNetworkCompat(){
        setNetworkCompat();
        return this;
    }

    public LoadResReportBuilder setInfocVer() {
        set("infoc_ver", TYPE_1);
        return this;
    }

    public LoadResReportBuilder setCtrlVer() {
        int ver = getCloundReportVer(KEY_RES_LOAD_VER);
        set("ctrl_ver",ver);
        return this;
    }

    @Override
    protected boolean isCanReport() {
        // Channels in the remote list, or apps reported online, always pass; others pass only when
        // a random draw below 20 gives 0, about 1 time in 20.
        boolean isCanReport = isCurrentChannelCanAllReport(getCloudReportCn(KEY_RES_LOAD_REPORT_CN));
        return isCanReport ? true : isCanReportByProbability(REPORT_PROBABILITY_PERCENT);
    }
}
