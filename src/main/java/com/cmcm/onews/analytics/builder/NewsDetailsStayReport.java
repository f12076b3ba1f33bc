/*
 * Builds a record of how long a news details view stayed open and how complete it was. Defaults
 * are written in the constructor, setters chain, and reportAsync sends the record from a
 * background thread.
 */
package com.cmcm.onews.analytics.builder;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * news_details_stay report
 */
public class NewsDetailsStayReport extends BaseReport {

    public NewsDetailsStayReport() {
        setTableName(
                AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_news_details_stay");
        setForceReportEnabled();
        setDefaults();
    }

    /**
     * Action is stored as the int 1, while source is a byte, and no setter for action is declared,
     * so action keeps this value. Duration and completeness start at 0 until their setters run.
     */
    private void setDefaults() {
        set("source", (byte) 1);
        set("action", 1);
        set("duration", 0);
        set("completeness", 0);
    }

    public NewsDetailsStayReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public NewsDetailsStayReport setDuration(int duration) {
        set("duration", duration);
        return this;
    }

    /**
     * contentid gets no default here, so it holds a value only after this setter is called.
     */
    public NewsDetailsStayReport setContentId(String contentId) {
        set("contentid", contentId);
        return this;
    }

    public NewsDetailsStayReport setCompleteness(int completeness) {
        set("completeness", completeness);
        return this;
    }

    public void reportAsync() {
        // The same builder is reported later on the background thread, so set every field before
        // posting.
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NewsDetailsStayReport.this.report();
            }
        });
    }
}
