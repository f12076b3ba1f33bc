/*
 * Sends report payloads to the server config gives for each URL key, or keeps them as files when
 * they cannot go out. reportInternal chooses per payload: when offline, or when a non-immediate
 * payload is off Wi-Fi, a new payload is written as urlKey_millis.ich under infoc or infoc_force;
 * otherwise HttpRequestSender sends it on a one-thread executor. createTime 0 marks a new payload
 * and a parsed file timestamp marks a resend. The callback uses this to save failed new payloads
 * and delete files whose resend succeeded. uploadIfNeeded and uploadCached replay the files, and
 * registerReceivers adds network, power and periodic triggers.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import veltevia.cmflutterplugin.cmsinfoc.ReportService;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Upload control class. Sends reports, caches them locally when they cannot be
 * sent, and uploads cached reports on network changes and on a schedule.
 */
public class InfocReporter {
    /**
     * ID of the periodic job scheduled on API 21 and above; scheduling again with the same ID
     * replaces the earlier job.
     */
    public static final int JOB_ID = 1001;

    /**
     * Makes the sender's worker threads non-daemon and normal priority, whatever the creating
     * thread's settings, and names them KInfocReporter-1, KInfocReporter-2 and so on.
     */
    private static class ReportThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private final ThreadGroup group;

