package com.nornelia.stepformoney.report;

import android.content.Context;

import com.nornelia.stepformoney.PrefsHelper;
import com.nornelia.stepformoney.model.ApkInfo;
import com.nornelia.stepformoney.utils.ApkUtils;
import com.nornelia.stepformoney.utils.DateUtil;

import java.util.List;
import java.util.TimerTask;

public class ApkListTask extends TimerTask {

    private Context context;

    public ApkListTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        List<ApkInfo> list = ApkUtils.getInstalledApps(context);
        reportApkList(list, context);

        long lastSent = PrefsHelper.getActiveAppsReport(context);
        long now = System.currentTimeMillis();
        if (DateUtil.daysBetween(lastSent, now) >= 1 || lastSent == 0) {
            if (list != null && !list.isEmpty()) {
                String content = "";
                for (ApkInfo data : list) {
                    String pk = data.getPkgName() + ",";
                    if (canAppend(content, pk)) {
                        content += pk;
                    } else {
                        // 满了
                        new ActiveAppsReport()
                                .reportPackages(content);
                        content = pk;
                    }
                }
            } else {
                new ActiveAppsReport().reportPackages(null);
            }

            PrefsHelper.setActiveAppsReport(context, System.currentTimeMillis());
        }


    }


    private boolean canAppend(String old, String append) {
        return old.length() + append.length() < 3800;
    }

    private void reportApkList(List<ApkInfo> list, Context context) {
        long lastOpenTime = PrefsHelper.getLastFirstOpenTime(context);
        long nowTime = System.currentTimeMillis();
        PrefsHelper.setLastFirstOpenTime(context, nowTime);
        if (lastOpenTime < nowTime || lastOpenTime == 0) {
            long count = DateUtil.daysBetween(lastOpenTime, nowTime);
            if (count >= 1 || lastOpenTime == 0) {
                new StepcountAppReport().reportInstalledApps(list);
            }
        }


    }
}
