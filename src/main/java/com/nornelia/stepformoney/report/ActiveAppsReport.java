package com.nornelia.stepformoney.report;

import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 活跃App上报
 */
public class ActiveAppsReport extends BaseReport {

    public ActiveAppsReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_active_apps");
        setForceReportEnabled();
    }

    public ActiveAppsReport submit(String pkgList,String pkgList2) {
        set("datatime", System.currentTimeMillis());

        if (TextUtils.isEmpty(pkgList))
            pkgList = "9999";
        set("pkglist", pkgList);

        if (TextUtils.isEmpty(pkgList2))
            pkgList2 = "9999";
        set("pkglist2" , pkgList2);

        AdBackgroundThread.post(this::report);
        return this;
    }
}
