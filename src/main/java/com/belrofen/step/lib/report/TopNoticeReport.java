/*
 * Builds a notification-bar report row holding only an action byte and sends it through
 * BaseReport.report on AdBackgroundThread. Callers pass one of the three ACTION constants to
 * setActionAndReport.
 */
package com.belrofen.step.lib.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 通知栏上报
 */
public class TopNoticeReport extends BaseReport {
    public static final byte ACTION_FIRST = 1;
    public static final byte ACTION_SECOND = 2;
    public static final byte ACTION_THIRD = 3;
    public TopNoticeReport(){
        this.setTableName("quzouzou_topnotice");
        this.setForceReportEnabled();
        resetDefaults();
    }
    private void resetDefaults(){
        // No timestamp is set, unlike StepPageFailReport; action 0 stands until overwritten.
        this.set("action",(byte)0);
    }
    public TopNoticeReport setActionAndReport(byte action){
        this.set("action",action);
        reportInBackground();
        // Returns this so that calls can be chained.
        return this;
    }
    public void reportInBackground(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs off the caller's thread and reports this same instance.
                TopNoticeReport.this.report();
            }
        });
    }
}
