// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the SDK start-up config (obfuscated name) and its builder a_2.
package com.bytedance.sdk.openadsdk;

public class l {
    String appId;
    String appName;
    boolean debug;

    public String getAppId() {
        return appId;
    }

    public static class a_2 {
        private final l config = new l();

        public a_2 do__2(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 new_(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 if__2(String data) {
            return this;
        }

        public a_2 for__2(int titleBarTheme) {
            return this;
        }

        public a_2 if__4(boolean allowShowNotify) {
            return this;
        }

        public a_2 int__2(boolean allowShowPageWhenScreenLock) {
            return this;
        }

        public a_2 do__5(int... directDownloadNetworkTypes) {
            return this;
        }

        public a_2 try_(boolean supportMultiProcess) {
            return this;
        }

        public a_2 for__3(boolean debug) {
            config.debug = debug;
            return this;
        }

        public l do__9() {
            return config;
        }
    }
}
