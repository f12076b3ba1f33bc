/*
 * Process-wide relay from report rows to one pluggable callback: every ReportItem.report() call
 * passes its table name, column map and force-send flag here, and the listener last installed with
 * setListener receives them.
 */
package com.alterel.security.accessibilitysuper.report;

import java.util.Map;

public class ReportDispatcher {
    private static ReportDispatcher instance;
    private ReportCallback listener = null;

    private ReportDispatcher() {

    }

    public static ReportDispatcher getInstance() {
        if (instance == null)
            instance = new ReportDispatcher();

        return instance;
    }

    public void dispatch(String tableName, Map<String, String> values, boolean forceSend) {
        // Without a listener the row is dropped, so setListener has to run before the first report
        // for anything to be delivered.
        if (listener != null) {
            listener.onReport(tableName, values, forceSend);
        }
    }

    public void setListener(ReportCallback listener) {
        this.listener = listener;
    }

    public interface ReportCallback {
        void onReport(String tableName, Map<String, String> values, boolean forceSend);
    }
}
