/*
 * Builds FullScreenViewReport rows for two ad kinds: bank results from a FullScreenAd with scene
 * type 1, and network results from a RewardAd with scene type 2. Both paths follow the same steps.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.f.callback.AdLoadResultCallback;
import com.cmcm.ad.fullscreen.api.FullScreenAd;
import com.cmcm.ad.loader.reward.api.RewardAd;

public class FuncReportImpl implements AdLoadResultCallback {

    private static final byte BANK_TYPE = 1;
    private static final byte NETWORK_TYPE = 2;

    @Override
    public void onBankResult(String posid, byte action, int position, FullScreenAd bid) {
        FullScreenViewReport report = new FullScreenViewReport();
        report.setPosId(posid)
            .setAction(action)
            .setPosition(position);
        report.setSceneType(BANK_TYPE);
        // With a null bid, the row carries only posid, action, position and scene type.
        if (bid != null) {
            // Action 3 fills ad_click and action 2 fills ad_show, each 2 when the ad isReady and 1
            // otherwise; other actions set neither field.
            if (3 == action) {
                byte clicked = (byte) (bid.isReady() ? 2 : 1);
                report.setAdClick(clicked);
            }

            if (2 == action) {
                byte showed = (byte) (bid.isReady() ? 2 : 1);
                report.setAdShow(showed);
            }

            byte adSource = bid.getSourceType();           // 激励视频数据源
            report.setSourceType(adSource);
            // The duration is cut to a byte, so 300 would be sent as 44.
            report.setAdType((byte) bid.getDuration());
            report.setFbPos(bid.getPlacementId());
        }
        report.report();
    }

    @Override
    public void onNetworkResult(String posid, byte action, int position, RewardAd bid) {
        FullScreenViewReport report = new FullScreenViewReport();
        report.setPosId(posid)
            .setAction(action)
            .setPosition(position);
        report.setSceneType(NETWORK_TYPE);
        if (bid != null) {
            if (3 == action) {
                byte clicked = (byte) (bid.isReady() ? 2 : 1);
                report.setAdClick(clicked);
            }

            if (2 == action) {
                byte showed = (byte) (bid.isReady() ? 2 : 1);
                report.setAdShow(showed);
            }

            byte adSource = bid.getPlatform();           // 激励视频数据源
            report.setSourceType(adSource);
            // Here the width is cut to a byte, and the ad description goes into the fb position.
            report.setAdType((byte) bid.getWidth());
            report.setFbPos(bid.getAdDescription());
        }
        report.report();
    }
}
