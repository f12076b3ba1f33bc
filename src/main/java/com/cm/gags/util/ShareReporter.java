/*
 * Forwards each share event to the report manager as a share-video report built from the shared
 * item's fields.
 */
package com.cm.gags.util;

import com.cm.gags.ShareListener;
import com.cmcm.toupai.report.ReportMan;
import com.cmcm.toupai.report.ShareReport;

public class ShareReporter implements ShareListener {
    private static ShareReporter instance;

    /**
     * The single instance is created lazily on the first call.
     */
    public static ShareListener getInstance() {
        if (instance == null) {
            instance = new ShareReporter();
        }

        return instance;
    }

    @Override
    public void share(String vid, String title, String url, String coverUrl, String type, String source) {
        ReportMan.getInstance().report(
                ShareReport.createShareVideoReport(vid, title, url, coverUrl, type, source), true);
    }
}
