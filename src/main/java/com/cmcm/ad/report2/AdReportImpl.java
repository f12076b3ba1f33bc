/*
 * Maps video callbacks to MainLoadReport rows that carry the network, the posid and the codes.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.AdReportCallback;

public class AdReportImpl implements AdReportCallback {
    /**
     * percent goes into the src field and videoCode into the loaded count.
     */
    @Override
    public void onVideoProgress(String posid, byte percent, int code, int adCode, int videoCode) {
        new MainLoadReport()
            .applyNetworkCompat()
            .setPosId(posid)
            .setSrc(percent)
            .setStatusCode(code)
            .setDetailErrCode(adCode)
            .setLoadedCount(videoCode)
            .report();
    }

    /**
     * Event rows reuse the same row shape, with the detail error code and the loaded count set to
     * 0.
     */
    @Override
    public void onVideoEvent(String posid, byte adsource, int adtype) {
        new MainLoadReport()
            .applyNetworkCompat()
            .setPosId(posid)
            .setSrc(adsource)
            .setStatusCode(adtype)
            .setDetailErrCode(0)
            .setLoadedCount(0)
            .report();
    }
}
