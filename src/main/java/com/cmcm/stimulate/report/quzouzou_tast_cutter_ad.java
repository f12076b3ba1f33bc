/*
 * Builds one analytics row for an ad event and sends it. The constructor names the table from the
 * SDK content type, turns on forced reporting and sets the action and ad_type columns to zero. The
 * chaining setters overwrite those columns, and syncReport queues report() on the ad background
 * thread.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_tast_cutter_ad  extends BaseReport {
    public static final byte VERSION = 1;

    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;

    public static final byte BIGCARD = 1;
    public static final byte VIDEO = 2;

    public static final byte KNIFE_SHOW_AD = 3;
    public static final byte KNIFE_CLICK_AD = 4;
    public static final byte KNIFE_VIDEO_COMPLETE = 5;
    public static final byte KNIFE_VIDEO_CLOSE = 6;

    public quzouzou_tast_cutter_ad() {
        // The table name is the content type plus a fixed suffix, so a content type of "abc" gives
        // "abc_tast_cutter_ad".
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_tast_cutter_ad");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        setAction((byte)0);
        setAdype((byte)0);
    }

    /**
     * Returns this so calls chain, as in setAction(a).setAdype(b).syncReport().
     */
    public quzouzou_tast_cutter_ad setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_tast_cutter_ad setAdype(byte adype) {
        set("ad_type", adype);
        return this;
    }

    /**
     * Returns as soon as the task is posted; the send happens later on the background thread.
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
