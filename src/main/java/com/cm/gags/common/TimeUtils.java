/*
 * Formats durations and elapsed times given in seconds as short display strings, using Chinese
 * relative-time suffixes or a yyyy-MM-dd date.
 */
package com.cm.gags.common;

import java.text.SimpleDateFormat;

public class TimeUtils {

	public static String formatDuration(int durationSec) {
        int hours, minutes, seconds;
        String result = null;
        // Under an hour prints mm:ss (75 gives "01:15"); otherwise prints hh:mm:ss (3725 gives
        // "01:02:05"). 360000 seconds or more, which is over 99 hours, is capped at "99:59:59".
        if (durationSec <= 0) {
        	result = "00:00";
        } else if ((minutes = durationSec / 60) < 60) {
            minutes = durationSec / 60;
            seconds = durationSec % 60;
            result = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else if ((hours = minutes / 60) > 99) {
        	result = "99:59:59";
        } else {
        	hours = minutes / 60;
            minutes = minutes - hours * 60;
            seconds = durationSec - hours * 3600 - minutes * 60;
            result = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
        	    + padTwoDigits(seconds);
        }
        return result;
	}
	
	public static String padTwoDigits(int n) {
		// Negative numbers are returned without padding.
		return (n < 10 && n >= 0) ? "0" + Integer.toString(n) : n + "";
	}
	
	/**
	 * 风格类似 123分钟前，1周前
	 */
	public static String formatTimeAgo(long timeAgo) {
		String result = null;
		if (timeAgo <= 60) {
			result = "1分钟前";
		} else {
			long minutes = timeAgo / 60;
			if (minutes >= 1 && minutes < 60) {
				result = minutes + "分钟前";
			} else {
				long hours = timeAgo / 3600;
				if (hours >= 1 && hours < 24) {
					result = hours + "小时前";
				} else {
					long days = timeAgo / 86400;
					if (days >=1 && days < 7) {
						result = days + "天前";
					} else {
						long weeks = timeAgo / 604800;
						// A month counts as 30 days, so 29 days (2505600 s) still gives "4周前",
						// while 30 days becomes "1月前".
						if (weeks >=1 && (weeks < 4 || timeAgo < 2592000)) {
							result = weeks + "周前";
						} else {
							long months = timeAgo / 2592000;
							if (months >= 1 && months < 12) {
								result = months + "月前";
							} else {
								// months reaches 12 at 360 days, but 31536000 s is 365 days, so
								// Math.max keeps 360 to 364 days at one year.
								long years = Math.max(1, timeAgo / 31536000);
								result = years + "年前";
							}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 风格类似 刚刚，42分钟前，3小时前，yyyy-MM-dd
	 */
	public static String formatDateOrRelative(long timeAgo, long timestamp) {
		String result = null;
		if (timeAgo <= 60) {
			result = "刚刚";
		} else {
			long minutes = timeAgo / 60;
			if (minutes >= 1 && minutes < 60) {
				result = minutes + "分钟前";
			} else {
				long hours = timeAgo / 3600;
				if (hours >= 1 && hours < 24) {
					result = hours + "小时前";
				} else {
					// timestamp is formatted as epoch milliseconds in the default time zone,
					// unlike timeAgo, which is in seconds.
					SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
					result = sdf.format(timestamp);
				}
			}
		}
		return result;
	}
}
