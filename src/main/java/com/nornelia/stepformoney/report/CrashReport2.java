package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class CrashReport2 extends BaseReport {
    public CrashReport2() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_crash_report");
        setForceReportEnabled();
    }

    public CrashReport2 submit(String info, String func) {
        set("info", info);
        set("func", func);
        AdBackgroundThread.post(this::report);
        return this;
    }
}
