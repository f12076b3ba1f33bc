/*
 * Builds force-reported rows for the "<content type>_adsdk_load_error" table, keyed by an error
 * code and a detail code. The code constants here are the values ReportCallbackImpl writes into
 * those two fields.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;

/**
 *@Title: LoadErrorReportBuilder  .java
 *@Description: 加载时调用异常上报
 */
public class LoadErrorReportBuilder extends BaseReport {

    public static final int CODE_DOUBLE_TAP = 1001;

    public static final int CODE_1002 = 1002;

    public static final int CODE_1003 = 1003;

    public static final int CODE_1004 = 1004;

    public static final int CODE_1005 = 1005;

    public static final int CODE_1006 = 1006;

    public static final int CODE_1007 = 1007;

    public static final int CODE_1008 = 1008;

    public static final int CODE_1009 = 1009;

    public static final int CODE_2002 = 2002;

    public static final int CODE_2001 = 2001;

    public static final int CODE_2004 = 2004;

    public static final int CODE_2005 = 2005;

    public static final int CODE_PAIR_EVENT = 3001;

    /**
     * Base to which ReportCallbackImpl adds a stopped time, so 3101 plus 5 is sent as 3106.
     */
    public static final int CODE_TIMED_EVENT_BASE = 3101;

    public static final int CODE_3002 = 3002;

    /**
     * Used the same way: 3200 plus an offset of 12 gives 3212.
     */
    public static final int CODE_3200_BASE = 3200;

    public static final int CODE_201 = 201;

    public static final int CODE_3003 = 3003;

    public static final int CODE_3004 = 3004;

    public static final int CODE_4001 = 4001;

    public static final int CODE_4002 = 4002;

    public static final int CODE_4003 = 4003;

    public static final int CODE_4004 = 4004;

    public LoadErrorReportBuilder() {
        super();
        String version = AdServiceLocator.getSdk().getRequestConfig().getContentType();
        setTableName(version + "_adsdk_load_error");
        this.setForceReportEnabled();
        initDefaults();
    }

    /**
     * Every field gets a value first, so a row built with only a posid still sends error_code 0,
     * detail_error_code 0, replace_id "0" and whatever network field setNetworkCompat writes.
     */
    private void initDefaults(){
        setErrorCode(0);
        setDetailErrorCode(0);
        setPosId("0");
        setReplaceId("0");
        setNetworkCompat();
    }

    public LoadErrorReportBuilder setErrorCode(int code){
        set("error_code",code);
        return this;
    }
    /**
     * posid 按整数上报，解析失败时为0
     * @param posId
     */
    public LoadErrorReportBuilder setPosId(String posId) {
        // posid is sent as an int: "123" gives 123, while null, "" or "12a" throw inside valueOf,
        // print the trace and send 0.
        int lPosid = 0;
        try {
            lPosid = Integer.valueOf(posId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        set("posid",lPosid);
        return this;
    }

    public LoadErrorReportBuilder setDetailErrorCode(int detailErrorCode){
        set("detail_error_code",detailErrorCode);
        return this;
    }

    public LoadErrorReportBuilder setReplaceId(String replaceId) {
        set("replace_id",replaceId);
        return this;
    }
}
