/*
 * Records one analytics row with action and source columns for a wheel ad event, in a table named
 * from the SDK content type plus "_tast_wheel_ad_display". Both columns start at zero in the
 * constructor. The chaining setters overwrite them, and syncReport posts report() to the ad
 * background thread, so the caller does not wait for the send.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_tast_wheel_ad_display extends BaseReport {

    public static final byte VERSION = 1;

    public static final byte WHEEL_SHOW_AD = 3;
    public static final byte WHEEL_FAIL_AD = 4;
    public static final byte WHEEL_CLICK_AD = 5;

    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;

    public quzouzou_tast_wheel_ad_display() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_tast_wheel_ad_display");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        setAction((byte)0);
        setSource((byte)0);
    }

    public quzouzou_tast_wheel_ad_display setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_tast_wheel_ad_display setSource(byte source) {
        set("source", source);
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
