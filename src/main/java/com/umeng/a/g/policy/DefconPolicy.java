/*
 * Holds one process-wide level from 0 to 3 and turns it into a send interval and a retry delay.
 * The level is read from the "defcon" config key when the singleton is first created, and again on
 * each loadConfig call. Level 0 switches the policy off: isEnabled returns false and both delays
 * are zero.
 */
package com.umeng.a.g.policy;

import android.content.Context;

import com.umeng.core.CoreFacade;
import com.umeng.config.ConfigObserver;
import com.umeng.deviceid.ConfigManager;

public class DefconPolicy implements ConfigObserver {

    private static final int levelOff = 0;
    private static final int levelLow = 1;
    private static final int levelMedium = 2;
    private static final int levelHigh = 3;

    private static final long dayMillis = 1000 * 60 * 60 * 24;
    private static final long fourHourMillis = 1000 * 60 * 60 * 4;
    private static final long eightHourMillis = 1000 * 60 * 60 * 8;

    private static DefconPolicy instance = null;

    private int level = levelOff;

    private DefconPolicy() {}

    /**
     * Synchronized so that only one instance is built and seeded from config. A non-numeric stored
     * value makes Integer.valueOf throw NumberFormatException here.
     */
    public static synchronized DefconPolicy getInstance(Context context) {
        if (instance == null) {
            instance = new DefconPolicy();
            // Set initial state
            String levelValue = CoreFacade.getConfig(context, "defcon", "0");
            instance.setLevel(Integer.valueOf(levelValue));
        }
        return instance;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Level 1 gives 14,400,000 ms (4 hours), level 2 gives 28,800,000 ms (8 hours), level 3 gives
     * 86,400,000 ms (24 hours) and level 0 gives 0.
     */
    public long getIntervalMillis() {
        long result = 0L;
        switch (level) {
            case levelOff:
                result = 0L;
                break;
            case levelLow:
                result = fourHourMillis;
                break;
            case levelMedium:
                result = eightHourMillis;
                break;
            case levelHigh:
                result = dayMillis;
                break;
        }
        return result;
    }

    /**
     * Any level other than 0 gets the same 300,000 ms delay.
     */
    public long getRetryDelayMillis() {
        long result;
        switch (level) {
            case levelOff:
                result = 0L;
                break;
            default:
                result = 1000L * 60 * 5; // 5 minutes
                break;
        }
        return result;
    }

    /**
     * Out-of-range input keeps the current level rather than clamping it, so setLevel(5) or a
     * config value of "-1" changes nothing.
     */
    public void setLevel(int level) {
        if (level < levelOff || level > levelHigh) {
            return;
        }
        this.level = level;
    }

    public boolean isEnabled() {
        return level != levelOff;
    }

    @Override
    public void loadConfig(ConfigManager.ConfigReader reader) {
        String levelValue = reader.getString("defcon", String.valueOf(levelOff));
        setLevel(Integer.valueOf(levelValue));
    }
}
