/*
 * Turns ad event callbacks into RemoteLoadReport rows.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.AdEventReporter;

public class TableReportImpl implements AdEventReporter {

    /**
     * The detailed form carries load, db and http times, a return code, a detail code taken from
     * scenario, and a network field added last.
     */
    @Override
    public void onAdEventDetailed(String posid, String bid, byte ptype, int loadtime, int dbtime,
                                  int physictime, int adcode, int scenario) {
        new RemoteLoadReport()
            .setPosId(posid)
            .setPlatformId(bid)
            .setPlatform(ptype)
            .setCostTime(loadtime)
            .setDbTime(dbtime)
            .setHttpTime(physictime)
            .setRetCode(adcode)
            .setDetailErrCode(scenario)
            .applyNetworkCompat().report();

    }

    /**
     * The short form sets platform to 6, puts needexclude in extra, and adds no network field.
     */
    @Override
    public void onAdEvent(String posid, String trackurl, String needexclude, int response) {
        new RemoteLoadReport()
            .setPosId(posid)
            .setPlatformId(trackurl)
            .setPlatform((byte) 6)
            .setExtra(needexclude)
            .setRetCode(response)
            .report();
    }
}
