/*
 * Reports one stage of a CPL app download and install as an action code. Unlike the coin reports,
 * setAction here only stores the value, so callers must call syncReport afterwards, as
 * ReportHelper.reportCplDownload does.
 */
package com.cmcm.stimulate.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

public class quzouzou_cpl_download extends BaseReport {
    public static final byte DOWNLOAD_START = 1;
    public static final byte DOWNLOAD_COMPLETE = 2;
    public static final byte INSTALL_COMPLETE = 3;
    public static final byte DOWNLOAD_FAILED = 4;
    public static final byte DOWNLOAD_RECOMPLETE = 5;

    public  quzouzou_cpl_download(){
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType()+"_cpl_download");
        setForceReportEnabled();
        reset();
    }

    private void reset() {
        set("action", (byte)0);
    }


    /**
     * Returns this so the call can chain straight into syncReport.
     */
    public quzouzou_cpl_download setAction(byte action) {
        set("action", action);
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
