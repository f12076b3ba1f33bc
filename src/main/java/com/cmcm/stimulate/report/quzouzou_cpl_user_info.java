/*
 * Reports a snapshot of the user's CPL stats: game count, coins earned today and coins in total.
 * The three setters store ints and return this. syncReport is called last to queue the upload.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_cpl_user_info extends BaseReport {
    public  quzouzou_cpl_user_info(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_cpl_user_info");
        setForceReportEnabled();
        reset();
    }

    /**
     * Each field starts at 0, so any stat the caller skips is sent as 0.
     */
    private void reset() {
        // data field
        set("gamecnt", 0);
        set("coin_all", 0);
        set("coin_today", 0);
    }

    public quzouzou_cpl_user_info setGameCnt(int gamecnt) {
        set("gamecnt", gamecnt);
        return this;
    }

    public quzouzou_cpl_user_info setCoinAll(int coin_all) {
        set("coin_all", coin_all);
        return this;
    }

    public quzouzou_cpl_user_info setCoinToday(int coin_today) {
        set("coin_today", coin_today);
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
