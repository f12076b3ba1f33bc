/*
 * Builds one row for the "quzouzou_active_sys_task" table. It has an act_value column and ten task
 * columns, all shorts. Every column starts at 0, and callers overwrite only the ones they know.
 * The row is sent by posting report() to AdBackgroundThread. ReportHelper2 fills task1 to task10
 * from the task list and act_value from the score.
 */
package com.nornelia.activevalue.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 上报任务的完成情况
 */
public class SysTaskReport extends BaseReport {

    public SysTaskReport() {
        super();
        setTableName("quzouzou_active_sys_task");
        setForceReportEnabled();
        initDefaults();
    }

    /**
     * Zero defaults mean a task missing from the server list, or a failed score request, is sent
     * as 0 and not left out.
     */
    private void initDefaults() {
        set("act_value", (short) 0);
        set("task1", (short) 0);
        set("task2", (short) 0);
        set("task3", (short) 0);
        set("task4", (short) 0);
        set("task5", (short) 0);
        set("task6", (short) 0);
        set("task7", (short) 0);
        set("task8", (short) 0);
        set("task9", (short) 0);
        set("task10", (short) 0);
    }

    /**
     * Each setter writes one column and returns this for chaining; calling one twice keeps the
     * last value.
     */
    public SysTaskReport setActValue(short value) {
        set("act_value", value);
        return this;
    }

    public SysTaskReport setTask1(short value) {
        set("task1", value);
        return this;
    }

    public SysTaskReport setTask2(short value) {
        set("task2", value);
        return this;
    }

    public SysTaskReport setTask3(short value) {
        set("task3", value);
        return this;
    }

    public SysTaskReport setTask4(short value) {
        set("task4", value);
        return this;
    }

    public SysTaskReport setTask5(short value) {
        set("task5", value);
        return this;
    }

    public SysTaskReport setTask6(short value) {
        set("task6", value);
        return this;
    }

    public SysTaskReport setTask7(short value) {
        set("task7", value);
        return this;
    }

    public SysTaskReport setTask8(short value) {
        set("task8", value);
        return this;
    }

    public SysTaskReport setTask9(short value) {
        set("task9", value);
        return this;
    }

    public SysTaskReport setTask10(short value) {
        set("task10", value);
        return this;
    }

    /**
     * The send is queued on AdBackgroundThread, so this returns before the report runs.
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
