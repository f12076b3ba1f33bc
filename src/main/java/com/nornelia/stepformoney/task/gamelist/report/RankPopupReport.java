/*
 * Builds one row for the quzouzou_cpl_rank_popup report table. The constructor sets the table
 * name, calls setForceReportEnabled and zeroes the action and source columns. The chained setters
 * take the ACTION_ and SOURCE_ byte codes, and reportAsync sends the row on a background thread.
 */
package com.nornelia.stepformoney.task.gamelist.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class RankPopupReport extends BaseReport {

    public static final byte ACTION_1 = 1;

    public static final byte ACTION_2 = 2;

    public static final byte ACTION_3 = 3;

    public static final byte SOURCE_1 = 1;

    public static final byte SOURCE_2 = 2;

    public static final byte SOURCE_3 = 3;

    public static final byte SOURCE_4 = 4;

    public RankPopupReport() {
        setTableName("quzouzou_cpl_rank_popup");
        setForceReportEnabled();

        initDefaults();
    }

    private void initDefaults() {
        set("action", 0);
        set("source", 0);
    }

    public RankPopupReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public RankPopupReport setSource(byte source) {
        set("source", source);
        return this;
    }

    /**
     * The row is read when the posted runnable runs, so set all columns before calling this.
     */
    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
