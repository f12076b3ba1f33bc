/*
 * Matches when the stats timestamp lies within an inclusive window. The window's start_time and
 * end_time come from time_condition in seconds and are stored in milliseconds.
 */
package com.cmcm.ad.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcm.ad.loadstate.AdLoadStats;

public class TimeFilter extends AdFilter {

	/**
	 * Both bounds stay -1 when unset, and matchesAd compares against them as they are. If end_time
	 * is absent, only a timestamp of exactly -1 passes.
	 */
	long startTime = -1;
	long endTime = -1;

	@Override
	public boolean matchesAd(AdLoadStats condition) {
		long now = condition.getTimestamp();
		return now >= this.startTime && now <= this.endTime;
	}

	public static TimeFilter fromJson(JSONObject json) {
		TimeFilter f = new TimeFilter();
		JSONObject timeCondition;
		try {
			timeCondition = json.getJSONObject("time_condition");
			if (timeCondition != null) {
				f.startTime = timeCondition.optLong("start_time", -1);
				if (f.startTime > 0) {
					// Seconds become milliseconds, so 60 becomes 60000.
					f.startTime = f.startTime * 1000;
					f.startTime = TimeFilter.normalizeTime(f.startTime);
				}
				f.endTime = timeCondition.optLong("end_time", -1);
				if (f.endTime > 0) {
					f.endTime = f.endTime * 1000;
					f.endTime = TimeFilter.normalizeTime(f.endTime);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Formats the instant in GMT at second precision and parses it back, which drops any
	 * milliseconds: 60500 becomes 60000. Inputs that are already whole seconds come back
	 * unchanged.
	 */
	public static long normalizeTime(long origin) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = new Date(origin);
		String dateStr = dateFormat.format(date);
		try {
			// If parsing fails, date still holds the original instant, so origin is returned.
			date = dateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
}
