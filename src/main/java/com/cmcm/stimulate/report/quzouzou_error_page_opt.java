/*
 * Reports actions on the fallback page shown after an error. It records how many options were
 * shown (showtype), where the user came from (source) and what they did (action). The setters only
 * store values, and syncReport queues the upload, so it must come after them.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_error_page_opt extends BaseReport {
    public static final byte ACTION_SHOW = 1;
    public static final byte ACTION_CLOSE = 2;
    public static final byte ACTION_TURNTABLE = 3;
    public static final byte ACTION_DOWNLOAD = 4;
    public static final byte ACTION_GAME = 5;
    public static final byte ACTION_NEWS = 6;

    /**
     * The numbers do not follow the names: SHOWTYPE_TWO is 1 and SHOWTYPE_ONE is 2.
     */
    public static final byte SHOWTYPE_TWO = 1;
    public static final byte SHOWTYPE_ONE = 2;
    public static final byte SHOWTYPE_MORE = 3;

    /**
     * These are the same codes as the SOURCE_ constants in quzouzou_coin_result, so the two tables
     * can be matched by source.
     */
    public static final byte SOURCE_STEP = 1;               //计步
    public static final byte SOURCE_COIN = 2;               //金币墙
    public static final byte SOURCE_DOUBLE_RESULT = 3;      //翻倍看视频验证列表页
    public static final byte SOURCE_CASH_VIDEO_RESUTL = 4;  //提现看视频验证列表页


    public quzouzou_error_page_opt(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_error_page_opt");
        setForceReportEnabled();
        reset();
    }

    /**
     * Resets through the setters, leaving each of the three columns at 0, which no constant here
     * uses.
     */
    private void reset() {
        setShowType((byte)0);
        setSource((byte)0);
        setAction((byte)0);
    }

    public quzouzou_error_page_opt  setShowType(byte showType) {
        set("showtype", showType);
        return this;
    }

    public quzouzou_error_page_opt setSource(byte source){
        set("source", source);
        return this;
    }

    public quzouzou_error_page_opt  setAction(byte action) {
        set("action", action);
        return this;
    }

    public void syncReport() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
