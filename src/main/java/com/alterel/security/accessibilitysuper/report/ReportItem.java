/*
 * Base for one analytics row: subclasses fill a column-to-string map through the put helpers, then
 * report() stamps a time column if it is absent and passes the table name, map and force-send flag
 * to the shared ReportDispatcher.
 */
package com.alterel.security.accessibilitysuper.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ReportItem {
    private final static String TAG = "SDKBaseInfocReportItem";
    /**
     * Stays false unless a subclass calls markForceSend before report(); the flag reaches the
     * listener unchanged.
     */
    private boolean forceSend = false;

    protected final static int TYPE_NORMAL = 0;
    protected final static int TYPE_REALTIME = 1;

    private String tableName;
    private Map<String, String> values = new HashMap<>();

    public ReportItem(String tableName) {
        this.tableName = tableName;
    }

    protected void onPrepare(String action) {
        // Override to override values before report
    }

    protected void markForceSend() {
        forceSend = true;
    }

    protected void putLong(String column, long value) {
        values.put(column, String.valueOf(value));
    }

    protected void putInt(String column, int value) {
        values.put(column, String.valueOf(value));
    }

    protected void putShort(String column, short value) {
        values.put(column, String.valueOf(value));
    }

    protected void putByte(String column, byte value) {
        values.put(column, String.valueOf(value));
    }

    protected void putBoolean(String column, boolean value) {
        putInt(column, value ? 1 : 0);
    }

    protected void putString(String column, String value) {
        // Null values are skipped entirely; non-empty ones have every '&' replaced by '_', so
        // 'a&b' is stored as 'a_b'.
        if (value != null) {
            if (!TextUtils.isEmpty(value))
                value = value.replace("&", "_");

            values.put(column, value);
        }
    }

    public final void report() {
        // An item with no columns, or one built with an empty table name, fails with an exception
        // instead of sending an empty row.
        if (TextUtils.isEmpty(tableName) || values.isEmpty()) {
            throw new RuntimeException("tableName is empty or data is empty");
        }

        // uptime2 is set to the current epoch milliseconds only when no caller has filled it, so
        // an explicit value wins.
        if (TextUtils.isEmpty(values.get("uptime2"))) {
            values.put("uptime2", String.valueOf(System.currentTimeMillis()));
        }

        ReportDispatcher.getInstance().dispatch(tableName, values, forceSend);
    }
}
