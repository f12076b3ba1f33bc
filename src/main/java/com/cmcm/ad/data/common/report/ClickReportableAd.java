package com.cmcm.ad.data.common.report;

/**
 * An ad that remembers whether its click was already reported (1) or not (0).
 */
public interface ClickReportableAd {

    int isInfocClickReported();

    void setAdReportClick();
}
