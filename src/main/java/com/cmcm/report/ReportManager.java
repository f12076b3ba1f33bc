/*
 * Lazily created singleton that receives ad callbacks and raw report strings. Helper-based
 * callbacks hand non-null ads to ReportDispatcher and ignore null ones. String-based methods build
 * a form body with an action code and post it straight to ReportConfig.reportUrl. init stores the
 * host provider in ReportConfig, and post falls back to that provider's publisher when none is
 * given.
 */
package com.cmcm.report;

import android.text.TextUtils;

import com.cmcm.http.HttpRequester;
import com.cmcm.report.config.ReportConfig;
import com.cmcm.report.listener.AdListener;
import com.us.ads.AdIntentHelper;

public class ReportManager implements AdListener {

    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * every call.
     */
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

    /**
     * Listener stored by setListener.
     */
    public AdListener delegate;

    @Override
    public final void onReportInstall(AdIntentHelper ad) {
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

    /** Keeps the host's info provider (context, SDK version, channel, publisher) for the reports. */
    public final void init(AdListener provider) {
        ReportConfig.provider = provider;
    }

    public final void report(String data) {
        post(data, 0, null);
    }

    public final void report(java.util.Map<String, String> params, int type, String publisher) {
        // Entries with a null key or value are skipped, and the rest are URI-encoded and joined
        // with '&' in map iteration order. For example, {a="x y", b=null} gives "a=x%20y".
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (java.util.Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(android.net.Uri.encode(e.getKey())).append('=').append(android.net.Uri.encode(e.getValue()));
            }
        }
        post(sb.toString(), type, publisher);
    }

    /**
     * Action codes match createByType: 1 is install, 5 click and 6 impression, and reportShow also
     * uses 6.
     */
    public final void reportInstall(String data) {
        post(data, 1, null);
    }

    public final void reportClick(String data) {
        post(data, 5, null);
    }

    public final void reportImpression(String data) {
        post(data, 6, null);
    }

    public final void reportShow(String data) {
        post(data, 6, null);
    }

    public final void reportWithType(String data, int type, String publisher) {
        post(data, type, publisher);
    }

    public final void reportClickWithChannel(String data, int channel, String publisher) {
        // data is appended as is, so callers pass it already encoded. Empty data with channel 3
        // gives "channel=3", and "k=v" gives "k=v&channel=3".
        post(TextUtils.isEmpty(data) ? "channel=" + channel : data + "&channel=" + channel, 5, publisher);
    }

    /** Posts "ac=ACTION[&mid=PUBLISHER]&DATA" to the collector. */
    private static void post(String data, int action, String publisher) {
        // For example, action 5, publisher "p1" and data "k=v" give "ac=5&mid=p1&k=v"; with no
        // publisher and no provider the mid part is left out.
        if (TextUtils.isEmpty(publisher) && ReportConfig.provider != null) {
            publisher = ReportConfig.provider.getPublisher();
        }
        StringBuilder body = new StringBuilder("ac=").append(action);
        if (!TextUtils.isEmpty(publisher)) {
            body.append("&mid=").append(android.net.Uri.encode(publisher));
        }
        if (!TextUtils.isEmpty(data)) {
            body.append('&').append(data);
        }
        HttpRequester.post(ReportConfig.reportUrl, body.toString(), null);
    }
}
