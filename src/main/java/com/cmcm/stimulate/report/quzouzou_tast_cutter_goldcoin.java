/*
 * Records one analytics row about a gold-coin event in five columns: action, value, money, tips
 * and times. The constructor names the table from the SDK content type plus
 * "_tast_cutter_goldcoin" and turns on forced reporting. It then sets every column to zero, using
 * "0" for the two string columns, so a row always has all five values. Callers overwrite columns
 * through the chaining setters and finish with syncReport, which posts report() to the ad
 * background thread.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_tast_cutter_goldcoin  extends BaseReport {
    public static final byte VERSION = 1;

    public static final int AD_RES_LOAD_REPORT_PROBABILITY = 20;

    public static final byte STARTGAME = 1;
    public static final byte ENDGAME = 2;

    public static final byte RET_FAIL_DOWNLOAD_PATH_NULL = 3;
    public static final byte RET_FAIL_DOWNLOAD_FAIL = 4;
    public static final byte RET_FAIL_EXCEPTION = 5;

    public quzouzou_tast_cutter_goldcoin() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_tast_cutter_goldcoin");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        setAction((byte)0);
        setValue((byte)0);
        setMoney("0");
        setTips((byte)0);
        setTimes("0");
    }

    public quzouzou_tast_cutter_goldcoin setAction(byte action) {
        set("action", action);
        return this;
    }

    /**
     * value and tips are Java bytes, so only -128 to 127 fit; an int above 127 wraps when cast, so
     * 200 becomes -56.
     */
    public quzouzou_tast_cutter_goldcoin setValue(byte value) {
        set("value", value);
        return this;
    }

    public quzouzou_tast_cutter_goldcoin setMoney(String money) {
        set("money", money);
        return this;
    }

    public quzouzou_tast_cutter_goldcoin setTips(byte tips) {
        set("tips", tips);
        return this;
    }

    /**
     * times and money are stored as strings, so any number format the caller passes is kept as
     * written.
     */
    public quzouzou_tast_cutter_goldcoin setTimes(String times) {
        set("times", times);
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
