/*
 * Reports the dialog shown when step conversion hits its limit, as a source and an action. The
 * only source constant is SOURCE_STEP_EXCHANGE_LIMIT. ReportHelper.reportStepConvertLimit chains
 * the two setters and then calls syncReport.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_step_convert_limit extends BaseReport {
    public static final byte SOURCE_STEP_EXCHANGE_LIMIT = 1;

    /**
     * Action codes 1 to 5 cover showing the dialog and the user's choices: watch a video, give up,
     * go back or close.
     */
    public static final byte ACTION_SHOW = 1;
    public static final byte ACTION_WATCHVIDEO = 2;
    public static final byte ACTION_GIVEUP = 3;
    public static final byte ACTION_BACK = 4;
    public static final byte ACTION_CLOSE = 5;


    public quzouzou_step_convert_limit(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_step_convert_limit");
        setForceReportEnabled();
        reset();
    }

    /**
     * Both columns start at 0, which neither constant group uses.
     */
    private void reset() {
        set("source", (byte)0);
        set("action", (byte)0);
    }

    public quzouzou_step_convert_limit setSource(byte source) {
        set("source", source);
        return this;
    }

    public quzouzou_step_convert_limit setAction(byte action) {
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
