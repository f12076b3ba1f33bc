/*
 * Builds a report for the quzouzou_exercise_reupload table on top of BaseReport. The constructor
 * sets defaults, the chainable setters replace them, and reportAsync sends the report on
 * AdBackgroundThread.
 */
package com.nornelia.stepformoney.exercise;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class ReuploadReport extends BaseReport {

    public ReuploadReport() {
        setTableName("quzouzou_exercise_reupload");
        initDefaults();
    }

    private void initDefaults() {
        setEvent((byte) -1);
        setAction((byte) -1);
        // cache is an int that defaults to 0, while event and action are bytes that default to -1.
        setCache(0);
    }

    public ReuploadReport setEvent(byte value) {
        set("event", value);
        return this;
    }

    public ReuploadReport setAction(byte value) {
        set("action", value);
        return this;
    }

    public ReuploadReport setCache(int value) {
        set("cache", value);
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
