/*
 * Records one anti-cheat event as a single detail code. The table name is fixed here, while most
 * sibling reports prefix theirs with the content type. setDetail both stores the code and queues
 * the report.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_anticheat_getid extends BaseReport {

    public static final byte detail_null = 1;
    public static final byte detail_normal = 2;
    public static final byte detail_string_null = 3;

    public quzouzou_anticheat_getid(){
        setTableName("quzouzou_anticheat_getid");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("detail", (byte)0);
    }


    /**
     * Queues a report on every call, so calling it twice sends two rows, and no separate
     * syncReport call is needed.
     */
    public quzouzou_anticheat_getid setDetail(byte detail) {
        set("detail", detail);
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
