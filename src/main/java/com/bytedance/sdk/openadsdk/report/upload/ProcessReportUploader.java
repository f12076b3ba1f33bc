/*
 * Hands reports to another process through MultiProcessClient instead of uploading them here;
 * send() serializes the payload to a JSON string and loadPending() asks the client for queued
 * reports.
 */
package com.bytedance.sdk.openadsdk.report.upload;

import com.bytedance.sdk.openadsdk.multipro.client.MultiProcessClient;
import com.bytedance.sdk.openadsdk.report.params.ReportPayload;

public class ProcessReportUploader implements ReportUploader {

    @Override
    public void loadPending() {
        MultiProcessClient.requestPending();
    }

    @Override
    public void send(ReportPayload payload) {
        try {
            // Any Throwable, including one from a null payload, is swallowed, so a failed report
            // is simply dropped.
            MultiProcessClient.sendPayload(payload.toJson().toString());
        } catch (Throwable e) {
        }
    }

}
