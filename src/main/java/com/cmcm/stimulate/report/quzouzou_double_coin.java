/*
 * Reports a coin-doubling dialog event with the multiplier, the coin amount and the action taken.
 * reset reuses the public setters. Nothing is sent until the caller calls syncReport after setting
 * the fields.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_double_coin extends BaseReport {
    public static final byte ACTION_SHOW = 1;
    public static final byte ACTION_CLICK_CONFIRM = 2;
    public static final byte ACTION_CLICK_CANCEL = 3;
    public static final byte ACTION_AUTO_CANCEL = 4;


    public quzouzou_double_coin(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_double_coin");
        setForceReportEnabled();
        reset();
    }

    /**
     * Resets through the typed setters so the defaults keep the same types as real values: byte
     * for times and action, short for the coin value.
     */
    private void reset() {
        setCoinTimes((byte)0);
        setCoinValue((short)0);
        setAction((byte)0);
    }

    public quzouzou_double_coin  setCoinTimes(byte coin_times) {
        set("coin_times", coin_times);
        return this;
    }
    /**
     * coin_value is a short, so callers must narrow larger amounts to fit the range -32768 to
     * 32767.
     */
    public quzouzou_double_coin  setCoinValue(short coin_value) {
        set("coin_value", coin_value);
        return this;
    }
    public quzouzou_double_coin setAction(byte action) {
        set("action", action);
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
