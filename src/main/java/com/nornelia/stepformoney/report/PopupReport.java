package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * Row for the popup table: what was done on a popup, the active value it showed and a second
 * number (the synced steps for the step-sync popup).
 */
public class PopupReport extends BaseReport {

    public PopupReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_popup");
        setForceReportEnabled();
    }

    public PopupReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public PopupReport setActiveValue(int activeValue) {
        set("active_value", activeValue);
        return this;
    }

    public PopupReport setNum2(int num2) {
        set("num2", num2);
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
}
