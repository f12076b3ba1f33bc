package com.cmcm.ad.stat.report;

import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.report2.AdViewReport;

/**
 * Sends one ad view row (the "_adsdk_view" table) for a view or click action on an ad.
 */
public class AdReporter {

    public void reportAdAction(String posId, int showType, int resType, int action, NativeAd ad, int hasReport) {
        AdViewReport report = new AdViewReport();
        report.setPosId(posId == null ? "" : posId)
                .setAdType(showType)
                .setResType(resType)
                .setAction(action)
                .setAdRepeatShow(hasReport);
        if (ad != null) {
            report.setAdSource(ad.getAdSourceType());
        }
        report.report();
    }
}
