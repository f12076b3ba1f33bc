/*
 * Runnable that sends a GET to the object's "url" value, or to an empty string when that key is
 * missing.
 */
package com.cmcm.report;

import com.cmcm.http.HttpRequester;

import org.json.JSONObject;

final class UrlReportTask implements Runnable {
    final JSONObject payload;

    UrlReportTask(JSONObject object) {
        payload = object;
    }

    @Override
    public final void run() {
        HttpRequester.get(payload.optString("url", ""));
    }
}