        ReportThreadFactory() {
            SecurityManager security = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, else the group of
            // the thread that builds the factory.
            group = (security != null) ? security.getThreadGroup() : Thread
                    .currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM use its default.
            Thread thread = new Thread(group, r, "KInfocReporter-"
                    + threadCounter.getAndIncrement(), 0);

            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }

    }

    /**
     * Cache subdirectories: DIR_NAME holds reports that go out only on Wi-Fi, FORCE_DIR_NAME holds
     * immediate ones that go out on any network.
     */
    public static final String DIR_NAME = "infoc";
    public static final String FORCE_DIR_NAME = "infoc_force";

    /**
     * Separates URL key from timestamp in cache file names; uploadCached splits at the last
     * occurrence, so keys may contain it.
     */
    public static final char SEPARATOR = '_';
    /**
     * uploadCached strips exactly four characters from each name to reach the timestamp, so this
     * extension must stay four characters long.
     */
    public static final String FILE_EXTENSION = ".ich";

    /**
     * Action set on the intent broadcast by the repeating alarm below API 21.
     */
    private static final String ACTIVITY_TIMER_ACTION = "com.drarivik.common.kinfoc.ActivityTimer";
    // controller
    private Context context = null;
    /**
     * When false, uploadIfNeeded does nothing and neither reports nor callbacks write or delete
     * cache files; sending itself is not blocked.
     */
    private boolean enabled = true;
    /**
     * Files whose ageInDays is at or above this are deleted by uploadCached instead of resent.
     */
    private long maxAgeDays = 0; // unlimit
    /**
     * Filled lazily by getCacheDir and then reused.
     */
    private String cacheDir = null;
    /**
     * When false, uploadCached deletes each cache file whose name has a separator instead of
     * resending it.
     */
    private boolean uploadEnabled = true;

    // configuration
    public ControlConfig config = null;

    // sender
    private HttpRequestSender sender = null;
    /**
     * Completion handler passed to every send. It uses the payload's time to tell a resend from a
     * new report, so a failed resend leaves its file in place instead of writing a copy, and a
     * successful one deletes it.
     */
    RequestSender.ResponseCallback sendCallback = new RequestSender.ResponseCallback() {
        @Override
        public void onSuccess(long responseCode, ReportDataImpl requestData) {
            long time = requestData.getTime();
            if (time > 0 && enabled) {
                // Rebuilds the path from the key, the immediate flag and the timestamp parsed from
                // the file name, the same parts the file was named with.
                deleteCachedFile(requestData.getUrl(), requestData.isSent(),
                        time);
            }
        }

        @Override
        public void onFailure(ReportDataImpl requestData) {
            // Only new reports (time 0) are saved; a failed resend's file is still on disk.
            if (requestData.getTime() == 0 && enabled) {
                saveToLocal(requestData.getData(), requestData.getUrl(),
                        requestData.isSent());
            }
        }
    };

    // reporter timer
    private int retryDelayMillis = 20 * 1000;

    // periodic alarm
    private int periodMillis = 21600000; // 21600s
    private IntentFilter connectivityFilter = null;
    private IntentFilter spareFilter = null;
    private IntentFilter powerFilter = null;
    private IntentFilter wifiFilter = null;
    private Intent alarmIntent = null;
    private PendingIntent alarmPendingIntent = null;
    private AlarmManager alarmManager = null;
    private Handler handler = null;
    /**
     * Posts a report pass to the main thread when a charger is connected; with a null handler,
     * left by a null context at construction, it does nothing.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && action.equals(Intent.ACTION_POWER_CONNECTED)) {
                if (handler != null) {
                    handler.post(reportRunnable);
                }
            }
        }
    };
    /**
     * Posts a report pass only when the extra NetworkInfo shows a connected network; a missing or
     * unreadable extra is ignored.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)
                    && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = null;
                try {
                    networkInfo = (NetworkInfo) intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                } catch (Exception ex) {
                }
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (handler != null) {
                        handler.post(reportRunnable);
                    }
                }
            }
        }

    };

    /**
     * Delays the report pass by retryDelayMillis (20 seconds by default) after any connectivity
     * change; several changes within that time queue several passes.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action)
                    && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (handler != null) {
                    handler.postDelayed(reportRunnable, retryDelayMillis);
                }
            }
        }
    };

    /**
     * Starts ReportService below API 26 and does nothing from 26 on, so the three receivers have
     * no effect there; exceptions from startService are dropped.
     */
    private Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 26){
                return;
            }
            try {
                context.startService(new Intent(context, ReportService.class));
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Keeps the context and a main-looper Handler only for a non-null context, and config only
     * when non-null. The executor has no core threads, at most one thread and an unbounded queue.
     * Sends therefore run one at a time in submission order, and the thread ends after five idle
     * minutes.
     */
    public InfocReporter(Context context, ControlConfig controlConfig) {
        if (controlConfig != null) {
            config = controlConfig;
        }
        if (context != null) {
            this.context = context;
            handler = new Handler(context.getMainLooper());
        }
        sender = new HttpRequestSender();
        sender.setExecutor(new ThreadPoolExecutor(0, 1, 5, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>(), new ReportThreadFactory()));
    }

    /**
     * Replays immediate cache files on any connected network and the others only on Wi-Fi, the
     * same rule reportInternal applies to new payloads. It runs on the calling thread and sleeps a
     * second per resent file, blocking the caller for that long.
     */
    public void uploadIfNeeded() {
        if(!isEnabled()){
            return;
        }
        if (InfocDeviceInfo.isNetworkConnected(context)) {
            uploadCached(true);
            if (InfocDeviceInfo.isWifiConnected(context)) {
                uploadCached(false);
            }
        }
    }

    public void setUploadEnabled(boolean bEnabled){
        uploadEnabled = bEnabled;
    }

    /**
     * Entry point for new payloads; createTime 0 marks them as not yet cached.
     */
    public void report(byte[] byteData, String urlKey, boolean isImmediate) {
        reportInternal(byteData, urlKey, isImmediate, 0);
    }

    /**
     * Returns without action when context, key or data is null. Offline, a new payload is saved.
     * Online, immediate payloads are sent on any network and others only on Wi-Fi; new ones are
     * saved when off Wi-Fi. A cached payload (non-zero createTime) that cannot go out now stays in
     * its file.
     */
    private void reportInternal(byte[] byteData, String urlKey,
            boolean isImmediate, long createTime) {

        if (context == null || urlKey == null || byteData == null) {
            return;
        }
        if (!InfocDeviceInfo.isNetworkConnected(context)) {
            if (createTime == 0 && enabled) {
                saveToLocal(byteData, urlKey, isImmediate);
            }
            return;
        }

        ReportDataImpl reportData = new ReportDataImpl();
        reportData.setData(byteData);
        reportData.setUrl(urlKey);
        reportData.setSent(isImmediate);
        reportData.setTime(createTime);
        // Looks up the host per key, so the constructor must have received a non-null config.
        String host = config.getServer(urlKey);
        if (isImmediate) {
            try {
                sender.send(reportData, host, sendCallback);
            } catch (Exception e) {
            }
        } else {
            if (InfocDeviceInfo.isWifiConnected(context)) {
                try {
                    sender.send(reportData, host, sendCallback);
                } catch (Exception e) {
                }
            } else {
                if (createTime == 0 && enabled) {
                    saveToLocal(byteData, urlKey, isImmediate);
                }
            }
        }
    }

    /**
     * Creates the chosen subdirectory under the cache directory and has FileHelper write
     * <urlKey>_<millis>.ich under that subdirectory name, e.g. key act, immediate, at 1234 ms
     * gives act_1234.ich in infoc_force. Returns false when no cache directory is found or the
     * write fails; any Throwable is caught and printed.
     */
    private boolean saveToLocal(byte[] byteData, String urlKey,
            boolean isImmediate) {
        boolean saved = false;
        FileHelper fileHelper = new FileHelper(context);
        String dirName = isImmediate ? FORCE_DIR_NAME : DIR_NAME;
        try {
            String path = getCacheDir(context);
            if (path != null && path.length() > 0) {
                FileUtils.createDir(path + File.separatorChar + dirName);
                saved = fileHelper.writeFile(dirName, urlKey + SEPARATOR
                        + System.currentTimeMillis() + FILE_EXTENSION, byteData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Resends the files of one cache subdirectory. A name is split at its last separator:
     * act_v2_1234.ich gives key act_v2 and timestamp 1234. A name without the separator is skipped
     * and kept. An unparsable timestamp becomes 0, so the file is treated as new, or is deleted as
     * too old when maxAgeDays is set. An interrupted sleep or any other exception ends the pass.
     */
    public void uploadCached(boolean isImmediate) {
        if (context == null) {
            return;
        }
        String dirName = isImmediate ? FORCE_DIR_NAME : DIR_NAME;
        try {
            // read and report cached files
            String path = getCacheDir(context);
            if (path != null && path.length() > 0) {
                File file = new File(path + File.separatorChar + dirName);
                if (file.exists() && file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        String fileName;
                        String urlKey;
                        long timestamp;

                        for (int i = 0; i < files.length; ++i) {
                            fileName = files[i].getName();
                            if (files[i].isFile()) {
                                int index = fileName.lastIndexOf(InfocReporter.SEPARATOR);
                                if (index != -1) {
                                    urlKey = fileName.substring(0, index);
                                    try {
                                        // Drops the four-character extension. A name shorter than
                                        // its separator position plus five characters makes
                                        // substring throw StringIndexOutOfBoundsException, which
                                        // the outer catch turns into the end of the pass.
                                        timestamp = Long.parseLong(fileName.substring(index + 1, fileName.length() - 4));
                                    } catch (NumberFormatException e) {
                                        timestamp = 0;
                                        e.printStackTrace();
                                    }

                                    if (!uploadEnabled) {
                                        files[i].delete();
                                        continue;
                                    }

                                    // With maxAgeDays 3, a file 3.4 days old gives ageInDays 3 and
                                    // is deleted, while one 2.9 days old gives 2 and is resent.
                                    if (maxAgeDays > 0 && ageInDays(timestamp) >= maxAgeDays) {
                                        files[i].delete();
                                    } else {
                                        byte[] bytes = FileHelper.readFile(files[i]);
                                        if (bytes != null) {
                                            reportInternal(bytes, urlKey, isImmediate, timestamp);
                                        }
                                        Thread.sleep(1000);// 睡眠1s再处理其他文件
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the file a resend came from. The path is rebuilt from the same parts saveToLocal
     * names files with, so it matches only when createTime is the timestamp taken from that file
     * name.
     */
    public void deleteCachedFile(String urlKey, boolean isImmediate,
            long createTime) {
        if (context == null) {
            return;
        }

        String dirName = isImmediate ? FORCE_DIR_NAME : DIR_NAME;

        String path = getCacheDir(context);
        if (path != null && path.length() > 0) {
            FileUtils.deleteFile(path + File.separatorChar + dirName
                    + File.separatorChar + urlKey + InfocReporter.SEPARATOR
                    + createTime + InfocReporter.FILE_EXTENSION);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getMaxAgeDays() {
        return maxAgeDays;
    }

    public void setMaxAgeDays(long maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
    }

    /**
     * The long division truncates before 0.5 is added, and the cast truncates again, so the result
     * is whole elapsed days: 36 hours gives 1 + 0.5 = 1.5, cast to 1.
     */
    private long ageInDays(long createTime) {
        return (long) ((System.currentTimeMillis() - createTime)
                / (24 * 60 * 60 * 1000) + 0.5);
    }

    /**
     * Registers the connectivity, power and Wi-Fi receivers on the stored context, then sets up
     * periodic triggering. Below API 21 it runs one report pass now and sets a repeating RTC alarm
     * that first fires 5 seconds later, then every periodMillis (six hours by default). From API
     * 21 it schedules a periodic ScheduledReportJobService job that needs a non-roaming network.
     * Any exception skips the remaining steps and is printed.
     */
    public void registerReceivers() {
        if (context != null) {
            try {
                connectivityFilter = new IntentFilter();
                connectivityFilter
                        .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(connectivityReceiver,
                        connectivityFilter);

                powerFilter = new IntentFilter();
                powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                context.registerReceiver(powerReceiver, powerFilter);

                wifiFilter = new IntentFilter();
                wifiFilter
                        .addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                context.registerReceiver(wifiReceiver, wifiFilter);
                alarmIntent = new Intent();
                if (Build.VERSION.SDK_INT < 21){
                    alarmIntent.setAction(ACTIVITY_TIMER_ACTION);
                    alarmPendingIntent = PendingIntent.getBroadcast(context,
                            0, alarmIntent, 0);
                    alarmManager = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    if (handler != null) {
                        handler.post(reportRunnable);
                    }
                    long triggerAtTime = System.currentTimeMillis() + 5000;
                    alarmManager.setRepeating(AlarmManager.RTC,
                            triggerAtTime, periodMillis, alarmPendingIntent);
                }else{
                    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                    JobInfo myJobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, ScheduledReportJobService.class))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NOT_ROAMING)  // 仅在非漫游网络下执行
                            .setPeriodic(periodMillis) //设置执行周期
                            .build();
                    jobScheduler.schedule(myJobInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The connectivity receiver reads this as its post delay; a change applies to the next
     * connectivity broadcast.
     */
    public void setRetryDelay(int millis) {
        retryDelayMillis = millis;
    }

    /**
     * Read only by registerReceivers, so a change takes effect at the next registration.
     */
    public void setPeriod(int periodTime){ periodMillis = periodTime; }

    /**
     * Synchronized so concurrent first calls resolve the directory under one lock. A null or empty
     * result is not kept and is looked up again on the next call.
     */
    private synchronized String getCacheDir(Context context) {
        if (cacheDir == null || cacheDir.length() <= 0) {
            cacheDir = StorageDirectory.getStorageDir(context);
        }
        return cacheDir;
    }
}
