package com.nornelia.stepformoney.report;

import android.content.Context;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.model.ApkInfo;
import com.nornelia.stepformoney.utils.ApkUtils;
import com.nornelia.stepformoney.utils.DateUtil;

import java.util.List;
import java.util.TimerTask;

/**
 * 安装列表上报
 */
public class ApkListReportTask extends TimerTask {
    private Context context;

    public ApkListReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        List<ApkInfo> appList = null;
        appList = ApkUtils.getInstalledApps(context);
        //App信息上报
        reportIfDue(appList, context);
        //App活跃度上报
        long activeLastReportTime = PreferenceStore.getActiveAppsReport(context);
        int interval = DateUtil.daysBetween(System.currentTimeMillis(), activeLastReportTime);
        if (interval >= 1 || activeLastReportTime == 0) {
            StringBuilder stringBuilder = new StringBuilder();
            StringBuilder stringBuilderUserApp = new StringBuilder();
            if (appList != null) {
                for (ApkInfo apkInfo : appList) {
                    stringBuilder.append(apkInfo.getPkgName()).append(",");
                    if (apkInfo.isUserApp()) {
                        stringBuilderUserApp.append(apkInfo.getPkgName()).append(",");
                    }
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                if (stringBuilderUserApp.length() > 0) {
                    stringBuilderUserApp.deleteCharAt(stringBuilderUserApp.length() - 1);
                }
                new ActiveAppsReport().submit(stringBuilder.toString(), stringBuilderUserApp.toString());
            }
            PreferenceStore.setActiveAppsReport(context, System.currentTimeMillis());
        }
    }

    private void reportIfDue(List<ApkInfo> localAppList, Context context) {
        long lastReportTimestamp = PreferenceStore.getLastFirstOpenTime(context);
        long currentTimestamp = System.currentTimeMillis();
        PreferenceStore.setLastFirstOpenTime(context, currentTimestamp);
        boolean isDateChecked = lastReportTimestamp < currentTimestamp || lastReportTimestamp == 0;
        if (!isDateChecked)
            return;
        //判断上次打开时间是否大于1天
        int interval = DateUtil.daysBetween(currentTimestamp, lastReportTimestamp);
        if (interval >= 1 || lastReportTimestamp == 0) {
            new StepcountAppReport().reportInstalledApps(localAppList);
        }
    }
}
