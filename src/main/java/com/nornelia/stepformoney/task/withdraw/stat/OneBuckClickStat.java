/*
 * Same row-building pattern for the quzouzou_onebuck_click table, with action, source and suitable
 * columns: defaults from the constructor, chained setters, then reportAsync sends from a
 * background thread.
 */
package com.nornelia.stepformoney.task.withdraw.stat;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class OneBuckClickStat extends BaseReport {
    public static byte STATE_IDLE = 0;
    public static byte STATE_CLICKED = 1;
    public static byte STATE_SUITABLE = 2;

    public static byte SOURCE_OTHER = 3;
    public static byte SOURCE_LIST = 4;

    public OneBuckClickStat() {
        setTableName("quzouzou_onebuck_click");
        initDefaults();
    }

    /**
     * 99 marks each of the three columns as not set until a setter overwrites it.
     */
    private void initDefaults() {
        setAction((byte) 99);
        setSource((byte) 99);
        setSuitable((byte) 99);
    }

    public OneBuckClickStat setAction(byte action) {
        set("action", action);
        return this;
    }

    public OneBuckClickStat setSource(byte source) {
        set("source", source);
        return this;
    }

    public OneBuckClickStat setSuitable(byte suitable) {
        set("suitable", suitable);
        return this;
    }

    /**
     * report() is posted to AdBackgroundThread rather than run on the caller's thread.
     */
    public void reportAsync() {
        AdBackgroundThread.post(() -> report());
    }
}
