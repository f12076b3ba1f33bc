/*
 * Formats epoch milliseconds as a yyyy-MM-dd date in the default time zone, building a new
 * formatter on each call.
 */
package com.cmcm.ad.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	public static final int DEFAULT_VALUE = 0;
	public static final long ONE_MINUTE_MS = 1000 * 60;
	public static String formatDate(Long date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(date);
		return sdf.format(d);
	}
}
