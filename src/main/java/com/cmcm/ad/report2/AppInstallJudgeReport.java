/*
 * Sends an install-judgement row for an ad whose app is installed or downloaded. The static
 * reportInstallJudge filters by ad state and host version code and derives the judge type and
 * result codes from the ad. It then builds, fills and sends a fresh report each time.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

public class AppInstallJudgeReport extends BaseReport {

    public static final byte JUDGE_TYPE_1 = 1;
    public static final byte JUDGE_TYPE_1_ALT = 1;
    public static final byte JUDGE_RESULT_2 = 2;
    public static final byte JUDGE_RESULT_2_ALT = 2;
    public static final byte JUDGE_RESULT_3 = 3;
    private static final byte JUDGE_DEFAULT = (byte) JUDGE_TYPE_1;

    public AppInstallJudgeReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_liehu_app_install_judge");
        initDefaults();
    }

    /**
     * All five columns start at 0 or empty, so a row is complete even if a caller sets only some;
     * infoc_ver is written only through setInfocVer.
     */
    private void initDefaults() {
        setJudgeType((byte) 0);
        setResult((byte) 0);
        setPkgName("");
        setInstalledVer("");
        setAdApkVer("");
    }

    public AppInstallJudgeReport setJudgeType(byte val) {
        set("judge_type", val);
        return this;
    }

    public AppInstallJudgeReport setResult(byte val) {
        set("result", val);
        return this;
    }

    public AppInstallJudgeReport setPkgName(String val) {
        set("pkg_name", val);
        return this;
    }

    public AppInstallJudgeReport setInstalledVer(String val) {
        set("installed_ver", val);
        return this;
    }

    public AppInstallJudgeReport setAdApkVer(String val) {
        set("ad_apk_ver", val);
        return this;
    }

    public AppInstallJudgeReport setInfocVer() {
        set("infoc_ver", (byte) 1);
        return this;
    }

    /**
     * Reports the install state of an installed or downloaded ad app, only for a few fixed channels.
     */
    public static void reportInstallJudge(AdEntity ad, boolean isClick) {
        if (ad == null)
            return;
        int sdkVersion = 0;
        // If reading or parsing the version code throws, sdkVersion stays 0, which matches none of
        // the accepted codes below, so nothing is sent.
        try {
            String verionCode = String.valueOf(AdServiceLocator.getSdk().getAppInfo().getVersionCode());
            sdkVersion = Integer.parseInt(verionCode);
        } catch (Exception e) {
        }
        if (sdkVersion != 100005 && sdkVersion != 100003 && sdkVersion != 2010000005)
            return;
        if (ad.isInstalled() || ad.isDownloaded()) {
            // Type is 2 for a click and 1 otherwise.
            int type = isClick ? AppInstallJudgeReport.JUDGE_RESULT_2 : AppInstallJudgeReport.JUDGE_TYPE_1;
            int result;
            // Result precedence: a deep-link ad gives 3, otherwise a non-zero ad status gives 1,
            // otherwise 2.
            if (ad.isDeepLink()) {
                result = AppInstallJudgeReport.JUDGE_RESULT_3;
            } else if (ad.getAdStatus() != 0) {
                result = JUDGE_TYPE_1_ALT;
            } else {
                result = AppInstallJudgeReport.JUDGE_RESULT_2_ALT;
            }
            String pkg = ad.getPkg();

            int code = ad.getApkVersionCode();
            // A negative apk version code is sent as an empty string, for example -1 becomes "".
            String verCode = code >= 0 ? String.valueOf(code) : "";

            AppInstallJudgeReport report = new AppInstallJudgeReport();
            report.setJudgeType((byte) type);
            report.setResult((byte) result);
            report.setAdApkVer(verCode);
            report.setPkgName(pkg);
            report.setInstalledVer("");
            report.setInfocVer();
            report.report();
        }
    }

}
