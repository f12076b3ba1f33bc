/*
 * Builds a report for the quzouzou_exercise_warmup table on top of BaseReport, with forced
 * reporting enabled. The constructor fills the event, accuracy and location fields with defaults,
 * and the chainable setters overwrite them. reportAsync posts report() to AdBackgroundThread.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class WarmupReport extends BaseReport {

    /**
     * Byte codes that callers can pass to the setters. CODE_START and CODE_ONE are both 1, and
     * CODE_DEFAULT and CODE_TWO are both 2, so a stored value cannot tell the two names in a pair
     * apart.
     */
    public static final byte CODE_UNKNOWN = 99;
    public static final byte CODE_DEFAULT = 2;
    public static final byte CODE_START = 1;
    public static final byte CODE_ZERO = 0;
    public static final byte CODE_ONE = 1;
    public static final byte CODE_TWO = 2;
    public static final byte CODE_FOUR = 4;

    public WarmupReport() {
        setTableName("quzouzou_exercise_warmup");
        setForceReportEnabled();
        initDefaults();
    }

    private void initDefaults() {
        setEvent((byte) -1);
        setAction((byte) -1);
        setGpsAccuracy((byte) -1);
        setHighAccuracy((byte) -1);
        // All three location fields start with the same fixed string until a setter replaces it.
        setProvince("\u672a\u77e5");
        setCity("\u672a\u77e5");
        setDistrict("\u672a\u77e5");
    }

    public WarmupReport setEvent(byte value) {
        set("event", value);
        return this;
    }

    public WarmupReport setAction(byte value) {
        set("action", value);
        return this;
    }

    public WarmupReport setGpsAccuracy(byte value) {
        set("gps_accuracy", value);
        return this;
    }

    public WarmupReport setHighAccuracy(byte value) {
        set("high_accuracy", value);
        return this;
    }

    public WarmupReport setProvince(String value) {
        set("province", value);
        return this;
    }

    public WarmupReport setCity(String value) {
        set("city", value);
        return this;
    }

    public WarmupReport setDistrict(String value) {
        set("district", value);
        return this;
    }

    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

}
