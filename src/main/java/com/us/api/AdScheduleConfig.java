/*
 * Wraps one AdInfo for a placement and derives its display schedule from the ad's extra JSON:
 * excluded and trigger package lists, a scene type, date ranges and start/end times. The
 * constructor parses that JSON through splitToList, parseDateRanges and parseStEtTime, any of
 * which may clear the valid flag. It then keeps valid only for a static ad with scene type 0, 1 or
 * 2. Callers track showings through incrementShowCount. close() marks the config closed, reports
 * and releases the placement's dimension data when valid, and hands itself to the AdPool engine
 * through onAdShown.
 */
package com.us.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.report.DimensionUtils;
import com.cmcm.report.ReportManager;
import com.us.ads.AdPool;
import com.us.imp.internal.loader.AdInfo;
import com.us.utils.AdLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @title 配置文件
 * @description 广告：展示次数，过期时间
 *
 **/
public class AdScheduleConfig {

    private AdInfo adItem = null;
    private AdPool engine;
    /**
     * Starts true and is only ever cleared: by the date-range or start/end parsing, or by the
     * static/scene check at the end of the constructor; close() skips reporting and release when
     * it is false.
     */
    private boolean valid = true;
    private String posId = "";
    private long startTime = 0;
    private long endTime = 0;
    private boolean closed = false;
    private int showCount = 0;
    private boolean shouldReport;

    // 广告：应过滤掉的手机中正在运行的app
    private List<String> excludePkgs;
    // 广告：生效场景
    private int sceneType;
    // 广告：生效时间段
    private List<DateRange> timeRanges;
    // 广告：触发广告的包名
    private List<String> triggerPkgs;

    static public class DateRange {
        public Date start;
        public Date end;
    }

    /**
     * @title getter setter methods
     */

    public AdPool getEngine() {
        return engine;
    }

    public void setEngine(AdPool engine) {
        this.engine = engine;
    }

    public boolean isValid() {
        return valid;
    }

