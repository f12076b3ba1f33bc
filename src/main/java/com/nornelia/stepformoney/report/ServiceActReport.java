package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;

public class ServiceActReport extends BaseReport {
    public ServiceActReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_ser_act");
        setForceReportEnabled();
    }

    public ServiceActReport submit() {
        boolean canLogin = UserInfoStore.getInstance(AdServiceLocator.getSdk().getAppInfo()
                .getContext()).hasLoginUser();
        set("day_count", (short) -9999);
        set("step", -9999);
        set("badge_count", (short) -9999);
        set("badge_title", (short) -9999);
        set("coin_count", -9999);
        set("source", (byte) 2);
        set("datatime", System.currentTimeMillis());
        set("login", canLogin ? 1 : 2);
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }
}
