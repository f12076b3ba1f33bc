/*
 * Static helpers that turn run data into display strings: durations, distance, calories, pace,
 * dates and times. encodeTrack and decodeTrack convert a path of points into a "lat,lng/" string,
 * passed through StringCodec for storage. The date and time helpers share static formatter
 * instances.
 */
package com.nornelia.stepformoney.utils;

import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FormatUtils {

    private static DecimalFormat decimalFormat = new DecimalFormat("#.00");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Seconds to "HH:mm:ss". Example: 3725 gives hour 1, minute 2, second 5, which is "01:02:05".
     * Hours of 100 or more print in full with no cap.
     */
    public static String formatDuration(int time){
        int hour = time/3600;
        int minute = (time % 3600) / 60;
        int second = time % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(hour < 10 ? "0" + hour: hour).append(":")
                .append(minute < 10 ? "0" + minute : minute).append(":")
                .append(second < 10 ? "0" + second : second);
        return builder.toString();
    }
    /**
     * Hours are dropped, so 3725 seconds gives "02分05秒". Only the remainder within the hour is
     * shown.
     */
    public static String formatMinutesSeconds(int time){

        int minute = (time % 3600) / 60;
        int second = time % 60;
        StringBuilder builder = new StringBuilder();
        builder.append(minute < 10 ? "0" + minute : minute).append("分")
                .append(second < 10 ? "0" + second : second).append("秒");
        return builder.toString();
    }
    /**
     * Metres to kilometres with two decimals. Example: 1234.5 becomes "1.23". If formatting
     * throws, "0.0" is returned.
     */
    public static String formatKilometers(double distance){
        String km = "0.0";
        try {
            km = String.format("%.2f",distance/1000);
        } catch (Exception e) {
        }
        return km;
    }
    /**
     * Assumes 60 kg. Example: 5000 m gives 60 × 5 × 1.036 = 310.8, formatted as "310.80".
     */
    public static String calcCalories(double distance){
        String calories = "0.0";
        // 跑步时消耗的热量=体重（公斤）×距离（公里）×1.036，体重取60公斤
        try {
            calories = String.format("%.2f",60*distance/1000*1.036);
        } catch (Exception e) {
        }
        return calories;
    }
    /**
     * Same formula as calcCalories, but the cast truncates. Example: 5000 m gives 310.
     */
    public static int calcCaloriesInt(double distance){
        // 跑步时消耗的热量=体重（公斤）×距离（公里）×1.036，体重取60公斤
        return (int) (60*distance/1000*1.036);
    }
    /**
     * The absolute UUID hash is added to the current milliseconds and returned as a decimal
     * string.
     */
    public static String generateUniqueId(){
        int hashCode = UUID.randomUUID().toString().hashCode();
        if (hashCode < 0) {
            hashCode = - hashCode;
        }
        return String.valueOf(hashCode + System.currentTimeMillis());
    }

    /**
     * Pace is seconds per kilometre shown as minutes and seconds. A zero duration or distance
     * returns "00'00''" and avoids dividing by zero.
     */
    public static String formatPace(int duration,double totalDistance){
        String pace = "00'00''";
        if(duration == 0 || totalDistance == 0){
            return pace;
        }
        // Example: 1800 s over 5000 m gives 1800 / 5 = 360, then minute 6 and second 0, which is
        // "06'00''".
        int temp = (int)(duration/(totalDistance/1000));
        int minute = temp/60;
        int second = temp%60;
        // Minutes are capped at 60, so very slow paces print as 60.
        if(minute > 60){
            minute = 60;
        }
        if(second > 60){
            second =60;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(minute < 10 ? "0" + minute : minute).append("'")
                .append(second < 10 ? "0" + second : second).append("''");
        return builder.toString();
    }

    /**
     * Each point is written as "latitude,longitude/" and the whole string is then encoded. A null
     * list encodes an empty string; an exception returns "".
     */
    public static String encodeTrack(List<LatLng> list){
        String trackString = "";
        StringBuilder builder = new StringBuilder();
        try {
            if(list != null) {
                for (LatLng point : list) {
                    builder.append(point.latitude).append(",").append(point.longitude).append("/");
                }
            }

            trackString = StringCodec.encode(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trackString;
    }
    /**
     * A value with exactly 10 digits is taken as seconds and scaled to milliseconds; any other
     * length is used as milliseconds. If formatting throws, the default string is returned.
     */
    public static String formatDate(long timestamp){
        String date = "2019-01-01";
        try {
            if(String.valueOf(timestamp).length() == 10) {
                date = dateFormat.format(new Date(timestamp * 1000));
            }else {
                date = dateFormat.format(new Date(timestamp));
            }
        } catch (Exception e) {

        }

        return date;
    }

    /**
     * Uses the same 10-digit seconds-versus-milliseconds rule as formatDate, with the time pattern
     * instead.
     */
    public static String formatTime(long timestamp){
        String time = "00:00:00";

        try {
            if(String.valueOf(timestamp).length() == 10) {
                time = timeFormat.format(new Date(timestamp * 1000));
            }else{
                time = timeFormat.format(new Date(timestamp));
            }

        } catch (Exception e) {

        }
        return time;
    }

    /**
     * Reverses encodeTrack. Points parsed before an exception are kept. A null input throws inside
     * the try and returns an empty list.
     */
    public static List<LatLng> decodeTrack(String encodeString){
        List<LatLng> list = new ArrayList<>();
        try {
            String decodeString;

            // Input that already ends with "/" is treated as plain "lat,lng/" text and is not
            // decoded.
            if (!encodeString.endsWith("/")) {
                decodeString = StringCodec.decode(encodeString);
            } else {
                decodeString = encodeString;
            }


            String[] points = decodeString.split("/");
            for (int i = 0; i < points.length; i++) {
                String[] coord = points[i].split(",");
                // Segments that do not split into exactly two parts, such as the empty piece after
                // a trailing "/", are skipped.
                if (null != coord && coord.length == 2){
                    double latitude = Double.parseDouble(coord[0]);
                    double longitude = Double.parseDouble(coord[1]);
                    list.add(new LatLng(latitude, longitude));
                }
            }
        } catch (Exception e) {
            // A number that fails to parse stops the loop, so the points that follow are lost.
            e.printStackTrace();
        }
        return list;
    }


}
