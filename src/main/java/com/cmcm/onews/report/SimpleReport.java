package com.cmcm.onews.report;

import com.cmcm.onews.report.SysReport;

/**
 * report() sends nothing, so values put on this report are never forwarded unless a subclass
 * overrides it.
 */
public class SimpleReport extends SysReport {

    public SimpleReport(String tableName) {
        super(tableName);
    }

    @Override
    public void report() {
        // does not forward the event anywhere
    }
}
