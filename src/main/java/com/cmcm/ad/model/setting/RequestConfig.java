/*
 * Describes request settings and can produce a Builder through toBuilder. The Builder starts from
 * fixed defaults: 5 retries, 5 for both timeouts, 3000 ms max age, caching, logging, security,
 * compression and keep-alive on, and all four ad sources enabled. Numeric setters silently ignore
 * values outside their accepted range.
 */
package com.cmcm.ad.model.setting;

import java.util.concurrent.TimeUnit;

/**
 * 请求配置参数
 */
public interface RequestConfig {
    int getTimeoutSeconds();
    int getMaxRetries();
    String getCacheKey();
    String getContentType();
    String getMethod();
    String getEndpoint();
    Builder toBuilder();

    /**
     * Every setter returns this, so calls can be chained after create().
     */
    class Builder {

        private int retryCount = 5;
        private int connectTimeout = 5;
        private int readTimeout = 5;
        private boolean cacheEnabled = true;
        private boolean logEnabled = true;
        private boolean secure = true;
        private boolean compress = true;
        private boolean debugMode = false;
        private boolean keepAlive = true;
        private boolean followRedirects = false;
        private long maxAgeMillis = TimeUnit.SECONDS.toMillis(3L);
        private boolean cmEnabled = true;
        private boolean gdtEnabled = true;
        private boolean baiduEnabled = true;
        private boolean ttEnabled = true;

        /**
         * The constructor is private, so instances come only from create().
         */
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setRetryCount(int count) {
            // Zero or negative counts are ignored; for example, setRetryCount(-1) keeps the
            // previous value, 5 by default.
            if (count > 0) retryCount = count;
            return this;
        }

        public Builder setConnectTimeout(int seconds) {
            if (seconds > 0) connectTimeout = seconds;
            return this;
        }

        public Builder setReadTimeout(int seconds) {
            if (seconds > 0) readTimeout = seconds;
            return this;
        }

        /**
         * These disable* switches are one-way: nothing in the Builder turns cache, logging, secure
         * or compression back on.
         */
        public Builder disableCache() {
            cacheEnabled = false;
            return this;
        }

        public Builder disableLogging() {
            logEnabled = false;
            return this;
        }

        public Builder disableSecure() {
            secure = false;
            return this;
        }

        public Builder disableCompression() {
            compress = false;
            return this;
        }

        public Builder setKeepAlive(boolean enabled) {
            keepAlive = enabled;
            return this;
        }

        public Builder setDebugMode(boolean enabled) {
            debugMode = enabled;
            return this;
        }

        public Builder setFollowRedirects(boolean enabled) {
            followRedirects = enabled;
            return this;
        }

        // 只接受 (0, 10s) 区间内的值
        public Builder setMaxAgeMillis(long maxAge) {
            // Accepts 1 to 9999 ms. For example, 10000 fails the check and the old value stays,
            // 3000 ms if none was set.
            if (maxAge > 0 && maxAge < TimeUnit.SECONDS.toMillis(10L)) {
                maxAgeMillis = maxAge;
            }
            return this;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public boolean isCacheEnabled() {
            return cacheEnabled;
        }

        public boolean isLogEnabled() {
            return logEnabled;
        }

        public boolean isSecure() {
            return secure;
        }

        public boolean isCompressed() {
            return compress;
        }

        public boolean isKeepAlive() {
            return keepAlive;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public boolean isFollowRedirects() {
            return followRedirects;
        }

        public long getMaxAgeMillis() {
            return maxAgeMillis;
        }

        /** Which ad networks the waterfall may use; all are on unless switched off. */
        public Builder setSourcesEnabled(boolean cm, boolean gdt, boolean baidu, boolean tt) {
            // All four flags are overwritten together, so turning off one source requires passing
            // true for the others.
            cmEnabled = cm;
            gdtEnabled = gdt;
            baiduEnabled = baidu;
            ttEnabled = tt;
            return this;
        }

        public boolean isCmEnabled() {
            return cmEnabled;
        }

        public boolean isGdtEnabled() {
            return gdtEnabled;
        }

        public boolean isBaiduEnabled() {
            return baiduEnabled;
        }

        public boolean isTtEnabled() {
            return ttEnabled;
        }
    }

}
