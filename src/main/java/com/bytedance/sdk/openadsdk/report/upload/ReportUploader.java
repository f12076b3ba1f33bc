/*
 * Common interface for queuing reports and reloading earlier unsent ones.
 */
package com.bytedance.sdk.openadsdk.report.upload;

import com.bytedance.sdk.openadsdk.report.params.ReportPayload;

public interface ReportUploader {

    void send(ReportPayload payload);

    void loadPending();

}
