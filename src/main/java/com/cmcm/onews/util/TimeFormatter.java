/*
 * Formats a timestamp as a yyyyMMdd date in the default time zone. Also formats minutes and
 * seconds as zero-padded text.
 */
package com.cmcm.onews.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
	
	public static String formatDate(long timestamp) {
		Date date = new Date(timestamp);
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
	}
	
    /**
     * Zero or negative minutes print as 00, and large minutes are not truncated, so (125, 7) gives
     * 125:07. Seconds are not range-checked.
     */
    public static String formatDuration(int min, int seconds) {
        StringBuilder duration = new StringBuilder();

        if (min <= 0) {
            duration.append("00:");
        } else if (min < 10) {
            duration.append("0").append(min).append(":");
        } else {
            duration.append(min).append(":");
        }

        if (seconds < 10) {
            duration.append("0").append(seconds);
        } else {
            duration.append(seconds);
        }

        return duration.toString();
    }
}
