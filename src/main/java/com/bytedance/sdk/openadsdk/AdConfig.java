/*
 * Holds the SDK start-up settings as a mutable set of values, filled through the nested Builder
 * and read back through getters. Each Builder setter stores one value and returns the same builder
 * so calls can be chained, and build() creates a fresh AdConfig and copies every builder field
 * into it through the public setters. TTAdSdk.initialize reads these getters only on its first
 * call that gets past its initialized flag, so a config changed or passed after that has no effect
 * on the shared AdManager.
 */
package com.bytedance.sdk.openadsdk;

public final class AdConfig {

    private String appId;
    private String appName;
    private boolean debugMode = false;
    private int logLevel = 0;
    /**
     * No initializer, so an unset theme is the int default 0.
     */
    private int titleBarTheme;
    private String dataDirectory;
    private String customData;
    private int directDownloadNetworkType = 0;
    /**
     * True by default, while every other boolean option here starts false.
     */
    private boolean useTextureView = true;

    private boolean useSyncInit = false;
    private boolean useMediation = false;
    /**
     * Null until set; the array is kept by reference, so later writes to the caller's array show
     * up in this config.
     */
    private int[] supportedAdTypes;
    private boolean asyncInit = false;
    private boolean multiProcess = false;
    private DownloadStatusHandler downloadHandler;
    private String[] keywords;

    /**
     * Private, so instances come only from Builder.build(); the public setters still allow values
     * to change afterwards.
     */
    private AdConfig() {}

    /**
     * Mirrors every AdConfig field with the same defaults; setters overwrite without validation,
     * so calling one twice keeps the last value.
     */
    public static class Builder {

        private String appId;
        private String appName;
        private boolean debugMode = false;
        private int logLevel = 0;
        private int titleBarTheme;
        private boolean useTextureView = true;
        private String dataDirectory;
        private String customData;
        private int directDownloadNetworkType = 0;

        private boolean useSyncInit = false;
        private boolean useMediation = false;
        private int[] supportedAdTypes;
        private boolean asyncInit = false;
        private boolean multiProcess = false;
        private DownloadStatusHandler downloadHandler;
        private String[] keywords;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setTitleBarTheme(int titleBarTheme) {
            this.titleBarTheme = titleBarTheme;
            return this;
        }

        public Builder setDataDirectory(String dataDirectory) {
            this.dataDirectory = dataDirectory;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setDirectDownloadNetworkType(int directDownloadNetworkType) {
            this.directDownloadNetworkType = directDownloadNetworkType;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder setUseSyncInit(boolean useSyncInit) {
            this.useSyncInit = useSyncInit;
            return this;
        }

        public Builder setUseMediation(boolean useMediation) {
            this.useMediation = useMediation;
            return this;
        }

        /**
         * Varargs: calling with no arguments stores an empty array, while never calling leaves
         * null; a passed array is stored without copying.
         */
        public Builder setSupportedAdTypes(int... supportedAdTypes) {
            this.supportedAdTypes = supportedAdTypes;
            return this;
        }

        public Builder setAsyncInit(boolean asyncInit) {
            this.asyncInit = asyncInit;
            return this;
        }

        public Builder setMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        // The options are ignored.
        @Deprecated
        public Builder setAdSlotOptions(AdSlotOptions options) {
            return this;
        }

        public Builder setDownloadHandler(DownloadStatusHandler handler) {
            this.downloadHandler = handler;
            return this;
        }

        /**
         * Same varargs rule as setSupportedAdTypes: no arguments gives an empty array, never
         * calling gives null.
         */
        public Builder setKeywords(String... keywords) {
            this.keywords = keywords;
            return this;
        }

        /**
         * Each call returns a new AdConfig, but the arrays and the download handler are shared by
         * reference between configs built from the same builder.
         */
        public AdConfig build() {
            AdConfig adConfig = new AdConfig();

            adConfig.setAppId(appId);
            adConfig.setAppName(appName);
            adConfig.setDebugMode(debugMode);
            adConfig.setLogLevel(logLevel);
            adConfig.setTitleBarTheme(titleBarTheme);
            adConfig.setDataDirectory(dataDirectory);
            adConfig.setCustomData(customData);
            adConfig.setDirectDownloadNetworkType(directDownloadNetworkType);
            adConfig.setUseTextureView(useTextureView);

            adConfig.setUseSyncInit(useSyncInit);
            adConfig.setUseMediation(useMediation);
            // Passes the builder's array itself, so the builder and the new config point at the
            // same int array.
            adConfig.setSupportedAdTypes(supportedAdTypes);
            adConfig.setAsyncInit(asyncInit);
            adConfig.setMultiProcess(multiProcess);
            adConfig.setDownloadHandler(downloadHandler);
            adConfig.setKeywords(keywords);

            return adConfig;
        }

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getTitleBarTheme() {
        return titleBarTheme;
    }

    public void setTitleBarTheme(int titleBarTheme) {
        this.titleBarTheme = titleBarTheme;
    }

    public String getDataDirectory() {
        return dataDirectory;
    }

    public void setDataDirectory(String dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public int getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public void setDirectDownloadNetworkType(int directDownloadNetworkType) {
        this.directDownloadNetworkType = directDownloadNetworkType;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public void setUseTextureView(boolean useTextureView) {
        this.useTextureView = useTextureView;
    }

    public boolean isUseSyncInit() {
        return useSyncInit;
    }

    public void setUseSyncInit(boolean useSyncInit) {
        this.useSyncInit = useSyncInit;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public void setUseMediation(boolean useMediation) {
        this.useMediation = useMediation;
    }

    public int[] getSupportedAdTypes() {
        return supportedAdTypes;
    }

    /**
     * Stores the given array as is; getSupportedAdTypes returns that same array, so a caller who
     * modifies it changes this config.
     */
    public void setSupportedAdTypes(int... supportedAdTypes) {
        this.supportedAdTypes = supportedAdTypes;
    }

    public boolean isAsyncInit() {
        return asyncInit;
    }

    public void setAsyncInit(boolean asyncInit) {
        this.asyncInit = asyncInit;
    }

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public void setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }

    public DownloadStatusHandler getDownloadHandler() {
        return downloadHandler;
    }

    public void setDownloadHandler(DownloadStatusHandler downloadHandler) {
        this.downloadHandler = downloadHandler;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String... keywords) {
        this.keywords = keywords;
    }
}
