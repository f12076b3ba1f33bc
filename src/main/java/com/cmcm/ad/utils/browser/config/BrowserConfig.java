/*
 * Mutable holder for a page title and URL. The constructor sets both to empty strings, so neither
 * starts as null.
 */
package com.cmcm.ad.utils.browser.config;

public class BrowserConfig {

    private String title;
    private String url;

    public BrowserConfig() {
        setTitle("");
        setUrl("");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
