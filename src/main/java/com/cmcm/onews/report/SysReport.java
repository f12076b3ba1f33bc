package com.cmcm.onews.report;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the news SDK's analytics rows: columns are put by name, report() hands the row on.
 * fillDefaults() gives every column its default when the row is made.
 */
public abstract class SysReport implements ReportPayload {
    private final String tableName;
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public SysReport(String tableName) {
        this.tableName = tableName;
        fillDefaults();
    }

    public void fillDefaults() {
    }

    /** Puts every column back to its default. */
    protected void initDefaults() {
        fillDefaults();
    }

    public SysReport putInt(String key, int value) {
        values.put(key, value);
        return this;
    }

    public SysReport putString(String key, String value) {
        values.put(key, value == null ? "" : value);
        return this;
    }

    public abstract void report();

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(tableName);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            sb.append(sb.length() == tableName.length() ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
