/*
 * Turns counts, timestamps and durations in seconds into short Chinese display strings.
 */
package com.cmcm.ximalaya.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * 四舍五入，保留一位小数
     */
    public static String formatCount(long count) {
        // Counts up to 10000 stay whole, so 10000 prints as "10000".
        if (count <= 0) {
            return "0";
        } else if (count <= 10000) {
            return String.valueOf(count);
        } else {
            // Dividing by 10000 always terminates, so the exact divide cannot throw; e.g. 15500
            // gives 1.55, rounded half-up to "1.6万".
            BigDecimal bigDecimal = new BigDecimal(count).divide(new BigDecimal("10000"));
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            String finalStr = decimalFormat.format(bigDecimal);
            return finalStr + "万";
        }
    }

    /**
     * 根据时间戳，来计算与当前的时间差
     */
    public static String formatTimeAgo(long timeStamp) {
        String result;
        long now = System.currentTimeMillis();
        long diff = now - timeStamp;
        // A timestamp at or after now shows one minute, while a gap under a minute gives "0分钟前".
        if (diff <= 0) {
            result = "1分钟前";
        } else {
            // Every step floors: 90 minutes gives 1 hour, a month is 30 days and a year 12 such
            // months, so 400 days gives 13 months, then 1 year.
            long distance = diff / 60000L;
            if (distance < 60) {
                result = distance + "分钟前";
            } else {
                distance = distance / 60;
                if (distance < 24) {
                    result = distance + "小时前";
                } else {
                    distance = distance / 24;
                    if (distance < 30) {
                        result = distance + "天前";
                    } else {
                        distance = distance / 30;
                        if (distance < 12) {
                            result = distance + "个月前";
                        } else {
                            distance = distance / 12;
                            result = distance + "年前";
                        }
                    }

                }

            }
        }
        return result;
    }

    /**
     * @param duration 秒
     */
    public static String formatDuration(int duration) {
        String result;
        if (duration <= 0) {
            result = "00:00";
        } else {
            // 3725 gives hour 1, minute 2, second 5, so "01:02:05", while 125 has no hour part and
            // gives "02:05"; each part is padded to two digits.
            int second = duration % 60;
            int minute = (duration / 60) % 60;
            int hour = duration / 3600;
            StringBuffer stringBuffer = new StringBuffer();
            DecimalFormat format = new DecimalFormat("######00");
            if (hour != 0) {
                stringBuffer.append(format.format(hour)).append(":");
            }
            stringBuffer.append(format.format(minute)).append(":");
            stringBuffer.append(format.format(second));
            result = stringBuffer.toString();
        }

        return result;
    }
}
