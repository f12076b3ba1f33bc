/*
 * Reports an action code from the coin-doubling flow to a table named by the SDK's request content
 * type plus "_coin_double". setAction stores the code and immediately queues the upload, so
 * construction followed by setAction is the whole use.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_coin_double extends BaseReport {
    public static final byte TYPE_DOUBLE_DIALOG = 1;
    public static final byte TYPE_DOUBLE_CLICK = 2;
    public static final byte TYPE_MORETASK_CLICK = 3;
    public static final byte TYPE_CLOSE_CLICK = 4;
    public static final byte TYPE_COINAD_CLICK = 5;


    public quzouzou_coin_double () {
        // The table name is read from the SDK at construction, so the SDK must already be set up
        // before any instance is created.
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_coin_double");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("action", (byte)0);
    }

    public quzouzou_coin_double  setAction(byte action) {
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
