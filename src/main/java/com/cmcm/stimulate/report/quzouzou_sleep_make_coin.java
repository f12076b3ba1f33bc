/*
 * Reports events on the sleep-to-earn page with an action, a coin amount and the entry point.
 * ReportHelper.reportSleepEarn sets all three and then calls syncReport, which is the only place a
 * timestamp is added.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_sleep_make_coin extends BaseReport {

    public static final byte ACTION_SHOW_SLEEP_EARN_PAGE = 1;
    public static final byte ACTION_ACTIVITY_NOT_STARTED = 2;
    public static final byte ACTION_CLICK_START_SLEEP = 3;
    public static final byte ACTION_CLICK_END_SLEEP = 4;
    public static final byte ACTION_CLICK_STRATEGY = 5;


    //    source=1
    public static final byte SOURCE_EARN_TAB = 1;
    //    source=2
    public static final byte SOURCE_GUIDE_DIALOG = 2;
    //    source=3
    public static final byte SOURCE_EXCHANGE_RESULT = 3;
    //    source=4
    public static final byte SOURCE_NOTICE_BAR = 4;


    public quzouzou_sleep_make_coin() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_sleep_make_coin");
        setForceReportEnabled();
        reset();
    }

    /**
     * All three columns default to int 0, and datatime is not set until syncReport runs.
     */
    private void reset() {
        set("action", 0);
        set("coin_value", 0);
        set("source", 0);
    }

    public quzouzou_sleep_make_coin setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_sleep_make_coin setSource(byte source) {
        set("source", source);
        return this;
    }

    public quzouzou_sleep_make_coin setCoinValue(int coinValue) {
        set("coin_value", coinValue);
        return this;
    }

    /**
     * datatime is taken when syncReport is called on the caller's thread, not when the background
     * report() runs, so it records the event time even if the upload is delayed.
     */
    public void syncReport() {
        set("datatime", System.currentTimeMillis());
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
