/*
 * Schedules wakeups through the platform JobScheduler under job id 1, aimed at XMJobService, so a
 * new schedule replaces the old one and cancel removes it. A flag tracks whether a schedule is
 * active: reschedule(true) restarts the cycle, and reschedule(false) only renews one that is
 * already active, taking its delay from IntervalProvider.
 */
package com.xiaomi.push;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.common.utils.log.Logger;
import com.xiaomi.push.service.XMJobService;

@TargetApi(21)
public class JobScheduleManager implements ScheduleManager.Scheduler {
    Context context;
    JobScheduler jobScheduler;
    private boolean scheduled = false;

    JobScheduleManager(Context context) {
        this.context = context;
        jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
    }

    @Override
    public  void cancel() {
        scheduled = false;
        jobScheduler.cancel(1);
    }

    void scheduleJob(long delay) {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context.getPackageName(), XMJobService.class.getName()));
        builder.setMinimumLatency(delay);
        // With the deadline equal to the minimum latency, the job runs at the delay even if the
        // network requirement is still unmet.
        builder.setOverrideDeadline(delay);
        builder.setRequiredNetworkType(1);
        builder.setPersisted(false);
        Logger.info(
                "schedule Job = " + builder.build().getId() + " in " + delay);
        jobScheduler.schedule(builder.build());
    }

    @Override
    public  void reschedule(boolean force) {
        if (force || scheduled) {
            long interval = IntervalProvider.getInterval();
            // Example: an interval of 3,600,000 and an elapsedRealtime of 5,000,000 leave a
            // remainder of 1,400,000, so the delay is 2,200,000; a remainder of 0 yields a full
            // interval, never zero.
            if (force) {
                cancel();
                // align the next run to the interval boundary of the uptime clock
                interval -= SystemClock.elapsedRealtime() % interval;
            }
            scheduled = true;
            scheduleJob(interval);
        }
    }

    @Override
    public  boolean isScheduled() {
        return scheduled;
    }
}
