/*
 * Reports the outcome of a coin reward prompt as a source and action pair. The SOURCE_ constants
 * say where the prompt came from, and the TYPE_ constants say what the user saw or tapped.
 * setReport writes both values and queues the upload at once.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_coin_result extends BaseReport {
    public static final byte SOURCE_STEP = 1;
    public static final byte SOURCE_COIN = 2;
    public static final byte SOURCE_DOUBLE_RESULT = 3;
    public static final byte SOURCE_CASH_VIDEO_RESUTL = 4;

    /**
     * TYPE_ values fill the action column rather than a separate type column, because setReport
     * passes its action argument under "action".
     */
    public static final byte TYPE_TIP_RESULT = 1;
    public static final byte TYPE_TIP_FAIL = 2;
    public static final byte TYPE_CLOSE_CLICK = 3;
    public static final byte TYPE_MORETASK_CLICK = 4;
    public static final byte TYPE_DOUBLE_CLICK = 5;
    public static final byte TYPE_AD_CLICK = 6;
    public static final byte TYPE_FAIL_CLOSE = 7;
    public static final byte TYPE_FAIL_MORETASK = 8;
    public static final byte TYPE_ACTIVE_VALUE_CLICK = 9;

    public  quzouzou_coin_result(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_coin_result");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("source", (byte)0);
        set("action", (byte)0);
    }

    /**
     * Example: setReport(SOURCE_COIN, TYPE_DOUBLE_CLICK) stores source 2 and action 5, then calls
     * syncReport, so no further call is needed.
     */
    public quzouzou_coin_result setReport(byte source, byte action) {
        set("source", source);
        set("action", action);
        syncReport();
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
