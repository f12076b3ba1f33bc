/*
 * Reports actions in the gift H5 page under a fixed table name. The action defaults to
 * ACTION_PRIZE_BAG (7), so a report sent without setAction records a prize-bag action.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_gift_h5 extends BaseReport {
    public static final byte ACTION_PRIZE_BAG = 7;  //奖品包
    public static final byte ACTION_RESULT_DIALOG_SHOW = 13; //获奖弹窗展示
    public static final byte ACTION_RESULT_DIALOG_DOUBLE = 14; //获奖弹窗 翻倍
    public static final byte ACTION_RESULT_DIALOG_RECEIVE = 15; //获奖弹窗 收下
    public static final byte ACTION_DOUBLE_DIALOG_SHOW = 16; // 翻倍弹窗展示

    public quzouzou_gift_h5(){
        setTableName("quzouzou_gift_h5");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("action", ACTION_PRIZE_BAG);
    }

    /**
     * Takes an int, unlike the byte setters elsewhere, so any code can be passed. It does not
     * queue the report, so follow it with syncReport.
     */
    public quzouzou_gift_h5  setAction(int action) {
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
