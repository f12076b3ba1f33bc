package com.cmcm.ad.report.action;

import com.cmcm.ad.callback.AdLoadCallback;
import com.cmcm.ad.model.config.AdConfig;

import java.util.List;

/**
 * Turns the ad events that AdDispatcher hands to the cache store into action reports.
 */
public class DefaultAdHandler implements AdLoadCallback {

    @Override
    public void onAdLoaded(AdConfig adConfig) {
        AdLoadReporter.reportShow(adConfig);
    }

    @Override
    public void onAdRemoved(AdConfig adConfig) {
        AdLoadReporter.reportDismiss(adConfig);
    }

    @Override
    public void onAdPreloaded(AdConfig adConfig) {
        AdLoadReporter.reportLoad(adConfig);
    }

    @Override
    public void onAdRangeUpdated(AdConfig adConfig, int adSize, int numped) {
        AdLoadReporter.reportEvent(adConfig, adSize, numped);
    }

    @Override
    public void onAdListLoaded(List<AdConfig> list) {
        AdLoadReporter.reportBatch(list);
    }

    @Override
    public void onAdListRangeUpdated(List<AdConfig> list, int adSize, int numped) {
        AdLoadReporter.reportBatchWithType(list, adSize, numped);
    }

    @Override
    public void onAdClicked(AdConfig adConfig) {
        AdClickReporter.reportClick(adConfig);
    }

    @Override
    public void onAdCached(AdConfig adConfig) {
        AdClickReporter.reportDownloadClick(adConfig);
    }

    @Override
    public void onAdExpired(AdConfig adConfig) {
        AdClickReporter.reportInstall(adConfig);
    }

    @Override
    public void onAdShowed(AdConfig adConfig) {
        AdClickReporter.reportOpen(adConfig);
    }

    @Override
    public void onAdFailed(AdConfig adConfig) {
        AdClickReporter.reportFinish(adConfig);
    }
}
