/*
 * Appends the current time in milliseconds to a list that is created on the first recording.
 */
package com.ishumei.util;

import java.util.ArrayList;
import java.util.List;

public class TimestampRecorder {

    private List<Long> timestamps;

    public void recordTimestamp() {
        long now = System.currentTimeMillis();
        if (this.timestamps == null) {
            this.timestamps = new ArrayList<>();
        }
        timestamps.add(new Long(now));
    }
}
