package com.cmcm.toupai.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Runs the RemoteTasks handed to it, one at a time on its worker thread.
 */
public class RemoteTaskService extends IntentService {

    public RemoteTaskService() {
        super("RemoteTaskService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            RemoteTask.run(intent.getStringExtra(RemoteTask.EXTRA_TASK_CLASS),
                    intent.getBundleExtra(RemoteTask.EXTRA_TASK_DATA));
        } catch (Exception e) {
            Log.w("RemoteTaskService", "task failed", e);
        }
    }
}
