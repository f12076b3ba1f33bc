/*
 * Sends two kinds of statistics report. reportActiveSys sends one row with a source and an action
 * byte. reportActiveValueTasks chains two requests: it first asks ActiveValueHelper for the task
 * list and copies per-task counts into a SysTaskReport. It then asks for the score, adds it as
 * act_value, and only then sends the row. If the list request fails, it only logs and sends
 * nothing. If the score request fails, it still sends the row with the task counts.
 */
package com.nornelia.activevalue.report;

import android.content.Context;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.entity.ActiveValueEntity;
import com.nornelia.activevalue.entity.ActiveValueListEntity;
import com.nornelia.activevalue.util.LogUtils2;

public class ReportHelper2 {

    private static final String TAG = "ReportHelper";

    /**
     * Fire-and-forget: the row is sent on the background thread, and this method returns at once.
     */
    public static void reportActiveSys(byte source, byte action) {
        new SysActiveReport()
                .setSource(source)
                .setAction(action)
                .reportAsync();
    }

    public static void reportActiveValueTasks(final Context context) {
        ActiveValueHelper.requestClassify(context, new ActiveValueHelper.ResultListener() {
            @Override
            public void onSuccess(Object result) {
                onClassified(((ActiveValueListEntity) result));
            }

            @Override
            public void onError(int errCode, String message) {
                LogUtils2.logInfo(TAG, "reportActiveSysTask queryActiveValue onError code=" + errCode + " msg=" + message);
            }

            // Any task_id not listed in the switch is ignored, and its column keeps the default 0
            // set by SysTaskReport. The mapping from id to column is fixed here, so adding a
            // tracked task needs a new case and a matching setter.
            public void onClassified(ActiveValueListEntity listEntity) {
                final SysTaskReport taskReport = new SysTaskReport();

                for (ActiveValueListEntity.ActiveValueListData entity : listEntity.list) {
                    // Example: max_times 5 and residual_times 2 give times 3. If total_times is 3
                    // or less, times becomes 99; with total_times 10 it stays 3. The int is then
                    // narrowed to short for the column.
                    int times = entity.max_times - entity.residual_times;
                    if (times >= entity.total_times) {
                        times = 99;
                    }

                    switch (entity.task_id) {
                        case "2": {
                            taskReport.setTask1((short) times);
                            break;
                        }
                        case "5": {
                            taskReport.setTask2((short) times);
                            break;
                        }
                        case "94": {
                            taskReport.setTask3((short) times);
                            break;
                        }
                        case "6": {
                            taskReport.setTask4((short) times);
                            break;
                        }
                        case "110": {
                            taskReport.setTask5((short) times);
                            break;
                        }
                        case "4": {
                            taskReport.setTask6((short) times);
                            break;
                        }
                        case "55": {
                            taskReport.setTask7((short) times);
                            break;
                        }
                        case "15": {
                            taskReport.setTask8((short) times);
                            break;
                        }
                        case "58": {
                            taskReport.setTask9((short) times);
                            break;
                        }
                        case "109": {
                            taskReport.setTask10((short) times);
                            break;
                        }
                    }
                }

                // The score is requested only after the task columns are filled, so the single
                // report carries both. Sending it earlier would lose act_value.
                ActiveValueHelper.requestScore(context, new ActiveValueHelper.ResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        onScored((ActiveValueEntity) result);
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        // The row is still sent without act_value, which keeps its default 0.
                        taskReport.reportAsync();
                    }

                    public void onScored(ActiveValueEntity entity) {
                        if (entity.getData() != null) {
                            // The int is cast to short, so a value above 32767 wraps around.
                            taskReport.setActValue((short) entity.getData().getStCoin());
                        }
                        taskReport.reportAsync();
                    }
                });
            }
        });
    }
}
