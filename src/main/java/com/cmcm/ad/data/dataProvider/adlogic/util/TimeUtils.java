/*
 * Formats the current GMT offset, and decides whether the st/et window in an ad entity's extension
 * JSON allows the entity now.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.text.TextUtils;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeUtils {

	private final static int ONE_HOUR_MS = 60 * 60 * 1000;

	private final static int ONE_DAY_MS = 24 * ONE_HOUR_MS;

	public static String getGmtOffset() {
		final String gmtStandardName = "GMT";
		final Calendar calendar = Calendar.getInstance(
				TimeZone.getTimeZone(gmtStandardName), Locale.getDefault());
		final Date date = calendar.getTime();
		// The formatter keeps the default time zone, so "Z" prints the device zone's current
		// offset, such as +0800; the Calendar's GMT zone does not change the instant.
		final SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
		return sdf.format(date);
	}

	public static boolean isInTimeWindow(AdEntity entity, int frequencyType, boolean isInScope){
		boolean ret = false;
		// A null entity gives false; an empty extension or a missing st or et gives true; a parse
		// failure is caught and gives false.
		if (entity != null) {
			// 判断时间
			String entityEx = entity.getExtension();
			if (TextUtils.isEmpty(entityEx)) {
				ret = true;
			} else {
				try {
					// 扩展字段中的 st/et 为开始/结束时间
					JSONObject exObj = new JSONObject(entityEx);
					String startTimeStr = exObj.optString("st", "");
					String endTimeStr = exObj.optString("et", "");
					if (!TextUtils.isEmpty(startTimeStr)
							&& !TextUtils.isEmpty(endTimeStr)) {
						long startTime;
						long endTime;
						long now = System.currentTimeMillis();
						if (frequencyType == 1) {
							// st/et 为秒数，转为毫秒
							startTime = Long.valueOf(startTimeStr) * 1000;
							endTime = Long.valueOf(endTimeStr) * 1000;
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMddHHmm");
							startTime = sdf.parse(startTimeStr).getTime();
							endTime = sdf.parse(endTimeStr).getTime();
						}
						
						if (startTime >= endTime) {
							return false;
						}
						
						// With st=100 and et=200 seconds the window is 100,000 to 200,000 ms. In
						// scope needs now strictly inside; otherwise a time before the start also
						// passes, and a time equal to the start fails both.
						if (isInScope) {
							if (now > startTime && now < endTime) {
								ret = true;
							}
						} else {
							if (now < startTime || (now > startTime && now < endTime)) {
								ret = true;
							}
						}

					} else {
						ret = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					// 判断时间失败
				}
			}
		}
		return ret;
	}
}
