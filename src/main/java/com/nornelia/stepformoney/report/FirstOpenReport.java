package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class FirstOpenReport extends BaseReport {


    public FirstOpenReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_firstopen");

        setForceReportEnabled();

        setDefaultAction();
    }

    private void setDefaultAction() {
        setAction((byte) 0);
    }

    public FirstOpenReport setAction(byte action) {
        set("action", action);
        set("gender", 99);
        set("height", "9999");
        set("weight", "9999");
        return this;
    }

    public void reportInBackground() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public static final byte ACTION_ONE = 1;
    public static final byte ACTION_TWO = 2;
    public static final byte ACTION_SIX = 6;
    public static final byte ACTION_SEVEN = 7;
    public static final byte ACTION_EIGHT = 8;
    public static final byte ACTION_NINE = 9;
    public static final byte ACTION_TEN = 10;
    public static final byte ACTION_ELEVEN = 11;

}
