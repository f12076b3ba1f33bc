/*
 * Carries a joined report batch through a RemoteTask: postServiceTask packs it into a Bundle under
 * TASKREPORTPARAM and starts the task, and procTask reads it back and sends it with
 * ReportMan.sendReportData.
 */
package com.cmcm.toupai.report;

import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.toupai.service.RemoteTask;

public class TaskFinalReport extends RemoteTask {

    public static final String TASKREPORTPARAM = "report_data";

    public TaskFinalReport() {

    }

    public static void postServiceTask(String data) {
        // An empty or null batch starts no task.
        if (!TextUtils.isEmpty(data)) {
            Bundle bundle = new Bundle();
            bundle.putString(TASKREPORTPARAM, data);
            startServiceTask(bundle, TaskFinalReport.class);
        }
    }

    @Override
    protected void procTask(Bundle bundle) {
        String data = bundle.getString(TASKREPORTPARAM);
        ReportMan.sendReportData(data);
    }
}
