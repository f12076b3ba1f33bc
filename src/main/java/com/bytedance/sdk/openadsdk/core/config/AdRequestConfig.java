/*
 * Holds the settings of an ad request in public mutable fields, built by calling create() and then
 * chaining setters, each of which stores its argument unchanged and returns this instance.
 */
package com.bytedance.sdk.openadsdk.core.config;

public class AdRequestConfig {
    public int fetchMode = 1;
    public int retryCount = 1;
    public int orientation = 2;
    public int loadStrategy = 1;
    public int timeoutSeconds = 1;
    public int maxCacheSize = 100;
    public int flags = 0;
    public int priority = 2;
    public int batchSize = 1;
    public int pageSize = 3;
    /**
     * Unlike the int fields, label has no default and stays null until setLabel is called.
     */
    public String label;

    /**
     * Private, so outside code must go through create().
     */
    private AdRequestConfig() {
    }

    public static AdRequestConfig create() {
        return new AdRequestConfig();
    }

    /**
     * No setter checks its range, so zero or negative values are stored as given; for example
     * create().setPageSize(0).setBatchSize(5) yields pageSize 0 and batchSize 5 with the other
     * defaults kept.
     */
    public AdRequestConfig setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public AdRequestConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public AdRequestConfig setFetchMode(int mode) {
        this.fetchMode = mode;
        return this;
    }

    public AdRequestConfig setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public AdRequestConfig setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public AdRequestConfig setLoadStrategy(int strategy) {
        this.loadStrategy = strategy;
        return this;
    }

    public AdRequestConfig setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public AdRequestConfig setMaxCacheSize(int size) {
        this.maxCacheSize = size;
        return this;
    }

    public AdRequestConfig setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public AdRequestConfig setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public AdRequestConfig setBatchSize(int size) {
        this.batchSize = size;
        return this;
    }
}
