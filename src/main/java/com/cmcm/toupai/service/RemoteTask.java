package com.cmcm.toupai.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cm.gags.common.AppContext;

/**
 * A piece of work run off the main thread by RemoteTaskService: startServiceTask names the task
 * class and its data, the service makes the task and calls procTask with that data.
 */
public abstract class RemoteTask {

    static final String EXTRA_TASK_CLASS = "task_class";
    static final String EXTRA_TASK_DATA = "task_data";

    protected abstract void procTask(Bundle bundle);

    protected static void startServiceTask(Bundle bundle, Class<? extends RemoteTask> taskClass) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RemoteTaskService.class);
        intent.putExtra(EXTRA_TASK_CLASS, taskClass.getName());
        intent.putExtra(EXTRA_TASK_DATA, bundle);
        context.startService(intent);
    }

    static void run(String className, Bundle data) throws Exception {
        RemoteTask task = (RemoteTask) Class.forName(className).newInstance();
        task.procTask(data == null ? new Bundle() : data);
    }
}
