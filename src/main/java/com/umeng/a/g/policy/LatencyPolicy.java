/*
 * Decides, at start-up, whether a report should be sent, based on how long it has been since the
 * last send. shouldReport returns false if the report gate is blocked, a send is in progress or a
 * pending state already exists. Otherwise it compares the elapsed time with two thresholds and
 * records a pending flag, a value and the elapsed time under a shared lock. Callers then read
 * those values and call clearPending, which allows the next shouldReport to mark a new pending
 * state. loadConfig sets the threshold and the count that feed this decision.
 */
package com.umeng.a.g.policy;

import android.content.Context;

import com.umeng.stats.internal.SendConstants;
import com.umeng.config.ConfigObserver;
import com.umeng.config.SendRecord;
import com.umeng.deviceid.AppInfo;
import com.umeng.deviceid.ConfigManager;
import com.umeng.logging.ReportGate;
import com.umeng.logging.Timestamps;

public class LatencyPolicy implements ConfigObserver {
    // Defaults and limits
    private final int maxLatentHours = 15 * 24;
    private final int minLatentHours = 36;
    private final int latentCountMin = 1;
    private final int maxLatentCount = 30*60;
    private final long oneHourMillis = 1000 * 60 * 60;
    /**
     * 360 hours is 1,296,000,000 ms, which is also the default threshold.
     */
    private final long fifteenDaysMillis = 1000l * 60 * 60 * maxLatentHours;
    /**
     * This is 1,296,000,000 / 10 = 129,600,000 ms, which equals the 36-hour minimum for
     * latent_hours.
     */
    private final long oneAndHalfDaysMillis = fifteenDaysMillis / 10; // Always send report within 36 hour
    private final int thirtyMinutesMillis = 1000*60*30;
    private final int defaultLatentCount = 10;
    private static LatencyPolicy instance = null;
    private long latentThresholdMillis = fifteenDaysMillis;
    private int latentCount = defaultLatentCount;

    private Context context;
    private ReportGate reportGate;
    private SendRecord sendRecord;

    // Latency data
    private long pendingValue = 0;
    private long elapsedMillis = 0;
    private boolean pending = false;
    private Object lock = new Object();

    private LatencyPolicy(Context context, SendRecord sendRecord) {
        this.context = context;
        this.reportGate = ReportGate.getInstance(context);
        this.sendRecord = sendRecord;
    }

    public static synchronized LatencyPolicy getInstance(Context context, SendRecord sendRecord) {
        if (instance == null) {
            instance = new LatencyPolicy(context, sendRecord);
            // Config is applied immediately after construction, so the first shouldReport call
            // already uses the stored threshold and count instead of the field defaults.
            instance.loadConfig(ConfigManager.getInstance(context).getReader());
        }
        return instance;
    }

    /**
     * Check if we should send report when application startup.
     * If the condition is met, the pending state and its deadline are recorded.
     */
    public boolean shouldReport() {
        boolean result = false;

        // If report being blocked, don't send report
        if (reportGate.isBlocked()) {
            return result;
        }

        if (sendRecord.isSending()) {
            return result;
        }

        synchronized (lock) {
            if (pending) {
                return result;
            }
        }

        // Example with latent_hours = 48, which gives a 172,800,000 ms threshold. An elapsed time
        // of 50 hours takes the first branch and computes a value; 40 hours takes the second
        // branch with value 0; 30 hours sets nothing and returns false.
        long lastSent = sendRecord.getLastSendTime();
        long currentMillis = System.currentTimeMillis();
        long elapsed = currentMillis - lastSent;
        if (elapsed > latentThresholdMillis) {
            // Need send, has timestamp
            String appVersion = AppInfo.getAppVersion(context);
            synchronized (lock) {
                // The value comes from Timestamps.computeDeadline, using the configured
                // latentCount and the current app version.
                pendingValue = Timestamps.computeDeadline(latentCount, appVersion);
                elapsedMillis = elapsed;
                pending = true;
                result = true;
            }
        } else if (elapsed > oneAndHalfDaysMillis) {
            // Need send, no timestamp
            synchronized (lock) {
                // Zero marks this pending state as having no computed value.
                pendingValue = 0L;
                elapsedMillis = elapsed;
                pending = true;
                result = true;
            }
        }

        return result;
    }

    public boolean isPending() {
        synchronized (lock) {
            return pending;
        }
    }

    public void clearPending() {
        synchronized (lock) {
            pending = false;
        }
    }

    public long getPendingValue() {
        synchronized (lock) {
            return pendingValue;
        }
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    @Override
    public void loadConfig(ConfigManager.ConfigReader reader) {
        // Load latent hours config
        String latentHours = reader.getString("latent_hours", String.valueOf(maxLatentHours));
        int latentHoursInt = Integer.valueOf(latentHours);
        // Any value up to and including 36 is replaced by 360. For example, "24" becomes 360
        // hours, while "48" stays 48. This means the first threshold in shouldReport always
        // exceeds the 36-hour one.
        if (latentHoursInt <= minLatentHours) {
            latentHoursInt = maxLatentHours;
        }
        // The int is promoted to long through oneHourMillis, so 360 becomes 1,296,000,000 ms.
        this.latentThresholdMillis = latentHoursInt*oneHourMillis;

        // Load latent count config
        String latentCountString = reader.getString("latent", "0");
        int latentCountInt = Integer.valueOf(latentCountString);
        // Counts outside 1 to 1800 are treated like an absent key (0), so "2000" falls back in the
        // same way that the default "0" does.
        if (latentCountInt < latentCountMin || latentCountInt > maxLatentCount) {
            latentCountInt = 0;
        }
        if (latentCountInt == 0) {
            // The fallback uses SendConstants.latentMillis only when it lies in 1 to 1,800,000.
            // Otherwise it uses 10.
            if (SendConstants.latentMillis > 0 && SendConstants.latentMillis <= thirtyMinutesMillis) {
                this.latentCount = SendConstants.latentMillis;
            } else {
                this.latentCount = defaultLatentCount;
            }
        } else {
            this.latentCount = latentCountInt;
        }

    }

}
