/*
 * Common contract letting report builders render themselves as JSON for any uploader.
 */
package com.bytedance.sdk.openadsdk.report.params;

import org.json.JSONObject;

public interface ReportPayload {
    JSONObject toJson();
}
