package com.cmcm.report.config;

import com.cmcm.report.listener.AdListener;

import java.util.concurrent.Executor;

/**
 * Settings of the tracking reports: the executor ReportTask runs on (null: AsyncTask's own), the
 * host's info provider handed to ReportManager.init, and the collector URL.
 */
public final class ReportConfig {
    public static Executor executor;
    public static AdListener provider;
    public static String reportUrl = "https://report.adhost.example/rp/";

    private ReportConfig() {
    }
}
