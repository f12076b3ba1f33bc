/*
 * Turns show callbacks into FullScreenDownloadReport rows; the bid goes in as the ad package and
 * the code as the result code.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.ShowCallback;

/**
 * @Description: 全屏页面show上报
 */
public class ErrorReportImpl implements ShowCallback {
    /**
     * scene_type 1 marks a successful show.
     */
    @Override
    public void onShow(String posid, byte action, int position, byte code, String bid) {
        new FullScreenDownloadReport()
            .setAdPkg(bid)
            .setPosId(posid)
            .setAction(action)
            .setPosition(position)
            .setSceneType((byte) 1)
            .setResultCode(code)
            .report();
    }

    /**
     * scene_type 2 marks a failed show; otherwise the row is built the same way as in onShow.
     */
    @Override
    public void onShowFailed(String posid, byte action, int position, byte code, String bid) {
        new FullScreenDownloadReport()
            .setAdPkg(bid)
            .setPosId(posid)
            .setAction(action)
            .setPosition(position)
            .setSceneType((byte) 2)
            .setResultCode(code)
            .report();
    }
}
