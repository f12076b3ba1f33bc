/*
 * Builds one row for the step-bonus main page report table, seeded with action 0 and receive 99.
 * setAction and setReceive return this for chaining, and reportInBackground sends the row through
 * report() on the ad background thread.
 */
package com.nornelia.stepformoney.task.stepredpacket.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class MainPageReport extends BaseReport {
    public static final byte actionOpen = 1;
    public static final byte actionClose = 2;
    public static final byte actionSkip = 3;

    public static final byte receiveNo = 1;
    public static final byte receiveYes = 2;
    public static final byte receiveDefault = 99;

    public MainPageReport(){
        setTableName("quzouzou_stepbonus_mainpage");
        setForceReportEnabled();

        // Seeded last, so a bare row still has both columns.
        setDefaults();
    }

    private void setDefaults(){
        set("action",0);
        set("receive",receiveDefault);
    }

    public MainPageReport setAction(byte action){
        set("action",action);
        return this;
    }

    public MainPageReport setReceive(byte receive){
        set("receive",receive);
        return this;
    }

    public void reportInBackground(){
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
