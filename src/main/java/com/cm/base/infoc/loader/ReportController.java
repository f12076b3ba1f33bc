/*
 * Sends private-data report tasks, either at once through reportData or through an AsyncQueue that
 * it builds into the inherited queue field. The queue's consumer acts only on type-2 messages and
 * sends their task the same way reportData does.
 */
package com.cm.base.infoc.loader;

import com.cm.base.infoc.core.AbstractReporter;
import com.cm.base.infoc.core.AsyncQueue;

/**
 * <p>
 * 上报私有数据的实现.
 * <p>
 * 
 */
public class ReportController extends AbstractReporter {
    private final String controllerPath = "controller/controller.php";

    private final String reportTable = "dpr_con";

    private static ReportController instance = null;

    public ReportController() {
        // The queue's wait time is 17000, in whatever unit AsyncQueue.Builder uses.
        queue = new AsyncQueue.Builder<ReportMessage>()
                .setWaitTime(17000).setConsumer(
                        new AsyncQueue.Consumer<ReportMessage>() {

                            @Override
                            public void accept(ReportMessage t) {
                                if (t != null && t.task != null) {
                                    // Only type 2 triggers a send. Other types, null messages and
                                    // messages without a task are dropped.
                                    switch (t.type) {
                                    case 2:
                                        sendPrivateData(t.task);
                                        break;

                                    default:
                                        break;
                                    }

                                }

                            }
                        }).build();
    }

    @Override
    public void reportData(ReportTask task) {
        if (task != null) {
            // Runs on the caller's thread and does not use the queue.
            task.send(ReportType.REP_PRIVATE_DATA, true, null);
        }

    }

    private void sendPrivateData(ReportTask task) {
        if (task != null) {
            task.send(ReportType.REP_PRIVATE_DATA, true, null);
        }
    }

}
