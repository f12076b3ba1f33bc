/*
 * Turns an error callback into a load-resource report row with the posid, the return code and the
 * bid in url.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.ErrorReporter;

public class ActionReportImpl implements ErrorReporter {
    @Override
    public void onErrorReport(String posid, int errcode, String bid) {
        new LoadResReportBuilder()
            .applyNetworkCompat()
            .setPosId(posid)
            .setRetCode(errcode)
            .setUrl(bid)
            .report();
    }
}
