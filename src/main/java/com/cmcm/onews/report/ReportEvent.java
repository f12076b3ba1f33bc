/*
 * Base for most events in this package: it keeps the table name given by a subclass and overrides
 * report() to pass the event to the SDK initializer's onPayloadReport.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.report.SysReport;
import com.cmcm.onews.sdk.ONewsSdk;

public class ReportEvent extends SysReport {

    public ReportEvent(String tableName) {
        super(tableName);
    }

    @Override
    public void report() {
        // When no initializer is set, nothing is sent and no error is raised.
        if (ONewsSdk.INSTANCE.getInitializer() != null)
            ONewsSdk.INSTANCE.getInitializer().onPayloadReport(this);
    }
}
