/*
 * Tests the current time against a start and an end in milliseconds. The current time is read
 * either as the local clock or shifted back by the zone and daylight-saving offsets.
 */
package com.us.utils.internal;

import java.util.Calendar;

import com.us.utils.AdLogger;

public final class TimeWindow {

    private long start;
    private long end;
    private boolean useUtc;

    public TimeWindow(long start, long end, boolean useUtc) {
        this.start = start;
        this.end = end;
        this.useUtc = useUtc;
    }

    public final boolean isNowWithin() {
        // An empty or inverted window always fails, and both ends are exclusive. With start 1000
        // and end 2000, a now of 1000 or 2000 gives false and 1500 gives true.
        if (this.start >= this.end) {
            return false;
        }
        long now = this.currentTime();
        AdLogger.logDebugWithTag("TimeHelper", "after:st:" + this.start + ";et:" + this.end + ";now:" + now);
        if (now <= this.start || now >= this.end) {
            return false;
        }
        return true;
    }

    public final boolean isBeforeEnd() {
        // Start is not compared with now, so a time before the window still counts.
        return this.start < this.end && this.currentTime() < this.end;
    }

    private long currentTime() {
        long currentMillis;
        if (!useUtc) {
            currentMillis = System.currentTimeMillis();
        } else {
            // shift local time back by the zone and daylight-saving offsets
            Calendar calendar = Calendar.getInstance();
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // With a zone offset of +8 hours and no daylight saving, this subtracts 28,800,000 ms
            // from the current instant.
            calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
            currentMillis = calendar.getTime().getTime();
        }
        return currentMillis;
    }
}
