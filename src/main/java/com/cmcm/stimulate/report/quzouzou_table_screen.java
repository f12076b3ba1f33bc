/*
 * Reports interstitial ad events as a source, meaning which screen triggered the ad, and an
 * action: show, ad click, close, or no ad. ReportHelper.reportInterstitialInfo passes its type
 * argument as the source and then calls syncReport.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_table_screen extends BaseReport {

    // 业务来源，1 签到插屏，2 转盘退出插屏，3 新闻退出插屏，4 转盘
    public static final byte SOURCE_SIGN_EXIT             = 1;
    public static final byte SOURCE_TURNTABLE_EXIT        = 2;
    public static final byte SOURCE_NEWS_EXIT             = 3;
    public static final byte SOURCE_TURNTABLE             = 4;

    // 1 展示，2 点击广告，3 点击关闭，4 无广告
    public static final byte ACTION_SHOW                  = 1;
    public static final byte ACTION_CLICK_AD              = 2;
    public static final byte ACTION_CLICK_CLOSE           = 3;
    public static final byte ACTION_NO_AD_FINISH          = 4;

    public quzouzou_table_screen(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_table_screen");
        setForceReportEnabled();
        reset();
    }

    /**
     * Both columns start at 0, which neither constant group uses, so an unset field can still be
     * told apart from a real one.
     */
    private void reset() {
        set("source", (byte)0);
        set("action", (byte)0);
    }

    public quzouzou_table_screen setSource(byte source) {
        set("source", source);
        return this;
    }

    public quzouzou_table_screen setAction(byte action) {
        set("action", action);
        return this;
    }

    /**
     * Queues report() via AdBackgroundThread.post. A field set after this call may or may not be
     * included, so set all fields first.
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
