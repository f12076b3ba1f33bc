package com.amap.api.mapcore.util;

import java.util.Calendar;
import java.util.Date;

public final class DayTimeUtil {
    private static long millisSinceMidnight(long l) {
        return l - DayTimeUtil.getStartOfDay(l);
    }

    // Moves the time of day of l onto the day of l2 when the two are more than a year apart.
    public static long adjustToReference(long l, long l2) {
        try {
            if (Math.abs(l - l2) > 31536000000L) {
                l = DayTimeUtil.adjustForDayBoundary(l, l2);
            }
        }
        catch (Throwable throwable) {
        }
        return l;
    }

    private static long getStartOfDay(long l) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(l));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long adjustForDayBoundary(long l, long l2) {
        // Time of day of l on the date of l2.
        long l3 = DayTimeUtil.millisSinceMidnight(l) + DayTimeUtil.getStartOfDay(l2);
        long l4 = Math.abs(l3 - l2);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(l3));
        int n2 = calendar.get(Calendar.HOUR_OF_DAY);
        // A result 23 hours or more from l2 moves one day nearer. Example: l2 at 00:30 and l at
        // 23:50 give 23:50 that day, which becomes 23:50 the day before.
        if (n2 == 23 && l4 >= 82800000L) {
            l3 -= 86400000L;
        }
        if (n2 == 0 && l4 >= 82800000L) {
            l3 += 86400000L;
        }
        return l3;
    }
}
