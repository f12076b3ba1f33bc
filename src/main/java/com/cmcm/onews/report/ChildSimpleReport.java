/*
 * A SimpleReport that only passes the table name up, so its report() sends nothing.
 */
package com.cmcm.onews.report;

public class ChildSimpleReport extends SimpleReport {
    public ChildSimpleReport(String tableName) {
        super(tableName);
    }
}
