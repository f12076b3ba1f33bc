/*
 * Runnable that starts a service with a stored intent; an Exception from startService is logged by
 * its message and dropped, so it does not propagate out of run.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.base.util.log.Logger;

final class StartServiceTask
        implements Runnable {
    final Context context;
    final Intent intent;

    StartServiceTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        try {
            this.context.startService(this.intent);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
