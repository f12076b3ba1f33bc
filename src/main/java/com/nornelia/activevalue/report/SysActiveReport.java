/*
 * Builds one row for the "quzouzou_active_sys" table with two byte columns, source and action.
 * Both start at 0, are changed through chainable setters, and are sent by posting report() to
 * AdBackgroundThread.
 */
package com.nornelia.activevalue.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 上报统计活跃值的变化情况
 */
public class SysActiveReport extends BaseReport {

    /**
     * Byte codes callers pass to setSource and setAction. The _ALT names repeat the values of
     * earlier constants, so the same byte can come from two names.
     */
    public static final byte VALUE_ZERO = 0;
    public static final byte VALUE_ONE = 1;
    public static final byte VALUE_TWO = 2;
    public static final byte VALUE_THREE = 3;
    public static final byte VALUE_FOUR = 4;
    public static final byte VALUE_FIVE = 5;
    public static final byte VALUE_SIX = 6;
    public static final byte VALUE_SEVEN = 7;
    public static final byte VALUE_EIGHT = 8;
    public static final byte VALUE_NINE = 9;
    public static final byte VALUE_TEN = 10;
    public static final byte VALUE_ELEVEN = 11;
    public static final byte VALUE_TWELVE = 12;
    public static final byte VALUE_THIRTEEN = 13;
    public static final byte VALUE_ONE_ALT = 1;
    public static final byte VALUE_TWO_ALT = 2;
    public static final byte VALUE_THREE_ALT = 3;
    public static final byte VALUE_THREE_ALT2 = 3;
    public static final byte VALUE_FOUR_ALT = 4;
    public static final byte VALUE_FIVE_ALT = 5;
    public static final byte VALUE_SIX_ALT = 6;

    public SysActiveReport() {
        super();
        setTableName("quzouzou_active_sys");
        setForceReportEnabled();
        // Sets both columns to 0, so a row sent without calling the setters still has every
        // column.
        initDefaults();
    }

    private void initDefaults() {
        set("source", VALUE_ZERO);
        set("action", VALUE_ZERO);
    }

    /**
     * Returns this so calls can chain, as in ReportHelper2.reportActiveSys.
     */
    public SysActiveReport setSource(byte value) {
        set("source", value);
        return this;
    }

    public SysActiveReport setAction(byte value) {
        set("action", value);
        return this;
    }

    /**
     * report() runs later on AdBackgroundThread, so the calling thread never waits on it. Setters
     * called after this may or may not be in the sent row.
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
