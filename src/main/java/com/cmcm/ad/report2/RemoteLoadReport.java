/*
 * Builds a row describing one remote ad fetch: position, platform, return and detail codes, timing
 * parts and URL. Columns are defaulted in the constructor and setters override them, with timings
 * clamped and strings null-guarded. Sending is gated in isCanReport by a cloud channel list or a
 * probability check.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;

public class RemoteLoadReport extends BaseReport {

    private static final int REPORT_PROBABILITY_PERCENT = 20;

    /**
     * Mirrors the last value passed to setRetCode so callers can read it back without reading the
     * row.
     */
    private int retCode;

    public static final int RET_CODE_SUCCESS = 1;

    public static final int ERR_CODE_BASE = 400;
    /**
     * Codes are built by offset: 401 to 405 here, and 601 and 701 below.
     */
    public static final int ERR_CODE_TIMEOUT = ERR_CODE_BASE + 1;
    public static final int ERR_CODE_NO_FILL = ERR_CODE_BASE + 2;
    public static final int ERR_CODE_NETWORK = ERR_CODE_BASE + 3;
    public static final int ERR_CODE_RESPONSE = ERR_CODE_BASE + 4;
    public static final int ERR_CODE_NOT_FOUND = ERR_CODE_BASE + 5;

    public static final int ERR_CODE_CACHE = 600;
    public static final int ERR_CODE_CACHE_EXPIRED = ERR_CODE_CACHE + 1;

    public static final int ERR_CODE_SERVER = 700;
    public static final int ERR_CODE_SERVER_ERROR = ERR_CODE_SERVER + 1;

    public static final int ERR_CODE_UNKNOWN = 800;

    public static final int ERR_CODE_FILL_FAILED = 500;

    public static final int ERR_CODE_FILL_TIMEOUT = 501;

    public static final byte PLATFORM_TYPE_1 = 1;
    public static final byte PLATFORM_TYPE_2 = 2;
    public static final byte PLATFORM_TYPE_3 = 3;

    private static final byte PLATFORM_DEFAULT = PLATFORM_TYPE_2;


    public RemoteLoadReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_adsdk_load_remote_ad";
        if (DeviceInfo.isKind2())
            tableName += "1";

        super.setTableName(tableName);
        initDefaults();
    }

    public void initDefaults() {
        // req_type defaults to 3 and platform to 0, while ctrl_ver is fetched from cloud settings
        // on each construction.
        applyNetworkCompat();
        setPosId("");
        setPlatform((byte) 0);
        setPlatformId("");
        setRetCode(0);
        setDetailErrCode(0);
        setHttpTime(0);
        setDbTime(0);
        setCostTime(0);
        setInfocVer();
        setExtra("");
        setUrl("");
        setReqType((byte) 3);
        setCtrlVer();    }

    public RemoteLoadReport setPosId(String val) {
        set("posid", val);
        return this;
    }

    public RemoteLoadReport setPlatformId(String val) {
        set("platform_id", val);
        return this;

    }

    public RemoteLoadReport setPlatform(byte val) {
        set("platform", val);
        return this;
    }

    /**
     * Updates both the column and retCode so getRetCode matches what will be sent.
     */
    public RemoteLoadReport setRetCode(int val) {
        retCode = val;
        set("ret_code", val);
        return this;
    }

    public int getRetCode() {
        return retCode;
    }

    public RemoteLoadReport setDetailErrCode(int val) {
        set("detail_err_code", val);
        return this;

    }

    public RemoteLoadReport setCostTime(int val) {
        // Negative durations are recorded as 0, for example -15 becomes 0; zero and positive
        // values pass unchanged.
        if (val < 0 || val > Integer.MAX_VALUE)
            val = 0;
        set("cost_time", val);
        return this;

    }

    public RemoteLoadReport setDbTime(int val) {
        if (val < 0 || val > Integer.MAX_VALUE)
            val = 0;
        set("db_time", val);
        return this;

    }

    public RemoteLoadReport setHttpTime(int val) {
        if (val < 0 || val > Integer.MAX_VALUE)
            val = 0;
        set("http_time", val);
        return this;

    }

    public RemoteLoadReport setExtra(String val) {
        // Null is stored as an empty string so the column holds text.
        if (val == null)
            val = "";
        set("extra", val);
        return this;
    }
    
    public RemoteLoadReport setUrl(String val) {
        if (val == null)
            val = "";
        set("url", val);
        return this;
    }

    public RemoteLoadReport setReqType(byte val) {
        set("req_type", val);
        return this;
    }

    
    public RemoteLoadReport applyNetworkCompat() {
        setNetworkCompat();
        return this;
    }

    /**
     * infoc_ver is fixed at 2 for this table.
     */
    public RemoteLoadReport setInfocVer() {
        set("infoc_ver", (byte) 2);
        return this;
    }

    public RemoteLoadReport setCtrlVer() {
    	//拉取广告的参数
        int ver = getCloundReportVer("ad_remote_load_ver");
        set("ctrl_ver", ver);
        return this;
    }

    @Override
    protected boolean isCanReport() {
    	//拉取广告的上报中控配置
        return isCurrentChannelCanAllReport(getCloudReportCn("ad_remote_load_cn")) || isCanReportByProbability(REPORT_PROBABILITY_PERCENT);
    }

}
