/*
 * Reports a view or tap on the CPL pages as an action, the page it came from, and the app package
 * involved. ReportHelper.reportPageShowAction sets all three through the chained setters and then
 * calls syncReport, which posts report() to AdBackgroundThread.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_cpl_pageshow_action extends BaseReport {
    /**
     * Action codes run from 1 to 13; page show is 1, and the rest are separate taps on list,
     * detail, rank and tip elements.
     */
    public static final byte ACTION_PAGE_SHOW = 1;
    public static final byte ACTION_CLICK_ITEM = 2;
    public static final byte ACTION_CLICK_ITEM_BTN = 3;
    public static final byte ACTION_CLICK_FEED_BACK = 4;
    public static final byte ACTION_CLICK_TAB_CHANGE = 5;
    public static final byte ACTION_CLICK_MONEY_ASSISTANT = 6;
    public static final byte ACTION_CLICK_TIPS = 7;
    public static final byte ACTION_CLICK_DETAIL_ARROR = 8;
    public static final byte ACTION_CLICK_HIGH_REWORD = 9;
    public static final byte ACTION_CLICK_PAY_REWORD = 10;
    public static final byte ACTION_CLICK_RANK = 11;
    public static final byte ACTION_CLICK_DETAIL_GET_COIN = 12;
    public static final byte ACTION_CLICK_DETAIL_START    = 13;

    /**
     * The source names the page the event came from: list, detail, history or search, numbered 1
     * to 4.
     */
    public static final byte SOURCE_LIST = 1;
    public static final byte SOURCE_DETAIL = 2;
    public static final byte SOURCE_HISTORY = 3;
    public static final byte SOURCE_SEARCH = 4;

    public  quzouzou_cpl_pageshow_action(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_cpl_pageshow_action");
        setForceReportEnabled();
        reset();
    }

    /**
     * pkgname defaults to an empty string, so a report with no setPkgName call still carries the
     * column.
     */
    private void reset() {
        set("action", (byte)0);
        set("source", (byte)0);
        set("pkgname", "");
    }

    public quzouzou_cpl_pageshow_action setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_cpl_pageshow_action setSource(byte source) {
        set("source", source);
        return this;
    }

    /**
     * The package name is stored as given, with no check for null or empty.
     */
    public quzouzou_cpl_pageshow_action setPkgName(String pkgName) {
        set("pkgname", pkgName);
        return this;
    }


    /**
     * Set every field before calling this, because report() runs when the posted Runnable runs
     * rather than inside this call.
     */
    public void syncReport() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
