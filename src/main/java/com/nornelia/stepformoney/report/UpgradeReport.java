package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.ad.report2.BaseReport;

public class UpgradeReport extends BaseReport {

    public UpgradeReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_upgrade");

        setForceReportEnabled();
    }

    public UpgradeReport reportUpgrade(byte action, byte showtype) {
        set("datatime", System.currentTimeMillis());
        set("action", action);
        set("showtype", showtype);
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }

    public static final byte UPGRADE_ACTION_ONE = 1;
    public static final byte UPGRADE_ACTION_TWO = 2;
    public static final byte UPGRADE_SHOW_ONE = 1;
    public static final byte UPGRADE_SHOW_TWO = 2;
    public static final byte UPGRADE_SHOW_THREE = 3;
}
