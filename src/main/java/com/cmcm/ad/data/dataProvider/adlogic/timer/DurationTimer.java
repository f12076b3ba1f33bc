package com.cmcm.ad.data.dataProvider.adlogic.timer;

import android.util.Log;

/**
 * Measures one step: start, then setLabel(name).stop() logs how long it took.
 */
public class DurationTimer {

    private static final String TAG = "AdTimer";

    private long startTime;
    private String label = "";
    private long lastDuration;

    public DurationTimer start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public DurationTimer setLabel(String label) {
        this.label = label == null ? "" : label;
        return this;
    }

    public long stop() {
        lastDuration = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
        Log.d(TAG, label + " cost " + lastDuration + "ms");
        return lastDuration;
    }

    public long getLastDuration() {
        return lastDuration;
    }
}
