/*
 * Builds one row for the lock-screen report table and sends it from the ad library's background
 * thread. Every field gets a default in the constructor, and chained setters overwrite the fields
 * a caller needs.
 */
package com.nornelia.stepformoney.locker.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class LockerScreenReport extends BaseReport {
    /**
     * Several constants share a byte value, and only the number is stored, so differently named
     * constants with equal values produce identical rows.
     */
    public static final byte VALUE_0_BREAK = 0;
    public static final byte VALUE_7 = 7;
    public static final byte VALUE_8 = 8;
    public static final byte VALUE_1_CATCH = 1;
    public static final byte VALUE_9 = 9;
    public static final byte VALUE_1_CLASS = 1;
    public static final byte VALUE_2_CONST = 2;
    public static final byte VALUE_0_DO = 0;
    public static final byte VALUE_10 = 10;
    public static final byte VALUE_3 = 3;
    public static final byte VALUE_1_GOTO = 1;
    public static final byte VALUE_2 = 2;
    public static final byte VALUE_4 = 4;
    public static final byte VALUE_2_LONG = 2;
    public static final byte VALUE_5 = 5;
    public static final byte VALUE_0_THIS = 0;
    public static final byte VALUE_6 = 6;
    public static final byte VALUE_1_VOID = 1;

    public LockerScreenReport() {
        super();
        setTableName("quzouzou_locker_lockscreen");
        applyDefaults();
    }

    private void applyDefaults() {
        // Defaults are 99 for the byte fields, "-1" for task_id, 2 for showit and "0" for
        // duration, so a row sent after only setAction still has every one of these columns set.
        setAction((byte) 99);
        setMatchable((byte) 99);
        setFixable((byte) 99);
        setStatus((byte) 99);
        setTaskId("-1");
        setShowit((byte) 2);
        setDuration("0");
    }

    public LockerScreenReport setTaskId(String taskId) {
        set("task_id", taskId);
        return this;
    }

    public LockerScreenReport setShowit(byte showit) {
        set("showit", showit);
        return this;
    }

    public LockerScreenReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public LockerScreenReport setMatchable(byte matchable) {
        set("matchable", matchable);
        return this;
    }

    public LockerScreenReport setFixable(byte fixable) {
        set("fixable", fixable);
        return this;
    }

    public LockerScreenReport setStatus(byte status) {
        set("status", status);
        return this;
    }

    /**
     * Duration is text; DefaultLockerScreenActivity passes whole seconds converted with
     * String.valueOf.
     */
    public LockerScreenReport setDuration(String duration) {
        set("duration", duration);
        return this;
    }

    public void reportAsync() {
        // Returns at once; report runs later on AdBackgroundThread rather than on the caller's
        // thread.
        AdBackgroundThread.post(() -> report());
    }
}
