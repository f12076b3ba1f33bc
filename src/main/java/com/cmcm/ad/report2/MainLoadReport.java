/*
 * Builds an ad load trace row whose sending is gated by cloud settings. The constructor names the
 * table, defaults each column, and stamps the fixed infoc_ver 2 and a cloud-configured control
 * version. isCanReport then lets a row through when the channel is listed for full reporting, or
 * otherwise by the probability check.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;

public class MainLoadReport extends BaseReport {

    private static final int REPORT_PROBABILITY_PERCENT = 20;

    public static final int LOAD_SOURCE_CACHE = 1;
    public static final int LOAD_SOURCE_NETWORK = 2;
    public static final int LOAD_SOURCE_LOCAL = 3;
    public static final int LOAD_SOURCE_OTHER = 4;

    public static final int LOAD_SOURCE_FALLBACK = 10;

    public static final int LOAD_RESULT_BASE = 200;
    /**
     * Result codes run from 201 to 207 as offsets from 200.
     */
    public static final int LOAD_RESULT_CACHED = LOAD_RESULT_BASE + 1;
    public static final int LOAD_RESULT_PARTIAL = LOAD_RESULT_BASE + 2;
    public static final int LOAD_RESULT_EMPTY = LOAD_RESULT_BASE + 3;
    public static final int LOAD_RESULT_ERROR = LOAD_RESULT_BASE + 4;
    public static final int LOAD_RESULT_TIMEOUT = LOAD_RESULT_BASE + 5;
    public static final int LOAD_RESULT_NETWORK = LOAD_RESULT_BASE + 6;
    public static final int LOAD_RESULT_UNKNOWN = LOAD_RESULT_BASE + 7;
    private static final byte LOAD_FLAG = 2; //上报的版本

    public MainLoadReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_adsdk_load_tracer";
        // The table name gains a trailing 1 when isKind2 holds, for example x_adsdk_load_tracer1.
        if (DeviceInfo.isKind2())
            tableName += "1";

        super.setTableName(tableName);
        initDefaults();
    }

    private void initDefaults() {
        // src defaults to 1, not 0 like the other numeric columns.
        setSrc((byte) 1);
        setPosId("");
        setLoadedCount(0);
        setStatusCode(0);
        setDetailErrCode(0);
        setExtra("");
        applyNetworkCompat();
        setInfocVer();
        setCtrlVer();
    }


    public MainLoadReport setSrc(byte val) {
        set("src", val);
        return this;
    }

    public MainLoadReport setPosId(String val) {
        set("posid", val);
        return this;
    }

    public MainLoadReport setLoadedCount(int val) {
        set("loaded_count", val);
        return this;
    }

    public MainLoadReport setStatusCode(int val) {
        set("status_code", val);
        return this;
    }

    public MainLoadReport setDetailErrCode(int val) {
        set("detail_err_code", val);
        return this;
    }

    public MainLoadReport applyNetworkCompat() {
        setNetworkCompat();
        return this;
    }

    public MainLoadReport setExtra(String val) {
        set("extra", val);
        return this;
    }

    public MainLoadReport setInfocVer() {
        set("infoc_ver", LOAD_FLAG);
        return this;
    }

    public MainLoadReport setCtrlVer() {
        // The control version comes from cloud settings under ad_main_load_ver and is written to
        // the ctrl_ve column.
        int ver = getCloundReportVer("ad_main_load_ver");
        set("ctrl_ve", ver);
        return this;
    }

    @Override
    protected boolean isCanReport() {
        // The channel list from ad_main_load_cn is checked first; only when it refuses is the
        // probability check with REPORT_PROBABILITY_PERCENT, 20, consulted.
        return isCurrentChannelCanAllReport(getCloudReportCn("ad_main_load_cn")) || isCanReportByProbability(REPORT_PROBABILITY_PERCENT);
    }

}
