/*
 * Builds one row for the step-bonus alert report table. The constructor names the table, calls
 * setForceReportEnabled and seeds action 0, state 99 and step 0. The chainable setters then
 * overwrite those columns, and reportInBackground posts report() to the ad background thread.
 */
package com.nornelia.stepformoney.task.stepredpacket.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class AlertReport extends BaseReport {
    public static final byte actionOpen = 1;
    public static final byte actionClose = 2;
    public static final byte actionSkip = 3;

    public static final byte stateDefault = 99;

    public static final byte stepFirst = 1;
    public static final byte stepSecond = 2;
    public static final byte stepThird = 3;

    public AlertReport(){
        setTableName("quzouzou_stepbonus_alert");
        setForceReportEnabled();

        // Seeded last, so a row sent with no setter calls still carries all three columns.
        setDefaults();
    }

    private void setDefaults(){
        set("action",0);
        set("state",stateDefault);
        set("step",0);
    }

    public AlertReport setAction(byte action){
        set("action",action);
        return this;
    }

    public AlertReport setState(byte state){
        set("state",state);
        return this;
    }

    public AlertReport setStep(byte step){
        set("step", step);
        return this;
    }

    /**
     * Set the columns before calling this, because report() reads them later on another thread.
     */
    public void reportInBackground(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
