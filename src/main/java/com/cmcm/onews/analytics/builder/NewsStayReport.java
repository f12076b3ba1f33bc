/*
 * Builds a news stay record whose duration is kept as a string. The constructor fills source,
 * action and duration with defaults, and reportAsync sends the record from a background thread.
 */
package com.cmcm.onews.analytics.builder;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class NewsStayReport extends BaseReport{

    private static final byte SOURCE_DEFAULT = 1;
    private static final byte ACTION_DEFAULT = 1;

    public NewsStayReport() {
        setTableName(
                AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_news_stay");
        setForceReportEnabled();
        setDefaults();
    }

    private void setDefaults() {
        setSource(SOURCE_DEFAULT);
        setAction(ACTION_DEFAULT);
        // Duration is a String field, so the default is the text "0" rather than a number, and
        // callers must pass text too.
        setDuration("0");
    }

    public NewsStayReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public NewsStayReport setAction(byte action) {
        set("action", action);
        return this;
    }

    /**
     * Takes text rather than an int, unlike the other stay report, so callers format the number
     * themselves.
     */
    public NewsStayReport setDuration(String duration) {
        set("duration", duration);
        return this;
    }

    public void reportAsync() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NewsStayReport.this.report();
            }
        });
    }
}
