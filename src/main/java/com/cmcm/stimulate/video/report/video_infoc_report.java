/*
 * Builds one row of the rewarded-video statistics table and sends it. The constructor names the
 * table from the SDK request config's content type plus "_encouge_video", turns on force reporting
 * and sets all three fields to 0. Callers then set action, click and scene with the chained
 * setters or with fillData, and finish with syncReport. syncReport posts report() to the ad
 * background thread, so sending happens off the caller's thread.
 */
package com.cmcm.stimulate.video.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 激励视频广告统计
 */
public class video_infoc_report extends BaseReport {

    // action表示客户端对应的动作；
    public static final byte ACTION_TYPE_REQUEST_AD = 1;// 请求广告
    public static final byte ACTION_TYPE_REQUEST_RESULT = 2;// 请求结果返回
    public static final byte ACTION_TYPE_SHOW_VIDEO = 3;// 展示视频
    public static final byte ACTION_TYPE_SHOW_4G = 4;// 展示4g提示
    public static final byte ACTION_TYPE_VIDEO_DONE = 5; // 播放完成
    public static final byte ACTION_TYPE_VIDEO_ERROR = 10; // 播放失败
    public static final byte ACTION_TYPE_CLICK_AD = 11; // 点击广告
    public static final byte ACTION_TYPE_CLICK_4G_SURE = 12; // 点击4g继续按钮
    public static final byte ACTION_TYPE_CLICK_4G_CANCEL = 13; // 点击4g取消
    public static final byte ACTION_TYPE_CLICK_CLOSE = 14; // 点击视频关闭按钮
    public static final byte ACTION_TYPE_CLICK_BACK_CLOSE = 15; // 点击手机返回键取消

    // source 表示产生视频广告的场景；
    public static final byte SOURCE_TYPE_DOUBLE_COIN = 1;// 悬浮窗双倍金币
    public static final byte SOURCE_TYPE_TASK_VIDEO = 2;// 任务赚钱视频
    public static final byte SOURCE_TYPE_KNIFE_VIDEO = 3;// 插屏
    public static final byte SOURCE_TYPE_HOME_BOX_DOUBLE = 4;// 宝箱双倍
    public static final byte SOURCE_TYPE_HOME_BOX_TASK = 5;// 宝箱任务
    public static final byte SOURCE_TYPE_NOTE_BOX_DOUBLE = 6;// 解锁宝箱
    public static final byte SOURCE_TYPE_NOTE_BOX_TASK = 7;// 解锁宝箱任务
    public static final byte SOURCE_TYPE_SIGN = 8;// 签到双倍
    public static final byte SOURCE_TYPE_ACHIEVEMENT = 9;// 解锁成就双倍金币

    public video_infoc_report() {
        super();
        // For example, a content type of "news" yields the table name "news_encouge_video".
        this.setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_encouge_video");
        setForceReportEnabled();
        reset();
    }

    /**
     * Writes 0 under each of the three keys, so a field the caller never sets still carries 0
     * rather than having no value.
     */
    private void reset() {
        action((byte) 0);
        click((byte) 0);
        source((byte) 0);
    }

    public video_infoc_report action(byte action) {
        this.set("action", action);
        return this;
    }

    public video_infoc_report click(byte click) {
        this.set("click", click);
        return this;
    }

    /**
     * Stores under the key "scene", not "source"; the SOURCE_TYPE_* values are meant for this
     * setter.
     */
    public video_infoc_report source(byte scene) {
        this.set("scene", scene);
        return this;
    }

    /**
     * The arguments are taken in the order action, click, scene, which matches the keys action,
     * click and scene.
     */
    public video_infoc_report fillData(byte action,byte click,byte scene) {
        this.action(action);
        this.click(click);
        this.source(scene);
        return this;
    }

    /**
     * Returns at once; report() runs later on AdBackgroundThread and reads whatever the fields
     * hold at that moment.
     */
    public void syncReport() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
