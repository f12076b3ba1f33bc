/*
 * Reports a tap on the step page's WeChat prompt. report(byte) fills all three columns, stamps the
 * current time and queues the upload in one call.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_steppage_wechat extends BaseReport {
    public static final byte CLICK_INSTALL_WX = 1;
    public static final byte CLICK_NO_INSTALL_WX = 2;

    public quzouzou_steppage_wechat (){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_steppage_wechat");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("action", CLICK_INSTALL_WX);
        set("datatime", System.currentTimeMillis());
        set("click1", 0);
    }

    /**
     * The tapped button code goes into click1 (CLICK_INSTALL_WX or CLICK_NO_INSTALL_WX). datatime
     * is refreshed here so it reflects the tap rather than construction.
     */
    public quzouzou_steppage_wechat report(byte btn) {
        set("action", CLICK_INSTALL_WX);
        set("datatime", System.currentTimeMillis());
        set("click1", btn);
        syncReport();
        return this;

    }

    public void syncReport() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

}
