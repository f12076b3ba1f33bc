// Stand-in for the HMS agent's log hook.
package com.huawei.android.hms.agent.common;

public class HMSAgentLog {
    public interface IHMSAgentLogCallback {
        void logV(String tag, String msg);

        void logI(String tag, String msg);

        void logD(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);
    }

    private static IHMSAgentLogCallback callback;

    public static void setHMSAgentLogCallback(IHMSAgentLogCallback cb) {
        callback = cb;
    }

    public static void d(String msg) {
        if (callback != null) {
            callback.logD("HMSAgent", msg);
        }
    }
}
