package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdSdk;
import com.cmcm.ad.report.base.BaseReport;
import com.cmcm.ad.ui.util.ThreadUtils;

public class StepcountSourceReport extends BaseReport {

    public StepcountSourceReport() {
        setTableName(AdSdk.getInstance().getConfig().getTablePrefix() + "_stepcount_source");

        setForceReportEnabled();
    }

    public StepcountSourceReport reportSource(int source) {
        set("source", source);
        set("datatime", (long) System.currentTimeMillis());
        ThreadUtils.post(this::report);
        return this;
    }
}
