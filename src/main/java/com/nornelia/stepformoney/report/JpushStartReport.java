package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * jpush 唤醒app的上报。
 */
public class JpushStartReport extends BaseReport {


    public final static byte WAKE_TYPE_1 = 1;
    public final static byte WAKE_TYPE_2 = 2;
    public final static byte WAKE_TYPE_4 = 4;

    public JpushStartReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_jpush_start_service");
    }


    public JpushStartReport setWakeType(byte type) {
        set("waketype", type);
        return this;
    }

    public void submit() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
