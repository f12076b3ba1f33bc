/*
 * Formats timestamps for news display: a coarse relative age sorted into resource strings, a short
 * day-month-time label whose layout switches for "zh" locales, and a fixed time-then-date pattern.
 * Each call builds its own SimpleDateFormat in the default time zone.
 */
package com.cmcm.onews.util;

import android.content.res.Resources;
import android.text.TextUtils;

import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {

    public static final long MINUTE_MILLIS = 60 * 1000;
    public static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final long HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * 格式化日期
     */
    public static String formatRelativeTime(long date) {
        long now = System.currentTimeMillis();
        long feeds = now - date;
        Resources res = ONewsSdk.INSTANCE.getContext().getResources();
        // Ages under four hours, including a date in the future, all read as "just now". The next
        // bands pass 1, 2 and 4 into the hours string for 4-6, 6-12 and 12-24 hours.
        if (feeds < 4 * HOUR_MILLIS) {
            return res.getString(
                    R.string.onews_sdk_just_now);
        } else if (feeds < 6 * HOUR_MILLIS && feeds >= 4 * HOUR_MILLIS) {
            return res.getString(
                    R.string.onews_sdk_hours,
                    1);
        } else if (feeds < 12 * HOUR_MILLIS && feeds >= 6 * HOUR_MILLIS) {
            return res.getString(
                    R.string.onews_sdk_hours,
                    2);
        } else if (feeds < 24 * HOUR_MILLIS && feeds >= 12 * HOUR_MILLIS) {
            return res.getString(
                    R.string.onews_sdk_hours,
                    4);
        } else {
            // Whole days are floored and kept at least 1, e.g. 30 hours gives 1 day and 50 hours
            // gives 2.
            long days = (feeds / DAY_MILLIS);
            days = days > 0 ? days : 1;
            return res.getString(
                    R.string.onews_sdk_days, days);
        }
    }

    public static String formatNewsDate(long time) {
        String language = ONewsSdk.INSTANCE.getLocaleValue();
        String dateFormat = "";

        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            dateFormat = sdf.format(time);
        } else {
            // The "-" in this pattern is a placeholder later replaced by the month abbreviation,
            // e.g. "05- 14:30" becomes "05 Mar. 14:30" in Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat("dd- HH:mm", Locale.US);
            String simpleTime = sdf.format(time);
            Date mDate = new Date(time);
            String mothStr = String.format(Locale.US, "%tb", mDate);
            simpleTime = simpleTime.replace("-", " " + mothStr + ".");
            dateFormat = simpleTime;
        }

        return dateFormat;
    }

    /**
     * 时间戳转时间格式.
     */
    public static String formatDateTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.US);
        return sdf.format(time);
    }

}
