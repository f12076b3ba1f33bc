/*
 * Formats video durations as zero-padded clock strings, and publish times as relative labels or a
 * date.
 */
package com.cm.gags.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化时间的类
 */
public class TimeFormat {

    public static String formatDuration(int duration) {
        String formattedTime = "";
        // Zero and negative durations both show 00:00.
        if(duration <= 0) {
            formattedTime = "00:00";
        } else {
            int minute = duration / 60;
            if (minute < 60) {
                int second = duration % 60;
                formattedTime = padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                // For an hour or more, take 3725 s: minute is 62, hour 1, minute 2, and second
                // 3725-3600-120 = 5, giving 01:02:05.
                int hour = minute / 60;
                if(hour > 99) {
                    // From 100 hours upward the text is capped.
                    formattedTime = "99:59:59";
                } else {
                    minute = minute % 60;
                    int second = duration - hour * 3600 - minute * 60;
                    formattedTime = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
                            + padTwoDigits(second);
                }
            }

        }
        return formattedTime;
    }

    public static String padTwoDigits(int n) {
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
    }

    /**
     * 根据发布时间和当前时间（秒）得出“刚刚”、“N分钟前”、“N小时前”或日期
     */
    public static String formatTimeAgo(long publishedDate, long today) {
        String timeInterval = "";
        // Both inputs are in seconds. A negative offset also yields 刚刚, 7200 gives 2小时前, and 86400
        // or more falls through to the date.
        long offset = today - publishedDate;
        if (offset < 60) {
            timeInterval = "刚刚";
        } else if (offset / 60 >= 1 && offset / 60 < 60) {
            timeInterval = (offset / 60) + "分钟前";
        } else if (offset / 3600 >= 1 && offset / 3600 < 24) {
            timeInterval = (offset / 3600) + "小时前";
        } else {
            // Seconds are scaled to milliseconds for Date, and the date uses the default time
            // zone.
            timeInterval = new SimpleDateFormat("yyyy-MM-dd").format(new Date(publishedDate * 1000));
        }
        return timeInterval;
    }
}
