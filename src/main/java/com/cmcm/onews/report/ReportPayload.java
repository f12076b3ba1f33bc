package com.cmcm.onews.report;

import java.util.Map;

/**
 * One analytics row handed to the host's NewsReporter: a table name and its column values.
 */
public interface ReportPayload {
    String getTableName();

    Map<String, Object> getValues();
}
