package com.cmcm.cn.loginsdk.infoc;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

/**
 * The login SDK's infoc reporter: each row gets the common parameters of its ReportConfig and is
 * handed to the app's infoc client, which batches and uploads it. The callback hears "ok:table" or
 * "fail:table" per row.
 */
public class InfocReporter {

    private ReportConfig config;
    private ReportCallback callback;

    public void start(ReportConfig config, ReportCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public void report(String data, String tableName) {
        if (config == null) {
            return;
        }
        String common = config.getAppId();
        String row = common == null || common.length() == 0 ? data : data + "&" + common;
        boolean sent;
        try {
            sent = KInfocClient.getInstance().send(tableName, row, true);
        } catch (Throwable t) {
            sent = false;
        }
        if (callback != null) {
            callback.onResult((sent ? "ok:" : "fail:") + tableName);
        }
    }
}
