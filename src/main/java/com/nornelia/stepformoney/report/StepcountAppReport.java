package com.nornelia.stepformoney.report;

import com.nornelia.stepformoney.model.ApkInfo;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

import java.util.List;

public class StepcountAppReport extends BaseReport {


    public StepcountAppReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_stepcount_app");

        setForceReportEnabled();
    }


    public StepcountAppReport reportInstalledApps(List<ApkInfo> list) {
        set("apk10", APK_TYPE_TWO);
        set("apk9", APK_TYPE_TWO);
        set("apk8", APK_TYPE_TWO);
        set("apk7", APK_TYPE_TWO);
        set("apk6", APK_TYPE_TWO);
        set("apk5", APK_TYPE_TWO);
        set("apk4", APK_TYPE_TWO);
        set("apk3", APK_TYPE_TWO);
        set("apk2", APK_TYPE_TWO);
        set("apk1", APK_TYPE_TWO);

        for (ApkInfo apkInfo : list) {
            if (apkInfo.getPkgName().equals(PKG_PINGAN)) {
                set("apk1", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_LEDONGLI)) {
                set("apk2", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_YUEDONG)) {
                set("apk3", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_MANDIAN)) {
                set("apk4", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_TIDU)) {
                set("apk5", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_KEEP)) {
                set("apk6", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_CODOON)) {
                set("apk7", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_XIAOMI)) {
                set("apk8", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_HUAWEI_BONE)) {
                set("apk9", APK_TYPE_ONE);
            }

            if (apkInfo.getPkgName().equals(PKG_HUAWEI_AW600)) {
                set("apk10", APK_TYPE_ONE);
            }
        }

        set("datatime", System.currentTimeMillis());
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return this;
    }


    public static final String PKG_PINGAN = "com.pingan.papd";
    public static final String PKG_LEDONGLI = "cn.ledongli.ldl";
    public static final String PKG_YUEDONG = "com.yuedong.sport";
    public static final String PKG_MANDIAN = "com.mandian.android.dongdong";
    public static final String PKG_TIDU = "com.tidu.sports.quzou";
    public static final String PKG_KEEP = "com.gotokeep.keep";
    public static final String PKG_CODOON = "com.codoon.gps";
    public static final String PKG_XIAOMI = "com.xiaomi.hm.health";
    public static final String PKG_HUAWEI_BONE = "com.huawei.bone";
    public static final String PKG_HUAWEI_AW600 = "com.huawei.aw600";

    public static final byte APK_TYPE_ONE = 1;
    public static final byte APK_TYPE_TWO = 2;
}
