/*
 * Throttles network requests per ad position. The time of the last request is kept in PrefKeys
 * under a fixed prefix plus the position id, and canRequest allows a new request when that time
 * falls on another calendar day or at least the remotely configured interval has passed, 240
 * minutes by default. BaseMarketLoader records the time before a network call when its cache
 * policy is 1 and resets it to 0 after ads are cached, which makes the next check pass.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.loader;

import android.text.TextUtils;

import com.cmcm.ad.common.util.PrefKeys;
import com.cmcm.ad.common.util.RemoteConfigHelper;

import java.util.Calendar;

public class GiftAdLoaderHelper {
    public static String TAG = "GiftAdLoaderHelper";
    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * in.
     */
    private static GiftAdLoaderHelper instance = new GiftAdLoaderHelper();
    private static final String CONTROL_CONFIG_NAME = "giftbox_ad_request_control";
    private static final int CONTROL_TYPE = 1;
    private static final String REQUEST_INTERVAL_KEY = "request_interval";
    private static final String LAST_REQUEST_TIME_KEY = "last_request_time";
    private static final int DEFAULT_INTERVAL_MINUTES = 4 * 60;

    private GiftAdLoaderHelper() {
    }

    public static GiftAdLoaderHelper getInstance() {
        return instance;
    }

    /**
     * With the default 240 minutes (14,400,000 ms), a last request at 09:00 and now 12:00 the same
     * day gives 10,800,000 ms and false, while 13:00 gives true; after midnight the answer is true
     * whatever the gap. A stored 0 or an empty id reads as 0, which falls on another day and
     * allows the request.
     */
    public boolean canRequest(String posId) {
        long lastRequestTime = getLastRequestTime(posId);
        long currentTime = System.currentTimeMillis();
        if (isSameDay(lastRequestTime, currentTime)) {
            // if requested today
            long cTime = currentTime - lastRequestTime;
            if (cTime >= 60 * 1000 * getRequestIntervalMinutes()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Record the request time when send a ad network request by position ID.
     *
     * @param posId 广告位id
     * @param time 请求时间
     */
    public void recordRequestTime(String posId, long time) {
        // Empty ids are ignored, so nothing is stored and canRequest keeps allowing them.
        if (!TextUtils.isEmpty(posId)) {
            putLastRequestTime(posId, time);
        }
    }

    /**
     * Clear request time by position id
     *
     * @param posId 广告位id
     */
    public void clearRequestTime(String posId) {
        if (!TextUtils.isEmpty(posId)) {
            putLastRequestTime(posId, 0);
        }
    }

    public long getLastRequestTime(String posId) {
        return !TextUtils.isEmpty(posId)
                ? PrefKeys.getLong(LAST_REQUEST_TIME_KEY + posId, 0) : 0;
    }

    public void putLastRequestTime(String posId, long time) {
        if (!TextUtils.isEmpty(posId))
            PrefKeys.putLong(LAST_REQUEST_TIME_KEY + posId, time);
    }

    public int getRequestIntervalMinutes() {
        return RemoteConfigHelper.getInt(CONTROL_TYPE, CONTROL_CONFIG_NAME,
                REQUEST_INTERVAL_KEY, DEFAULT_INTERVAL_MINUTES);
    }

    /**
     * Compares year, month and day of month of both times in the default Calendar, so the day
     * boundary is local midnight.
     */
    public boolean isSameDay(long time1, long time2) {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(time1);

        Calendar lastDayCalendar = Calendar.getInstance();
        lastDayCalendar.setTimeInMillis(time2);

        int todayYear = todayCalendar.get(Calendar.YEAR);
        int todayMonth = todayCalendar.get(Calendar.MONTH);
        int todayDay = todayCalendar.get(Calendar.DATE);
        int dayYear = lastDayCalendar.get(Calendar.YEAR);
        int dayMonth = lastDayCalendar.get(Calendar.MONTH);
        int dayDay = lastDayCalendar.get(Calendar.DATE);
        return todayDay == dayDay && todayMonth == dayMonth && todayYear == dayYear;
    }
}
