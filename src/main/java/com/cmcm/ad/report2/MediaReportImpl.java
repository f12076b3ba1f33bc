/*
 * Builds FullScreenLoadReport rows for two ad kinds, each with a result code: FullScreenAd loads
 * with scene type 1 and RewardAd loads with scene type 2.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.AdLoadCallback;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.loader.reward.api.RewardAd;

/**
 * @Title: MediaReportImpl.java
 * @Description: 激励视频上报
 */
public class MediaReportImpl implements AdLoadCallback{
    /**
     * Shorthand that always sends result code 5 through onLoadFromBank.
     */
    @Override
    public void onLoadBankAd(String posid, byte action, int position, FullScreenAd bid) {
        onLoadFromBank(posid, action, (byte) 5, position, bid);
    }

    @Override
    public void onLoadFromBank(String posid, byte action, byte code, int position, FullScreenAd bid) {
        FullScreenLoadReport report = new FullScreenLoadReport();
        report.setPosId(posid)
            .setAction(action)
            .setPosition(position);
        report.setSceneType((byte) 1);
        report.setResultCode(code);
        // A null bid leaves out ad_type and fb_pos; the duration is cut to a byte, so 300 becomes
        // 44.
        if(bid!=null){
            report.setAdType((byte) bid.getDuration());
            report.setFbPos(bid.getPlacementId());
        }
        report.report();
    }

    /**
     * The same shorthand with code 5, for network ads.
     */
    @Override
    public void onLoadNetworkAd(String posid, byte action, int position, RewardAd bid) {
        onLoadFromNetwork(posid, action, (byte) 5, position, bid);
    }

    @Override
    public void onLoadFromNetwork(String posid, byte action, byte code, int position, RewardAd bid) {
        FullScreenLoadReport report = new FullScreenLoadReport();
        report.setPosId(posid)
            .setAction(action)
            .setPosition(position);
        report.setSceneType((byte) 2);
        report.setResultCode(code);
        // For reward ads, the width fills ad_type and the description fills fb_pos.
        if(bid!=null){
            report.setAdType((byte) bid.getWidth());
            report.setFbPos(bid.getAdDescription());
        }
        report.report();
    }
}
