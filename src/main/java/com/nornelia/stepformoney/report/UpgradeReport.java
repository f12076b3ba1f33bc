package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdSdk;
import com.cmcm.ad.data.task.TaskExecutor;
import com.cmcm.ad.report.base.BaseReport;

public class UpgradeReport extends BaseReport {

    public UpgradeReport() {
        setTableName(AdSdk.getInstance().getConfig().getTablePrefix() + "_upgrade");

        setForceReportEnabled();
    }

    public UpgradeReport reportUpgrade(byte action, byte showtype) {
        set("datatime", (long) System.currentTimeMillis());
        set("action", action);
        set("showtype", showtype);
        TaskExecutor.post(new Runnable() {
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
