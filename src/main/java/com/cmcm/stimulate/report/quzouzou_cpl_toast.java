/*
 * Reports a CPL popup event as three codes: action (show, close, button), area (cash, list,
 * history or detail page) and source (install-guide or coin dialog). The setters only store
 * values. ReportHelper.reportCplToast chains them and ends with syncReport.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

 public class quzouzou_cpl_toast extends BaseReport {

    public static final byte ACTION_PAGE_SHOW = 1;
    public static final byte ACTION_CLICK_CLOSE = 2;
    public static final byte ACTION_CLICK_BTN = 3;


    public static final byte AREA_PAGE_CASH = 1;
    public static final byte AREA_PAGE_LIST = 2;
    public static final byte AREA_PAGE_HISTORY = 3;
    public static final byte AREA_PAGE_DETAIL = 4;

    public static final byte SOURCE_DIALOG_GUIDE_INSTALL = 1;
    public static final byte SOURCE_DIALOG_COIN = 2;


    public quzouzou_cpl_toast (){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_cpl_toast");
        setForceReportEnabled();
        reset();

    }

    /**
     * All three columns start at 0, a value none of the constants use, so an unset field can be
     * told apart from a real one.
     */
    private void reset() {
        set("action", (byte)0);
        set("source",(byte)0);
        set("area",(byte)0);
    }

    public quzouzou_cpl_toast setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_cpl_toast setSource(byte source){
        set("source", source);
        return this;
    }

    public quzouzou_cpl_toast setArea(byte area){
        set("area", area);
        return this;
    }

    /**
     * Queues report() through AdBackgroundThread.post instead of running it on the caller's
     * thread.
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
