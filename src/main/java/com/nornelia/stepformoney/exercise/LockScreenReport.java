/*
 * Builds a report for the quzouzou_exercise_lockscreen table on top of BaseReport, with forced
 * reporting enabled. The constructor sets defaults, the chainable setters overwrite them, and
 * reportAsync sends the report on AdBackgroundThread.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class LockScreenReport extends BaseReport {

    public LockScreenReport() {
        setTableName("quzouzou_exercise_lockscreen");
        setForceReportEnabled();
        initDefaults();
    }

    /**
     * Byte fields and duration default to -1, but the text fields default to zeros in display
     * format (distance "0.00", pace "00'00''", time "00:00:00", calorie "00.00").
     */
    private void initDefaults() {
        setAction((byte) -1);
        setGpsAccuracy((byte) -1);
        setDuration(-1L);
        setDistance("0.00");
        setPace("00'00''");
        setExerciseTime("00:00:00");
        setCalorie("00.00");
    }

    public LockScreenReport setAction(byte value) {
        set("action", value);
        return this;
    }

    public LockScreenReport setGpsAccuracy(byte value) {
        set("gps_accuracy", value);
        return this;
    }

    /**
     * Duration is stored as text, so the -1L default becomes "-1".
     */
    public LockScreenReport setDuration(long value) {
        set("duration", "" + value);
        return this;
    }

    public LockScreenReport setDistance(String value) {
        set("distance", value);
        return this;
    }

    public LockScreenReport setPace(String value) {
        set("pace", value);
        return this;
    }

    public LockScreenReport setExerciseTime(String value) {
        set("exercise_time", value);
        return this;
    }

    public LockScreenReport setCalorie(String value) {
        set("calorie", value);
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
