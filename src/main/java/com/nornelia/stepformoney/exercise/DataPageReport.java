/*
 * Builds a report for the quzouzou_exercise_datapage table on top of BaseReport. The constructor
 * sets the table, enables forced reporting and gives every field a default of -1, and the
 * chainable setters overwrite fields. reportAsync posts report() to AdBackgroundThread, so the
 * caller's thread does not send it.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class DataPageReport extends BaseReport {

    public DataPageReport() {
        setTableName("quzouzou_exercise_datapage");
        setForceReportEnabled();
        initDefaults();
    }

    private void initDefaults() {
        setAction((byte) -1);
        setDuration(-1L);
        setEvent((byte) -1);
        setStatus((byte) -1);
    }

    public DataPageReport setAction(byte value) {
        set("action", value);
        return this;
    }

    /**
     * Duration is stored as text, so 1500L becomes "1500" and the default -1L becomes "-1".
     */
    public DataPageReport setDuration(long value) {
        set("duration", "" + value);
        return this;
    }

    public DataPageReport setEvent(byte value) {
        set("event", value);
        return this;
    }

    public DataPageReport setStatus(byte value) {
        set("status", value);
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
