/*
 * Static helpers for converting between formatted date strings and epoch milliseconds and for
 * comparing calendar days. They use the device's default time zone through SimpleDateFormat and
 * Calendar. parseToMillis reports an unparseable string as 0, and reformatDate relies on that to
 * return such input unchanged.
 */
package com.nornelia.stepformoney.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatNow(String format){
        SimpleDateFormat sdf = new SimpleDateFormat();
        // The caller's pattern replaces the default one; a malformed pattern makes applyPattern
        // throw IllegalArgumentException.
        sdf.applyPattern(format);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static long parseToMillis(String date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(format);
        long millis = 0;
        try {
            millis = sdf.parse(date).getTime();
        } catch (ParseException e){
            e.printStackTrace();
        }
        // 0 is also the failure value, so a string that parses to the epoch instant itself looks
        // the same as a failed parse.
        return millis;
    }

    public static String formatMillis(long millis, String format){
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(format);
        Date date = new Date(millis);
        return sdf.format(date);
    }

    public static String reformatDate(String date, String oldFormat, String tarFormat){
        long millis = parseToMillis(date, oldFormat);
        // On a failed parse the original string is returned as given instead of a reformatted one.
        return 0L == millis ? date : formatMillis(millis, tarFormat);
    }

    /**
     * Returns 0 unless start is after end. Otherwise the result is the number of calendar days
     * from end to start, counted across years: 1 December to 20 January gives 50.
     */
    public static int daysBetween(long start, long end){
        int days = 0;
        if(start > end){
            Calendar alterDate = Calendar.getInstance();
            alterDate.setTimeInMillis(start);
            int startDay = alterDate.get(Calendar.DAY_OF_YEAR);
            int startYear = alterDate.get(Calendar.YEAR);
            alterDate.setTimeInMillis(end);
            int endDay = alterDate.get(Calendar.DAY_OF_YEAR);
            days = startDay - endDay;
            // Walks end's calendar forward one year at a time until it reaches start's year,
            // adding each year's real length (365 or 366). A start on day 64 and an end on day 60
            // of the same year give 4 without entering the loop.
            for (; alterDate.get(Calendar.YEAR) < startYear; alterDate.add(Calendar.YEAR, 1)) {
                days += alterDate.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
        }
        return days;
    }

    /**
     * True when millis falls on today's date in the default time zone; both year and day-of-year
     * must match, so the same date in another year gives false.
     */
    public static boolean isSameDay(long millis) {
        Calendar calToday = Calendar.getInstance();
        calToday.setTimeInMillis(System.currentTimeMillis());
        int currentDay = calToday.get(Calendar.DAY_OF_YEAR);
        int currentYear = calToday.get(Calendar.YEAR);
        calToday.setTimeInMillis(millis);
        int targetDay = calToday.get(Calendar.DAY_OF_YEAR);
        int targetYear = calToday.get(Calendar.YEAR);
        if(currentYear == targetYear && currentDay == targetDay){
            return true;
        }
        return false;
    }

    public static int yearsSince(String birTime) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        int cYear = calendar.get(Calendar.YEAR);
        int cM = calendar.get(Calendar.MONTH);
        int cD = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            calendar.setTime(fmt.parse(birTime));
        } catch (ParseException e) {
            // A date not matching yyyy-MM-dd gives an age of 0.
            return 0;
        }
        int bYear = calendar.get(Calendar.YEAR);
        int bM = calendar.get(Calendar.MONTH);
        int bD = calendar.get(Calendar.DAY_OF_MONTH);

        // One year is taken off when this year's birthday is still ahead: born on day 15 of a
        // month, today day 10 of that same month, 20 years apart, gives 19.
        int age = cYear-bYear;
        if (cM < bM) {
            age--;
        } else if (cM == bM) {
            if (cD < bD) {
                age--;
            }
        }
        return age;
    }
}
