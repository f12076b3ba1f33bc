// Stand-in for the Bugly crash-report SDK: it keeps its settings and the reported exceptions in memory and logs
// them; nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CrashReport {
    private static UserStrategy strategy;
    private static String userId;
    private static final List<Throwable> reported = new ArrayList<>();

    public static class UserStrategy {
        private boolean uploadProcess = true;
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppPackageName() {
            return appPackageName;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    public static void initCrashReport(Context context, UserStrategy userStrategy) {
        strategy = userStrategy;
        Log.i("CrashReport", "init channel=" + userStrategy.appChannel + " version=" + userStrategy.appVersion
                + " package=" + userStrategy.appPackageName + " uploadProcess=" + userStrategy.uploadProcess);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void postCatchedException(Throwable throwable) {
        synchronized (reported) {
            reported.add(throwable);
        }
        Log.w("CrashReport", "caught exception", throwable);
    }
}
