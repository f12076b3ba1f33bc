/*
 * Reports steps of the CPL guide flow as a source (guide steps 1 to 6) and an action. The setters
 * only store values and return this. syncReport, called last, queues the upload, so both fields
 * must be set first.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_cpl_guide extends BaseReport {
    /**
     * The constants are not declared in numeric order: page show is 1 and click guide is 2.
     */
    public static final byte ACTION_CLICK_GUIDE         = 2;
    public static final byte ACTION_PAGE_SHOW           = 1;
    public static final byte ACTION_CLICK_CLOSE         = 3;
    public static final byte ACTION_CLICK_BTN           = 4;

    public static final byte SOURCE_GUIDE_STEP1         = 1;
    public static final byte SOURCE_GUIDE_STEP2         = 2;
    public static final byte SOURCE_GUIDE_STEP3         = 3;
    public static final byte SOURCE_GUIDE_STEP4         = 4;
    public static final byte SOURCE_GUIDE_STEP5         = 5;
    public static final byte SOURCE_GUIDE_STEP6         = 6;

    public  quzouzou_cpl_guide(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_cpl_guide");
        setForceReportEnabled();
        reset();
    }

    /**
     * These defaults are stored as int 0, while the setters store byte values.
     */
    private void reset() {
        set("source", 0);
        set("action", 0);
    }

    public quzouzou_cpl_guide setAction(byte action) {
        set("action", action);
        return this;
    }

    public quzouzou_cpl_guide setSource(byte source){
        set("source",source);
        return this;
    }

    public void syncReport() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
