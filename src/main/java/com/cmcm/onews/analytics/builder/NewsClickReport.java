/*
 * Builds one news click analytics record on the ad SDK's BaseReport. The constructor sets the
 * table name, forces reporting and writes defaults. Callers then chain setters and send the record
 * with reportAsync.
 */
package com.cmcm.onews.analytics.builder;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class NewsClickReport extends BaseReport{
    public static final byte SOURCE_6 = 6;
    public static final byte SOURCE_13 = 13;
    public static final byte SOURCE_DEFAULT = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_1 = 1;

    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;

    public NewsClickReport() {
        // The table name is the SDK content type plus a suffix, so a content type of abc gives
        // abc_news_click.
        setTableName(
                AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_news_click");
        setForceReportEnabled();
        // Runs before any caller setter, so setSource or setAction calls made later overwrite the
        // defaults of source 1 and action 2.
        setDefaults();
    }

    private void setDefaults() {
        setSource(SOURCE_DEFAULT);
        setAction(ACTION_2);
    }

    public NewsClickReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public NewsClickReport setAction(byte click) {
        set("action", click);
        return this;
    }

    public void reportAsync() {
        // The posted task reports this same builder object, so finish setting values before
        // calling reportAsync.
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                NewsClickReport.this.report();
            }
        });
    }
}
