/*
 * Builds a news show analytics record. The constructor names the table from the content type,
 * forces reporting and sets source 1 and showit 2. Result and mode are set only by callers, and
 * reportAsync sends the record from a background thread.
 */
package com.cmcm.onews.analytics.builder;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class NewsShowReport extends BaseReport{
    public static final byte SOURCE_1 = 1;
    public static final byte SHOWIT_1 = 1;

    public static final byte SOURCE_3 = 3;
    public static final byte SHOWIT_2 = 2;

    public static final byte ACTION_99 = (byte) 99;

    public NewsShowReport() {
        setTableName(
                AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_news_show");
        setForceReportEnabled();
        setDefaults();
    }

    /**
     * Goes through the public setters, so the defaults are stored exactly the way caller values
     * are stored later.
     */
    private void setDefaults() {
        setSource(SOURCE_1);
        setShowIt(SHOWIT_2);
    }

    public NewsShowReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public NewsShowReport setShowIt(byte showIt) {
        set("showit", showIt);
        return this;
    }

    /** Whether the list load gave news (CODE_SUCCESS) or none (CODE_EMPTY). */
    public NewsShowReport setResult(byte result) {
        set("result", result);
        return this;
    }

    /**
     * Mode has no default here, unlike source and showit.
     */
    public NewsShowReport setMode(byte mode) {
        set("mode", mode);
        return this;
    }

    public void reportAsync() {
        // Reports this same object later, so chained setters should all run before this call.
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NewsShowReport.this.report();
            }
        });
    }
}
