/*
 * Collects report items on the main thread, drops repeats by key, and sends the queued items to
 * the server as one JSON array. report queues an item and can flush at once. reportAndClean joins
 * the queue through getReportData and hands it either to TaskFinalReport for a service task or
 * straight to sendReportData, which posts a ReportRequest. The queue and the set of seen keys are
 * shared state, and only reset empties the set.
 */
package com.cmcm.toupai.report;

import android.text.TextUtils;

import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.log.LogConfig;
import com.cm.gags.common.log.Logger;
import com.cmcm.toupai.protocol.base.BaseRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReportMan {

    private static ReportMan sInstance = null;

    /**
     * Items waiting for the next flush, in arrival order.
     */
    private List<ReportItem> mReportLogs = new ArrayList<ReportItem>();
    /**
     * Keys already queued since the last reset; flushing does not clear it, so a keyed item is
     * sent at most once per reset.
     */
    private Set<String> mReportedItem = new HashSet<String>();

    private ReportMan() {
    }

    public static ReportMan getInstance() {
        if (sInstance == null) {
            sInstance = new ReportMan();
        }
        return sInstance;
    }

    public void report(final ReportItem info) {
        report(info, false);
    }

    private String getReportData() {
        String result;
        if (mReportLogs.size() == 0) {
            result = "";
        } else {
            StringBuilder data = new StringBuilder();
            data.append("[");
            for (ReportItem log : mReportLogs) {
                data.append(log.toJsonString());
                data.append(",");
            }
            // Drops the comma after the last item: two items give "[a,b]" rather than "[a,b,]".
            if (data.charAt(data.length() - 1) == ',') {
                data.setLength(data.length() - 1);
            }
            data.append("]");
            result = data.toString();
        }
        return result;
    }

    public void reportAndClean(boolean useService) {
        if (mReportLogs.size() > 0) {
            Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_REPORT, "ReportMan  send report to server, count:%d\n", mReportLogs.size());
            String data = getReportData();
            if (useService) {
                TaskFinalReport.postServiceTask(data);
            } else {
                sendReportData(data);
            }
            // Cleared right after the hand-off, whether or not the send later succeeds, so a
            // failed batch is not retried.
            mReportLogs.clear();
            Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_REPORT, "ReportMan  report all, %s\n", data);
        }
    }

    public void reset() {
        mReportLogs = new ArrayList<ReportItem>();
        mReportedItem = new HashSet<String>();
    }

    public void report(final ReportItem info, final boolean reportNow) {
        // Re-posts the call to the main thread, so this method only touches the list and set
        // there.
        if (!ThreadDispatcher.isMainThread()) {
            ThreadDispatcher.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    report(info, reportNow);
                }
            });
            return;
        }

        boolean added = false;
        if (info != null) {
            String key = info.getReportKey();
            // 非空的 key 只上报一次
            if (TextUtils.isEmpty(key) || !mReportedItem.contains(key)) {
                added = true;
                mReportLogs.add(info);
                mReportedItem.add(key);
            }
            Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_REPORT, "ReportMan  add report, key:%s added:%b info:%s\n", info.getReportKey(), added, info.toJsonString());
        }
        // Flushes even when info was null or a duplicate, sending whatever is already queued.
        if (reportNow) {
            reportAndClean(false);
        }
    }

    /**
     * Sends asynchronously; both callbacks only log, so a failed batch is lost.
     */
    public static void sendReportData(final String reportData) {
        ReportRequest request = new ReportRequest(reportData.toString());
        request.request(new BaseRequest.Listener<ReportResponse>() {
            @Override
            public void onSuccess(ReportResponse res) {
                Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_REPORT, "ReportMan  send report to server is complete, res:%d\n", res.getRet());
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_REPORT, "ReportMan  sending report to server failed, msg:%s\n", e.toString());
            }
        });
    }
}
