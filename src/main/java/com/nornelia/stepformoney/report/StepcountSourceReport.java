package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class StepcountSourceReport extends BaseReport {

    public StepcountSourceReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_stepcount_source");

        setForceReportEnabled();
    }

    public StepcountSourceReport reportSource(int source) {
        set("source", source);
        set("datatime", System.currentTimeMillis());
        AdBackgroundThread.post(this::report);
        return this;
    }
}
