/*
 * Reports a failed coin action together with its error text. setReport writes both fields and
 * queues the upload through syncReport, so one call after construction sends the row.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_coin_error extends BaseReport {
    public static final byte ACTION_CLICK_COIN = 1;
    public static final byte ACTION_CLICK_STEP = 2;
    public static final byte ACTION_CLICK_DOUBLE_FAIL = 3;

    public quzouzou_coin_error() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_coin_error");
        setForceReportEnabled();
        reset();
    }

    /**
     * The defaults, action 0 and empty error text, remain only when the caller never calls
     * setReport.
     */
    private void reset() {
        set("action", (byte)0);
        set("error", "");
    }

    /**
     * error is passed straight to set with no null or empty check, and action is expected to be
     * one of the ACTION_ constants above.
     */
    public quzouzou_coin_error setReport(byte action, String error) {
        set("action", action);
        set("error", error);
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
