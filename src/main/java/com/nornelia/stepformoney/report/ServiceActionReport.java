package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdSdk;
import com.cmcm.ad.report.base.BaseReport;
import com.cmcm.ad.ui.util.ThreadUtils;
import com.cmcm.cn.loginsdk.newstorage.LoginStorage;

public class ServiceActionReport extends BaseReport {

    public ServiceActionReport() {
        setTableName(AdSdk.getInstance().getConfig().getTablePrefix() + "_ser_act");

        setForceReportEnabled();
    }

    public ServiceActionReport send() {
        boolean login = LoginStorage.getInstance(AdSdk.getInstance().getHost().getContext()).isLoggedIn();
        set("day_count", (short) -9999);
        set("step", -9999);
        set("badge_count", (short) -9999);
        set("badge_title", (short) -9999);
        set("coin_count", -9999);
        set("source", (byte) 2);
        set("datatime", (long) System.currentTimeMillis());
        set("login", login ? 1 : 2);
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }
}