    public void incrementShowCount() {
        showCount += 1;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public AdInfo getAdItem() {
        return adItem;
    }

    /**
     * @title validate scene type
     */
    static public boolean isValidScene(int sceneType) {
        // Accepts exactly 0, 1 and 2; because scene_type is read with optInt, a missing key yields
        // 0 and passes.
        return (0 == sceneType) ||
               (1 == sceneType) ||
               (2 == sceneType);
    }



    /**
     * @title whether the ad item is not static
     */
    public boolean isDynamic() {
        // Dereferences adItem, so the constructor's final validity check relies on adItem being
        // non-null.
        return !adItem.isStatic();
    }

    public int getSceneType() {
        return sceneType;
    }

    public List<String> getExcludePkgs(){
        return excludePkgs;
    }

    public List<String> getTriggerPkgs() {
        return triggerPkgs;
    }

    public List<DateRange> getTimeRanges(){
        return timeRanges;
    }

    public long getStartTime(){
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Sets closed first. Engine is cleared after onAdShown, so a second close() does not notify
     * the pool again, though while valid it still reports and releases again.
     */
    public void close() {
        setClosed(true);

        // report event
        if(valid){
            if(shouldReport) {
                ReportManager.getInstance().report(DimensionUtils.buildParams(adItem, posId, null, null));
            }

            DimensionUtils.release(posId);
        }

        if(null != engine) {
            engine.onAdShown(this);
            engine = null;
        }
    }


    public AdScheduleConfig(@NonNull AdInfo adItem, @NonNull String posId, boolean shouldReport) {
        this.adItem = adItem;
        this.posId = posId;
        this.shouldReport = shouldReport;

        if(null != this.adItem) {
            String extraJson = this.adItem.getExtraJson();

            // If new JSONObject fails, the exception is logged, the package and range lists stay
            // null and sceneType stays 0, so validity then rests only on whether the ad is static.
            try {
                JSONObject jsonObj = new JSONObject(extraJson);
                excludePkgs = splitToList(jsonObj.optString("exclude_pkgs"), ";");
                sceneType = jsonObj.optInt("scene_type");
                timeRanges = parseDateRanges(jsonObj.optString("time_range"), ";");
                triggerPkgs = splitToList(jsonObj.optString("trigger_pkgs"), ";");

                parseStEtTime(jsonObj.optString("st"), jsonObj.optString("et"));
            }catch (Exception e){
                Log.e("stacktrace_tag", "stackerror:", e);
                if(AdLogger.debugEnabled){
                    AdLogger.logDebugWithTag("QRcmd", "qrcmd nativead parse exception, e:"+e.toString());
                }
            }
        }

        // only static ads with a known scene type stay valid
        if(this.valid) {
            this.valid = !isDynamic() && isValidScene(sceneType);
        }

    }


    /**
     * Splits src on a regex separator and drops empty pieces, e.g. "a;;b" gives [a, b]. Returns
     * null, not an empty list, when src or splitter is empty. If every piece is empty, as with
     * ";;", split yields no elements and the whole src becomes the only entry.
     */
    private static List<String> splitToList(String src, String splitter) {
        List<String> list = null;

        if(!TextUtils.isEmpty(src) && !TextUtils.isEmpty(splitter)) {
            String[] strings = src.split(splitter);

            if(null == strings || strings.length <= 0) {
                strings = new String[]{
                        src
                };
            }

            list = new ArrayList<>();
            for(String s : strings) {
                if(!TextUtils.isEmpty(s)){
                    list.add(s);
                }
            }
        }

        return list;
    }

    /**
     * Each entry is "start-end" in yyyyMMddHHmm, parsed in the default time zone; "start" or
     * "start-" sets only start, and "-end" splits into an empty first piece and sets only end.
     * Entries that fail to parse, or whose start is after end, are dropped.
     */
    private List<DateRange> parseDateRanges(String src, String splitter) {
        List<DateRange> ranges = null;

        List<String> rangeStrings = splitToList(src, splitter);
        if(null != rangeStrings && rangeStrings.size() > 0) {
            String format = "yyyyMMddHHmm";
            SimpleDateFormat sdf = new SimpleDateFormat(format);

            for(String s : rangeStrings) {
                String[] hourStrings = s.split("-");

                DateRange range = new DateRange();
                try {
                    if(null == hourStrings || hourStrings.length <= 0) {
                        range.start = sdf.parse(s);
                    }else if(1 == hourStrings.length) {
                        if(s.startsWith("-")) {
                            range.end = sdf.parse(hourStrings[0]);
                        }else {
                            range.start = sdf.parse(hourStrings[0]);
                        }
                    }else if(TextUtils.isEmpty(hourStrings[0])) {
                        range.end = sdf.parse(hourStrings[1]);
                    }else {
                        range.start = sdf.parse(hourStrings[0]);
                        range.end = sdf.parse(hourStrings[1]);

                        if(range.start.after(range.end)) {
                            continue;
                        }
                    }

                    if(null == ranges) ranges = new ArrayList<>();
                    ranges.add(range);
                }catch (ParseException e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                }
            }

            // Only end bounds are compared with now: the ad stays valid if any range is open-ended
            // or ends in the future, even one that has not started yet.
            if(null != ranges && ranges.size() > 0) {
                Date now = new Date();
                boolean inRange = false;
                for (DateRange range : ranges){
                    if(null == range.end || now.before(range.end)) {
                        inRange = true;
                        break;
                    }
                }

                if(!inRange) {
                    this.valid = false;

                    if(AdLogger.debugEnabled){
                        AdLogger.logDebugWithTag("QRcmd", "parseDateRange, ad expired");
                    }
                }
            }else {
                // A non-empty time_range with no usable entry invalidates the ad, whereas an empty
                // one returns null and leaves valid untouched.
                this.valid = false;

                if(AdLogger.debugEnabled){
                    AdLogger.logDebugWithTag("QRcmd", "parseDateRange, date invalid");
                }
            }
        }

        return ranges;
    }

    /**
     * Resets both times to 0, so an empty st or et leaves that bound at 0; parsed values are epoch
     * milliseconds. Start after end, or any parse failure, clears valid; if st parses and et
     * fails, startTime keeps its parsed value.
     */
    private void parseStEtTime(String startTimeStr,String endTimeStr){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmm");

        startTime=0;
        endTime=0;

        try {

            if(!TextUtils.isEmpty(startTimeStr)) {
                startTime = sdf.parse(startTimeStr).getTime();
            }
            if(!TextUtils.isEmpty(endTimeStr)) {
                endTime = sdf.parse(endTimeStr).getTime();
            }

            // The order check applies only when both bounds are set.
            if(endTime>0 && startTime>0 && startTime>endTime) {
                this.valid = false;
                if(AdLogger.debugEnabled){
                    AdLogger.logDebugWithTag("QRcmd", "parseStEtTime, date invalid");
                }
            }

        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
            this.valid = false;
            if(AdLogger.debugEnabled){
                AdLogger.logDebugWithTag("QRcmd", "parseStEtTime, date format invalid");
            }
        }
    }


    /**
     * @title AdInfo bypass methods
     */
    public String getItemTitle(){
        // These return null when adItem is null rather than throwing.
        return null != adItem ? adItem.getTitle() : null;
    }

    public String getItemBody(){
        return null != adItem ? adItem.getBody() : null;
    }

    public String getItemImageUrl(){
        return null != adItem ? adItem.getImageUrl() : null;
    }
}
