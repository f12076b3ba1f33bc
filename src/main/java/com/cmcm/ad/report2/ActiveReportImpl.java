/*
 * Reports each close callback as an active-table row, using the posid as funcid.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.CloseListener;

public class ActiveReportImpl implements CloseListener {

    @Override
    public void onClose(String posid) {
        new ActiveReportBuilder()
            .setFuncId(posid)
            .report();
    }
}
