package com.amap.api.mapcore.util;

import java.util.Calendar;
import java.util.Date;

public final class DayTimeUtil {
    private static long millisSinceMidnight(long time) {
        return time - DayTimeUtil.getStartOfDay(time);
    }

    // Moves the time of day of time onto the day of referenceTime when the two are more than a year apart.
    public static long adjustToReference(long time, long referenceTime) {
        try {
            if (Math.abs(time - referenceTime) > 31536000000L) {
                time = DayTimeUtil.adjustForDayBoundary(time, referenceTime);
            }
        }
        catch (Throwable throwable) {
        }
        return time;
    }

    private static long getStartOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long adjustForDayBoundary(long time, long referenceTime) {
        // Time of day of time on the date of referenceTime.
        long adjusted = DayTimeUtil.millisSinceMidnight(time) + DayTimeUtil.getStartOfDay(referenceTime);
        long distance = Math.abs(adjusted - referenceTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(adjusted));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // A result 23 hours or more from referenceTime moves one day nearer. Example: referenceTime
        // at 00:30 and time at 23:50 give 23:50 that day, which becomes 23:50 the day before.
        if (hour == 23 && distance >= 82800000L) {
            adjusted -= 86400000L;
        }
        if (hour == 0 && distance >= 82800000L) {
            adjusted += 86400000L;
        }
        return adjusted;
    }
}
