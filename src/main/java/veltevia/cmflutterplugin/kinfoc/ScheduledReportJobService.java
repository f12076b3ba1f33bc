/*
 * Runs as a scheduled job that flushes pending reports. Each start posts a flush and then a
 * jobFinished call to one shared background looper, so the two run in order and off the main
 * thread. The flush runs only once KInfocClient is initialized.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScheduledReportJobService extends JobService {

    private static final HandlerThread handlerThread = new HandlerThread("ScheduledReportJobService#schedulerThread");
    private static final Handler handler;

    static {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static class FlushRunnable implements Runnable {
        @Override
        public void run() {
            if (KInfocClient.isInitialized()) {
                KInfocClient.getInstance().flush();
            }
        }
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        handler.post(new FlushRunnable());

        // Same looper as the flush, so this runs only after the flush has completed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    jobFinished(jobParameters, false);
                } catch (NullPointerException e) {
                    // Just ignore
                }
            }
        });
        // Returning true tells the system the job continues after this method returns, until
        // jobFinished is called from the handler thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a job that it stops.
        return false;
    }
}
