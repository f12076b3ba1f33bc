package com.cmcm.report;

import com.cmcm.report.listener.AdListener;
import com.us.ads.AdIntentHelper;

/**
 * Lazily created singleton. The volatile field makes the double-checked creation publish a fully
 * built instance.
 */
public class ReportManager implements AdListener {

    private static volatile ReportManager instance = null;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public AdListener delegate;

    @Override
    public final void onReportInstall(AdIntentHelper ad) {
        // A null ad is ignored here and in every report callback below.
        if (ad != null) ReportDispatcher.reportInstall(ad);
    }

    @Override
    public final void onReportLandingPage(AdIntentHelper ad) {
        if (ad != null) ReportDispatcher.reportLandingPage(ad);
    }

    @Override
    public final void onReportClick(AdIntentHelper ad) {
        if (ad != null) ReportDispatcher.reportClick(ad);
    }

    @Override
    public final void onReportImpression(AdIntentHelper ad) {
        if (ad != null) ReportDispatcher.reportImpression(ad);
    }

    @Override
    public final void onReportEvent(AdIntentHelper ad, int eventId, String err) {
        if (ad != null) ReportDispatcher.reportEvent(ad, eventId, err);
    }

    @Override
    public final void setListener(AdListener listener) {
        delegate = listener;
    }
}
