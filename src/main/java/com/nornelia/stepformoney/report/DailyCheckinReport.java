package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 每日签到的上报
 * 视频按钮的点击
 * 签到的状态
 */
public class DailyCheckinReport extends BaseReport {


    public final static byte CHECKIN_ACTION_1 = 1;
    public final static byte CHECKIN_ACTION_2 = 2;
    public final static byte CHECKIN_ACTION_3 = 3;
    public final static byte CHECKIN_ACTION_4 = 4;
    public final static byte CHECKIN_ACTION_5 = 5;
    public final static byte CHECKIN_ACTION_6 = 6;
    public final static byte CHECKIN_ACTION_7 = 7;
    public final static byte CHECKIN_ACTION_8 = 8;
    public final static byte CHECKIN_ACTION_9 = 9;
    public final static byte CHECKIN_STATUS_1 = 1;
    public final static byte CHECKIN_STATUS_2 = 2;

    public final static byte CHECKIN_SOURCE_1 = 1;
    public final static byte CHECKIN_SOURCE_2 = 2;
    public final static byte CHECKIN_SOURCE_3 = 3;
    public final static byte CHECKIN_SOURCE_99 = 99;//默认


    public DailyCheckinReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_daily_checkin");
        setForceReportEnabled();
    }

    public DailyCheckinReport submit(byte source, byte action, int videoCount, int dayCount, int status) {
        set("datatime", System.currentTimeMillis());
        set("day_count", dayCount);
        set("video_count", videoCount);
        set("action", action);
        set("source", source);
        set("status", status);
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }
}
