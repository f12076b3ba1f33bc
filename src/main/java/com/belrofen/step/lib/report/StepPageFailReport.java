/*
 * Builds a report row for one failure table, holding an action byte and a millisecond timestamp,
 * and sends it through BaseReport.report on AdBackgroundThread. Callers construct it and then call
 * setActionAndReport with ACTION_FIRST or ACTION_SECOND.
 */
package com.belrofen.step.lib.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class StepPageFailReport extends BaseReport {
    public static final byte ACTION_FIRST = 1;
    public static final byte ACTION_SECOND = 2;
    public StepPageFailReport(){
        this.setTableName("quzouzou_steppage_unsuccessful");
        this.setForceReportEnabled();
        resetDefaults();
    }
    private void resetDefaults(){
        // Action 0 and the construction time stay in place until setActionAndReport overwrites
        // them.
        this.set("action",(byte)0);
        this.set("datatime", System.currentTimeMillis());
    }
    public StepPageFailReport setActionAndReport(byte action){
        this.set("action",action);
        // Refreshes datatime so the row carries the send time rather than the construction time.
        this.set("datatime",System.currentTimeMillis());
        reportInBackground();
        return this;
    }
    public void reportInBackground(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread, not the caller's, and reports this same instance.
                StepPageFailReport.this.report();
            }
        });
    }
}
