/*
 * Holds the endpoint, tag list, timeout, attempt limit, retry count and flags for a profile
 * request; field initializers give starting values and resetDefaults overwrites most of them.
 */
package com.ishumei.profile;

import com.ishumei.core.ProfileDefaults;

public class ProfileConfig {
    private int retries = 1;
    private int timeout = 60;
    private int maxAttempts = 60;
    public int getFlags() {
        return flags;
    }

    private int flags = 0;
    private String url = null;
    private String[] tags = null;
    private byte[] payload = null;

    /**
     * Leaves retries and payload untouched; tags then refers to the ProfileDefaults.tags array
     * itself, so edits made through getTags change it.
     */
    public void resetDefaults() {
        this.tags = ProfileDefaults.tags;
        this.url = "https://fp-it.riskcloud.example/v3/profile/android";
        this.timeout = 30;
        this.maxAttempts = 4;
        this.flags = 0;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMaxAttempts() {
        return this.maxAttempts;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public int getRetries() {
        return this.retries;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns null until resetDefaults runs, because no other code assigns tags.
     */
    public String[] getTags() {
        return tags;
    }
}
