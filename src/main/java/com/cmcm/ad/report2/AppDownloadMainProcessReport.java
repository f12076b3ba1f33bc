/*
 * Records the steps of an app download, one report row per step. syncReport hands the work to a
 * background thread. There, fillFields copies the arguments into columns, resolves the position id
 * through per-package shared preferences, and stamps the network state and upload time before
 * report sends the row. The position id stored at step 1 is what later steps for the same package
 * report, and step 7 clears it after use.
 */
package com.cmcm.ad.report2;

import android.text.TextUtils;
import android.util.Log;
import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.util.NetworkUtils;
import com.cmcm.ad.downloader.DownloadPrefs;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 下载动作
 */
public class AppDownloadMainProcessReport extends BaseReport {


    public static final int DOWNLOAD_STEP_1 = 1;

    public static final int DOWNLOAD_STEP_2 = 2;

    public static final int DOWNLOAD_STEP_3 = 3;

    public static final int DOWNLOAD_STEP_4 = 4;

    public static final int DOWNLOAD_STEP_5 = 5;

    public static final int DOWNLOAD_STEP_6 = 6;

    public static final int DOWNLOAD_STEP_7 = 7;

    public static final int DOWNLOAD_STEP_8 = 8;

    public static final int DOWNLOAD_STEP_10 = 10;

    public static final int DOWNLOAD_STEP_11 = 11;

    public static final int DOWNLOAD_STEP_12 = 12;


    public static final int INSTALL_TYPE_0 = 0;

    public static final int INSTALL_TYPE_1 = 1;

    public static final int INSTALL_TYPE_2 = 2;

    public static final int INSTALL_TYPE_3 = 3;

    public static final int INSTALL_TYPE_4 = 4;

    /**
     * Forced reporting is enabled and every column is defaulted before any step fills it.
     */
    public AppDownloadMainProcessReport() {
        String tableName = AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_app_download_mainprocess";
        super.setTableName(tableName);
        super.setForceReportEnabled();
        initDefaults();
    }

    protected void initDefaults() {
        setPackageName("");
        setAppName("");
        setAction(0);
        setNetState(0);
        // A null id goes through setPosId's empty branch, so posid defaults to the integer 0.
        setPosId(null);
        setAppVer(0);
        setAppSize(0);
        setInstallType(0);
    }

    private AppDownloadMainProcessReport setPackageName(String val) {
        set("package_name", val);
        return this;
    }

    private AppDownloadMainProcessReport setAppName(String val) {
        set("app_name", val);
        return this;
    }

    public AppDownloadMainProcessReport setAction(int val) {
        set("action", val);
        return this;
    }

    private AppDownloadMainProcessReport setNetState(int val) {
        set("netstate", val);
        return this;
    }

    /**
     * posid is sent as an integer: "1234" becomes 1234, while an empty or non-numeric string such
     * as "abc" becomes 0 instead of throwing.
     */
    private AppDownloadMainProcessReport setPosId(String val) {
        if (TextUtils.isEmpty(val)) {
            set("posid", 0);
        } else {
            try {
                set("posid", Integer.valueOf(val));
            } catch (NumberFormatException e) {
                set("posid", 0);
            }
        }
        return this;
    }

    private AppDownloadMainProcessReport setAppVer(int val) {
        set("appver", val);
        return this;
    }

    private AppDownloadMainProcessReport setAppSize(long val) {
        set("appsize", val);
        return this;
    }

    private AppDownloadMainProcessReport setInstallType(int val) {
        set("install_type", val);
        return this;
    }

    private AppDownloadMainProcessReport setUpTime() {
        // Seconds since the epoch, written as a string column.
        long time = System.currentTimeMillis() / 1000;
        set("uptime2", String.valueOf(time));
        return this;
    }

    /**
     * Reads the current network type on every call, so each step records the state at the time it
     * is filled.
     */
    private int resolveChannelCode() {
        int netState = NetworkUtils.getNetworkType(AdServiceLocator.getSdk().getAppInfo().getContext());
        return netState == 0 ? 64 : netState; // a state of 0 is reported as 64
    }

    private AppDownloadMainProcessReport fillFields(String packageName, String appName, String pos, String posId,
                                                    int appVer, long appSize, int installType, int action) {

        // The position id is resolved first and depends only on package and action; a null package
        // or app name leaves the earlier column value in place.
        handleDownloadFile(packageName, pos, posId, action);
        if (packageName != null) {
            setPackageName(packageName);
        }

        if (appName != null) {
            setAppName(appName);
        }

        setAppVer(appVer);
        setAppSize(appSize);

        setInstallType(installType);
        setAction(action);
        setNetState(resolveChannelCode());
        setUpTime();
        return this;
    }

    private void handleDownloadFile(String packageName, String pos, String posId, int action) {
        // With an empty package name no preference lookup happens and posid keeps its current
        // value.
        if (!TextUtils.isEmpty(packageName)) {
            if (action == DOWNLOAD_STEP_1) {
                if (posId == null) {
                    posId = "";
                }
                //存到共享数据里面
                DownloadPrefs.getInstance().putString(packageName, posId);
            } else {
                // Later steps read back the id stored at step 1; if none was stored, the null
                // result maps to posid 0.
                posId = DownloadPrefs.getInstance().getString(packageName, null);
            }
            setPosId(posId);
        }
    }

    public void syncReport(final String packageName, final String appName, final String pos, final String posId,
                           final int appVer, final long appSize, final int installType, final int action) {
        Log.d("adreport", "syncReport: ++++++++++++++++++++++++++++++++++++++ " + action);
        // Column writes happen inside the posted task, after syncReport has returned, so they
        // overwrite anything the caller set on this instance earlier.
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                fillFields(packageName, appName, pos, posId, appVer, appSize, installType, action);
                // At step 7 the stored id is removed only after fillFields has already read it for
                // this row.
                if (action == DOWNLOAD_STEP_7 && DownloadPrefs.getInstance().containsKey(packageName, false)) {
                    DownloadPrefs.getInstance().removeKey(packageName);
                }
                report();
            }
        });
    }
}
