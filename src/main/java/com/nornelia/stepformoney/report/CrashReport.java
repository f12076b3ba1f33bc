package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdSdk;
import com.cmcm.ad.report.base.BaseReport;
import com.cmcm.ad.ui.util.ThreadUtils;

public class CrashReport extends BaseReport {

    public CrashReport() {
        setTableName(AdSdk.getInstance().getConfig().getTablePrefix() + "_crash_report");

        setForceReportEnabled();
    }

    public CrashReport reportCrash(String errorInfo, String func) {
        set("info", errorInfo);
        set("func", func);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }
}
