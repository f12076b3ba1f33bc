package com.cmcm.cn.loginsdk.infoc;

/**
 * Told what became of each reported row.
 */
public interface ReportCallback {
    void onResult(String result);
}
